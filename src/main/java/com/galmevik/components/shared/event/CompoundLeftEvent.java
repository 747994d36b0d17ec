/*
 * Leave counterpart of the compound-entered event, carrying a molecule id, an atom index and a
 * highlight rectangle to CompoundLeftHandler listeners registered under TYPE.
 */
package com.galmevik.components.shared.event;

import com.google.gwt.event.shared.GwtEvent;
import com.galmevik.components.shared.handler.compound.CompoundLeftHandler;
import com.galmevik.components.shared.qt.QRectF;
import com.galmevik.components.shared.qt.QUuid;

public class CompoundLeftEvent extends GwtEvent<CompoundLeftHandler> 
{
	private QUuid aMolId;
	private int aAtomIndex;
	private QRectF aHLRect;
	
	public CompoundLeftEvent(QUuid aMolId, int aAtomIndex, QRectF aHLRect)
	{
		// The id is rebuilt into a new QUuid and the rectangle into a new QRectF, so a null aMolId
		// fails here.
		this.aMolId = new QUuid(aMolId.getId());
		this.aAtomIndex = aAtomIndex;
		this.aHLRect = new QRectF(aHLRect);
	}
	
	public static final Type<CompoundLeftHandler> TYPE = new Type<CompoundLeftHandler>();
	
	@Override
	protected void dispatch(CompoundLeftHandler handler) 
	{
		handler.onCompoundLeft(aMolId, aAtomIndex, aHLRect);
	}

	@Override
	public com.google.gwt.event.shared.GwtEvent.Type<CompoundLeftHandler> getAssociatedType() 
	{
		return TYPE;
	}
}
