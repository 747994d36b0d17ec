/*
 * Wraps a GWT context-menu event; pos gives client-area coordinates, without the page scroll
 * offsets that QMouseEvent adds.
 */
package com.galmevik.components.client.moleditor;

import com.google.gwt.event.dom.client.ContextMenuEvent;
import com.galmevik.components.shared.qt.QPoint;

public class QHelpEvent {
	
	private ContextMenuEvent gwtEvent;
	
	public QHelpEvent(ContextMenuEvent event) {
		this.gwtEvent = event;
	}
	
	public ContextMenuEvent getGwtEvent() {
		return gwtEvent;
	}
	
	public QPoint<Integer> pos() {
		return new QPoint<Integer>(gwtEvent.getNativeEvent().getClientX(),
				gwtEvent.getNativeEvent().getClientY());
	}

}
