/*
 * Wraps a GWT mouse event and fixes its position in document coordinates at construction; with a
 * null event the position stays null, the button reads as left and no modifier is down.
 */
package com.galmevik.components.client.moleditor;

import com.google.gwt.dom.client.Document;
import com.google.gwt.dom.client.NativeEvent;
import com.google.gwt.event.dom.client.MouseEvent;
import com.galmevik.components.shared.qt.QPoint;

public class QMouseEvent {
	
	private MouseEvent<?> gwtEvent;
	
	private QPoint<Integer> p;
	
	public QMouseEvent(MouseEvent<?> event) {
		this.gwtEvent = event;
		if (event != null) {
			// Client position plus page scroll: clientX 100 with 40 scrolled left gives x = 140.
			p = new QPoint<Integer>(gwtEvent.getClientX() +  Document.get().getScrollLeft(),
					gwtEvent.getClientY()+Document.get().getScrollTop());
		}
	}
	
	public QPoint<Integer> pos() {
		return p;
	}
	
	public void setPos(QPoint<Integer> p) {
		// Stores a new point, so later changes to the caller's point are not seen.
		this.p = new QPoint<Integer>(p.x(), p.y());
	}
	
	public int getNativeButton() {
		if (gwtEvent != null) return gwtEvent.getNativeButton();
		return NativeEvent.BUTTON_LEFT;
	}


	public boolean isControlKeyDown() {
		if (gwtEvent != null) return gwtEvent.isControlKeyDown();
		return false;
	}
	
	public boolean isShiftKeyDown() {
		if (gwtEvent != null) return gwtEvent.isShiftKeyDown();
		return false;
	}

}
