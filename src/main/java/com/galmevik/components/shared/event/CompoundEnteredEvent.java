/*
 * Carries a molecule id, an atom index and a highlight rectangle to CompoundEnteredHandler
 * listeners that the GWT bus finds by TYPE; the data matches the atom-entered event.
 */
package com.galmevik.components.shared.event;

import com.google.gwt.event.shared.GwtEvent;
import com.galmevik.components.shared.handler.compound.CompoundEnteredHandler;
import com.galmevik.components.shared.qt.QRectF;
import com.galmevik.components.shared.qt.QUuid;

public class CompoundEnteredEvent extends GwtEvent<CompoundEnteredHandler> 
{
	private QUuid aMolId;
	private int aAtomIndex;
	private QRectF aHLRect;
	
	public CompoundEnteredEvent(QUuid aMolId, int aAtomIndex, QRectF aHLRect)
	{
		// New QUuid and QRectF objects are built from the arguments; a null aMolId throws at
		// getId.
		this.aMolId = new QUuid(aMolId.getId());
		this.aAtomIndex = aAtomIndex;
		this.aHLRect = new QRectF(aHLRect);
	}
	
	public static final Type<CompoundEnteredHandler> TYPE = new Type<CompoundEnteredHandler>();
	
	@Override
	protected void dispatch(CompoundEnteredHandler handler) 
	{
		handler.onCompoundEntered(aMolId, aAtomIndex, aHLRect);
	}

	@Override
	public com.google.gwt.event.shared.GwtEvent.Type<CompoundEnteredHandler> getAssociatedType() 
	{
		return TYPE;
	}
}
