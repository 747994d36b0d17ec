/*
 * Serializable holder for one atom's element symbol, index, number, class number and the fNH and
 * fCyclicAtom values, filled through the constructor or the setters.
 */
package com.galmevik.components.shared;

import com.galmevik.components.shared.qt.QString;

import java.io.Serializable;

public class TAtomInfo implements Serializable {
	private boolean fCyclicAtom;
	private QString fElementSymbol;
	private int fAtomIndex;
	private int fAtomNumber;
	private int fClassNumber;
	private int fNH;

	/**
	 * Leaves fElementSymbol null and every number zero until the setters run.
	 */
	public TAtomInfo() {
		super();
	}

	public TAtomInfo(final int aAtomIndex, final QString aElementSymbol, final int aClassNumber,
			final int aNH, final boolean aCyclicAtom ) {
		fAtomIndex = aAtomIndex;
		fElementSymbol = aElementSymbol;
		fClassNumber = aClassNumber;
		fNH = aNH;
		fCyclicAtom = aCyclicAtom;
		// The atom number is not a constructor argument; it starts at 0 and is set later through
		// setNumber or setfAtomNumber, which both write the same field.
		fAtomNumber = 0;
	}

	public void setNumber(int numb) {
		fAtomNumber = numb;
	}

	public boolean isfCyclicAtom() {
		return fCyclicAtom;
	}

	public void setfCyclicAtom(boolean fCyclicAtom) {
		this.fCyclicAtom = fCyclicAtom;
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

	public int getfAtomNumber() {
		return fAtomNumber;
	}

	public void setfAtomNumber(int fAtomNumber) {
		this.fAtomNumber = fAtomNumber;
	}

	public int getfClassNumber() {
		return fClassNumber;
	}

	public void setfClassNumber(int fClassNumber) {
		this.fClassNumber = fClassNumber;
	}

	public int getfNH() {
		return fNH;
	}

	public void setfNH(int fNH) {
		this.fNH = fNH;
	}
}
