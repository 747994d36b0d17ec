/*
 * Holds two text rectangles for an atom label: the symbol's rect and its positioned rect.
 * Constructors and setters store new QRectF objects built from their arguments, while getters
 * return the stored objects themselves, so callers who change a returned rect change this one.
 */
package com.galmevik.components.client.moleditor;

import com.galmevik.components.shared.qt.QRectF;

public class TAtomTextProp {
	
	private QRectF textRectSymbol;
	private QRectF textRectPositioned;
	
	public TAtomTextProp(QRectF textRectSymbol, QRectF textRectPositioned) {
		this.textRectSymbol = new QRectF(textRectSymbol);
		this.textRectPositioned = new QRectF(textRectPositioned);
	}
	
	public TAtomTextProp() {
		this.textRectSymbol = new QRectF();
		this.textRectPositioned = new QRectF();
	}
	
	public QRectF getTextRectSymbol() {
		return textRectSymbol;
	}

	public void setTextRectSymbol(QRectF textRectSymbol) {
		this.textRectSymbol = new QRectF(textRectSymbol);
	}

	public QRectF getTextRectPositioned() {
		return textRectPositioned;
	}

	public void setTextRectPositioned(QRectF textRectPositioned) {
		this.textRectPositioned = new QRectF(textRectPositioned);
	}
	
}
