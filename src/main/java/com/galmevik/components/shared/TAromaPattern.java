/*
 * Classifies a ring of TAromaElement positions by how many nitrogens it has and where they sit,
 * then rotates the list to a fixed starting point. Build it with the element list and call
 * detectType(). Until then, type() is pt_None and makePatternString() gives an empty string. Once
 * a type is found, makeDebugString() gives the pattern name, a colon, and then each position's
 * substituent code in ring order.
 */
package com.galmevik.components.shared;

import com.galmevik.components.shared.qt.QList;
import com.galmevik.components.shared.qt.QString;

import java.io.Serializable;

public class TAromaPattern implements Serializable{

    private  QList<TAromaElement> fElements;
    private  TPatternType fType;

    /**
     * Leaves fElements and fType null, so detectType() and makePatternString() throw until both
     * are set.
     */
    public TAromaPattern() {
    }

    public TAromaPattern(QList<TAromaElement> aElements)
    {
        // Stores the given list object itself, so the rotation in detectType() also reorders the
        // caller's list.
        fElements = aElements; fType = TPatternType.pt_None;
    }

    public TPatternType type() { return fType; }
    public void setType(TPatternType aType) { fType = aType; }
    public void detectType() {
        //find type based on nitrogens count and positions
        int firstNitrogen = -1;
        int secondNitrogen = -1;
        // Records the indices of the first two positions whose symbol equals "N". A third match
        // returns at once and leaves the type at its previous value.
        for (int i = 0; i < fElements.size(); i++) {
            TAromaElement el = fElements.at(i);
            if (el.getfElementSymbol().equals("N")) {
                if (firstNitrogen < 0) firstNitrogen = i;
                else if (secondNitrogen < 0) secondNitrogen = i;
                else return; //more than two nitrogens - not supported
            }
        }
        // With no nitrogen the ring is benzene, and with one it is pyridine. Two nitrogens count
        // as pyrimidine only when the second index is 2 or 4 past the first, for example 1 and 3
        // or 1 and 5. Other gaps return with the type unchanged.
        if ((firstNitrogen < 0) && (secondNitrogen < 0)) setType(TPatternType.pt_Benzene);
        else if (secondNitrogen < 0) setType(TPatternType.pt_Pyridine); //single nitrogen
        else if (((secondNitrogen - firstNitrogen) == 2) || ((secondNitrogen - firstNitrogen) == 4)) setType(TPatternType.pt_Pyrimidine);
        else return; //other combination - not supported

        //move first nitrogen to first pos.
        while (((fType == TPatternType.pt_Pyridine) && (!fElements.at(0).getfElementSymbol().equals("N"))) ||
                ((fType == TPatternType.pt_Pyrimidine) && ((!fElements.at(0).getfElementSymbol().equals("N")) || (!fElements.at(2).getfElementSymbol().equals("N"))))) {
            // Each pass moves the first element to the end, rotating the ring one step. The loop
            // stops when position 0 is N for pyridine, or positions 0 and 2 are both N for
            // pyrimidine. For example, nitrogens at 2 and 4 reach 0 and 2 after two passes.
            // Benzene never enters the loop.
            fElements.move(0,fElements.size()-1);
        }
    }

    public QString makePatternString() {
        switch (fType) {
            case pt_Benzene: 	return new QString("benzene");
            case pt_Pyridine:	return new QString("pyridine");
            case pt_Pyrimidine: return new QString("pyrimidine");
            default: break;

        }
        return new QString("");
    }

    public QString makeDebugString() {
        QString res = makePatternString();
        // The colon and codes are added only when a pattern name exists. An undetected or
        // unsupported ring therefore gives an empty string.
        if (!res.isEmpty()) {
            res.append(":");
            for (int i=0; i< fElements.size(); i++) {
                res.append(fElements.at(i).makeSubstituentString().toString());
            }
        }
        return res;
    }

}
