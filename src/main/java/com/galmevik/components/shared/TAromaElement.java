/*
 * Models one position of an aromatic ring: the ring atom's index and element symbol, a
 * TSubstutuent kind, and a separate substituent index. TAromaPattern holds a list of these and
 * rotates it. makeSubstituentString() turns the kind into a short code, and
 * TAromaPattern.makeDebugString() joins those codes in ring order. getIndex() chooses which of the
 * two indices stands for the position.
 */
package com.galmevik.components.shared;

import com.galmevik.components.shared.qt.QString;

import java.io.Serializable;

public class TAromaElement implements Serializable{
    private  QString fElementSymbol;
    private  int fAtomIndex;
    private  TSubstutuent fSubstituent;
    /**
     * Both constructors leave this at 0. Only the setters assign it, so getIndex() returns 0 for a
     * non-H substituent until one of them is called.
     */
    private int fSubstituentIndex;

    public TAromaElement() {
    }

    public TAromaElement(int aAtomIndex, QString aElementSymbol, TSubstutuent aSubstituent)
    {
        fAtomIndex = aAtomIndex;
        fElementSymbol = aElementSymbol;
        fSubstituent = aSubstituent;
    }


    public void setSubstituent(TSubstutuent aSubstituent) { fSubstituent = aSubstituent; }
    public void setSubstituentIndex(int aSubstituentIndex) { fSubstituentIndex = aSubstituentIndex; }

    /**
     * Returns a fresh QString on each call. The C-based kinds write C followed by one h per H in
     * the kind's name, so sub_CH3 gives "Chhh".
     */
    public QString makeSubstituentString() {

        QString res = new QString("");
        // Switching on a null fSubstituent throws a NullPointerException. This can happen after
        // the no-arg constructor if no substituent is ever set.
        switch(fSubstituent) {
            case sub_H:
                res.append("H");
                break;
            case sub_CH:
                res.append("Ch");
                break;
            case sub_CH2:
                res.append("Chh");
                break;
            case sub_CH3:
                res.append("Chhh");
                break;
            case sub_F:
                res.append("F");
                break;
            case sub_P:
                res.append("P");
                break;
            case sub_Other:
                res.append("*");
                break;
            case sub_CF3:
                res.append("3");
                break;
            // Any kind without a case leaves the code empty, so that position adds nothing to the
            // joined debug string.
            default:
                break;
        }
        return res;
    }

    /**
     * Returns 3 only for sub_CF3 and 1 for every other kind, including a null substituent.
     */
    public int hCount() {
        if (fSubstituent == TSubstutuent.sub_CF3)
            return 3;
        else return 1;
    }
    public int getIndex()
    {
        // For a bare H, the ring atom's own index stands for the position; otherwise the
        // substituent's index is used.
        if (fSubstituent == TSubstutuent.sub_H) return fAtomIndex;
        return fSubstituentIndex;
    }


    public QString getfElementSymbol() {
        return fElementSymbol;
    }

    public void setfElementSymbol(QString fElementSymbol) {
        this.fElementSymbol = fElementSymbol;
    }

    public int getfAtomIndex() {
        return fAtomIndex;
    }

    public void setfAtomIndex(int fAtomIndex) {
        this.fAtomIndex = fAtomIndex;
    }

    public TSubstutuent getfSubstituent() {
        return fSubstituent;
    }

    public void setfSubstituent(TSubstutuent fSubstituent) {
        this.fSubstituent = fSubstituent;
    }

    public int getfSubstituentIndex() {
        return fSubstituentIndex;
    }

    public void setfSubstituentIndex(int fSubstituentIndex) {
        this.fSubstituentIndex = fSubstituentIndex;
    }
}
