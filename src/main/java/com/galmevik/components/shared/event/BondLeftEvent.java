/*
 * Leave counterpart of the bond-entered event: carries a molecule id, a bond index and a highlight
 * polygon to BondLeftHandler listeners registered under TYPE.
 */
package com.galmevik.components.shared.event;

import com.google.gwt.event.shared.GwtEvent;
import com.galmevik.components.shared.handler.bond.BondLeftHandler;
import com.galmevik.components.shared.qt.QPolygonF;
import com.galmevik.components.shared.qt.QUuid;

public class BondLeftEvent extends GwtEvent<BondLeftHandler> 
{
	private QUuid aMolId;
	private int aBondIndex;
	private QPolygonF aHLPoly;
	
	public BondLeftEvent(QUuid aMolId, int aBondIndex, QPolygonF aHLPoly)
	{
		this.aMolId = new QUuid(aMolId.getId());
		this.aBondIndex = aBondIndex;
		// Fills a new QPolygonF of equal size one index at a time, so the event's polygon is a
		// separate object from the argument; with a count of 0 the loop does nothing.
		this.aHLPoly = new QPolygonF(aHLPoly.count());
		for (int i = 0; i < aHLPoly.count(); i++)
			this.aHLPoly.set(i,  aHLPoly.at(i));
	}
	
	public static final Type<BondLeftHandler> TYPE = new Type<BondLeftHandler>();
	
	@Override
	protected void dispatch(BondLeftHandler handler) 
	{
		handler.onBondLeft(aMolId,aBondIndex,aHLPoly);
	}

	@Override
	public com.google.gwt.event.shared.GwtEvent.Type<BondLeftHandler> getAssociatedType() 
	{
		return TYPE;
	}
}
