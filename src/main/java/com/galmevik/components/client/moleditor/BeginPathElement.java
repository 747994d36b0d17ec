/*
 * Path step that starts a new path on the painter's canvas, ignoring a null painter.
 */
package com.galmevik.components.client.moleditor;

public class BeginPathElement extends PathElement {

	public BeginPathElement() {

	}

	@Override
	public void drawCanvas(QPainter canvas) {
		if (canvas != null) {
			canvas.getCanvas().beginPath();
		}
	}

}
