/*
 * Path step holding one integer point. When drawn, it moves the painter's current position to that
 * point without drawing, or does nothing if the painter is null.
 */
package com.galmevik.components.client.moleditor;

import com.galmevik.components.shared.qt.QPoint;

public class MoveToElement extends PathElement {

	private QPoint<Integer> point;
	
	public MoveToElement(QPoint<Integer> point) {
		this.point = point;
	}

	@Override
	public void drawCanvas(QPainter canvas) {
		
		
		if (canvas != null) {
			canvas.getCanvas().moveTo(point.x().intValue(), point.y().intValue());
		}

	}	
	
}
