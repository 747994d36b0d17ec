/*
 * Maps line cap styles to the HTML canvas lineCap strings returned by getValue.
 */
package com.galmevik.components.client.moleditor;

public enum QtCapStyle {
	FlatCap("butt"), SquareCap("square"), RoundCap("round");

	private String value;

	QtCapStyle(String value) {
		this.value = value;
	}

	public String getValue() {
		return this.value;
	}
}
