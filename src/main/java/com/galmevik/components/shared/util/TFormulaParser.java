/*
 * Character-driven state machine that turns a formula such as "(CH3)2Na+" into element counts
 * (fElements), an ordered display list (fMFElements) and a net charge. parse reads from fPos,
 * buffering letters in fSymbol and digits in fNumber. newSymbol flushes that pair whenever a new
 * symbol, group or charge begins. Each '(' starts a child parser on the same text; the child's
 * counts are multiplied into this parser, which then resumes at the child's position. A charge
 * must come last, and any non-space character after it fails the parse.
 */
package com.galmevik.components.shared.util;

import com.galmevik.components.shared.qt.QMap;
import com.galmevik.components.shared.qt.QString;
import com.galmevik.components.shared.qt.QVector;

public class TFormulaParser {

	public QString fFormula;
    public QString fNumber;
    public QString fSymbol;
    public int fPos;
    
    public TState fState;
    public int fMultiplicity;
    public int fCharge;
    
    public QMap<QString, Integer> fElements;
    public QVector<TMFElement> fMFElements;
    

    public TFormulaParser(QString aFormula){
    	fFormula=new QString(aFormula.toString());
    	fNumber=new QString();
    	fSymbol=new QString();
    	fPos=0;
    	fState=TState.eSymbol;
    	fMultiplicity=1;
    	fElements=new QMap<QString, Integer>();
    	fMFElements=new QVector<TMFElement>();
    	fCharge=0;
    }
    
    public TFormulaParser(QString aFormula, int aPos) {
    	fFormula=new QString(aFormula.toString());
    	fNumber=new QString();
    	fSymbol=new QString();
    	fPos=aPos;
    	fState=TState.eSymbol;
    	fMultiplicity=1;
    	fElements=new QMap<QString, Integer>();
    	fMFElements=new QVector<TMFElement>();
    	fCharge=0;
    	
	}
    
    /**
     * Returns '\0' as the end marker when fPos is outside the text, so a NUL inside the formula
     * also ends the loop.
     */
    public char firstChar(){
    	if ((fPos >= 0) && (fPos < fFormula.size()))
			return (char) fFormula.getChars()[fPos];
		return '\0';
}

	public char nextChar() {
		fPos += 1;
		if ((fPos >= 0) && (fPos < fFormula.size()))
			return (char) fFormula.getChars()[fPos];
		return '\0';
	}

	public static boolean isWilcardSymbol(char aChar) {
		return (aChar == '*') || (aChar == '?');
	}

	public static boolean validSymbolChar(char aChar) {

		return Character.isLetter(aChar) || isWilcardSymbol(aChar);
	}

	public static boolean isChargeChar(char aChar) {

		return aChar == '+' || aChar == '-';
	}

	public boolean needsParenthesis() {

		return fMultiplicity > 1;
	}

	/**
	 * The count is fNumber, or 1 when fNumber is empty or toInt yields Integer.MIN_VALUE. It is
	 * summed into fElements and also appended as its own TMFElement, so "HOH" gives H:2 in the map
	 * but three display entries. Both buffers are cleared even when no symbol is pending.
	 */
	public void newSymbol() {

		if (!fSymbol.isEmpty()) {
			int n = 1;
			if (!fNumber.isEmpty()) {
				n = fNumber.toInt();
				if (n == Integer.MIN_VALUE)
					n = 1;
			}

			if (fElements.contains(fSymbol))
				fElements.add(new QString(fSymbol.toString()),
						fElements.find(fSymbol) + n);
			else
				fElements.insert(new QString(fSymbol.toString()), n);

			fMFElements.append(new TMFElement(new QString(fSymbol.toString()), n));
		}
		fSymbol.clear();
		fNumber.clear();
}

	/**
	 * Parses from the character after '(' in a child parser, then adds the child's counts times
	 * its multiplicity; "(CH3)2" adds C:2 and H:6. A child charge is accepted only if this parser
	 * has none yet; otherwise the parse fails.
	 */
	public boolean parseGroup(boolean aAllowCharge) {

		newSymbol();
		TFormulaParser groupCtx = new TFormulaParser(fFormula, fPos + 1);
		if (!groupCtx.parse(aAllowCharge))
			return false;
		
		if (aAllowCharge && groupCtx.fCharge != 0) {
			if (fCharge != 0)
				return false;
			fCharge = groupCtx.fCharge;
		}

		for (QString gIt : groupCtx.fElements.keys()) {
			if (fElements.contains(gIt))
				fElements
						.add(gIt, fElements.find(gIt) + groupCtx.fElements.find(gIt)
								* groupCtx.fMultiplicity);
			else
				fElements
						.add(gIt, groupCtx.fElements.find(gIt) * groupCtx.fMultiplicity);
		}

		// Only a multiplied group keeps its brackets in the display list, and the closing entry
		// carries the multiplicity so that getString renders ")2".
		if (groupCtx.needsParenthesis()) {
			groupCtx.fMFElements.insert(0, new TMFElement(
					new QString("("), 1));
			groupCtx.fMFElements.append(new TMFElement(new QString(")"),
					groupCtx.fMultiplicity));
		}

		for (TMFElement e : groupCtx.fMFElements)
			fMFElements.append(e);

		// The child stopped on the last character it consumed, so the caller's nextChar continues
		// right after the group.
		fPos = groupCtx.fPos;
		fSymbol.clear();
		fNumber.clear();
		return true;
	}

	public void parseNumber(TState aState, char aChar) {

		fNumber.append(Character.toString(aChar));
		fState = aState;
	}

	/**
	 * After leading digits, the number becomes the start of the symbol, so "13C" is held as the
	 * single symbol "13C". Otherwise an uppercase letter or wildcard starts a new symbol, and a
	 * lowercase letter extends the current one, as in "Cl".
	 */
	public void parseSymbol(char aChar) {

		if (fState==TState.eIsotope) {
			fSymbol.append(fNumber);
			fNumber.clear();
		}
		else if (Character.isUpperCase(aChar) || isWilcardSymbol(aChar))
			newSymbol();
		fSymbol.append(Character.toString(aChar));
		fState = TState.eSymbol;
	}

	/**
	 * An empty group returns early and keeps multiplicity 1; otherwise fNumber becomes the
	 * multiplicity.
	 */
	public void endGroup() {

		fState = TState.eEnd;
		if (this.fElements.isEmpty())
			return;
		if (!fNumber.isEmpty()) {
			boolean ok = false;
			fMultiplicity=fNumber.toInt();
			if (fMultiplicity == Integer.MIN_VALUE)
				fMultiplicity = 1;
			fNumber.clear();
		}
	}

	 public void setState(TState aState){
	    	newSymbol();
			fState=aState;
	}

	/**
	 * Combines the buffered sign and digits: "+" gives 1 and "-2" gives -2. It fails if a charge
	 * was already set or the number reads as Integer.MIN_VALUE.
	 */
	public boolean setCharge() {
		if (fSymbol.isEmpty())
			return true;
		if (fCharge != 0)
			return false;
		int q = 0;
		if (fSymbol.getChars()[0] == '+')
			q = 1;
		else if (fSymbol.getChars()[0] == '-')
			q = -1;
		else
			return false;
		fSymbol.clear();
		int n = 1;
		if (!fNumber.isEmpty()) {
			n = fNumber.toInt();
			if (n == Integer.MIN_VALUE)
				return false;
			fNumber.clear();
		}
		fCharge = q * n;
		return true;
	}

    public boolean parse() {
		return parse(true);
	}
    
    public boolean parse(boolean aAllowCharge) {
    	char c = firstChar();
    	while (c != '\0') {
    		switch (fState) {
    		case eGroupEnd:
    		case eGroupMult:
				if (Character.isDigit(c))
						parseNumber(TState.eGroupMult, c);
    			else if (isChargeChar(c)) {
					if (aAllowCharge) {
						endGroup();
						fSymbol = new QString(Character.toString(c));
						fState = TState.eCharge;
						break;
					} else {
						setState(TState.eFail);
						return false;
					}
				}
    			else if (!Character.isSpace(c)) {
					// Steps back so that the parent, which resumes here and then calls nextChar,
					// re-reads the character that ended the group.
					fPos--;
						endGroup();
					return true;
				}
				break;
    		case eIsotope:
				if (Character.isDigit(c))
						parseNumber(TState.eIsotope, c);
				else if (TFormulaParser.validSymbolChar(c))
					this.parseSymbol(c);
				else {
					setState(TState.eFail);
					return false;
				}
    			break;
    		case eSymbol:
    		case eSymbolMult:
   				// A digit with no pending symbol starts an isotope prefix; after a symbol, it is
   				// that symbol's count.
   				if (Character.isDigit(c)) {
					if (this.fSymbol.isEmpty())
							parseNumber(TState.eIsotope, c);
					else
							parseNumber(TState.eSymbolMult, c);
				} else if (TFormulaParser.validSymbolChar(c))
					this.parseSymbol(c);
				else if (c == '(') {
					if (!this.parseGroup(aAllowCharge)) {
						this.setState(TState.eFail);
						return false;
					}
				} else if (c == ')')
						this.setState(TState.eGroupEnd);
				else if (Character.isSpace(c))
						this.setState(TState.eSymbol);
				else if (TFormulaParser.isChargeChar(c)) {
					if (aAllowCharge) {
						newSymbol();
						fSymbol = new QString(Character.toString(c));
						fState=TState.eCharge;
						break;
					} else {
						this.setState(TState.eFail);
						return false;
					}
				} else {
					this.setState(TState.eFail);
					return false;
				}
   				break;

    		case eCharge:
    		case eChargeMult:
				if (Character.isDigit(c))
						this.parseNumber(TState.eChargeMult, c);
				else if (!Character.isSpace(c)) {
					this.setState(TState.eFail);
					return false;
				}
    			break;
    		default:
    			break;
    		}
    		c=nextChar();
    	}
		// Input that ends in isotope digits with no symbol, such as "13", is rejected.
		if (fState==TState.eIsotope) {
				this.setState(TState.eFail);
			return false;
		}
		// Flushes whatever the last state buffered: a group multiplicity, a final symbol or a
		// trailing charge.
		switch (fState) {
		case eGroupMult:
		case eGroupEnd:
				this.endGroup();
				break;
		case eSymbol:
		case eSymbolMult:
				this.newSymbol();
				break;
		case eCharge:
		case eChargeMult:
			if (!this.setCharge()) {
				this.setState(TState.eFail);
				return false;
			}
			break;
		default:
			break;
		}
		this.setState(TState.eEnd);
		return true;
	}

}
