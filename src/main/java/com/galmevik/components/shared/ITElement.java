/*
 * Describes an element: its int atomic number, IQString name, symbol and valences, average and
 * monoisotopic masses as doubles, and an ITIsotopes set. Valences are held as text, not as
 * numbers.
 */
package com.galmevik.components.shared;

public interface ITElement {
    int getfAtomicNumberAB();
    void setfAtomicNumberAB(int fAtomicNumberAB);
    IQString getfElementNameAB();
    void setfElementNameAB(IQString fElementName);
    IQString getfElementSymbolAB();
    void setfElementSymbolAB(IQString fElementSymbolAB);
    IQString getfElementValencesAB();
    void setfElementValencesAB(IQString fElementValenceAB);
    double getfAverageMassAB();
    void setfAverageMassAB(double fAverageMassAB);
    double getfMonoisotopicMassAB();
    void setfMonoisotopicMassAB(double fMonoisotopicMassAB);
    ITIsotopes getfIsotopesAB();
    void setfIsotopesAB(ITIsotopes fIsotopesAB);
}
