/*
 * Delivers a single string to UploadFileBinaryHandler listeners registered under TYPE on the GWT
 * bus.
 */
package com.galmevik.components.shared.event;

import com.google.gwt.event.shared.GwtEvent;
import com.galmevik.components.shared.handler.UploadFileBinaryHandler;

public class UploadFileBinaryEvent extends GwtEvent<UploadFileBinaryHandler> 
{
	private String object;	
	
	public UploadFileBinaryEvent(String obj)
	{
		 object = obj;
	}
	 
	 public static final Type<UploadFileBinaryHandler> TYPE = new Type<UploadFileBinaryHandler>();

	@Override
	protected void dispatch(UploadFileBinaryHandler handler) 
	{
		// The string is handed over exactly as given to the constructor; nothing here decodes or
		// checks it.
		handler.onUploadBinary(object);		
	}

	@Override
	public com.google.gwt.event.shared.GwtEvent.Type<UploadFileBinaryHandler> getAssociatedType() 
	{
		return TYPE;
	}
}
