/*
 * Value object that returns element counts, a charge and a success flag, shaped like
 * TFormulaParser's fElements and fCharge.
 */
package com.galmevik.components.shared.util;

import com.galmevik.components.shared.qt.QMap;
import com.galmevik.components.shared.qt.QString;

public class ParserVO {

	public QMap<QString, Integer> fElements;
	public int fCharge;
	public boolean result;
	
	public ParserVO(QMap<QString,Integer> aElements,int aCharge,boolean result){
		fElements=aElements;
		fCharge=aCharge;
		this.result=result;
	}
}
