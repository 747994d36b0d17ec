/*
 * A plain holder for one coupling: a value with its error, the fJDist integer and the indexes of
 * two atoms and two hydrogens. None of these values is checked.
 */
package com.galmevik.components.shared;

import java.io.Serializable;

public class TCouplingInfo implements Serializable {
    private double fValue;
    private double fError;
    private int fJDist;
    private int atom1;
    private int h1;
    private int atom2;
    private int h2;

    /**
     * The indexes start at -1 and the numbers at 0, so a default instance refers to no atoms until
     * the setters fill them in.
     */
    public TCouplingInfo()
    {
        fValue = 0.0;
        fError = 0.0;
        fJDist = 0;
        atom1 = -1;
        h1 = -1;
        atom2 = -1;
        h2 = -1;
    }
    /**
     * Only the numeric fields are set here. The four indexes stay at -1 and have to be set
     * separately.
     */
    public TCouplingInfo(double aValue, double aError, int aJDist)
    {
        fValue = aValue;
        fError = aError;
        fJDist = aJDist;
        atom1 = -1;
        h1 = -1;
        atom2 = -1;
        h2 = -1;
    }

    public double getfValue() {
        return fValue;
    }

    public void setfValue(double fValue) {
        this.fValue = fValue;
    }

    public double getfError() {
        return fError;
    }

    public void setfError(double fError) {
        this.fError = fError;
    }

    public int getfJDist() {
        return fJDist;
    }

    public void setfJDist(int fJDist) {
        this.fJDist = fJDist;
    }

    public int getAtom1() {
        return atom1;
    }

    public void setAtom1(int atom1) {
        this.atom1 = atom1;
    }

    public int getH1() {
        return h1;
    }

    public void setH1(int h1) {
        this.h1 = h1;
    }

    public int getAtom2() {
        return atom2;
    }

    public void setAtom2(int atom2) {
        this.atom2 = atom2;
    }

    public int getH2() {
        return h2;
    }

    public void setH2(int h2) {
        this.h2 = h2;
    }


}
