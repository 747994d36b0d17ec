/*
 * Notifies ModalLeftHandler listeners, found by TYPE on the GWT bus, with the widget passed at
 * construction.
 */
package com.galmevik.components.shared.event;

import com.google.gwt.event.shared.GwtEvent;
import com.google.gwt.user.client.ui.Widget;
import com.galmevik.components.shared.handler.ModalLeftHandler;

public class ModalLeftEvent extends GwtEvent<ModalLeftHandler>
{
	private Widget object;
	
	 public ModalLeftEvent(Widget obj)
	 {
		 object = obj;
	 }
	 
	 public static final Type<ModalLeftHandler> TYPE = new Type<ModalLeftHandler>();
	 
	 @Override
	 protected void dispatch(ModalLeftHandler handler) 
	 {	    	
		 // Exceptions from the handler are not caught here and reach the bus.
		 handler.onModalLeft(object);
	 }

	 @Override
	 public GwtEvent.Type<ModalLeftHandler> getAssociatedType() 
	 {
	    return TYPE;
	 }
}
