/*
 * Passes a widget to RestoreSettingsHandler listeners that the GWT bus finds under TYPE, with no
 * other data.
 */
package com.galmevik.components.shared.event;

import com.google.gwt.event.shared.GwtEvent;
import com.google.gwt.user.client.ui.Widget;
import com.galmevik.components.shared.handler.RestoreSettingsHandler;

public class RestoreSettingsEvent extends GwtEvent<RestoreSettingsHandler>
{

	private Widget object;	
	
	 public RestoreSettingsEvent(Widget obj)
	 {
		 object = obj;
	 }
	 
	 /**
	  * One static TYPE is shared by every instance, and handlers must register with it to receive
	  * these events.
	  */
	 public static final Type<RestoreSettingsHandler> TYPE = new Type<RestoreSettingsHandler>();
	 
	 @Override
	 protected void dispatch(RestoreSettingsHandler handler) 
	 {	    	
		 handler.onRestoreSetting(object);
	 }

	 @Override
	 public GwtEvent.Type<RestoreSettingsHandler> getAssociatedType() 
	 {
	    return TYPE;
	 }
}
