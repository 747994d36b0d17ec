/*
 * One entry of a formula's display list: a symbol text and a count. It renders either as HTML,
 * with an isotope superscript and a count subscript, or as plain text. A count of 0 renders as
 * empty in both forms, and a count of 1 omits the number.
 */
package com.galmevik.components.shared.util;

import com.galmevik.components.shared.qt.QString;

public class TMFElement { //Molecular Formula Element

	public QString fElement;
    public int fCount;
    
    public TMFElement(){
    	this.fCount=0;
    	this.fElement=new QString();
    }

    public TMFElement (QString  fSymbol, int count){
    this.fElement=fSymbol;this.fCount=count;}
    
    // convert the element string to html
    public QString getElementHtml(){

    	QString atom=new QString();
        QString iso=new QString();

        // splitIsotope fills atom and iso through the passed QString objects; an empty iso means
        // the symbol is returned unchanged.
        UtilMolFormula.splitIsotope(this.fElement,atom,iso);

        if (iso.isEmpty())
        	return fElement;

        return new QString("<sup>"+ iso.toString()+"</sup>" + atom.toString());
    }
    
    public QString getHtml(){

        if (fCount == 0)
            return new QString();
        if (fCount > 1){
            QString  element=getElementHtml();
            return new QString(element.toString()+"<sub>"+fCount+"</sub>");
        }else
            return getElementHtml();

    }

    public QString getString(){

        if (fCount == 0)
            return new QString();
        if (fCount == 1)
            return this.fElement;
        return new QString(this.fElement.toString() + this.fCount);
    }
}
