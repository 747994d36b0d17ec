/*
 * Lists the line patterns a pen can stroke with, including none.
 */
package com.galmevik.components.client.moleditor;

public enum QtPenStyle {
	NoPen, SolidLine, DashLine, DotLine, DashDotLine, DashDotDotLine, CustomDashLine
}
