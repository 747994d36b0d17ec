/*
 * Adds a quadratic curve to the painter's current canvas path, passing point1 as the control point
 * and point2 as the end point; a null painter draws nothing.
 */
package com.galmevik.components.client.moleditor;

import com.galmevik.components.shared.qt.QPoint;

public class QuadToElement extends PathElement {
	private QPoint<Integer> point1;
	private QPoint<Integer> point2;

	public QuadToElement(QPoint<Integer> pointFrom, QPoint<Integer> pointTo) {
		this.point1 = pointFrom;
		this.point2 = pointTo;

	}

	@Override
	public void drawCanvas(QPainter canvas) {
		if (canvas != null) {
			canvas.getCanvas().quadraticCurveTo(point1.x(), point1.y(),
					point2.x(), point2.y());
		}
	}
}
