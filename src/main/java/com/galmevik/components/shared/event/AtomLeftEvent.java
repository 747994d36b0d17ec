/*
 * Leave counterpart of the atom-entered event: carries a molecule id, an atom index and a
 * highlight rectangle to AtomLeftHandler listeners registered under TYPE.
 */
package com.galmevik.components.shared.event;

import com.google.gwt.event.shared.GwtEvent;
import com.galmevik.components.shared.handler.atom.AtomLeftHandler;
import com.galmevik.components.shared.qt.QRectF;
import com.galmevik.components.shared.qt.QUuid;

public class AtomLeftEvent extends GwtEvent<AtomLeftHandler> 
{
	private QUuid aMolId;
	private int aAtomIndex;
	private QRectF aHLRect;
	
	public AtomLeftEvent(QUuid aMolId, int aAtomIndex, QRectF aHLRect)
	{
		// New QUuid and QRectF objects are built from the arguments; a null aMolId throws at
		// getId.
		this.aMolId = new QUuid(aMolId.getId());
		this.aAtomIndex = aAtomIndex;
		this.aHLRect = new QRectF(aHLRect);
	}
	
	public static final Type<AtomLeftHandler> TYPE = new Type<AtomLeftHandler>();
	
	@Override
	protected void dispatch(AtomLeftHandler handler) 
	{
		// Handler exceptions are not caught.
		handler.onAtomLeft(aMolId,aAtomIndex,aHLRect);
	}

	@Override
	public com.google.gwt.event.shared.GwtEvent.Type<AtomLeftHandler> getAssociatedType() 
	{
		return TYPE;
	}
}
