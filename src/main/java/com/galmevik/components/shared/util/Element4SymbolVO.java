/*
 * Value object that returns an element, its isotope and a success flag together from one call.
 */
package com.galmevik.components.shared.util;

import com.galmevik.components.shared.TElement;
import com.galmevik.components.shared.TIsotope;

public class Element4SymbolVO {

	public TElement fElement;
	public TIsotope fIsotope;
	public boolean result;
	
	public Element4SymbolVO(TElement aElement, TIsotope aIsotope,boolean result){
		fElement=aElement;
		fIsotope=aIsotope;
		this.result=result;
	}
}
