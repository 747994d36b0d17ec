/*
 * Path step holding one integer point. When drawn, it adds a straight line to that point on the
 * painter's canvas, or does nothing if the painter is null.
 */
package com.galmevik.components.client.moleditor;

import com.galmevik.components.shared.qt.QPoint;

public class LineToElement extends PathElement {

	private QPoint<Integer> point;
	
	public LineToElement(QPoint<Integer> point) {
		this.point = point;
	}

	@Override
	public void drawCanvas(QPainter canvas) {
		if (canvas != null) {
			canvas.getCanvas().lineTo(point.x().intValue(), point.y().intValue());
		}
	}

}
