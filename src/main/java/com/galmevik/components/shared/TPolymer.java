/*
 * Holds one polymer or group record as text codes, counts and two atom lists, and turns those
 * codes into bracket labels. getBottomText and getTopText map the type, subtype and connection
 * codes to short strings, and typeForExport maps a type code for output. Both atom lists use a
 * fixed-width text layout: a two-column count followed by four-column, one-based atom numbers.
 * getAtomList reads that layout into zero-based indices, and mergeAtomList joins two such strings.
 * The methods ending in AB forward to the plain getters and setters, casting IQString arguments to
 * QString.
 */
package com.galmevik.components.shared;

import com.galmevik.components.shared.qt.QList;
import com.galmevik.components.shared.qt.QString;
import com.galmevik.components.shared.util.TDataStream;

import java.io.Serializable;
import java.util.List;

public class TPolymer implements Serializable, ITPolymer {

    // **********************************************************************
    // Properties
    // **********************************************************************

    private int num;
    private QString sgType;
    private QString sgSubType;
    private int sgCompNum;
    private QString sgConn;
    private int sgBrStyle;
    private QString sgSubscript;
    /**
     * Live list of bracket objects; getBrackets returns this same object and setBracketsAB refills
     * it in place.
     */
    private QList<TBracket> brackets;
    private int sgLabels;
    /**
     * Both atom-list strings use a two-column count followed by four-column fields. One holds the
     * group's own atoms and the other holds the parent's atoms, chosen by the aParentAtoms flag in
     * getAtomList and mergeAtomList.
     */
    private QString sgAtomList;
    private QString spAtomList;
    private QString sgBondList;
    private QString sgDataDescription;
    private QString sgDataDisplay;
    private QString sgDataEnd;

    // **********************************************************************
    // Constructors
    // **********************************************************************

    public TPolymer() {
        // Each text field starts as its own empty QString, so the string comparisons in
        // getBottomText and getTopText never meet a null unless a setter stores one.
        this.num = 0;
        this.sgType = new QString();
        this.sgSubType = new QString();
        this.sgCompNum = 0;
        this.sgConn = new QString();
        this.sgBrStyle = 0;
        this.sgSubscript = new QString();
        this.brackets = new QList<>();
        this.sgLabels = 0;
        this.sgAtomList = new QString();
        this.spAtomList = new QString();
        this.sgBondList = new QString();
        this.sgDataDescription = new QString();
        this.sgDataDisplay = new QString();
        this.sgDataEnd = new QString();
    }


    /**
     * Uses the same defaults as the no-argument constructor; only num takes the given value.
     */
    public TPolymer(int aNum) {
        this.num = aNum;
        this.sgType = new QString();
        this.sgSubType = new QString();
        this.sgCompNum = 0;
        this.sgConn = new QString();
        this.sgBrStyle = 0;
        this.sgSubscript = new QString();
        this.brackets = new QList<>();
        this.sgLabels = 0;
        this.sgAtomList = new QString();
        this.spAtomList = new QString();
        this.sgBondList = new QString();
        this.sgDataDescription = new QString();
        this.sgDataDisplay = new QString();
        this.sgDataEnd = new QString();
    }

    public void store(TDataStream aStream) throws Exception {
        throw new Exception("Method not implemented");
    }

    public void load(TDataStream aStream) throws Exception {
        throw new Exception("Method not implemented");
    }

    /**
     * Compares sgType as plain text, so case and padding must match exactly, and any code not
     * listed gives an empty QString.
     */
    public QString getBottomText() {
        if (this.sgType.toString().equals("ANY")) {
            return new QString("anyp");
        } else if (this.sgType.toString().equals("COP")) {
            // A copolymer's subtype picks "alt", "blk" or "ran"; any other subtype, including an
            // empty one, gives the generic "co".
            if (this.sgSubType.toString().equals("ALT")) {
                return new QString("alt");
            } else if (this.sgSubType.toString().equals("BLO")) {
                return new QString("blk");
            } else if (this.sgSubType.toString().equals("RAN")) {
                return new QString("ran");
            } else {
                return new QString("co");
            }
        } else if (this.sgType.toString().equals("CRO")) {
            return new QString("xl");
        } else if (this.sgType.toString().equals("GRA")) {
            return new QString("grf");
        } else if (this.sgType.toString().equals("MER")) {
            return new QString("mer");
        } else if (this.sgType.toString().equals("FOR")) {
            return new QString("f");
        } else if (this.sgType.toString().equals("MIX")) {
            return new QString("mix");
        } else if (this.sgType.toString().equals("MOD")) {
            return new QString("mod");
        } else if (this.sgType.toString().equals("MON")) {
            return new QString("mon");
        } else if (this.sgType.toString().equals("COM")) {
            // A component number of 3 gives "c3", while 0 means that no number is set and gives a
            // bare "c".
            if (this.sgCompNum != 0) {
                return new QString("c" + this.sgCompNum);
            } else {
                return new QString("c");
            }
        } else if (this.sgType.toString().equals("SRU")) {
            // For SRU an empty subscript falls back to "n". Otherwise the stored sgSubscript
            // object itself is returned, so changing the result changes this record.
            if (this.sgSubscript.isEmpty()) {
                return new QString("n");
            } else {
                return this.sgSubscript;
            }
        } else if (this.sgType.toString().equals("MUL")) {
            // MUL returns the stored subscript with no fallback, so an empty subscript gives an
            // empty label.
            return this.sgSubscript;
        } else {
            return new QString("");
        }
    }

    /**
     * Only the connection codes "HH" and "EU" produce a label; every other code gives an empty
     * QString.
     */
    public QString getTopText() {
        if (this.sgConn.toString().equals("HH")) {
            return new QString("hh");
        } else if (this.sgConn.toString().equals("EU")) {
            return new QString("eu");
        } else {
            return new QString("");
        }
    }

    /**
     * Returns zero-based atom indices parsed from one of the two atom-list strings. The leading
     * count columns are not read, because the number of fields comes from the string length
     * instead.
     */
    public QList<Integer> getAtomList(boolean aParentAtoms) {
        QString str = new QString();
        if (aParentAtoms) {
            str = this.spAtomList;
        } else {
            str = this.sgAtomList;
        }

        QList<Integer> lst = new QList<>();

        // The field count is (length - 2) / 4, so a partial trailing field is ignored. For
        // example, " 2   3  17" has length 10 and yields two fields, "   3" and "  17". Strings
        // shorter than 6 give zero fields, because Java integer division truncates toward zero.
        for (int n = 0; n < (str.size() - 2) / 4; n++) {
            boolean ok = false;
            int num = 0;
            try {
                num = Integer.parseInt(str.mid(2 + n * 4, 4).toString().trim());
                ok = true;
            } catch (NumberFormatException e) {
                // a field that is not a number is skipped
            }

            if (ok) {
                // Converts the one-based stored number to a zero-based index, so the example above
                // returns [2, 16].
                lst.append(num - 1);
            }
        }

        return lst;
    }

    /**
     * MUL records are written out as SRU; every other type returns the stored sgType object
     * unchanged.
     */
    public QString typeForExport() {
        if (this.sgType.toString().equals("MUL")) {
            return new QString("SRU");
        } else {
            return this.sgType;
        }
    }

    /**
     * Appends the fields of aList to the chosen atom list and sums the two counts. For example, "
     * 2   1   2" merged with " 1   5" becomes " 3   1   2   5". An empty aList changes nothing.
     */
    public void mergeAtomList(QString aList, boolean aParentAtoms) {
        if (aList.isEmpty()) {
            return;
        }

        QString dest = null;
        if (aParentAtoms) {
            dest = this.spAtomList;
        } else {
            dest = this.sgAtomList;
        }

        // When the target list is empty it takes the aList object itself, so the record and the
        // caller share that QString.
        if (dest.isEmpty()) {
            dest = aList;
        } else {
            boolean ok1 = false;
            boolean ok2 = false;

            int n1 = 0;
            int n2 = 0;
            try {
                n1 = Integer.parseInt(dest.mid(0, 2).toString().trim());
                ok1 = true;
                n2 = Integer.parseInt(aList.mid(0, 2).toString().trim());
                ok2 = true;
            } catch (NumberFormatException e) {
                // a count that is not a number leaves the flags false
            }

            // If either two-column count is not a number, the method returns and the stored list
            // is left untouched.
            if ((!ok1) || (!ok2)) {
                return;
            }

            // The count keeps its two columns, so the fields stay at 2 + 4n.
            dest = new QString(new String((n1 + n2 < 10 ? " " : "") + (n1 + n2)).concat(dest.mid(2).toString()).concat(aList.mid(2).toString()));
        }

        // dest is a local variable, so the merged string reaches the record only through this
        // write-back.
        if (aParentAtoms) {
            this.spAtomList = dest;
        } else {
            this.sgAtomList = dest;
        }
    }


    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public QString getSgType() {
        return sgType;
    }

    public void setSgType(QString sgType) {
        this.sgType = sgType;
    }

    public QString getSgSubType() {
        return sgSubType;
    }

    public void setSgSubType(QString sgSubType) {
        this.sgSubType = sgSubType;
    }

    public int getSgCompNum() {
        return sgCompNum;
    }

    public void setSgCompNum(int sgCompNum) {
        this.sgCompNum = sgCompNum;
    }

    public QString getSgConn() {
        return sgConn;
    }

    public void setSgConn(QString sgConn) {
        this.sgConn = sgConn;
    }

    public int getSgBrStyle() {
        return sgBrStyle;
    }

    public void setSgBrStyle(int sgBrStyle) {
        this.sgBrStyle = sgBrStyle;
    }

    public QString getSgSubscript() {
        return sgSubscript;
    }

    public void setSgSubscript(QString sgSubscript) {
        this.sgSubscript = sgSubscript;
    }

    public QList<TBracket> getBrackets() {
        return brackets;
    }

    public void setBrackets(QList<TBracket> brackets) {
        this.brackets = brackets;
    }

    public int getSgLabels() {
        return sgLabels;
    }

    public void setSgLabels(int sgLabels) {
        this.sgLabels = sgLabels;
    }

    public QString getSgAtomList() {
        return sgAtomList;
    }

    public void setSgAtomList(QString sgAtomList) {
        this.sgAtomList = sgAtomList;
    }

    public QString getSpAtomList() {
        return spAtomList;
    }

    public void setSpAtomList(QString spAtomList) {
        this.spAtomList = spAtomList;
    }

    public QString getSgBondList() {
        return sgBondList;
    }

    public void setSgBondList(QString sgBondList) {
        this.sgBondList = sgBondList;
    }

    public QString getSgDataDescription() {
        return sgDataDescription;
    }

    public void setSgDataDescription(QString sgDataDescription) {
        this.sgDataDescription = sgDataDescription;
    }

    public QString getSgDataDisplay() {
        return sgDataDisplay;
    }

    public void setSgDataDisplay(QString sgDataDisplay) {
        this.sgDataDisplay = sgDataDisplay;
    }

    public QString getSgDataEnd() {
        return sgDataEnd;
    }

    public void setSgDataEnd(QString sgDataEnd) {
        this.sgDataEnd = sgDataEnd;
    }

    /*
    Automation accessor methods
     */
    public List<ITBracket> getBracketsAB() {
        // Gives automation callers the list that getqList returns from the brackets field.
        return brackets.getqList();
    }

    public int getNumAB() {
        return getNum();
    }

    public IQString getSgAtomListAB() {
        return getSgAtomList();
    }

    public IQString getSgBondListAB() {
        return getSgBondList();
    }

    public int getSgBrStyleAB() {
        return getSgBrStyle();
    }

    public int getSgCompNumAB() {
        return getSgCompNum();
    }

    public IQString getSgConnAB() {
        return getSgConn();
    }

    public int getSgLabelsAB() {
        return getSgLabels();
    }

    public IQString getSgSubTypeAB() {
        return getSgSubType();
    }

    public IQString getSgSubscriptAB() {
        return getSgSubscript();
    }

    public IQString getSgTypeAB() {
        return getSgType();
    }

    public IQString getSpAtomListAB() {
        return getSpAtomList();
    }

    public void setBracketsAB(List<ITBracket> list) {
        // Keeps the existing brackets object and refills it, so earlier holders of getBrackets see
        // the new contents.
        brackets.clear();
        brackets.getqList().addAll(list);
    }

    public void setNumAB(int value) {
        setNum(value);
    }

    public void setSgAtomListAB(IQString value) {
        // The cast requires the argument to be a QString at run time; any other IQString
        // implementation throws ClassCastException.
        setSgAtomList((QString) value);
    }

    public void setSgBondListAB(IQString value) {
        setSgBondList((QString) value);
    }

    public void setSgBrStyleAB(int value) {
        setSgBrStyle(value);
    }

    public void setSgCompNumAB(int value) {
        setSgCompNum(value);
    }

    public void setSgConnAB(IQString value) {
        setSgConn((QString) value);
    }

    public void setSgLabelsAB(int value) {
        setSgLabels(value);
    }

    public void setSgSubTypeAB(IQString value) {
        setSgSubType((QString) value);
    }

    public void setSgSubscriptAB(IQString value) {
        setSgSubscript((QString) value);
    }

    public void setSgTypeAB(IQString value) {
        setSgType((QString) value);
    }

    public void setSpAtomListAB(IQString value) {
        setSpAtomList((QString) value);
    }

    public IQString getSgDataDescriptionAB() {
        return getSgDataDescription();
    }

    public void setSgDataDescriptionAB(IQString value) {
        setSgDataDescription((QString) value);
    }

    public IQString getSgDataDisplayAB() {
        return getSgDataDisplay();
    }

    public void setSgDataDisplayAB(IQString value) {
        setSgDataDisplay((QString) value);
    }

    public IQString getSgDataEndAB() {
        return getSgDataEnd();
    }

    public void setSgDataEndAB(IQString value) {
        setSgDataEnd((QString) value);
    }
}
