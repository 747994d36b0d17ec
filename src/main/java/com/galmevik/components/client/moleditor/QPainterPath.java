/*
 * Records drawing steps as a list of path elements, opening with a begin-path and a move to the
 * start point; QPainter.drawPath later replays them on the canvas in order.
 */
package com.galmevik.components.client.moleditor;

import com.galmevik.components.shared.qt.QPoint;

import java.util.ArrayList;
import java.util.List;

public class QPainterPath {

	private List<PathElement> elements;
	
	/**
	 * Leaves the element list unset, so getElements returns null and the add methods need the
	 * point constructor.
	 */
	public QPainterPath() {
		
	}
	
	public QPainterPath(QPoint<Double> at) {
		elements = new ArrayList<PathElement>();
		elements.add(new BeginPathElement());
		elements.add(new MoveToElement(at.toPoint()));
	}

	public void lineTo(QPoint<Double> at) {
		elements.add(new LineToElement(at.toPoint()));
	}

	public void moveTo(QPoint<Double> p1) {
		elements.add(new MoveToElement(p1.toPoint()));
	}

	public void quadTo(QPoint<Double> p1, QPoint<Double> p2) {
		elements.add(new QuadToElement(p1.toPoint(), p2.toPoint()));		
	}

	public void closePath() {
		elements.add(new ClosePathElement());
	}



	public void closeStrokePath() {
		elements.add(new CloseStrokePathElement());
		
	}


	public List<PathElement> getElements() {
		return elements;
	}
}
