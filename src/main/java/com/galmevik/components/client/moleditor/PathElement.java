/*
 * Base path step; each subclass's drawCanvas applies one drawing operation through a painter.
 */
package com.galmevik.components.client.moleditor;

public abstract class PathElement {

	public PathElement() {

	}

	public abstract void drawCanvas(QPainter canvas);
	
}
