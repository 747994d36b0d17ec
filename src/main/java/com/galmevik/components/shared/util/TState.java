/*
 * States of TFormulaParser's loop; eFail and eEnd are set when parsing stops.
 */
package com.galmevik.components.shared.util;

import java.io.Serializable;

public enum TState implements Serializable {
	eSymbol,
	eIsotope,
	eSymbolMult,
	eGroupEnd,
	eGroupMult,
	eCharge,
	eChargeMult,
	eFail,
	eEnd
}
