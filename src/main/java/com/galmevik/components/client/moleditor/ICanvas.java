/*
 * Common drawing surface shared by CanvasHTML5 and CanvasSVG, modelled on the HTML5 2D context:
 * sizing, path building, styles, text and positions. Implementations differ in how much they
 * honour. The SVG one ignores transforms and several style calls, and it applies styles only to a
 * path opened by beginPath. Code written against this interface should follow the order beginPath,
 * moves and lines, styles, then closePath.
 */
package com.galmevik.components.client.moleditor;

import com.google.gwt.canvas.dom.client.Context2d;
import com.google.gwt.canvas.dom.client.CssColor;
import com.google.gwt.event.dom.client.FocusHandler;
import com.google.gwt.user.client.ui.Widget;

public interface ICanvas {


	/**
	 * CanvasHTML5 answers false when the browser lacks a canvas; CanvasSVG always answers true.
	 */
	boolean isSupported();

	void setWidth(String width);

	void setHeight(String height);

	void setCoordinateSpaceWidth(int width);

	void setCoordinateSpaceHeight(int height);

	void addFocusHandler(FocusHandler focusHandler);

	int getCoordinateSpaceWidth();

	int getCoordinateSpaceHeight();

	void fillRect(int x, int y, int width, int height);

	void setTextAlign(Context2d.TextAlign align);

	void setTextBaseline(Context2d.TextBaseline baseline);

	void setFillStyle(CssColor color);

	void setStrokeStyle(CssColor color);

	void setTransform(double m11, double m12, double m21, double m22,
			double dx, double dy);

	void beginPath();

	void moveTo(double x, double y);

	void lineTo(double x, double y);

	void stroke();

	void fill();

	void closePath();

	void save();

	void restore();

	void rect(float x, float y, float width, float height);

	void scale(double x, int y);

	void translate(double x, double y);

	void arc(double x, double y, double width, double height, double angle,
			boolean clockwise);

	void setFont(String cellFont);

	void fillText(String text, Double x, Double y);

	void setGlobalAlpha(double globalAlpha);

	void clearRect(int x, int y, int width, int height);

	void setLineJoin(String roundr);

	void setLineWidth(double lineWidth);

	double getLineWidth();
	
	void setLineCap(String capstr);

	void setStrokeStyle(String string);

	void setFillStyle(String string);

	void quadraticCurveTo(Integer x, Integer y, Integer x2, Integer y2);

	Widget getWidget();

	int getAbsoluteLeft();

	int getOffsetWidth();

	int getOffsetHeight();

	int getAbsoluteTop();

	/**
	 * Width of the text in whole pixels for the current surface, after rounding.
	 */
	int measureText(String string);

	/**
	 * PNG data URL from CanvasHTML5; null from CanvasSVG or an unsupported canvas.
	 */
	String toDataUrl();

}
