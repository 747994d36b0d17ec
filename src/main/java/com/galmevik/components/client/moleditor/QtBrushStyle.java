/*
 * Lists brush fill styles: no fill or a solid fill.
 */
package com.galmevik.components.client.moleditor;

public enum QtBrushStyle {
	NoBrush, SolidPattern,
}
