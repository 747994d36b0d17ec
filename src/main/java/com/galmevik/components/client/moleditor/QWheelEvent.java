/*
 * Wraps a browser mouse-wheel event and records its position in document coordinates by adding the
 * page scroll offsets to the client coordinates; with a null event, pos() returns null.
 */
package com.galmevik.components.client.moleditor;

import com.google.gwt.dom.client.Document;
import com.google.gwt.event.dom.client.MouseWheelEvent;
import com.galmevik.components.shared.qt.QPoint;

public class QWheelEvent {
	
	private MouseWheelEvent gwtEvent;
	
	private QPoint<Integer> p;
	
	public QWheelEvent(MouseWheelEvent event){
		this.gwtEvent = event;
		if (event!=null){
			this.p = new QPoint<Integer>(gwtEvent.getClientX()+Document.get().getScrollLeft(), gwtEvent.getClientY()+Document.get().getScrollTop());
		}
	}
	
	public MouseWheelEvent getGwtEvent() {
		return gwtEvent;
	}
	
	public QPoint<Integer> pos(){
		return this.p;
	}
}
