/*
 * Path step that strokes, fills only when the painter's brush is non-null and non-empty, then
 * closes.
 */
package com.galmevik.components.client.moleditor;

public class ClosePathElement extends PathElement {

	public ClosePathElement() {

	}

	@Override
	public void drawCanvas(QPainter canvas) {
		
		if (canvas != null) {
			canvas.getCanvas().stroke();
			if ((canvas.getBrush() != null) && !canvas.getBrush().isEmpty()) {
				canvas.getCanvas().fill();
			}	
			canvas.getCanvas().closePath();
		}
		
	}	
	
}
