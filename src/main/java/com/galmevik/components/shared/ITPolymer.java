/*
 * Describes one polymer entry of a molecule. It has an int number, component number, bracket style
 * and labels value. Its type, subtype, connection, subscript and data texts are IQString. It also
 * keeps a list of ITBracket.
 */
package com.galmevik.components.shared;

import java.util.List;

public interface ITPolymer {
    int getNumAB();
    void setNumAB(int numAB);
    IQString getSgTypeAB();
    void setSgTypeAB(IQString sgTypeAB);
    IQString getSgSubTypeAB();
    void setSgSubTypeAB(IQString sgSubTypeAB);
    int getSgCompNumAB();
    void setSgCompNumAB(int sgCompNumAB);
    IQString getSgConnAB();
    void setSgConnAB(IQString sgConnAB);
    int getSgBrStyleAB();
    void setSgBrStyleAB(int sgBrStyleAB);
    IQString getSgSubscriptAB();
    void setSgSubscriptAB(IQString sgSubscriptAB);
    List<ITBracket> getBracketsAB();
    void setBracketsAB(List<ITBracket> bracketsAB);
    int getSgLabelsAB();
    void setSgLabelsAB(int sgLabelsAB);
    /**
     * The atom and bond lists are single IQString values, not Java lists. Any list structure
     * inside them is left to the code that fills and reads them.
     */
    IQString getSgAtomListAB();
    void setSgAtomListAB(IQString sgAtomListAB);
    IQString getSpAtomListAB();
    void setSpAtomListAB(IQString spAtomListAB);
    IQString getSgBondListAB();
    void setSgBondListAB(IQString sgBondListAB);
    IQString getSgDataDescriptionAB();
    void setSgDataDescriptionAB(IQString sgDataDescriptionAB);
    IQString getSgDataDisplayAB();
    void setSgDataDisplayAB(IQString sgDataDisplayAB);
    IQString getSgDataEndAB();
    void setSgDataEndAB(IQString sgDataEndAB);

}
