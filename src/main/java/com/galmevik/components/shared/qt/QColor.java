/*
 * Holds a colour as CSS text plus a separate alpha; the text is stored and returned exactly as
 * given, with no parsing or check of its form, and alpha starts at 1.0 until setAlphaF changes it.
 */
package com.galmevik.components.shared.qt;

import java.io.Serializable;

/**
 * A colour as CSS text ("#rrggbb") with an alpha between 0 and 1.
 */
@SuppressWarnings("serial")
public class QColor extends QVariant implements Serializable {

	public static final QColor RED = new QColor("#ff0000");
	public static final QColor WHITE = new QColor("#ffffff");

	private String value;
	private double alpha = 1.0;

	/**
	 * Starts from empty text, so a colour made this way reports isValid false until setColor gives
	 * it a value.
	 */
	public QColor() {
		this("");
	}

	public QColor(String value) {
		this.value = value;
	}

	public String getHexValue() {
		return value;
	}

	public String getValue() {
		return value;
	}

	public void setColor(String value) {
		this.value = value;
	}

	public boolean isValid() {
		return value != null && !value.isEmpty();
	}

	public void setAlphaF(double alpha) {
		this.alpha = alpha;
	}

	public double getAlphaF() {
		return alpha;
	}
}
