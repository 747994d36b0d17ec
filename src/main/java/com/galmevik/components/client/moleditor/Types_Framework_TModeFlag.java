/*
 * Maps each mode flag to the integer code 0, 1, 2 or 4 and back again, and getType returns mf_None
 * for any code it does not list.
 */
package com.galmevik.components.client.moleditor;

public enum Types_Framework_TModeFlag {
	
	mf_None(0),
	mf_Checkable(1),
	mf_Exclusive(2), 
	mf_Temporal(4);
	
	private int value;
	
	Types_Framework_TModeFlag(int value) {
		this.value = value;
	}
	
	public int getValue() {
		return value;
	}
	
	public static Types_Framework_TModeFlag getType(int value) {
		switch(value) {
		case 0:
			return mf_None;
		case 1:
			return mf_Checkable;
		case 2:
			return mf_Exclusive;
		case 4:
			return mf_Temporal;
		// A combined code such as 3 (mf_Checkable plus mf_Exclusive) is not matched, so it also
		// yields mf_None.
		default:
			return mf_None;
		}	
	}

}
