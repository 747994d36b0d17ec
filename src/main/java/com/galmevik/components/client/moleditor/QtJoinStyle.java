/*
 * Maps join styles to HTML canvas lineJoin strings; SvgMiterJoin and BevelJoin both yield bevel.
 */
package com.galmevik.components.client.moleditor;

public enum QtJoinStyle {
	MiterJoin("miter"), BevelJoin("bevel"), RoundJoin("round"), SvgMiterJoin(
			"bevel");

	private String value;

	QtJoinStyle(String value) {
		this.value = value;
	}

	public String getValue() {
		return this.value;
	}
}
