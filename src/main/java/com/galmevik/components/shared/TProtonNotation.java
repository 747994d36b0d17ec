/*
 * Names the styles used to tell the hydrogens on one atom apart and converts between style
 * numbers, label strings and single letters. protonLabel builds the label for a style number and
 * hydrogen index. strToNotation and toAbc go the other way, from a label to a style or to 'a' or
 * 'b'. pn_First and pn_Last reuse the values 0 and 4, so every loop from pn_First to pn_Last
 * covers the five styles 0 to 4.
 */
package com.galmevik.components.shared;

import com.galmevik.components.shared.qt.QList;
import com.galmevik.components.shared.qt.QString;

import java.io.Serializable;

public enum TProtonNotation implements Serializable {

    // **********************************************************************
    // Constants
    // **********************************************************************

    /**
     * Protons are identified with ' '' '''
     */
    pn_First(0),
    /**
     * Shares value 0 with pn_First, so getValue cannot tell the two apart.
     */
    pn_QUOTES(0),

    /**
     * Protons are identified with a b
     */
    pn_AB(1),

    /**
     * Protons are identified with alpha and beta
     */
    pn_ALPHABETA(2),

    /**
     * Protons are identified with cis and trans
     */
    pn_CISTRANS(3),

    /**
     * Protons are identified with ax and eq
     */
    pn_AXIALEQUATORIAL(4),

    /**
     * Shares value 4 with pn_AXIALEQUATORIAL and marks the inclusive upper bound of the loops
     * below.
     */
    pn_Last(4);

    private int value;

    TProtonNotation(int val) {
        this.value = val;
    }

    public int getValue() {
        return value;
    }

    /**
     * Maps a first-hydrogen label in any style to 'a' and a second-hydrogen label to 'b'. Anything
     * else, including "'''" and "c", returns TAtomIndex.cHeavyHIndex. The result does not depend
     * on which constant it is called on.
     */
    public char toAbc (QString aNotationStr){
        if (aNotationStr.toString().equals("a") || aNotationStr.toString().equals("\'")
                || aNotationStr.toString().equals(alphaStr().toString()) || aNotationStr.toString().equals("cis")
                || aNotationStr.toString().equals("ax") || aNotationStr.toString().equals("alpha")) {
            return 'a';
        } else if (aNotationStr.toString().equals("b") || aNotationStr.toString().equals("\'\'")
                || aNotationStr.toString().equals(betaStr().toString()) || aNotationStr.toString().equals("trans")
                || aNotationStr.toString().equals("eq") || aNotationStr.toString().equals("beta")) {
            return 'b';
        } else {
            return TAtomIndex.cHeavyHIndex;
        }
    }

    /**
     * Builds a one-character string from code 945, which is U+03B1, the Greek small letter alpha,
     * and passes it to setUtf16 with a length of 1. betaStr does the same with code 946, U+03B2.
     */
    public static QString alphaStr(){
        String str = new String((char) 945+"");
        QString qStr = new QString(str);
        qStr. setUtf16(str, 1);
        return qStr;
    }
    public static QString betaStr(){
        String str = new String((char) 946+"");
        QString qStr = new QString(str);
        qStr.setUtf16(str, 1);
        return qStr;
    }

    /**
     * Returns five labels in style order 0 to 4. For example, aHIndex 2 gives ['', b, β, trans,
     * eq].
     */
    public static QList<QString> allProtonLabels(int aHIndex){
        QList<QString> result = new QList<>();
        for (int c = TProtonNotation.pn_First.getValue(); c <= TProtonNotation.pn_Last.getValue(); c++){
            result.append(protonLabel(c, aHIndex));
        }

        return result;
    }

    /**
     * aHIndex 1 selects the first label. The quote and letter styles have a third label for every
     * other index, including 0 and negative values. The two-label styles treat any index other
     * than 1 as the second label. An unknown style number falls back to the quote style.
     */
    public static QString protonLabel(int aNotation, int aHIndex) {

        switch (aNotation) {
            case 0:
                if (aHIndex == 1)
                    return new QString("\'");
                else if (aHIndex == 2)
                    return new QString("\'\'");
                else
                    return new QString("\'\'\'");
            case 1:
                if (aHIndex == 1)
                    return new QString("a");
                else if (aHIndex == 2)
                    return new QString("b");
                else
                    return new QString("c");
            case 2:
                return (aHIndex == 1) ? alphaStr() : betaStr();
            case 3:
                return (aHIndex == 1) ? new QString("cis") : new QString("trans");
            case 4:
                return (aHIndex == 1) ? new QString("ax") : new QString("eq");
            default:
                return protonLabel(TProtonNotation.pn_QUOTES.getValue(), aHIndex);
        }
    }

    /**
     * An empty string, and any string not listed, falls back to pn_QUOTES, so the result is never
     * null.
     */
    public static TProtonNotation strToNotation(QString aNotationStr){
        if (aNotationStr.isEmpty()||aNotationStr.toString().equals("\'") || aNotationStr.toString().equals("\'\'") ){
            return TProtonNotation.pn_QUOTES;
        }else if(aNotationStr.toString().equals("a") || aNotationStr.toString().equals("b")){
            return TProtonNotation.pn_AB;
        }else if(aNotationStr.toString().equals(alphaStr().toString()) || aNotationStr.toString().equals(betaStr().toString())
                || aNotationStr.toString().equals("alpha") || aNotationStr.toString().equals("beta") ){
            return TProtonNotation.pn_ALPHABETA;
        }else if(aNotationStr.toString().equals("cis") || aNotationStr.toString().equals("trans")){
            return TProtonNotation.pn_CISTRANS;
        }else if(aNotationStr.toString().equals("ax") || aNotationStr.toString().equals("eq")){
            return TProtonNotation.pn_AXIALEQUATORIAL;
        }else {
            return TProtonNotation.pn_QUOTES;
        }
    }

    /**
     * Puts the given style first and then adds the other styles 0 to 4 in order, skipping
     * duplicates. For example, 2 gives [2, 0, 1, 3, 4]. A value outside the range, such as 7,
     * stays first and gives six entries.
     */
    public static QList<Integer> sortedNotation(int aFirstNotation){
        QList<Integer> result = new QList();
        result.append(aFirstNotation);
        for(int c=TProtonNotation.pn_First.getValue(); c<=TProtonNotation.pn_Last.getValue(); c++){
            if(!result.contains(c)){
                result.append(c);
            }
        }
        return result;
    }

    /**
     * Builds the same list as allProtonLabels, one label per style from 0 to 4.
     */
    public static QList<QString> allProtonLabel(int aHIndex){
        QList<QString> result = new QList<>();
        for (int c = TProtonNotation.pn_First.getValue(); c <= TProtonNotation.pn_Last.getValue(); c++){
            result.append(protonLabel(c, aHIndex));
        }

        return result;
    }

}
