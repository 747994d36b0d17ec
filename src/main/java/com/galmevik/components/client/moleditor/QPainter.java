/*
 * Draws lines, shapes, paths and text with a Qt-style API on an HTML5 canvas, hosted as a
 * focusable GWT widget that takes key, mouse and, where the File API exists, drag-and-drop
 * handlers. Pen styles and brush colours sit on two stacks: setPen and setBrush push, drawLine
 * reads the top pen style, and restore pops one of each along with the canvas state. Paths from
 * QPainterPath come back through drawPath, where each element draws itself on this painter.
 * Colours, line settings and the transform live in the canvas context and carry over between calls
 * until changed.
 */
package com.galmevik.components.client.moleditor;

import com.google.gwt.canvas.dom.client.Context2d;
import com.google.gwt.canvas.dom.client.CssColor;
import com.google.gwt.event.dom.client.DragEnterHandler;
import com.google.gwt.event.dom.client.DragLeaveHandler;
import com.google.gwt.event.dom.client.DragOverHandler;
import com.google.gwt.event.dom.client.DropHandler;
import com.google.gwt.event.dom.client.FocusEvent;
import com.google.gwt.event.dom.client.FocusHandler;
import com.google.gwt.event.dom.client.HasAllKeyHandlers;
import com.google.gwt.event.dom.client.HasAllMouseHandlers;
import com.google.gwt.event.dom.client.HasDragEnterHandlers;
import com.google.gwt.event.dom.client.HasDragLeaveHandlers;
import com.google.gwt.event.dom.client.HasDragOverHandlers;
import com.google.gwt.event.dom.client.HasDropHandlers;
import com.google.gwt.event.dom.client.KeyDownHandler;
import com.google.gwt.event.dom.client.KeyPressHandler;
import com.google.gwt.event.dom.client.KeyUpHandler;
import com.google.gwt.event.dom.client.MouseDownHandler;
import com.google.gwt.event.dom.client.MouseMoveHandler;
import com.google.gwt.event.dom.client.MouseOutHandler;
import com.google.gwt.event.dom.client.MouseOverHandler;
import com.google.gwt.event.dom.client.MouseUpHandler;
import com.google.gwt.event.dom.client.MouseWheelHandler;
import com.google.gwt.event.shared.HandlerRegistration;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.FocusPanel;
import com.google.gwt.user.client.ui.HorizontalPanel;
import com.google.gwt.user.client.ui.Label;
import com.galmevik.components.client.util.FileUtilDND;
import com.galmevik.components.shared.qt.QColor;
import com.galmevik.components.shared.qt.QLineF;
import com.galmevik.components.shared.qt.QMatrix;
import com.galmevik.components.shared.qt.QPoint;
import com.galmevik.components.shared.qt.QPolygon;
import com.galmevik.components.shared.qt.QRect;
import com.galmevik.components.shared.qt.QRectF;
import com.galmevik.components.shared.qt.QString;
import com.galmevik.components.shared.qt.QVector;

import java.util.Stack;

import org.vectomatic.dnd.DropPanel;

public class QPainter extends Composite implements HasAllKeyHandlers,HasAllMouseHandlers,HasDropHandlers,HasDragEnterHandlers,HasDragLeaveHandlers, HasDragOverHandlers   {

	private QFont fQFont;
	static final String upgradeMessage = "Your browser does not support the HTML5 Canvas!";
	
	private ICanvas canvas;

    /**
     * Most recent style on top; drawLine pops and re-pushes it, so only setPen and restore change
     * the size once it is non-empty.
     */
    private Stack<QtPenStyle>  pen;
    
    /**
     * Colours pushed by setBrush; drawing reads the canvas fill style, not this stack, and only
     * restore pops it.
     */
    private Stack<QColor>  brush;
    
    private HorizontalPanel containerSVG;
    
    private FocusPanel focusPanel = null;
    
    /**
     * Stays null unless the browser supports the File API; the drag and drop handler methods check
     * for that before using it.
     */
    private DropPanel dropPanel = null;
    
    /**
     * Last value passed to setFocus, not a live reading of browser focus.
     */
    private Boolean focus = false;
    
    private int widthLine = 1;

    private int height;
    private int width;
	
	public QPainter(int width, int height) {
		pen = new Stack<QtPenStyle>();
		brush = new Stack<QColor>();
		fQFont = new QFont();
		this.width = width;
		this.height = height;
		containerSVG = new HorizontalPanel();
		focusPanel = new FocusPanel();
		containerSVG.setHorizontalAlignment(HorizontalPanel.ALIGN_LEFT);
		containerSVG.setBorderWidth(widthLine);
		canvas = new CanvasHTML5();
		// Without canvas support the widget is only the label, and the sizing, default colours and
		// event wiring below are skipped.
		if (!canvas.isSupported()) {
			containerSVG.add(new Label(upgradeMessage));
			initWidget(containerSVG);
			return;
		} else {
			focusPanel.setWidget(containerSVG);
		}
		// CSS size and coordinate space match, so one drawing unit maps to one screen pixel.
		canvas.setWidth(width + "px");
		canvas.setHeight(height + "px");
		canvas.setCoordinateSpaceWidth(width);
		canvas.setCoordinateSpaceHeight(height);
		initializeBrush();
		// With centred, middle-baseline text, drawText puts the text's centre at the point it is
		// given.
		canvas.setTextAlign(Context2d.TextAlign.CENTER);
		canvas.setTextBaseline(Context2d.TextBaseline.MIDDLE);
		// Canvas focus is passed to the focus panel, where key and mouse handlers are registered.
		canvas.addFocusHandler(new FocusHandler() {
			public void onFocus(FocusEvent event) {
				focusPanel.setFocus(true);
			}
		});
		containerSVG.add(canvas.getWidget());
		// The drop panel, when present, wraps the focus panel as the outer widget.
		if (FileUtilDND.supportFileAPI()) {
			dropPanel = new DropPanel();
			dropPanel.add(focusPanel);
			initWidget(dropPanel);
		}
		else {
			initWidget(focusPanel);
		}
		
		// context menu, double click and key events
		sinkEvents(262144);
		sinkEvents(2);
		sinkEvents(896);
	}
	
	public void initializeBrush() {
		canvas.setFillStyle(CssColor.make("white"));
		canvas.setStrokeStyle(CssColor.make("black"));
	}

	public void setMatrix(QMatrix rotMatrix, boolean flag) {
		canvas.setTransform(rotMatrix.m11(), rotMatrix.m12(), rotMatrix.m21(), rotMatrix.m22(), rotMatrix.dx(), rotMatrix.dy());
		
	}
	
	public void drawLine(QPoint<Double> pt1, QPoint<Double> pt2) {
		drawLine(new QLineF(pt1,pt2));
	}


	/**
	 * An empty pen stack gets SolidLine first; the top style is popped for drawing and pushed back
	 * at the end.
	 */
	public void drawLine(QLineF lineBond) {
		if (pen.isEmpty()) pen.push(QtPenStyle.SolidLine);
		QtPenStyle penActual = pen.pop();
		
		canvas.beginPath();
		if (penActual == QtPenStyle.SolidLine) {
			canvas.moveTo(lineBond.p1().x(), lineBond.p1().y());
			canvas.lineTo(lineBond.p2().x(), lineBond.p2().y());
		} else if (penActual == QtPenStyle.DotLine) {
			// Dash arrays alternate drawn and skipped lengths in pixels, starting with a drawn
			// one: here 5 on, 10 off.
			double[] dashArray = { 5.0,10.0 };
			canvas.moveTo (lineBond.p1().x(), lineBond.p1().y());
			dashedLine ((double)lineBond.p1().x(), (double)lineBond.p1().y(), 
					(double)lineBond.p2().x(), (double)lineBond.p2().y(), dashArray);
		} else if (penActual == QtPenStyle.DashLine){
			double[] dashArray = { 10.0,10.0 };
			canvas.moveTo (lineBond.p1().x(), lineBond.p1().y());
			dashedLine ((double)lineBond.p1().x(), (double)lineBond.p1().y(), 
					(double)lineBond.p2().x(), (double)lineBond.p2().y(), dashArray);
		} else if (penActual == QtPenStyle.DashDotLine){
			double[] dashArray = { 10.0,10.0,5.0,10.0 };
			canvas.moveTo (lineBond.p1().x(), lineBond.p1().y());
			dashedLine ((double)lineBond.p1().x(), (double)lineBond.p1().y(), 
					(double)lineBond.p2().x(), (double)lineBond.p2().y(), dashArray);
		} else if (penActual == QtPenStyle.DashDotDotLine){
			double[] dashArray = { 10.0,10.0,5.0,5.0,5.0,10.0,5.0,10.0 };
			canvas.moveTo (lineBond.p1().x(), lineBond.p1().y());
			dashedLine ((double)lineBond.p1().x(), (double)lineBond.p1().y(), 
					(double)lineBond.p2().x(), (double)lineBond.p2().y(), dashArray);
		}
		canvas.stroke();
		canvas.fill();
		canvas.closePath();
		pen.push(penActual);
	}

	/**
	 * Saves only the canvas state; the stacks are not marked, yet restore pops one entry from
	 * each.
	 */
	public void save() {
		canvas.save();		
	}

	
	/**
	 * Vertex 0 is read unconditionally, so at least one point is needed; the path returns to
	 * vertex 0 before closing.
	 */
	public void drawConvexPolygon(QPolygon triangle) {
		QPainterPath path = new QPainterPath(triangle.at(0));
		for (int i = 1; i < triangle.size();i++) {
			path.lineTo(triangle.at(i));
		}
		path.lineTo(triangle.at(0));
		path.closePath();
		drawPath(path);
	}



	/**
	 * Ends with a stroke-closing element instead of a line back to the first point; at least one
	 * point is needed.
	 */
	public void drawPolyline(QVector<QPoint<Double>> lassoPoints) {
		QPainterPath path = new QPainterPath(lassoPoints.get(0));
		for (int i = 1; i < lassoPoints.size();i++) {
			path.lineTo(lassoPoints.get(i));
		}
		path.closeStrokePath();
		drawPath(path);
	}
	

	/**
	 * After save, setPen, setBrush, restore, both stacks are back to their earlier size.
	 */
	public void restore() {
		canvas.restore();
		if (!pen.isEmpty())
			pen.pop();
		if (!brush.isEmpty())
			brush.pop();		
	}


	public void drawRect(QRectF rect) {
		canvas.beginPath();
		canvas.moveTo(
				(float)rect.x(),
				(float)rect.y());
		canvas.rect((float)rect.x(),
					(float)rect.y(),
					(float)rect.width(),
					(float)rect.height());
		canvas.fill();
		canvas.stroke();
		canvas.closePath();
	}
	
	
	/**
	 * Unlike the QRectF version, this strokes the outline without filling it.
	 */
	public void drawRect(QRect rect) {
		canvas.beginPath();
		canvas.moveTo(
				(float)rect.x(),
				(float)rect.y());
		canvas.rect(rect.x(),
					rect.y(),
					rect.width(),
					rect.height());
		canvas.stroke();
		canvas.closePath();
	}

	public void drawEllipse(QRectF rect) {
		// A circle of half the height round the centre, stretched to the width. The translation and
		// scale are kept between save and restore so they do not affect later drawing.
		canvas.save();
		canvas.translate(rect.center().x(), rect.center().y());
		// A 40 by 20 rect gives scale 2 and radius 10, so the arc spans 40 across and 20 down; a
		// zero height gives an infinite scale.
		canvas.scale(rect.width() / rect.height(), 1);
		canvas.beginPath();
		canvas.arc(0, 0, rect.height() / 2, 0, 2 * Math.PI, false);
		canvas.stroke();
		canvas.closePath();
		canvas.restore();
	}
	

	/**
	 * Stores the font and builds the CSS font string as QFontMetricsF does: an italic Bold font
	 * gives "italic bold ", then the size with "px ", then the family; Normal and Black both give
	 * "normal".
	 */
	public void setFont(QFont fontSizeInPixels) {
		this.fQFont = fontSizeInPixels;
		StringBuffer font= new StringBuffer();
		if (fQFont.isItalic())
			font.append("italic ");
		
		switch(fQFont.getFontWeight()) {
		  case Light : 
			  font.append("lighter ");
		    break;
		  case Bold: 
			  font.append("bold ");
			    break;
		  case DemiBold: 
			  font.append("bolder ");
			    break;
		  default : 
			  font.append("normal ");
		}
		font.append(fQFont.pointSizeF()+"px ");
		font.append(fQFont.getFamily());
		canvas.setFont(font.toString());
	}

	/**
	 * Fills with the current fill style; given the constructor's alignment, the point is the
	 * text's centre.
	 */
	public void drawText(QPoint<Double> bottomLeft, QString aText) {
		canvas.beginPath();
		canvas.fillText(aText.toString(), bottomLeft.x(), bottomLeft.y());
		canvas.closePath();
	}
	
	
	/**
	 * Only NoBrush has an effect, setting a white fill and pushing white on the brush stack.
	 */
	public void setBrush(QtBrushStyle style) {
		if (style == QtBrushStyle.NoBrush)
			this.setBrush(QColor.WHITE);
	}

	public void setBrush(QColor aColor) {
		canvas.setFillStyle(CssColor.make (aColor.getHexValue()));
		// Global alpha applies to every later stroke and fill, not only brush fills, until it is
		// set again.
		canvas.setGlobalAlpha(aColor.getAlphaF());
		this.brush.push(aColor);
	}
	
	/**
	 * The rectangle is taken in the current transform's coordinates.
	 */
	public void clear () {
		canvas.clearRect (0, 0, this.width, this.height);
	}

	public ICanvas getCanvas() {
		return canvas;
	}

	/**
	 * Fill takes the pen colour too, so later fills use it until setBrush or another setPen; the
	 * style is pushed for drawLine.
	 */
	public void setPen(QPen fBondPen) {
		canvas.setLineJoin(fBondPen.getJoinStyle().getValue());
		canvas.setLineWidth(fBondPen.getWidth());
		canvas.setLineCap(fBondPen.getCapStyle().getValue());
		canvas.setStrokeStyle(fBondPen.getBrush().color().getValue());
		canvas.setFillStyle(fBondPen.getBrush().color().getValue());
		pen.push(fBondPen.getStyle());
	}

	
	/**
	 * A null path or empty element list draws nothing; otherwise the elements add their canvas
	 * calls in list order.
	 */
	public void drawPath(QPainterPath path) {
		if (path != null) {
			if (!path.getElements().isEmpty()) {
				for (PathElement el : path.getElements()) {
					el.drawCanvas(this);
				}
			}
		}
	}

	/**
	 * NoPen still pushes and strokes white; drawLine then adds no segments for it.
	 */
	public void setPen(QtPenStyle nopen) {
		pen.push(nopen);
		canvas.setStrokeStyle (CssColor.make(Qt.black.getQColor().getValue()));
		if (QtPenStyle.NoPen==nopen)
			canvas.setStrokeStyle (CssColor.make(Qt.white.getQColor().getValue()));
	}

	/**
	 * Sets colours only; nothing is pushed on the pen stack.
	 */
	public void setPen(QColor aColor) {
		canvas.setStrokeStyle (CssColor.make(aColor.getValue()));
		canvas.setFillStyle (CssColor.make(aColor.getValue()));
	}

	/**
	 * Adds dashes from (x, y) to (x2, y2) to the open path, cycling through dashArray and
	 * switching between lineTo for drawn lengths and moveTo for gaps.
	 */
	private void  dashedLine (double x, double y, double x2, double y2, double dashArray[]) {
		int dashCount = dashArray.length;
		canvas.moveTo(x, y);
		double dx = (x2 - x);
		double dy = (y2 - y);
		QPoint<Double> p1 = new QPoint<Double>(x,y);
		QPoint<Double> p2 = new QPoint<Double>(x2,y2);
		QLineF line = new QLineF(p2,p1);
		// The quadrant of the reversed line's angle picks the signs of the x and y steps below.
		double angle = line.angle();
		double distRemaining = Math.sqrt(dx * dx + dy * dy);
		// A zero dx marks a vertical line, which is stepped along y only.
		boolean vertical = (dx == 0);
		// Setting 1 only avoids dividing by zero; vertical lines do not use the slope.
		if (dx == 0)
			dx = 1;
		double slope = Math.abs(dy/dx);
		int dashIndex = 0;
		boolean draw = true;
		// Stops once under 0.1 remains or after 10000 dashes, which bounds the loop.
		while (distRemaining >= 0.1 && dashIndex < 10000) {
			double dashLength = dashArray[dashIndex++ % dashCount];
			// A zero entry becomes 0.001 so each pass still shortens the remaining distance.
			if (dashLength == 0)
				dashLength = 0.001;
			// The last dash is cut to what remains, so it ends at the end point.
			if (dashLength > distRemaining)
				dashLength = distRemaining;
			// Steps keep the dash length along the line: length 10 with dx 3 and dy 4 gives slope
			// 4/3, xStep 6 and yStep 8.
			double xStep = vertical ? 0 : Math.sqrt(dashLength * dashLength / (1 + slope*slope));
			double yStep = vertical ? dashLength : slope*xStep;
			if (angle <= 90) {
				x -= xStep;
				y += yStep;
			} else if (angle < 180) {
				x+= xStep;
				y += yStep;
			} else if (angle < 270) {
				x+= xStep;
				y -= yStep;
			} else {
				x-= xStep;
				y -= yStep;
			}
			if (draw) {
				canvas.lineTo(x, y);
			} else {
				canvas.moveTo(x, y);
			}
			distRemaining -= dashLength;
			draw = !draw;
		}
		// Moving to the exact end point leaves the path there despite rounding in the summed
		// steps.
		canvas.moveTo(x2,y2);
	}
	
	/**
	 * Returns the live stack; a caller's pushes or pops change what drawLine uses.
	 */
	public Stack<QtPenStyle> getPen() {
		return pen;
	}
	
	public Stack<QColor> getBrush() {
		return brush;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	 /**
	  * Each handler method sets focus first and registers on the focus panel, not on the composite
	  * itself.
	  */
	 @Override
     public HandlerRegistration addKeyUpHandler(KeyUpHandler handler) {
           this.setFocus(true);
           return focusPanel.addKeyUpHandler(handler);
     }

     @Override
     public HandlerRegistration addKeyDownHandler(KeyDownHandler handler) {
           this.setFocus(true);
           return focusPanel.addKeyDownHandler(handler);
     }

     @Override
     public HandlerRegistration addKeyPressHandler(KeyPressHandler handler) {
           this.setFocus(true);
           return focusPanel.addKeyPressHandler(handler);
     }

	@Override
	public HandlerRegistration addMouseDownHandler(MouseDownHandler handler) {
		this.setFocus(true);
		return focusPanel.addMouseDownHandler(handler);
	}

	@Override
	public HandlerRegistration addMouseUpHandler(MouseUpHandler handler) {
		this.setFocus(true);
		return focusPanel.addMouseUpHandler(handler);
	}

	@Override
	public HandlerRegistration addMouseOutHandler(MouseOutHandler handler) {
		this.setFocus(true);
		return focusPanel.addMouseOutHandler(handler);
	}

	@Override
	public HandlerRegistration addMouseOverHandler(MouseOverHandler handler) {
		this.setFocus(true);
		return focusPanel.addMouseOverHandler(handler);
	}

	@Override
	public HandlerRegistration addMouseMoveHandler(MouseMoveHandler handler) {
		this.setFocus(true);
		return focusPanel.addMouseMoveHandler(handler);
	}

	@Override
	public HandlerRegistration addMouseWheelHandler(MouseWheelHandler handler) {
		this.setFocus(true);
		return focusPanel.addMouseWheelHandler(handler);
	}

	public void setFocus(Boolean value) {
		this.focusPanel.setFocus(value);
		this.focus = value;
	}

	public Boolean getFocus() {
		return this.focus;
	}

	public void drawPolygon(QPolygon polygon) {
		drawConvexPolygon(polygon);
		
	}

	/**
	 * Returns null without File API support, so callers must check before keeping or removing the
	 * registration.
	 */
	@Override
	public HandlerRegistration addDropHandler(DropHandler handler) {
		this.setFocus(true);
		if (FileUtilDND.supportFileAPI())
			return dropPanel.addDropHandler(handler);
		else
			return null;
	}

	@Override
	public HandlerRegistration addDragEnterHandler(DragEnterHandler handler) {
		this.setFocus(true);
		if (FileUtilDND.supportFileAPI())
			return dropPanel.addDragEnterHandler(handler);
		else
			return null;
	}

	@Override
	public HandlerRegistration addDragLeaveHandler(DragLeaveHandler handler) {
		this.setFocus(true);
		if (FileUtilDND.supportFileAPI())
			return dropPanel.addDragLeaveHandler(handler);
		else
			return null;
	}

	@Override
	public HandlerRegistration addDragOverHandler(DragOverHandler handler) {
		this.setFocus(true);
		if (FileUtilDND.supportFileAPI())
			return dropPanel.addDragOverHandler(handler);
		else
			return null;
	}

	/**
	 * Stores the width and applies it as the inner panel's border.
	 */
	public void setBorderWidth(int width) {
		widthLine = width;
		containerSVG.setBorderWidth(widthLine);
	}

	public int getBorderWidth() {
		return widthLine;
	}

	
}
