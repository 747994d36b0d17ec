/*
 * Bundles the stroke settings a QPainter draws with: a QBrush holding color and fill style, a
 * width, a line pattern, and cap and join styles. Color changes go through the brush, so pens that
 * share one QBrush object also share its color and fill style.
 */
package com.galmevik.components.client.moleditor;

import com.galmevik.components.shared.qt.QColor;

public class QPen {
	
	private QBrush brush;

	private double width;
	private QtPenStyle style;
	private QtCapStyle capStyle;
	private QtJoinStyle joinStyle;
	/**
	 * Starts with a solid black brush, solid line, square caps and bevel joins; width keeps the
	 * double default of 0.0.
	 */
	public QPen(){
		brush = new QBrush(Qt.black, QtBrushStyle.SolidPattern);
		this.style = QtPenStyle.SolidLine;
		this.capStyle = QtCapStyle.SquareCap;
		this.joinStyle = QtJoinStyle.BevelJoin;
	}
	public QPen(QBrush qBrush, double penWidth, QtPenStyle penStyle,
			QtCapStyle cap, QtJoinStyle join) {
		this.brush = qBrush;
		this.width = penWidth;
		this.style = penStyle;
		this.capStyle = cap;
		this.joinStyle = join;
	}
	public QPen(QColor color, int i) {
		// Must delegate first so that a brush exists; Qt.red only seeds it, and the next line
		// replaces the color.
		this(Qt.red, i, QtPenStyle.SolidLine);
		this.brush.setColor(color);
	}
	public QPen(Qt color, int penWidth, QtPenStyle penStyle) {
		this.brush = new QBrush(color, QtBrushStyle.SolidPattern);
		this.width = penWidth;
		this.style = penStyle;
		this.capStyle = QtCapStyle.SquareCap;
		this.joinStyle = QtJoinStyle.BevelJoin;
	}

	/**
	 * Returns the brush's color, not the brush.
	 */
	public QColor brush() {
		return this.brush.color();
	}

	public void setStyle(QtPenStyle penStyle) {
		this.style = penStyle;
	}

	public QBrush getBrush() {
		return this.brush;
	}

	public void setBrush(QBrush brush) {
		this.brush = brush;
	}

	public void setBrush(QtBrushStyle style) {
		this.brush.setFillStyle(style);
	}

	public double getWidth() {
		return this.width;
	}

	public void setWidth(double width) {
		this.width = width;
	}

	public QtCapStyle getCapStyle() {
		return this.capStyle;
	}

	public void setCapStyle(QtCapStyle capStyle) {
		this.capStyle = capStyle;
	}

	public QtJoinStyle getJoinStyle() {
		return this.joinStyle;
	}

	public void setJoinStyle(QtJoinStyle joinStyle) {
		this.joinStyle = joinStyle;
	}

	public QtPenStyle getStyle() {
		return style;
	}
	public void setColor(QColor linkedColor) {
		this.brush.setColor(linkedColor);
	}
	
}
