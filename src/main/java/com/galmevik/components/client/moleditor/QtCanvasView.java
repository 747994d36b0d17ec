/*
 * Holds the one canvas a view shows; setCanvas swaps it for another.
 */
package com.galmevik.components.client.moleditor;

public class QtCanvasView {

	private QtCanvas viewing;

	public QtCanvasView(QtCanvas canvas) {
		this.viewing = canvas;
	}

	public QtCanvas canvas() {
		return viewing;
	}

	public void setCanvas(QtCanvas canvas) {
		viewing = canvas;
	}

}
