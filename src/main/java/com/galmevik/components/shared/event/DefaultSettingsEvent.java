/*
 * Hands a widget and a settings JSON string to DefaultSettingsHandler listeners registered under
 * TYPE on the GWT bus.
 */
package com.galmevik.components.shared.event;

import com.google.gwt.event.shared.GwtEvent;
import com.google.gwt.user.client.ui.Widget;
import com.galmevik.components.shared.handler.DefaultSettingsHandler;

public class DefaultSettingsEvent extends GwtEvent<DefaultSettingsHandler>
{
	private Widget object;	
	private String settingsJson;
	
	 public DefaultSettingsEvent(Widget obj, String json)
	 {
		 // Both values are kept as given, without checks or parsing; a null reaches the handler
		 // unchanged.
		 object = obj;
		 settingsJson = json;
	 }
	 
	 public static final Type<DefaultSettingsHandler> TYPE = new Type<DefaultSettingsHandler>();
	 
	 @Override
	 protected void dispatch(DefaultSettingsHandler handler) 
	 {	    	
		 handler.onDefaultSetting(object, settingsJson);
	 }

	 @Override
	 public GwtEvent.Type<DefaultSettingsHandler> getAssociatedType() 
	 {
	    return TYPE;
	 }
}
