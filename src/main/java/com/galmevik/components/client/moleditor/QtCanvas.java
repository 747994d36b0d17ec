/*
 * Keeps a painter and an ordered list of canvas items that plugins query and that setCenter lays
 * out against the painter's size. Items enter through addChild and are exposed live by allItems.
 * clone builds a new canvas on the same painter with fresh molecule and settings copies, and
 * equality and hashing compare both the item list and the painter.
 */
package com.galmevik.components.client.moleditor;

import com.galmevik.components.shared.TMolecule;
import com.galmevik.components.shared.qt.QList;
import com.galmevik.components.shared.qt.QPoint;
import com.galmevik.components.shared.qt.QRectF;

public class QtCanvas {

	private QPainter painter = null;

	private QList<TCanvasItem> items = null;

	public QtCanvas(QPainter canvas) {
		this.painter = canvas;
		this.items = new QList<TCanvasItem>();
	}
	
	public QList<TCanvasItem> collisions(QPoint<Double> aPos) {
		QList<TCanvasItem> list = new QList<TCanvasItem>();
		for (int i = 0; i < items.size(); i++) {
			list.append(items.at(i));
		}
		return list;
	}

	/**
	 * Returns the internal list itself, so changes made through it alter this canvas.
	 */
	public QList<TCanvasItem> allItems() {
		return this.items;
	}

	public QPainter getPainter() {
		return this.painter;
	}

	public void setPainter(QPainter newPainter) {
		painter = newPainter;
	}

	public void update() {

	}

	// Either fits each item into the painter area minus the margins, or centers it keeping its size
	public void setCenter(TCanvasMoleculeSettings tCanvasMoleculeSettings) {
			// Scaled mode: a 400x300 painter with margins of 0.1 and 0.1 gives the rect
			// (40,30)-(360,270), 320x240, which becomes the item's bounding rect.
			if(tCanvasMoleculeSettings.scaleDraw){
				for (TCanvasItem item : items) {
					QRectF areaMolecule = new QRectF(0.0, 0.0, item.canvas().getPainter().getWidth(), item.canvas().getPainter().getHeight());
					areaMolecule.adjust(areaMolecule.width() * tCanvasMoleculeSettings.marginDrawWidth, areaMolecule.height() * tCanvasMoleculeSettings.marginDrawHeight, -areaMolecule.width() * tCanvasMoleculeSettings.marginDrawWidth, -areaMolecule.height() * tCanvasMoleculeSettings.marginDrawHeight);
					item.setBoundingRect(areaMolecule); 
				}
			} else {
				for (TCanvasItem item : items) {
					// This branch casts every item, so it requires all items to be
					// TCanvasMolecule.
					TCanvasMolecule activeMolecule = (TCanvasMolecule) item;
					QRectF bound = activeMolecule.boundingRect();
					QRectF areaMolecule = new QRectF(activeMolecule.fDx, activeMolecule.fDy, bound.width(), bound.height());
					QPoint<Double> center = new QPoint<Double>(activeMolecule.canvas().getPainter().getWidth()*0.5, activeMolecule.canvas().getPainter().getHeight()*0.5);
					// moveCenter keeps the size: a 100x50 bound on a 400x300 painter is centered
					// at (200,150), so its top-left becomes (150,125).
					areaMolecule.moveCenter(center);
					activeMolecule.setBoundingRect(areaMolecule); 
				}
			}
	}

	public boolean addToDocument() {
		return false;
	}

	public void deleteFromDocument() {
	}

	public boolean addChild(TCanvasItem aItem) {
		items.append(aItem);
		return true;
	}

	

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((items == null) ? 0 : items.hashCode());
		result = prime * result + ((painter == null) ? 0 : painter.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		QtCanvas other = (QtCanvas) obj;
		if (items == null) {
			if (other.items != null)
				return false;
		} else if (!items.equals(other.items))
			return false;
		if (painter == null) {
			if (other.painter != null)
				return false;
		} else if (!painter.equals(other.painter))
			return false;
		return true;
	}

	public QtCanvas clone() {
		// The copy shares the painter, but each item becomes a new TCanvasMolecule owned by c,
		// built from new TMolecule and settings objects; every item must be a TCanvasMolecule.
		QtCanvas c = new QtCanvas(painter);
		for (TCanvasItem item : items) {

			TCanvasMolecule cmFrom = new TCanvasMolecule(new TMolecule(
					((TCanvasMolecule) item).getMolecule()), c,
					new TCanvasMoleculeSettings(((TCanvasMolecule)item).getSettings()));
			c.items.append(cmFrom);
		}
		return c;
	}

}
