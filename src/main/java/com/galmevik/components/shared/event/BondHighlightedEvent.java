/*
 * Sends a molecule id and a bond index to BondHighlightedHandler listeners; the GWT bus matches
 * them by TYPE and calls dispatch on each.
 */
package com.galmevik.components.shared.event;

import com.google.gwt.event.shared.GwtEvent;
import com.galmevik.components.shared.handler.bond.BondHighlightedHandler;
import com.galmevik.components.shared.qt.QUuid;

public class BondHighlightedEvent extends GwtEvent<BondHighlightedHandler> 
{
	private QUuid aMolId;
	private int aBondIndex;
	
	public BondHighlightedEvent(QUuid aMolId, int aBondIndex)
	{
		// A null aMolId throws a NullPointerException when getId is called.
		this.aMolId = new QUuid(aMolId.getId());
		this.aBondIndex = aBondIndex;
	}
	
	public static final Type<BondHighlightedHandler> TYPE = new Type<BondHighlightedHandler>();
	
	@Override
	protected void dispatch(BondHighlightedHandler handler) 
	{		
		try
		{
			// Exceptions from the handler are printed and swallowed.
			handler.bondHighlighted(aMolId,aBondIndex);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public com.google.gwt.event.shared.GwtEvent.Type<BondHighlightedHandler> getAssociatedType() 
	{
		return TYPE;
	}
}
