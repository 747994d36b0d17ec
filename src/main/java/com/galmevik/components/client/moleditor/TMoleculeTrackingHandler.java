/*
 * Tracks the mouse hover and the selection over one canvas item, a molecule or a compound, and
 * reports changes on the GUI's event bus. setHLAreas hit-tests a position, checking atoms before
 * bonds on molecules and the highlight rectangle on compounds. It stores the hit index and shape
 * and fires entered events, and noHL later fires the matching left events from the kept old
 * shapes. The selection is a list of atom indexes tied to one data id, or a compound flag, and
 * each change fires an AtomSelectionChangedEvent in which index -1 covers the whole selection.
 * setItem must run whenever the hovered item changes, so that the old highlights are dropped
 * before the new item is tracked.
 */
package com.galmevik.components.client.moleditor;

import com.google.gwt.event.shared.HandlerManager;
import com.galmevik.components.shared.TAtom;
import com.galmevik.components.shared.TBond;
import com.galmevik.components.shared.event.AtomEnteredEvent;
import com.galmevik.components.shared.event.AtomLeftEvent;
import com.galmevik.components.shared.event.AtomSelectionChangedEvent;
import com.galmevik.components.shared.event.BondEnteredEvent;
import com.galmevik.components.shared.event.BondLeftEvent;
import com.galmevik.components.shared.event.CompoundEnteredEvent;
import com.galmevik.components.shared.event.CompoundLeftEvent;
import com.galmevik.components.shared.qt.QColor;
import com.galmevik.components.shared.qt.QLineF;
import com.galmevik.components.shared.qt.QList;
import com.galmevik.components.shared.qt.QMatrix;
import com.galmevik.components.shared.qt.QPoint;
import com.galmevik.components.shared.qt.QPolygonF;
import com.galmevik.components.shared.qt.QRectF;
import com.galmevik.components.shared.qt.QUuid;
import com.galmevik.components.shared.qt.QVector;
import com.galmevik.components.shared.util.UtilGeometry;

public class TMoleculeTrackingHandler {

	/**
	 * Sentinel for "nothing highlighted". Hit tests compare indexes with > cNoIndex, so valid atom
	 * and bond indexes start at 0.
	 */
	public static int cNoIndex = -1; 
	private TCanvasItem fHLMol;
	/**
	 * Index of the hovered atom, set as a side effect of isHLAtomArea, or cNoIndex.
	 */
	private int fHLAtom;
	/**
	 * Index of the hovered bond, set as a side effect of isHLBondArea, or cNoIndex.
	 */
	private int fHLBond;
	/**
	 * Hovered atom box in the molecule's unrotated frame. It is mapped through fRotMatrix for
	 * drawing and events when the text rotates with the molecule.
	 */
	private QRectF fHLAtomRect;
	private QPolygonF fHLBondPoly;
	/**
	 * Copy of the atom box last announced with AtomEnteredEvent. noHL only fires an AtomLeftEvent
	 * while this is non-empty.
	 */
	public QRectF fOldHLAtomRect;
	/**Last highlighted bond polygon.*/	
	public QPolygonF fOldHLBondPoly;
	/**Rotation matrix.*/	
	private QMatrix fRotMatrix;
	/**
	 * Indexes of the selected atoms, all belonging to the item whose data id is fSelectedDataId.
	 */
	private QList<Integer> fSelectedAtoms;
	private QUuid fSelectedDataId;
	private QUuid fSelectedMolId;
	private boolean fDoHighlightBonds;
	/**Optional selection helper that decides which atoms can be highlighted.
	 * May be null.*/
	private TMoleculeSelectionHelper fSelectionHelper;
	
	/**Event Bus*/
	private HandlerManager eventBus;
	private QRectF fHLCompoundRect;
	private QRectF fOldHLCompoundRect;
	private QVector<QPoint<Double>> fLassoPoints;
	/**
	 * True while the whole compound is selected instead of single atoms.
	 */
	private boolean fSelectedCompound;


	/**
	 * fRotMatrix is not read from the molecule here; it is only taken from the item once setItem
	 * runs.
	 */
	public TMoleculeTrackingHandler(TMoleculePluginGui tMoleculePluginGui) { 
		fHLMol = tMoleculePluginGui.activeMolecule(); 
		this.eventBus = tMoleculePluginGui.getEventBus();
		fHLAtom = cNoIndex; 
		fHLBond = cNoIndex; 
		fHLAtomRect = new QRectF(); 
		fHLBondPoly = new QPolygonF();
		fOldHLAtomRect = new QRectF(); 
		fOldHLBondPoly = new QPolygonF();
		fRotMatrix = new QMatrix(); 
		fSelectionHelper = null;
		fDoHighlightBonds = true;
		fHLCompoundRect = new QRectF(); 
		fLassoPoints = new QVector<QPoint<Double>>();
		fSelectedAtoms = new QList<Integer>();
		fOldHLCompoundRect = new QRectF();
	}	

	public void setItem(TCanvasItem aCanvasMol) { 
		// noHL must run before fHLMol is replaced, so the left events carry the old item's id and
		// rotation. A null item skips it and only clears the current shapes.
		if (aCanvasMol != null && fHLMol != null)
			if (!fHLMol.equals(aCanvasMol))
				noHL();
		fHLMol = aCanvasMol; 
		if (fHLMol == null) { 
			clearHLAtom(); 
			clearHLBond(); 
			clearHLCompound(); 
		} else { 
			
			// Cached so that highlight boxes kept in the unrotated frame can be mapped for drawing
			// and events.
			fRotMatrix = fHLMol.getRotationMatrix(); 
		} 
	}

	public void drawHLMolecule(QPainter aPainter) {
		if (fHLMol == null) 
			return; 
			aPainter.save();
			aPainter.setPen(Qt.red.getQColor());	
			if (fHLMol.rtti() == TRtti.TRtti_Molecule) { 
				// An atom highlight takes precedence, so a bond band is drawn only when no atom is
				// hovered.
				if (fHLAtom > cNoIndex) {//true if an atom is highlighted
					if(isRotatingTextWithMol( fHLMol)) {
						aPainter.save();
						// Passing true combines the rotation with the painter's current matrix
						// instead of replacing it.
						aPainter.setMatrix(fRotMatrix, true);
						aPainter.drawRect(fHLAtomRect.toRect()); 
						aPainter.restore();
					}
					else
						aPainter.drawRect(fHLAtomRect.toRect()); 
				}
				else if (fDoHighlightBonds && fHLBond > cNoIndex) { 
					aPainter.drawPolygon(fHLBondPoly.toPolygon()); 
				} 
			} 
			aPainter.restore();
	}

	public void selectAtom(int aAtom) { 
		if(fSelectedCompound) {
			fSelectedCompound = false;
			eventBus.fireEvent(new AtomSelectionChangedEvent(fSelectedDataId, aAtom, false));	
		}
		// The old atom list is dropped when it belongs to another data item or when the helper
		// forbids keeping it, and one event with index -1 announces this. Otherwise the new atom
		// is added to the existing selection.
		if((fSelectedDataId != fHLMol.dataId() || fSelectionHelper != null && !fSelectionHelper.persistentAtomSelection()) && !fSelectedAtoms.isEmpty()) {
			fSelectedAtoms.clear(); 
			eventBus.fireEvent(new AtomSelectionChangedEvent(fSelectedDataId, -1, false));
		}
		fSelectedDataId = fHLMol.dataId(); 
		fSelectedAtoms.append(aAtom);
		eventBus.fireEvent(new AtomSelectionChangedEvent(fSelectedDataId, aAtom, true)); 
	}

	public void toggleAtomSelection(int aAtom) { 
		// Falls back to a single selection when the helper forbids multiple atoms or when the
		// hovered item is not the one the selection belongs to.
		if ((fSelectionHelper != null && !fSelectionHelper.allowMultipleAtomSelection()) || !fHLMol.dataId().equals(fSelectedDataId) ) { 
			selectAtom(aAtom); 
		} else { 
			if (fSelectionHelper != null && fSelectionHelper.allowMultipleAtomSelection() && fSelectedAtoms.count() > 0) { 
				//CH2, CH3 and H atoms can only be multiselected with atoms of the same kind
				int firstSelAtom = fSelectedAtoms.at(0);
				TAtom firstAtom = ((TCanvasMolecule)fHLMol).getMolecule().atom(firstSelAtom);
				if (firstAtom != null && (
							(firstAtom.isCH2() && !((TCanvasMolecule)fHLMol).getMolecule().atom(aAtom).isCH2()) || 
							(firstAtom.isCH3() && !((TCanvasMolecule)fHLMol).getMolecule().atom(aAtom).isCH3()) || 
							(firstAtom.isHydrogen() && !((TCanvasMolecule)fHLMol).getMolecule().atom(aAtom).isHydrogen())
						)) {
					return;
				}
			}
			// removeAll drops every copy of the index. Once the list is empty the selection
			// belongs to no item, so the data id is replaced with a new QUuid.
			if (fSelectedAtoms.contains(aAtom)) { 
				fSelectedAtoms.removeAll(aAtom); 
				eventBus.fireEvent(new AtomSelectionChangedEvent(fSelectedDataId, aAtom, false)); 
				if (fSelectedAtoms.isEmpty()) 
					fSelectedDataId = new QUuid(); 
			} else { 
				fSelectedAtoms.append(aAtom); 
				eventBus.fireEvent(new AtomSelectionChangedEvent(fSelectedDataId, aAtom, true)); 
			} 
		} 
	}
	
	//=====Emits clearing of both the atom selection and the compound selection
	public void clearSelection() { 
		if (fSelectedAtoms.count() > 0) { 
			fSelectedAtoms.clear();
			eventBus.fireEvent(new AtomSelectionChangedEvent(fSelectedDataId, -1, false)); 
			fSelectedDataId = new QUuid(); 
		}
		if (fSelectedCompound) { 
			fSelectedCompound = false; 
			eventBus.fireEvent(new AtomSelectionChangedEvent(fSelectedDataId, -1, false)); 
			fSelectedDataId = new QUuid(); 
		} 
	}

	public void setHelper(TMoleculeSelectionHelper aHelper) throws Exception { 
		throw new Exception("method not implemented");
	}

	public void selectMolId(QUuid aMolId) { 
		// Changing the molecule id clears the atom and compound selection first, firing the clear
		// events.
		if (fSelectedMolId != aMolId) {
			clearSelection(); 
			fSelectedMolId = aMolId; 
		} 
	}

	public void drawSelectionAtomRect(TCanvasItem aSelectedMol,
			QPainter aPainter) {
		
		// Only molecules are drawn here. A null item passes this check and returns at the next
		// one.
		if(aSelectedMol != null && aSelectedMol.rtti() != TRtti.TRtti_Molecule)
			return;
		TCanvasMolecule selectedMol = (TCanvasMolecule)aSelectedMol;				
		if (fSelectedAtoms.isEmpty() || selectedMol == null) { 
			return; 
		}
		QColor selColor = Qt.darkRed.getQColor();
		QPen selPen = new QPen();
		selPen.setColor(selColor);
		aPainter.save();
		aPainter.setPen(selPen);
		selColor.setAlphaF(0.4);
		aPainter.setBrush(selColor);
		if(isRotatingTextWithMol(selectedMol))
				aPainter.setMatrix(selectedMol.getRotationMatrix(), true);				
		// Each box is recomputed from the atom's current coordinates, and indexes that yield no
		// atom are skipped.
		for (int i = 0; i < fSelectedAtoms.size(); i++) { 
			int atomIndex = fSelectedAtoms.at(i);				
			TAtom atom = selectedMol.getMolecule().atom(atomIndex);				
			if (atom != null) { 
				aPainter.drawRect(selectedMol.calcAtomRectSelection(atomIndex, selectedMol.fSizeToFSize(false).map(selectedMol.getAtomCoord(atomIndex)))); 
			} 
		} 
		//Matrix reset																			
		aPainter.restore();
	}

	/**
	 * Builds a band around a bond line. It is a rectangle extending pw (half the atom font size)
	 * to each side, laid along the negative y axis from p1 and extended pw past both ends, then
	 * turned around p1 by the bond's angle. For example, font size 12 gives pw 6, and a bond of
	 * length 20 gives a 12 by 32 band.
	 */
	public QPolygonF calcHLPolyBond(QLineF aLineBond) {
		if (fHLMol == null || fHLMol.rtti() != TRtti.TRtti_Molecule) 
			return new QPolygonF();

		TCanvasMolecule hlMol = (TCanvasMolecule)fHLMol;
		QLineF shortLine = new QLineF(aLineBond);
		QPolygonF polBond = new QPolygonF();
		double pw = hlMol.atomFont().pointSizeF()/2;
		
		double x1 = shortLine.p1().x();
		double x2 = shortLine.p2().x();
		double y1 = shortLine.p1().y();
		double y2 = shortLine.p2().y();
		
		// atan2(dx, -dy) measures the bond direction from the upward (negative y) axis. A bond
		// from (0,0) to (0,-10) gives 0, which leaves the band unrotated.
		double angle = Math.atan2((x2-x1),-(y2-y1));
		
		QMatrix rot = UtilGeometry.rotate(new QPoint<Double>(x1,y1), angle);

		polBond.add(new QPoint<Double>(x1-pw,y1+pw));
		polBond.add(new QPoint<Double>(x1+pw,y1+pw));
		polBond.add(new QPoint<Double>(x1+pw,y1-shortLine.length()-pw));
		polBond.add(new QPoint<Double>(x1-pw,y1-shortLine.length()-pw));
		polBond = rot.map(polBond);
		return polBond;
	}

	/**
	 * Grows the rectangle by the margin on all four sides. For example, a 20 by 20 rect at (10,10)
	 * with margin 2 becomes 24 by 24 at (8,8).
	 */
	public QRectF enlarge(QRectF aRect, double aMargin) {
		return aRect.adjusted(-aMargin, -aMargin, aMargin, aMargin); 
	}

	public QUuid getHLMolId() {
		//an empty molecule gets an empty id
		if( fHLMol != null && fHLMol.rtti() == TRtti.TRtti_Molecule && ((TCanvasMolecule)fHLMol).getMolecule().atoms().size() == 0) {
			return new QUuid("");
		} else {
			// With no tracked item the id is empty as well.
			QUuid molId = fHLMol != null ? fHLMol.itemId() : new QUuid("");
			return molId;
		}
	}	

	/**
	 * Updates the highlight state for a position and returns true while the position is over the
	 * compound rectangle, an atom or a bond. Events fire only when the hit shape differs from the
	 * stored one, so moving within one atom stays silent.
	 */
	public boolean setHLAreas(QPoint<Double> aPos) {
		if (fHLMol == null)
			return false; 

		QUuid molId = getHLMolId(); 

		if(fHLMol.rtti() != TRtti.TRtti_Molecule) {
			QRectF rect = isHLCompoundArea(aPos); 
			if (!rect.isEmpty()) {
				if (rect != fHLCompoundRect) {
					fHLCompoundRect = rect; 
					eventBus.fireEvent(new CompoundEnteredEvent(molId, -1, fHLCompoundRect));
					fOldHLCompoundRect = fHLCompoundRect;
					return true; 
				} 
				return true; 
			} else { 
				fHLCompoundRect = new QRectF(); 
				return false; 
			} 
		} else {

			// Atoms are tested before bonds, so an atom box overlapping a bond wins. isHLAtomArea
			// also sets fHLAtom, which the event below reads.
			QRectF rect = isHLAtomArea(aPos);
			if (!rect.isEmpty()) { 
				if (!rect.equals(fHLAtomRect)) { 

					fHLAtomRect = new QRectF(rect); 
					if(isRotatingTextWithMol(fHLMol))
						eventBus.fireEvent(new AtomEnteredEvent(molId, fHLAtom, fRotMatrix.mapRect(fHLAtomRect)));
					else
						eventBus.fireEvent(new AtomEnteredEvent(molId, fHLAtom, fHLAtomRect));
					// Entering an atom ends any bond highlight: the old bond polygon is emptied
					// and sent with a BondLeftEvent.
					fOldHLAtomRect = new QRectF(fHLAtomRect);
					fOldHLBondPoly.clear();
					clearHLBond();
					eventBus.fireEvent(new BondLeftEvent(molId, fHLBond, fOldHLBondPoly));
					return true;
				}
				return true;
			} else { 
				// Once off every atom the box is zeroed, so the next atom hit counts as new.
				fHLAtomRect.setCoords(0.0,0.0,0.0,0.0);
				if (fDoHighlightBonds) { 

					QPolygonF poly = isHLBondArea(aPos);
					if (!poly.isEmpty()) { 
						if (!poly.equals(fHLBondPoly)) { 
							// A new polygon of the same size is filled from the hit points.
							// fOldHLBondPoly gets the same points, so noHL can later report the
							// bond as left.
							fHLBondPoly = new QPolygonF(poly.count()); 
							for(int i=0; i < poly.count(); i++)
								fHLBondPoly.set(i, poly.at(i));
							
							eventBus.fireEvent(new BondEnteredEvent(molId, fHLBond, fHLBondPoly));
							fOldHLBondPoly.clear();
							for(int i=0;i < fHLBondPoly.count(); i++)
								fOldHLBondPoly.add(fHLBondPoly.at(i));
							// Entering a bond ends the atom highlight, which is reported with an
							// AtomLeftEvent carrying the zeroed box.
							fOldHLAtomRect.setCoords(0.0,0.0,0.0,0.0);
							clearHLAtom();
							if(isRotatingTextWithMol(fHLMol))
								eventBus.fireEvent(new AtomLeftEvent(getHLMolId(), fHLAtom, fRotMatrix.mapRect(fOldHLAtomRect)));
							else
								eventBus.fireEvent(new AtomLeftEvent(getHLMolId(), fHLAtom, fOldHLAtomRect));
							return true; 
						} 
						return true; 
					} else { 
						// Neither an atom nor a bond is hit, so the bond polygon is emptied and
						// false is returned. The old shapes remain until noHL.
						fHLBondPoly.clear(); 
					} 
				} 
			} 
			return false;
		} 
	} 

	/**
	 * Returns the margin-enlarged box of the first atom, in index order, whose selection box
	 * contains the position, and records its index in fHLAtom. A miss resets fHLAtom and returns
	 * an empty rect. When a helper is set, atoms its isValid rejects are skipped.
	 */
	public QRectF isHLAtomArea(QPoint<Double> aPos) {
		if (fHLMol == null || fHLMol.rtti() != TRtti.TRtti_Molecule) 
			return new QRectF();
		
		TCanvasMolecule hlMol = (TCanvasMolecule)fHLMol;
		TAtom atom;
		QPoint<Double> atomPos = new QPoint<Double>(); 
		QRectF atomRect = new QRectF();
		for (int ai = 0; ai < hlMol.getMolecule().atoms().count(); ai++) { 
			atom = hlMol.atom(ai);
			if ((atom == null) || (fSelectionHelper == null) || fSelectionHelper.isValid(atom)) { 
				atomPos = hlMol.fSizeToFSize(false).map(hlMol.getAtomCoord(ai)); 
				atomRect = hlMol.calcAtomRectSelection(ai, atomPos); 
				if (hlMol.atomRectContains(atomRect, aPos)) { 
					atomRect = enlarge(atomRect, hlMol.marginWidth()); 
					fHLAtom = ai; 
					return atomRect; 
				} 
			} 
		} 
		fHLAtom = cNoIndex; 
		return new QRectF(); 
	}	

	/**
	 * Drops a perpendicular from the position onto each bond. The first bond whose foot point lies
	 * within the segment, at a distance under the atom font size, is hit. For example, with font
	 * size 12, a point 8 units beside a bond's middle hits, while one 13 away or beyond either end
	 * misses.
	 */
	public QPolygonF isHLBondArea(QPoint<Double> aPos) { 
		if (!fDoHighlightBonds) { 
			fHLBond = cNoIndex; 
			return new QPolygonF(); 
		} 
		if (fHLMol == null || fHLMol.rtti() != TRtti.TRtti_Molecule) 
			return new QPolygonF(); 

		TCanvasMolecule hlMol = (TCanvasMolecule)fHLMol;
		QLineF lineFromMouse = new QLineF();
		TBond myBond;
		QPolygonF poly = new QPolygonF();
		QMatrix m = hlMol.fSizeToFSize(true);
		for (int k = 0; k < hlMol.getMolecule().bonds().size(); k++) { 
			myBond = hlMol.bond(k);
			QLineF lineBond = new QLineF(m.map(hlMol.getAtomCoord(myBond.atom1())),m.map(hlMol.getAtomCoord(myBond.atom2())));
			lineFromMouse = UtilGeometry.normalLineStartingAtPos(lineBond, aPos);
			QPoint<Double> interPoint = new QPoint<Double>();
			if (lineFromMouse.intersect(lineBond, interPoint) == QLineF.IntersectType.BoundedIntersection && lineFromMouse.length() < hlMol.atomFont().pointSizeF() ) {
				poly = calcHLPolyBond(lineBond);
				fHLBond = k; 
				return poly; 
			} 
			
		} 
		fHLBond = cNoIndex; 
		return new QPolygonF(); 
	}
	
	//===clears the previous highlights and emits the corresponding left events
	public void noHL() {
		// Each part fires only when its old shape is non-empty and then empties that shape, so a
		// repeated noHL sends nothing twice.
		if (!fOldHLAtomRect.isEmpty()) { 
			//Atom no longer highlighted
			fOldHLAtomRect.setCoords(0.0,0.0,0.0,0.0);
			if(fHLMol != null && isRotatingTextWithMol(fHLMol))
				eventBus.fireEvent(new AtomLeftEvent(getHLMolId(), fHLAtom, fRotMatrix.mapRect(fOldHLAtomRect)));
			else
				eventBus.fireEvent(new AtomLeftEvent(getHLMolId(), fHLAtom, fOldHLAtomRect));
		} 
		if (!fOldHLBondPoly.isEmpty()) { 
			fOldHLBondPoly.clear();
			eventBus.fireEvent(new BondLeftEvent(getHLMolId(), fHLBond, fOldHLBondPoly));
		} 
		// Reset after the atom event has used the old rotation, so the next item starts from a
		// fresh matrix until setItem reads its own.
		fRotMatrix = new QMatrix();
		if(!fOldHLCompoundRect.isEmpty()) {
			eventBus.fireEvent(new CompoundLeftEvent(getHLMolId(), -1, fOldHLCompoundRect));
			fOldHLCompoundRect = new QRectF();
		} 
	}
	
	/**
	 * Uses the same geometry as a hit in isHLAtomArea, but for a given index and without touching
	 * fHLAtom.
	 */
	public QRectF calcHLAtomRect(TCanvasItem aMol, int aAtomIndex) { 
		if (aMol == null || aMol.rtti() != TRtti.TRtti_Molecule)
			return new QRectF();
		
		TCanvasMolecule molItem = (TCanvasMolecule)aMol;
		
		TAtom atom = molItem.atom(aAtomIndex);
		if (atom == null)
			return new QRectF();
		QPoint<Double> atomPos = molItem.fSizeToFSize(false).map(molItem.getAtomCoord(aAtomIndex)); 
		QRectF atomRect = molItem.calcAtomRectSelection(aAtomIndex, atomPos);
		atomRect = enlarge(atomRect, molItem.marginWidth());
		return atomRect; 
	}
	
	public QRectF oldHLAtomRect() {
		return fRotMatrix.mapRect(fOldHLAtomRect);
	}

	public void clearHLAtom() {
		fHLAtom = cNoIndex;
		fHLAtomRect.setCoords(0.0,0.0,0.0,0.0);
	}
	
	public void clearHLBond() {
		fHLBond = cNoIndex; 
		fHLBondPoly.clear(); 
	}
	
	
	/**
	 * The position is mapped back through the inverted rotation so it can be tested against the
	 * compound's unrotated highlight rect, which is what is returned.
	 */
	public QRectF isHLCompoundArea(QPoint<Double> aPos) {
		if (fHLMol == null || fHLMol.rtti() != TRtti.TRtti_Compound) 
			return new QRectF();
		
		QPoint<Double> noRotatedPos = fHLMol.getRotationMatrix().inverted().map(aPos);
		QRectF bRect = ((TCanvasCompound)fHLMol).getHLRect();
		if (bRect.contains(noRotatedPos)) {
			return bRect; 
		} 
		
		return new QRectF();
	}
	
	/**
	 * Compounds always count as rotating their text. Any other non-null item is cast to
	 * TCanvasMolecule, so callers must pass only molecules or compounds.
	 */
	public boolean isRotatingTextWithMol(TCanvasItem aItem) {
		if(aItem == null)
			return false;
		if(aItem.rtti() == TRtti.TRtti_Compound)
			return true;
		return ((TCanvasMolecule)aItem).isRotatingTextWithMol();
	}
	
	public void drawHLCompound(TCanvasItem item, QPainter aPainter) {
		if (fHLMol == null) 
			return; 
		// Draws only while setHLAreas holds a compound rect, but the drawn rect is read again from
		// the passed item.
		if(fHLCompoundRect.isEmpty())
			return;
			aPainter.save();
			aPainter.setPen(Qt.red.getQColor());
			
			if (fHLMol.rtti() == TRtti.TRtti_Compound) { 
				
					aPainter.setMatrix(item.getRotationMatrix(), true);
					QRectF rect = ((TCanvasCompound)item).getHLRect();
					aPainter.drawRect(rect); 
			} 
			aPainter.restore();
	}
	
	public void clearHLCompound() {
		fHLCompoundRect = new QRectF(); 
	}
	

	/**
	 * If the selection belonged to another data item, its atoms and compound flag are cleared with
	 * events before the hovered compound becomes selected.
	 */
	public void selectCompound() {
		if (fSelectedDataId != fHLMol.dataId()) { 
			if (fSelectedAtoms.count() > 0) { 
				fSelectedAtoms.clear(); 
				//We clearing the atom selection 
				eventBus.fireEvent(new AtomSelectionChangedEvent(fSelectedDataId, -1, false)); 
			}
			fSelectedCompound = false; 
			//We clearing the compound selection 
			eventBus.fireEvent(new AtomSelectionChangedEvent(fSelectedDataId, -1, false)); 
		} 
		fSelectedDataId = fHLMol.dataId(); 
		fSelectedCompound = true;
		eventBus.fireEvent(new AtomSelectionChangedEvent(fSelectedDataId, 1, false)); 
		
	}

	/**Draws the selection rectangle of the compound*/
	public void drawSelectionCompoundRect(TCanvasItem aSelectedMol,
			QPainter aPainter) {
		
		if(aSelectedMol != null && aSelectedMol.rtti() != TRtti.TRtti_Compound)
			return;
		TCanvasCompound selectedMol = (TCanvasCompound)aSelectedMol;				
		if (selectedMol == null) { 
			return; 
		}
		QColor selColor = Qt.darkRed.getQColor();
		QPen selPen = new QPen();
		selPen.setColor(selColor);
		aPainter.save();
		aPainter.setPen(selPen);
		selColor.setAlphaF(0.4);
		aPainter.setBrush(selColor);
		if(isRotatingTextWithMol(selectedMol))
				aPainter.setMatrix(selectedMol.getRotationMatrix(), true);
		aPainter.drawRect(selectedMol.getSelectionRect()); 
		//Matrix reset																			
		aPainter.restore();
	}

	/**Highlight rectangle of the compound*/
	public QRectF calcHLCompoundRect(TCanvasItem aMol) {
		if (aMol == null || aMol.rtti() !=TRtti.TRtti_Compound)
			return new QRectF();
		TCanvasCompound hlMol = (TCanvasCompound)aMol;
		return hlMol.getHLRect();
	}
	
	public void clearLasso() {
		fLassoPoints.clear(); 
	}

	/**
	 * Stores a new point built from aPos's coordinates rather than aPos itself.
	 */
	public void addPointToLasso(QPoint<Double> aPos) {
		fLassoPoints.append(new QPoint<Double>(aPos.getXp(), aPos.getYp()));
	}
	
	/**
	 * Returns the live list, so changes made by callers bypass the selection events.
	 */
	public QList<Integer> selectedAtoms() {
		return fSelectedAtoms;
	}
	
	public int HLAtom() {
		return fHLAtom;
	}
	
	public int HLBond() {
		return fHLBond;
	}
	
	public QRectF HLAtomRect() {
		return fHLAtomRect;
	}

	public QPolygonF oldHLBondPoly() {
		return fOldHLBondPoly;
	}
	
	public QUuid selectedDataId() {
		return fSelectedDataId;
	}
	
	public QUuid selectedMolId() {
		return fSelectedMolId;
	}
	
	public QPolygonF oldHLCompoundRect() {
		return new QPolygonF(fOldHLCompoundRect);
	}
	
	public QVector<QPoint<Double>> lassoPoints() {
		return fLassoPoints;
	}

	public boolean isCompoundSelected() {
		return fSelectedCompound;
	}



}
