/*
 * Enumerates kinds of labile-proton group, each with a fixed integer code: -2 for not labile, -1
 * for unknown, then 0 to 22 for the concrete groups in declaration order.
 */
package com.galmevik.components.shared;

import java.io.Serializable;

public enum TLabileProtonGroup implements Serializable {

	lpg_NotLabile(-2), lpg_Unknown(-1), lpg_AlkylOH(0), lpg_ArylOH(1), lpg_AlkylCOOH(
			2), lpg_ArylCOOH(3), lpg_AlkylNH2(4), lpg_ArylNH2(5), lpg_AlkylCONH2(
			6), lpg_ArylCONH2(7), lpg_AlkylSH(8), lpg_ArylSH(9), lpg_Triazoles(
			10), lpg_Pyrazoles(11), lpg_Imidazoles(12), lpg_Pyrroles(13), lpg_AlkylNHAlkyl(
			14), lpg_AlkylNHAryl(15), lpg_ArylNHAryl(16), lpg_AlkylCONHAlkyl(
			17), lpg_AlkylCONHAryl(18), lpg_ArylCONHAlkyl(19), lpg_ArylCONHAryl(
			20), lpg_AlkylSO3(21), lpg_ArylSO3(22);

	/**
	 * Codes are offset from ordinal() by two; for example, lpg_AlkylOH has ordinal 2 but value 0,
	 * so the two are not interchangeable.
	 */
	private int value;

	private TLabileProtonGroup(int val) {
		this.value = val;
	}

	public int getValue() {
		return value;
	}

	public TLabileProtonGroup getLabileProtonGroupIndex(TMolecule aMolecule,
			int aIndex) throws Exception {
		throw new Exception("Method not implemented");
	}
}
