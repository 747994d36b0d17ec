/*
 * Lists the charge changes for an atom, each with its own fixed integer code.
 */
package com.galmevik.components.client.moleditor;

public  enum  TChangeAtomType{
			cat_None(0),
			cat_ChargePlus(1),
			cat_ChargeMinus(2);		 
		 	private int value;
		 	TChangeAtomType(int value) {
		 		this.value=value;
		 	}
		 		
		 	public int getValue(){
		 		return value;
		 	}
}
