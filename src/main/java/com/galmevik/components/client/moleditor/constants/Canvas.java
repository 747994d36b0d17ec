package com.galmevik.components.client.moleditor.constants;

import com.galmevik.components.shared.qt.QSize;

public class Canvas
{
	// Constants
	public static double mmPerInch = 25.4;

	//TODO this should be dependent on screen resolution, not always 300.
	public static double dotsPerMm = 300 / mmPerInch;

	public static double dotsPerInch = 300;

	public static double defPenWidth = 2.5;

	public static double cPageResolution = dotsPerMm; // dots on a mm
	public static double cDPI = mmPerInch * cPageResolution; // dots on an inch
	/**
	 * A square of 1189 mm per side, in dots: 1189 * 300 / 25.4 ≈ 14043.3, truncated to 14043.
	 */
	public static QSize<Integer> cCanvasSize = new QSize<>((int) (1189 * cPageResolution), (int) (1189 * cPageResolution));
}
