/*
 * Lists three units, uDots, uMM and uInches, with no conversion attached.
 */
package com.galmevik.components.shared.util;

public enum Units {
	uDots,
	uMM,
	uInches
}
