/*
 * Holds a molecule as lists of ITAtom, ITBond and ITPolymer, plus a string-to-string map of extra
 * data. ITBond stores its two ends as plain ints.
 */
package com.galmevik.components.shared;

import java.util.List;
import java.util.Map;

public interface IMoleculeTO {
    Map<java.lang.String, java.lang.String> getTvariantDataAB();

    void setTvariantDataAB(Map<java.lang.String, java.lang.String> tvariantDataAB);

    List<ITAtom> getfAtomsAB();

    void setfAtomsAB(List<ITAtom> fAtomsAB);

    List<ITBond> getfBondsAB();

    void setfBondsAB(List<ITBond> fBondsAB);

    List<ITPolymer> getfPolymersAB();

    void setfPolymersAB(List<ITPolymer> fPolymersAB);
}
