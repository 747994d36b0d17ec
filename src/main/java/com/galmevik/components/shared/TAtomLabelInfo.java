/*
 * Serializable holder for one atom's label values: an atom int, label text, charge, number text,
 * isotope and an additional label, all set through the constructors or setters.
 */
package com.galmevik.components.shared;

import com.galmevik.components.shared.qt.QString;

import java.io.Serializable;

public class TAtomLabelInfo implements Serializable {
	private int fAtom;
	private QString fLabel;
	private int fCharge;
	private QString fNumber;
	private int fIsotope;
	private QString fAddLabel;

	/**
	 * There is no no-argument constructor, so every value must be supplied at creation.
	 */
	public TAtomLabelInfo(final int aAtom, final QString aLabel, final int aCharge,
			final QString aNumber, final int aIsotope, final QString aAddLabel) {
		setfAtom(aAtom);
		setfLabel(aLabel);
		setfCharge(aCharge);
		setfNumber(aNumber);
		setfIsotope(aIsotope);
		setfAddLabel(aAddLabel);
	}

	/**
	 * The QString fields of the copy refer to the same objects as the source, since only
	 * references are assigned; only the int fields are independent values.
	 */
	public TAtomLabelInfo(final TAtomLabelInfo aALInfo) {
		setfAtom(aALInfo.fAtom);
		setfLabel(aALInfo.fLabel);
		setfCharge(aALInfo.fCharge);
		setfNumber(aALInfo.fNumber);
		setfIsotope(aALInfo.fIsotope);
		setfAddLabel(aALInfo.fAddLabel);
	}

	public int getfAtom() {
		return fAtom;
	}

	public void setfAtom(int fAtom) {
		this.fAtom = fAtom;
	}

	public QString getfLabel() {
		return fLabel;
	}

	public void setfLabel(QString fLabel) {
		this.fLabel = fLabel;
	}

	public int getfCharge() {
		return fCharge;
	}

	public void setfCharge(int fCharge) {
		this.fCharge = fCharge;
	}

	public QString getfNumber() {
		return fNumber;
	}

	public void setfNumber(QString fNumber) {
		this.fNumber = fNumber;
	}

	public int getfIsotope() {
		return fIsotope;
	}

	public void setfIsotope(int fIsotope) {
		this.fIsotope = fIsotope;
	}

	public QString getfAddLabel() {
		return fAddLabel;
	}

	public void setfAddLabel(QString fAddLabel) {
		this.fAddLabel = fAddLabel;
	}

}
