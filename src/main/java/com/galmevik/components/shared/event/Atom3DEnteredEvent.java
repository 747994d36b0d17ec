/*
 * Carries a molecule id and an atom index to Atom3DEnteredHandler listeners through the GWT event
 * bus, which looks up handlers by TYPE and then calls dispatch for each one.
 */
package com.galmevik.components.shared.event;

import com.google.gwt.event.shared.GwtEvent;
import com.galmevik.components.shared.handler.atom.Atom3DEnteredHandler;
import com.galmevik.components.shared.qt.QUuid;

public class Atom3DEnteredEvent extends GwtEvent<Atom3DEnteredHandler>
{
	private QUuid aMolId;
	private int aAtomIndex;
	
	public Atom3DEnteredEvent(QUuid aMolId, int aAtomIndex)
	{
		this.aMolId = aMolId;
		this.aAtomIndex = aAtomIndex;

	}
	
public static final Type<Atom3DEnteredHandler> TYPE = new Type<Atom3DEnteredHandler>();
	
	@Override
	protected void dispatch(Atom3DEnteredHandler handler) 
	{		
		try
		{
			// Any Exception from the handler is printed and swallowed, so dispatch returns
			// normally.
			handler.onAtom3DEntered(aMolId, aAtomIndex);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public com.google.gwt.event.shared.GwtEvent.Type<Atom3DEnteredHandler> getAssociatedType() 
	{
		return TYPE;
	}
}
