/*
 * Stores the two strings passed to its constructor; the class offers no accessor for them.
 */
package com.galmevik.components.shared;

public class TMacroDef {
	
	@SuppressWarnings("unused")
	private String par1;
	@SuppressWarnings("unused")
	private String par2;

	public TMacroDef(String aPar1, String aPar2) {
		this.par1 = aPar1;
		this.par2 = aPar2;
	}

}
