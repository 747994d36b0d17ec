/*
 * Draws through a vector drawing area, building each canvas path as a shape object. beginPath
 * pushes a new path onto a stack. moveTo, lineTo, arc and the style setters pop the top path,
 * change it and push it back. closePath pops it for good and adds it to the area, and only then
 * does it show. Rectangles and text are added at once. Transforms, text settings, line caps and
 * joins, quadratic curves and image export do nothing here.
 */
package com.galmevik.components.client.moleditor;

import com.google.gwt.canvas.dom.client.Context2d;
import com.google.gwt.canvas.dom.client.CssColor;
import com.google.gwt.dom.client.PartialSupport;
import com.google.gwt.event.dom.client.FocusHandler;
import com.google.gwt.user.client.ui.Widget;

import java.util.Stack;

import org.vaadin.gwtgraphics.client.DrawingArea;
import org.vaadin.gwtgraphics.client.shape.Path;
import org.vaadin.gwtgraphics.client.shape.Rectangle;
import org.vaadin.gwtgraphics.client.shape.Text;

@PartialSupport
public class CanvasSVG implements ICanvas {

	/**
	 * Fixed at 400 by 400 pixels by the constructor until a setCoordinateSpace method resizes it.
	 */
	private DrawingArea canvas = null;
	/**
	 * Paths still being built. Only the top path receives moves, lines, arcs and style changes.
	 */
	private Stack<Path> paths = new Stack<Path>(); 
	
	
	public CanvasSVG() {
		canvas = new DrawingArea(400, 400);
	}

	@Override
	public boolean isSupported() {
		// The constructor always assigns canvas, so this returns true.
		if (canvas == null) {
			return false;
		} else {
			return true;
		}
	}

	@Override
	public void addFocusHandler(FocusHandler focusHandler) {

	}

	@Override
	public void arc(double x, double y, double width, double height,
			double angle, boolean clockwise) {
		// With no open path the call is dropped.
		if (paths.isEmpty()) {
			return;
		}
		
		Path path = paths.pop();
		// width and height become the two radii, with zero rotation, true and clockwise as the
		// large-arc and sweep flags, and x, y as the end point. Values are rounded through float,
		// so 10.5 gives 11.
		path.arc(Math.round((float)width), Math.round((float)height), 0, true, clockwise, Math.round((float)x), Math.round((float)y));
		paths.push(path);

	}

	@Override
	public void beginPath() {
		// Pushing keeps any earlier unclosed path below. That path gets calls again once this one
		// is closed.
		Path path = new Path(0, 0);
		paths.push(path);
	}

	@Override
	public void closePath() {
		
		if (paths.isEmpty()) {
			return;
		}			
		
		// Once popped and added, the path leaves the stack, so later style calls no longer reach
		// it.
		Path path = paths.pop();
		path.close();
		canvas.add(path);
	}
	
	@Override
	public void clearRect(int x, int y, int width, int height) {
		// Ignores its arguments: it removes every shape and drops all open paths.
		canvas.clear();
		paths = new Stack<Path>();
	}	

	@Override
	public void fill() {
		// The open path keeps the fill colour that setFillStyle gave it.
	}

	@Override
	public void fillRect(int x, int y, int width, int height) {
		
		// The rectangle goes straight onto the area. Style setters only touch open paths, so they
		// never affect it.
		Rectangle rectangle = new Rectangle(Math.round(x), Math.round(y), Math.round(width), Math.round(height));
		canvas.add(rectangle);

	}

	@Override
	public void fillText(String text, Double x, Double y) {
		
		// Placed at the rounded point. Font, alignment and baseline calls have no effect on it.
		Text shape = new Text(Math.round(x.floatValue()),
				 Math.round(y.floatValue()), text);
		canvas.add(shape);

	}

	@Override
	public int getAbsoluteLeft() {
		return canvas.getAbsoluteLeft();
	}

	@Override
	public int getAbsoluteTop() {
		return canvas.getAbsoluteTop();
	}

	@Override
	public int getCoordinateSpaceHeight() {
		return canvas.getHeight();
	}

	@Override
	public int getCoordinateSpaceWidth() {
		return canvas.getWidth();
	}

	@Override
	public int getOffsetHeight() {
		return canvas.getOffsetHeight();
	}

	@Override
	public int getOffsetWidth() {
		return canvas.getOffsetWidth();
	}

	@Override
	public Widget getWidget() {
		return canvas;
	}

	@Override
	public void lineTo(double x, double y) {
		
		if (paths.isEmpty()) {
			return;
		}			
		
		Path path = paths.pop();
		path.lineTo(Math.round((float)x), Math.round((float)y));
		paths.push(path);

	}

	@Override
	public int measureText(String text) {
		// Measures with a throwaway Text at the origin that is never added to the area.
		Text shape = new Text(0,
				 0, text);
		return shape.getTextWidth();
	}

	@Override
	public void moveTo(double x, double y) {
		
		if (paths.isEmpty()) {
			return;
		}
		
		Path path = paths.pop();
		path.moveTo(Math.round((float)x), Math.round((float)y));
		paths.push(path);
	}

	@Override
	public void quadraticCurveTo(Integer x, Integer y, Integer x2, Integer y2) {

	}

	@Override
	public void rect(float x, float y, float width, float height) {

		Rectangle rectangle = new Rectangle(Math.round(x), Math.round(y), Math.round(width), Math.round(height));
		canvas.add(rectangle);
		
	}
	
	@Override
	public void save() {
	}
	
	@Override
	public void restore() {
	}	

	/**
	 * scale, translate, setTransform, save and restore do nothing, so shapes land at the raw
	 * coordinates given.
	 */
	@Override
	public void scale(double x, int y) {

	}

	@Override
	public void translate(double x, double y) {

	}

	@Override
	public void setCoordinateSpaceHeight(int height) {

		canvas.setHeight(height);
	}

	@Override
	public void setCoordinateSpaceWidth(int width) {

		canvas.setWidth(width);
	}

	@Override
	public void setFillStyle(CssColor color) {
		
		// Colours only the open path, so a fill style set before beginPath is lost.
		if (paths.isEmpty()) {
			return;
		}			
		
		Path path = paths.pop();
		path.setFillColor(color.value());
		paths.push(path);
	}

	@Override
	public void setFillStyle(String value) {
		
		if (paths.isEmpty()) {
			return;
		}			
		
		Path path = paths.pop();
		path.setFillColor(value);
		paths.push(path);
	}

	@Override
	public void setFont(String font) {

	}

	@Override
	public void setGlobalAlpha(double alpha) {
		if (paths.isEmpty()) {
			return;
		}			
		
		Path path = paths.pop();
		// Sets only the open path's fill opacity. The stroke and shapes drawn later are
		// unaffected.
		path.setFillOpacity(alpha);
		paths.push(path);
	}

	@Override
	public void setHeight(String height) {
		canvas.setHeight(height);
	}

	@Override
	public void setLineCap(String cap) {

	}

	@Override
	public void setLineJoin(String join) {

	}

	@Override
	public void setLineWidth(double width) {
		
		if (paths.isEmpty()) {
			return;
		}			
		
		Path path = paths.pop();
		// Rounded to a whole pixel: 1.5 gives 2 and 0.4 gives 0.
		path.setStrokeWidth(Math.round((float)width));
		paths.push(path);
	}

	@Override
	public double getLineWidth() {
		// Returns 0.0 with no open path. Otherwise it reads the top path's stroke width and puts
		// the path back unchanged.
		double r = 0.0;
		if (paths.isEmpty()) {
			return r;
		}			

		Path path = paths.pop();
		r = path.getStrokeWidth();
		paths.push(path);
		
		return r;
	}

	@Override
	public void setStrokeStyle(CssColor color) {
		
		if (paths.isEmpty()) {
			return;
		}			
		
		Path path = paths.pop();
		path.setStrokeColor(color.value());
		paths.push(path);
	}

	@Override
	public void setStrokeStyle(String value) {

		if (paths.isEmpty()) {
			return;
		}			
		
		Path path = paths.pop();
		path.setStrokeColor(value);
		paths.push(path);
	}

	@Override
	public void setTextAlign(Context2d.TextAlign align) {
		

	}

	@Override
	public void setTextBaseline(Context2d.TextBaseline baseline) {
		

	}

	@Override
	public void setTransform(double m11, double m12, double m21, double m22,
			double dx, double dy) {
		

	}

	@Override
	public void setWidth(String width) {
		canvas.setWidth(width);
	}

	@Override
	public void stroke() {

	}

	/**
	 * Always null, since this back end has no image export.
	 */
	@Override
	public String toDataUrl() {

		return null;
	}

}
