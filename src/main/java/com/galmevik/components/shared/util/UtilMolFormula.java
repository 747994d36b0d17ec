/*
 * Resolves element symbols in a chemical formula against the periodic table singleton and sums
 * their masses. A symbol may carry a leading isotope mass number. parse hands tokenizing to
 * TFormulaParser, which yields a symbol-to-count map and a charge. validateElementsMap and
 * elementsMapMass resolve each map key through element4Symbol, which splits it with splitIsotope.
 * molecularMass chains parse and elementsMapMass, and results come back in ParserVO and
 * Element4SymbolVO objects rather than through the arguments.
 */
package com.galmevik.components.shared.util;

import com.galmevik.components.shared.TElement;
import com.galmevik.components.shared.TIsotope;
import com.galmevik.components.shared.TPeriodicTable;
import com.galmevik.components.shared.qt.QMap;
import com.galmevik.components.shared.qt.QString;

import java.util.Iterator;

public class UtilMolFormula {

    // Leading digits are the isotope mass number, the rest is the element symbol.
    public static void splitIsotope(QString aSymbol,  QString aElement, QString aIsoMassNumber) {
        // Both outputs are cleared first, so they hold only this symbol's parts; for example "13C"
        // yields mass number "13" and element "C".
        aIsoMassNumber.clear();
        aElement.clear();

        int i = 0;
        char c = (char)aSymbol.getChars()[i];
        // Digits are taken from the front up to the first non-digit, and that index starts the
        // element copy below.
        while ((Character.isDigit(c))) {
            aIsoMassNumber.append(Character.toString(c));
            c = (char)aSymbol.getChars()[++i];
        }
        for (; i < aSymbol.size(); i++)
        {
            aElement.append(Character.toString((char)aSymbol.getChars()[i]));
        }
    }

    public static Element4SymbolVO element4Symbol(QString aSymbol, TElement aElement) {
        return element4Symbol(aSymbol, aElement, null);
    }

    /**
     * Splits the symbol and looks up the element by its letters; when a mass number is present, it
     * scans that element's isotope list for a match, so "13C" succeeds only if carbon lists a
     * mass-number-13 isotope, while plain "C" succeeds with no isotope.
     */
    public static Element4SymbolVO element4Symbol(QString aSymbol, TElement aElement, TIsotope aIsotopePtr) {
        TElement pSymbol = aElement;
        int nMassNumber;

        if (aIsotopePtr != null) aIsotopePtr = null;
        QString isotope = new QString("");
        QString atom = new QString("");
        splitIsotope(aSymbol, atom, isotope);

        // A symbol with no letters fails, returning the passed-in element unchanged.
        if (atom.isEmpty()) return new Element4SymbolVO(pSymbol, aIsotopePtr, false);

        nMassNumber = 0;

        if (!isotope.isEmpty()) {
            nMassNumber = isotope.toInt();
            // A result of Integer.MIN_VALUE from toInt is treated as an unparsable mass number.
            if (nMassNumber == Integer.MIN_VALUE) return new Element4SymbolVO(pSymbol, aIsotopePtr, false);
        }

        pSymbol = TPeriodicTable.getInstance().operatorElementSymbol(atom);

        if (pSymbol != null && !isotope.isEmpty()) {
            int i;
            // A mass number of zero, as in "0C", is rejected even though the element resolved.
            if (nMassNumber <= 0) return new Element4SymbolVO(pSymbol, aIsotopePtr, false);
            for (i = 0; i < pSymbol.getfIsotopes().getfCount(); i++) {
                TIsotope curIso = pSymbol.getfIsotopes().getfArray()[i];
                if (curIso.getfMassNumber() == nMassNumber) {
                    aIsotopePtr = curIso;
                    return new Element4SymbolVO(pSymbol, aIsotopePtr, true);
                }
            }
            return new Element4SymbolVO(pSymbol, aIsotopePtr, false);
        }

        // Reached when there is no mass number or the lookup gave null; the flag is still true, so
        // callers must also check the element for null.
        return new Element4SymbolVO(pSymbol, aIsotopePtr, true);
    }

    /**
     * Fails on the first key that does not resolve to an element with a nonzero atomic number; the
     * map and charge pass through unchanged in both cases.
     */
    public static ParserVO validateElementsMap(QMap<QString, Integer> aElements, int aCharge) {
        Iterator<QString> i = aElements.keys().iterator();
        while (i.hasNext()) {
            QString key = i.next();
            TElement pEl = new TElement();
            Element4SymbolVO vo = element4Symbol(key, pEl);
            pEl = vo.fElement;
            if (!vo.result || pEl == null || pEl.getfAtomicNumber() == 0) return new ParserVO(aElements, aCharge, false);
        }

        return new ParserVO(aElements, aCharge, true);

    }

    public static boolean validateSyntax(QString aFormula, boolean aAllowCharge) {
        if (aFormula.isEmpty()) return false;
        QMap<QString, Integer> elements = new QMap<QString, Integer>();
        int chargeP = 1;
        // A nonzero charge only switches on charge parsing; the value 1 is then replaced by the
        // parsed charge.
        return parse(aFormula, elements, (aAllowCharge) ? chargeP : 0, true).result;
    }

    /**
     * Adds count times mass for each symbol and skips symbols that fail to resolve. Average mode
     * uses the element's average mass even for isotope symbols; otherwise {"13C":2} adds twice the
     * mass of the matching isotope, and a plain symbol adds its monoisotopic mass.
     */
    public static double elementsMapMass(QMap<QString, Integer> aElements, boolean aAverage) {
        Iterator<QString> i = aElements.keys().iterator();
        double mass = 0.0;
        while (i.hasNext()) {
            QString el = i.next();
            TIsotope pIso = null;
            TElement pEl = new TElement();
            Element4SymbolVO vo = element4Symbol(el, pEl , pIso);
            pEl =vo.fElement;
            pIso = vo.fIsotope;
            if (!vo.result || pEl == null) continue;
            double n = aElements.find(el);
            if (aAverage) {
                mass += n * pEl.getfAverageMass();
            } else if (pIso != null) {
                mass += n * pIso.getfMass();
            } else mass += n * pEl.getfMonoisotopicMass();
        }

        return mass;
    }

    /**
     * Any parse failure gives 0.0.
     */
    public static double molecularMass(QString aFormula, boolean aAverage) {
        QMap<QString, Integer> elements = new QMap<QString, Integer>();
        ParserVO vo = parse(aFormula, elements);
        elements = vo.fElements;
        if (!vo.result) return 0.0;

        return elementsMapMass(elements, aAverage);
    }

    public static ParserVO parse(QString aFormula, QMap<QString, Integer> aElements) {
        return parse(aFormula, aElements, 0, false);
    }

    /**
     * On success the returned ParserVO carries the parser's own map rather than aElements, so
     * callers read fElements from the result; aValidate adds a periodic-table check of every
     * symbol.
     */
    public static ParserVO parse(QString aFormula, QMap<QString, Integer> aElements, int aCharge, boolean aValidate) {
        TFormulaParser ctx = new TFormulaParser(aFormula);
        if (!ctx.parse(aCharge != 0)) return new ParserVO(aElements, aCharge, false);
        aElements = ctx.fElements;
        if (aCharge != 0) aCharge = ctx.fCharge;
        if (!aValidate) return new ParserVO(aElements, aCharge, true);

        return validateElementsMap(ctx.fElements, aCharge);
    }

    public static QString htmlFormula(QString aFormula, boolean aAllowCharge) throws Exception {
        throw new Exception("Method not implemented");
    }

    public static QString normalize(QString aFormula, QMap<QString, Integer> aMap) throws Exception {
        throw new Exception("Method not implemented");
    }
}
