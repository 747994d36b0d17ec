/*
 * Path step that strokes then closes the path without filling, whatever the brush.
 */
package com.galmevik.components.client.moleditor;

public class CloseStrokePathElement extends ClosePathElement {

	public CloseStrokePathElement() {

	}

	@Override
	public void drawCanvas(QPainter canvas) {
		
		if (canvas != null) {
			canvas.getCanvas().stroke();
			canvas.getCanvas().closePath();
		}

	}	
	
}
