/*
 * Sends a molecule id and an atom index to AtomHighlightedHandler listeners; the GWT bus selects
 * handlers by TYPE and calls dispatch for each.
 */
package com.galmevik.components.shared.event;

import com.google.gwt.event.shared.GwtEvent;
import com.galmevik.components.shared.handler.atom.AtomHighlightedHandler;
import com.galmevik.components.shared.qt.QUuid;

public class AtomHighlightedEvent extends GwtEvent<AtomHighlightedHandler> 
{
	private QUuid aMolId;
	private int aAtomIndex;
	
	public AtomHighlightedEvent(QUuid aMolId, int aAtomIndex)
	{
		// Builds a separate QUuid from the id; a null aMolId throws here.
		this.aMolId = new QUuid(aMolId.getId());
		this.aAtomIndex = aAtomIndex;
	}
	
	public static final Type<AtomHighlightedHandler> TYPE = new Type<AtomHighlightedHandler>();
	
	@Override
	protected void dispatch(AtomHighlightedHandler handler) 
	{		
		try
		{
			// Exceptions from the handler are printed and not rethrown.
			handler.atomHighlighted(aMolId,aAtomIndex);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public com.google.gwt.event.shared.GwtEvent.Type<AtomHighlightedHandler> getAssociatedType() 
	{
		return TYPE;
	}
}
