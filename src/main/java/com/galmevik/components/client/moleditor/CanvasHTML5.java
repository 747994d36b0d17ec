/*
 * Draws through the browser's HTML5 canvas by passing each ICanvas call to a GWT Canvas and its 2D
 * context. The browser check happens once, in the constructor. If no canvas can be created, the
 * field stays null and every method does nothing. Getters then return 0, and getWidget and
 * toDataUrl return null. Callers can therefore use an unsupported instance without checks, but
 * should ask isSupported before showing it. Path calls (beginPath, moveTo, lineTo, closePath) and
 * style setters act on the one context that all later calls share.
 */
package com.galmevik.components.client.moleditor;

import com.google.gwt.canvas.client.Canvas;
import com.google.gwt.canvas.dom.client.Context2d;
import com.google.gwt.canvas.dom.client.CssColor;
import com.google.gwt.event.dom.client.FocusHandler;
import com.google.gwt.user.client.ui.Widget;

public class CanvasHTML5 implements ICanvas {

	/**
	 * Null when the browser cannot create a canvas. Each method tests it before touching the
	 * widget or its context.
	 */
	private Canvas canvasHTML5;
	
	public CanvasHTML5() {
		
        // createIfSupported returns null on browsers without HTML5 canvas, which leaves
        // canvasHTML5 null and the object inert.
        Canvas html5Canvas = Canvas.createIfSupported();
        if (html5Canvas != null) {
            canvasHTML5 = html5Canvas;            
        }
        
        
	}

	@Override
	public boolean isSupported() {
		// The field is set only in the constructor, so the answer never changes after
		// construction.
		if (canvasHTML5 == null) {
			return false;
		} else {
			return true;
		}
	}
	
	/**
	 * Sets the widget's CSS size, which is separate from the coordinate space. For example, a
	 * coordinate width of 800 shown at "400px" draws everything at half size.
	 */
	@Override
	public void setWidth(String width) {
		if (canvasHTML5 != null) {
			canvasHTML5.setWidth(width);
		}
	}
	
	@Override
	public void setHeight(String height) {
		if (canvasHTML5 != null) {
			canvasHTML5.setHeight(height);
		}
	}	
	
	/**
	 * Sets the pixel width of the drawing buffer. By the HTML canvas standard this also clears the
	 * contents and resets the context state.
	 */
	@Override
	public void setCoordinateSpaceWidth(int width) {
		if (canvasHTML5 != null) {
			canvasHTML5.setCoordinateSpaceWidth(width);
		}
	}
	
	@Override
	public void setCoordinateSpaceHeight(int height) {
		if (canvasHTML5 != null) {
			canvasHTML5.setCoordinateSpaceHeight(height);
		}
	}
	
	@Override
	public void addFocusHandler(FocusHandler focusHandler) {
		if (canvasHTML5 != null) {
			canvasHTML5.addFocusHandler(focusHandler);
		}
	}
	

	/**
	 * Returns 0 when unsupported, so any area sized from it is empty.
	 */
	@Override
	public int getCoordinateSpaceWidth() {
		if (canvasHTML5 != null) {
			return canvasHTML5.getCoordinateSpaceWidth();
		} else {
			return 0;
		}
	}
	
	@Override
	public int getCoordinateSpaceHeight() {
		if (canvasHTML5 != null) {
			return canvasHTML5.getCoordinateSpaceHeight();
		} else {
			return 0;
		}
	}
	
	/**
	 * The context is fetched on every call. The browser returns the same context each time, so
	 * state set by one call carries over to the next.
	 */
	@Override
	public void fillRect(int x, int y, int width, int height) {
		if (canvasHTML5 != null) {
			canvasHTML5.getContext2d().fillRect(x, y, width, height);
		}
	}
	
	@Override
	public void setTextAlign(Context2d.TextAlign align) {
		if (canvasHTML5 != null) {
			canvasHTML5.getContext2d().setTextAlign(align);
		}
	}
	
	@Override
	public void setTextBaseline(Context2d.TextBaseline baseline) {
		if (canvasHTML5 != null) {
			canvasHTML5.getContext2d().setTextBaseline(baseline);
		}
	}	
	
	@Override
	public void setFillStyle(CssColor color) {
		if (canvasHTML5 != null) {
			canvasHTML5.getContext2d().setFillStyle(color);
		}
	}	
	
	@Override
	public void setStrokeStyle(CssColor color) {
		if (canvasHTML5 != null) {
			canvasHTML5.getContext2d().setStrokeStyle(color);
		}
	}
	
	/**
	 * Replaces the whole current matrix, whereas translate and scale multiply onto it.
	 */
	@Override
	public void setTransform(double m11, double m12, double m21, double m22,
			double dx, double dy) {
		if (canvasHTML5 != null) {
			canvasHTML5.getContext2d().setTransform(m11, m12, m21, m22, dx, dy);
		}
		
	}
	
	@Override
	public void beginPath() {
		
		if (canvasHTML5 != null) {
			canvasHTML5.getContext2d().beginPath();
		}
		
	}
	
	@Override
	public void moveTo(double x, double y) {
		
		if (canvasHTML5 != null) {
			canvasHTML5.getContext2d().moveTo(x, y);
		}		
		
	}
	
	@Override
	public void lineTo(double x, double y) {
		
		if (canvasHTML5 != null) {
			canvasHTML5.getContext2d().lineTo(x, y);
		}
	}
	
	@Override
	public void stroke() {
		
		if (canvasHTML5 != null) {
			canvasHTML5.getContext2d().stroke();
		}
	}
	
	@Override
	public void fill() {
		
		if (canvasHTML5 != null) {
			canvasHTML5.getContext2d().fill();
		}
	}
	
	@Override
	public void closePath() {
		
		if (canvasHTML5 != null) {
			canvasHTML5.getContext2d().closePath();
		}
	}
	
	/**
	 * save and restore push and pop the context's drawing state and must be called in matching
	 * pairs.
	 */
	@Override
	public void save() {

		if (canvasHTML5 != null) {
			canvasHTML5.getContext2d().save();
		}
	}
	
	@Override
	public void restore() {

		if (canvasHTML5 != null) {
			canvasHTML5.getContext2d().restore();
		}
	}
	
	@Override
	public void rect(float x, float y, float width, float height) {
		if (canvasHTML5 != null) {
			canvasHTML5.getContext2d().rect(x, y, width, height);
		}
	}
	
	/**
	 * The int y widens to double before it reaches the context.
	 */
	@Override
	public void scale(double x, int y) {
		if (canvasHTML5 != null) {
			canvasHTML5.getContext2d().scale(x, y);
		}
	}
	
	@Override
	public void translate(double x, double y) {
		if (canvasHTML5 != null) {
			canvasHTML5.getContext2d().translate(x, y);
		}
	}	
	
	/**
	 * The arguments go to Context2d.arc in order, and the context reads the third to fifth as
	 * radius, start angle and end angle in radians.
	 */
	@Override
	public void arc(double x, double y, double width, double height, double angle, boolean clockwise) {
		if (canvasHTML5 != null) {
			canvasHTML5.getContext2d().arc(x, y, width, height, angle, clockwise);
		}		
	}
	
	@Override
	public void setFont(String font) {
		if (canvasHTML5 != null) {
			canvasHTML5.getContext2d().setFont(font);
		}
	}	
	
	/**
	 * x and y are unboxed from Double, so a null coordinate throws NullPointerException.
	 */
	@Override
	public void fillText(String text, Double x, Double y) {
		if (canvasHTML5 != null) {
			canvasHTML5.getContext2d().fillText(text, x, y);
		}
	}	
	
	@Override
	public void setGlobalAlpha(double alpha) {
		if (canvasHTML5 != null) {
			canvasHTML5.getContext2d().setGlobalAlpha(alpha);
		}
	}	
	
	@Override
	public void clearRect(int x, int y, int width, int height) {
		if (canvasHTML5 != null) {
			canvasHTML5.getContext2d().clearRect(x, y, width, height);
		}
	}	
	
	@Override
	public void setLineJoin(String join) {
		if (canvasHTML5 != null) {
			canvasHTML5.getContext2d().setLineJoin(join);
		}
	}	
	
	@Override
	public void setLineWidth(double width) {
		if (canvasHTML5 != null) {
			canvasHTML5.getContext2d().setLineWidth(width);
		}
	}
	
	@Override
	public double getLineWidth() {
		if (canvasHTML5 != null) {
			return canvasHTML5.getContext2d().getLineWidth();
		} else {
			return 0;
		}
	}	
	
	@Override
	public void setLineCap(String cap) {
		if (canvasHTML5 != null) {
			canvasHTML5.getContext2d().setLineCap(cap);
		}
	}

	@Override
	public void setStrokeStyle(String value) {
		if (canvasHTML5 != null) {
			canvasHTML5.getContext2d().setStrokeStyle(value);
		}
	}
	
	@Override
	public void setFillStyle(String value) {
		if (canvasHTML5 != null) {
			canvasHTML5.getContext2d().setFillStyle(value);
		}
	}	
	
	/**
	 * The first pair is the control point and the second the end point. Each Integer is unboxed,
	 * so a null throws NullPointerException.
	 */
	@Override
	public void quadraticCurveTo(Integer x, Integer y, Integer x2, Integer y2) {
		if (canvasHTML5 != null) {
			canvasHTML5.getContext2d().quadraticCurveTo(x.intValue(), y.intValue(), x2.intValue(), y2.intValue());
		}
	}

	/**
	 * Returns null when unsupported, so code adding the widget to a panel must check first.
	 */
	@Override
	public Widget getWidget() {
		if (canvasHTML5 != null) {
			return canvasHTML5;
		} else {
			return null;
		}
	}

	/**
	 * Position in page pixels, or 0 when unsupported.
	 */
	@Override
	public int getAbsoluteLeft() {
		if (canvasHTML5 != null) {
			return canvasHTML5.getAbsoluteLeft();
		} else {
			return 0;
		}
	}

	@Override
	public int getOffsetWidth() {
		if (canvasHTML5 != null) {
			return canvasHTML5.getOffsetWidth();
		} else {
			return 0;
		}
	}

	@Override
	public int getOffsetHeight() {
		if (canvasHTML5 != null) {
			return canvasHTML5.getOffsetHeight();
		} else {
			return 0;
		}
	}

	@Override
	public int getAbsoluteTop() {
		if (canvasHTML5 != null) {
			return canvasHTML5.getAbsoluteTop();
		} else {
			return 0;
		}
	}

	/**
	 * The context's double width is rounded through float to the nearest int: 12.5 gives 13 and
	 * 12.49 gives 12.
	 */
	@Override
	public int measureText(String text) {
		if (canvasHTML5 != null) {
			return Math.round((float)canvasHTML5.getContext2d().measureText(text).getWidth());
		} else {
			return 0;
		}
	}
	
	/**
	 * Encodes the current pixels as a PNG data URL, or returns null when unsupported.
	 */
	@Override
	public String toDataUrl() {
		if (canvasHTML5 != null) {
			return canvasHTML5.toDataUrl("image/png"); //NON-NLS
		} else {
			return null;
		}		
	}

}
