/*
 * Describes one bond with two int atom values, cyclic and aromatic flags, a TBondType, a
 * TBondStereo and an ITBondData map. The two ints are bare values with no range given here.
 */
package com.galmevik.components.shared;

public interface ITBond {
    int getfAtom1AB();
    void setfAtom1AB(int fAtom1AB);
    int getfAtom2AB();
    void setfAtom2AB(int fAtom2AB);
    boolean getfCyclicAB();
    void setfCyclicAB(boolean fCyclicAB);
    boolean getfAromaticAB();
    void setfAromaticAB(boolean fAromaticAB);
    TBondType getfBondTypeAB();
    void setfBondTypeAB(TBondType fBondTypeAB);
    TBondStereo getfBondStereoAB();
    void setfBondStereoAB(TBondStereo fBondStereoAB);
    ITBondData getTbondDataAB();
    void setTbondDataAB(ITBondData tbondDataAB);
}
