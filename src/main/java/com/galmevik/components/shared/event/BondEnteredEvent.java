/*
 * Carries a molecule id, a bond index and a highlight polygon to BondEnteredHandler listeners that
 * the GWT bus finds under TYPE.
 */
package com.galmevik.components.shared.event;

import com.google.gwt.event.shared.GwtEvent;
import com.galmevik.components.shared.handler.bond.BondEnteredHandler;
import com.galmevik.components.shared.qt.QPolygonF;
import com.galmevik.components.shared.qt.QUuid;

public class BondEnteredEvent extends GwtEvent<BondEnteredHandler> 
{
	private QUuid aMolId;
	private int aBondIndex;
	private QPolygonF aHLPoly;
	
	public BondEnteredEvent(QUuid aMolId, int aBondIndex, QPolygonF aHLPoly)
	{
		this.aMolId = new QUuid(aMolId.getId());
		this.aBondIndex = aBondIndex;
		// The polygon is rebuilt at the same size and filled point by point, giving the event its
		// own QPolygonF; a count of zero yields an empty polygon.
		this.aHLPoly = new QPolygonF(aHLPoly.count());
		for (int i = 0; i < aHLPoly.count(); i++)
			this.aHLPoly.set(i, aHLPoly.at(i));
	}
	
	public static final Type<BondEnteredHandler> TYPE = new Type<BondEnteredHandler>();
	
	@Override
	protected void dispatch(BondEnteredHandler handler) 
	{
		handler.onBondEntered(aMolId, aBondIndex, aHLPoly);
	}

	@Override
	public com.google.gwt.event.shared.GwtEvent.Type<BondEnteredHandler> getAssociatedType() 
	{
		return TYPE;
	}
}
