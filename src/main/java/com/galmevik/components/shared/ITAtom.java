/*
 * Describes one atom: int charge, isotope, valence and FnH values, an IQString alias, an
 * ITElement, an ITAtomData map and three doubles named xp, xy and xz. IMoleculeTO keeps these in
 * its atom list.
 */
package com.galmevik.components.shared;

public interface ITAtom {

    int getfChargeAB();
    void setfChargeAB(int fChargeAB);
    int getfIsotopeAB();
    void setfIsotopeAB(int fIsotopeAB);
    int getfValenceAB();
    void setfValenceAB(int fValenceAB);
    int getFnHAB();
    void setFnHAB(int fnHAB);
    IQString getfAliasAB();
    void setfAliasAB(IQString alias);
    ITElement getfElementAB();
    void setfElementAB(ITElement fElementAB);
    ITAtomData getTatomDataAB();
    void setTatomDataAB(ITAtomData tatomDataAB);
    double getxp();
    void setxp(double xp);
    double getxy();
    void setxy(double xy);
    double getxz();
    void setxz(double xz);
}
