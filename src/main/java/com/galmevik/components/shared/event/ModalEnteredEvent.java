/*
 * Notifies ModalEnteredHandler listeners, found by TYPE on the GWT bus, with the widget passed at
 * construction.
 */
package com.galmevik.components.shared.event;

import com.google.gwt.event.shared.GwtEvent;
import com.google.gwt.user.client.ui.Widget;
import com.galmevik.components.shared.handler.ModalEnteredHandler;

public class ModalEnteredEvent extends GwtEvent<ModalEnteredHandler>
{
	private Widget object;
	
	 public ModalEnteredEvent(Widget obj)
	 {
		 // The widget reference is stored unchecked and passed straight to the handler in
		 // dispatch.
		 object = obj;
	 }
	 
	 public static final Type<ModalEnteredHandler> TYPE = new Type<ModalEnteredHandler>();
	 
	 @Override
	 protected void dispatch(ModalEnteredHandler handler) 
	 {	    	
		 handler.onModalEntered(object);
	 }

	 @Override
	 public GwtEvent.Type<ModalEnteredHandler> getAssociatedType() 
	 {
	    return TYPE;
	 }
}
