/*
 * Reports that one atom in a data item was selected or deselected, carrying the id, the atom index
 * and the new aSelected flag to AtomSelectionChangedHandler listeners registered under TYPE.
 */
package com.galmevik.components.shared.event;

import com.google.gwt.event.shared.GwtEvent;
import com.galmevik.components.shared.handler.atom.AtomSelectionChangedHandler;
import com.galmevik.components.shared.qt.QUuid;

public class AtomSelectionChangedEvent extends GwtEvent<AtomSelectionChangedHandler> 
{
	private QUuid aDataId;
	private int aAtomIndex;
	private boolean aSelected;

	public AtomSelectionChangedEvent(QUuid aDataId, int aAtomIndex, boolean aSelected)
	{
		// A new QUuid is built from aDataId.getId(), so a null id throws a NullPointerException
		// here.
		this.aDataId = new QUuid(aDataId.getId());
		this.aAtomIndex = aAtomIndex;
		this.aSelected = aSelected;
	}
	
	public static final Type<AtomSelectionChangedHandler> TYPE = new Type<AtomSelectionChangedHandler>();
	
	@Override
	protected void dispatch(AtomSelectionChangedHandler handler) 
	{
		handler.onAtomSelectionChanged(aDataId,aAtomIndex,aSelected);		
	}

	@Override
	public com.google.gwt.event.shared.GwtEvent.Type<AtomSelectionChangedHandler> getAssociatedType() 
	{
		return TYPE;
	}
}
