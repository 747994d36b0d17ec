/*
 * Holds one isotope's int mass number, plus its mass and abundance as doubles.
 */
package com.galmevik.components.shared;

public interface ITIsotope {
    int getfMassNumberAB();
    void setfMassNumberAB(int fMassNumberAB);
    double getfMassAB();
    void setfMassAB(double fMassAB);
    double getfAbundanceAB();
    void setfAbundanceAB(double fAbundanceAB);
}
