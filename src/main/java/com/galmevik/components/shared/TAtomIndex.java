/*
 * Names a heavy atom by index plus an attached hydrogen by a char index, where cHeavyHIndex marks
 * the heavy atom itself; the static helpers convert that char between a letter-based form and a
 * zero-based one. Equality and hashing use both fields, and toStr renders the pair for display.
 */
package com.galmevik.components.shared;

import com.galmevik.components.shared.qt.QString;
import com.galmevik.components.shared.util.TDataStream;

import java.io.Serializable;

public class TAtomIndex implements Serializable {
	public static char cHeavyHIndex = '`';
	private int fAtomIndex; // index to heavy atom
	private char fHIndex; // index to attached hydrogen

	public TAtomIndex() {
		fAtomIndex = 0;
		// zeroBaseHIndex(cHeavyHIndex) is 0, so a new index points at the heavy atom.
		fHIndex = zeroBaseHIndex(cHeavyHIndex);
	}

	public TAtomIndex(final TAtomIndex aAtomIndex) {
		fAtomIndex = aAtomIndex.getfAtomIndex();
		fHIndex = aAtomIndex.getfHIndex();
	}

	public TAtomIndex(final TAtomIndex aAtomIndex, final char aHIndex) {
		fAtomIndex = aAtomIndex.getfAtomIndex();
		fHIndex = zeroBaseHIndex(aHIndex);
	}

	/**
	 * Chars at or above cHeavyHIndex are shifted down by it, e.g. 'a' gives 1; smaller values are
	 * taken as zero-based already. aBaseHIndex reverses this, e.g. 1 gives 'a'.
	 */
	public static char zeroBaseHIndex(char aHIndex) {
		if (aHIndex >= cHeavyHIndex) {
			return (char) (aHIndex - cHeavyHIndex);
		}
		return aHIndex;
	}

	public static char aBaseHIndex(char aHIndex) {
		if (aHIndex >= cHeavyHIndex) {
			return aHIndex;
		} else {
			return (char) (cHeavyHIndex + aHIndex);
		}
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		TAtomIndex other = (TAtomIndex) obj;
		if (fAtomIndex != other.fAtomIndex)
			return false;
		if (fHIndex != other.fHIndex)
			return false;
		return true;
	}

	@Override
	public int hashCode() {
		// E.g. atom 2 with hydrogen index 1 hashes to 63.
		return 31 * fAtomIndex + fHIndex;
	}

	public int getfAtomIndex() {
		return fAtomIndex;
	}

	public void setfAtomIndex(int fAtomIndex) {
		this.fAtomIndex = fAtomIndex;
	}

	public char getfHIndex() {
		return fHIndex;
	}

	public void setfHIndex(char fHIndex) {
		this.fHIndex = fHIndex;
	}

	public void store(TDataStream aStream) throws Exception {
		throw new Exception("method not implemented");
	}

	public void load(TDataStream aStream) throws Exception {
		throw new Exception("method not implemented");
	}

	public QString toStr(final boolean aUseHIndex, final QString aAtomNumber, final int aNotation) {
		QString result = aAtomNumber;
		// An empty atom number falls back to the one-based index, e.g. fAtomIndex 4 gives "5".
		if (result.size() == 0) {
			result = new QString(String.valueOf(fAtomIndex + 1));
		}
		if (aUseHIndex) {
			// The proton label is added only when fHIndex is at or above cHeavyHIndex, the only
			// case where zeroBaseHIndex changes it.
			if (TAtomIndex.zeroBaseHIndex(fHIndex) != fHIndex) {
				result = result.append(TProtonNotation.protonLabel(aNotation, fHIndex));
			}
		}
		return new QString(result.toString());
	}

	public int atomIndex() {
		return fAtomIndex;
	}

	public int hIndex() {
		return fHIndex;
	}
}
