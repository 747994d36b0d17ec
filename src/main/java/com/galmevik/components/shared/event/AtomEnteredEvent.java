/*
 * Packs a molecule id, an atom index and a highlight rectangle into an event that the GWT bus
 * hands to each AtomEnteredHandler registered under TYPE.
 */
package com.galmevik.components.shared.event;

import com.google.gwt.event.shared.GwtEvent;
import com.galmevik.components.shared.handler.atom.AtomEnteredHandler;
import com.galmevik.components.shared.qt.QRectF;
import com.galmevik.components.shared.qt.QUuid;

public class AtomEnteredEvent extends GwtEvent<AtomEnteredHandler> 
{
	private QUuid aMolId;
	private int aAtomIndex;
	private QRectF aHLRect;
	
	public AtomEnteredEvent(QUuid aMolId, int aAtomIndex, QRectF aHLRect)
	{
		// A new QUuid is built from the id, so a null aMolId fails here with a
		// NullPointerException.
		this.aMolId = new QUuid(aMolId.getId());
		this.aAtomIndex = aAtomIndex;
		this.aHLRect = new QRectF(aHLRect);
	}
	
	public static final Type<AtomEnteredHandler> TYPE = new Type<AtomEnteredHandler>();
	
	@Override
	protected void dispatch(AtomEnteredHandler handler) 
	{
		// Exceptions from the handler are not caught here and reach the bus.
		handler.onAtomEntered(aMolId, aAtomIndex, aHLRect);
	}

	@Override
	public com.google.gwt.event.shared.GwtEvent.Type<AtomEnteredHandler> getAssociatedType() 
	{
		return TYPE;
	}
}
