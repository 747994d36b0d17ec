/*
 * Type tags for canvas items, each carrying an integer code. TRtti_First and TRtti_Last share
 * their codes with Arrow (102) and Compound (114), bounding the item range.
 */
package com.galmevik.components.client.moleditor;

public enum TRtti {
	 TRtti_Unknown(0),
	 TRtti_First(102), 
	 TRtti_Arrow(102), 
	 TRtti_Ellipse(103), 
	 TRtti_Rectangle(104), 
	 TRtti_Polygon(105), 
	 TRtti_Pixmap(106), 
	 TRtti_Text(107), 
	 TRtti_LayoutTemplate(108), 
	 TRtti_NMRSpectrum(109), 
	 TRtti_Molecule(110), 
	 TRtti_OleObj(111), 
	 TRtti_MassSpectrum(112), 
	 TRtti_Graph(113), 
	 TRtti_Compound(114), 

	 TRtti_Last(114), 
	 TRtti_MaxValue(1000); 
	  
	 private final int value;

	   private TRtti(int value) {
		    this.value = value;
		  }

		  public int getValue() {
		    return this.value;
		  }
	}
