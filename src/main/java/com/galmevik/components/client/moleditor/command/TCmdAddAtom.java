/*
 * Command that adds one atom bonded to an existing atom, or, in chain-drawing mode, a run of atoms
 * leading from that atom toward the cursor.
 */
package com.galmevik.components.client.moleditor.command;

import com.galmevik.components.client.moleditor.TCanvasItem;
import com.galmevik.components.client.moleditor.TCanvasMolecule;
import com.galmevik.components.client.moleditor.TEditorMode;
import com.galmevik.components.shared.qt.QList;
import com.galmevik.components.shared.qt.QPoint;

public class TCmdAddAtom extends TCmdEditMolecule {

	private int fAtom1;
	private QPoint<Double> fPos;
	private boolean fCorrectXY;;

	/**
	 * atm1 is the index of the atom the new atom bonds to. newAtomPos is in canvas coordinates,
	 * and correctXY asks for the molecule's offset to be taken off first.
	 */
	public TCmdAddAtom(QList<TCanvasItem> selectedMolecules, QList<TCanvasItem> allMolecules, TCanvasMolecule hLMol,
			int atm1, QPoint<Double> newAtomPos, boolean correctXY, TEditorMode mode) {
		super(TCmdType.Add, selectedMolecules, allMolecules, hLMol, mode);
		fAtom1 = atm1;
		fPos = newAtomPos;
		fCorrectXY = correctXY;
	}

	@Override
	public void action(TCanvasMolecule aMol) {
		QPoint<Double> pos = fPos;
		if (fCorrectXY) {
			// The offset is the molecule's position minus its canvas shift. For example, x 100
			// with canvasDx 30 gives 70, so a point at x 150 becomes 80.
			QPoint<Double> res = new QPoint<Double>(aMol.x() - aMol.canvasDx(), aMol.y() - aMol.canvasDy());
			pos.setX(pos.x() - res.x());
			pos.setY(pos.y() - res.y());
		}
		if (fCurrMode != TEditorMode.em_DrawChain) {
			// The molecule gets the point mapped through fSizeToMolecule, while addAtomCoord
			// stores the unmapped point, keeping both coordinate lists aligned by atom index.
			aMol.getMolecule().addNewAtomTo(fAtom1, aMol.fSizeToMolecule(true).map(pos), getBondStereo());
			aMol.addAtomCoord(pos);
		} else {
			QList<QPoint<Double>> points = aMol.calcChainCoords(aMol.getAtomCoord(fAtom1), pos);
			if (points.size() > 0) {
				int prevAtom = fAtom1;
				for (int i = 0; i < points.size(); ++i) {
					aMol.getMolecule().addNewAtomTo(prevAtom, aMol.fSizeToMolecule(true).map(points.at(i)), getBondStereo());
					aMol.addAtomCoord(points.at(i));
					// The next chain atom bonds to the one just added, taken as the last index in
					// the atom list.
					prevAtom = aMol.getMolecule().atoms().size() - 1;
				}
			}
		}
	}

	@Override
	public void undoAction(TCanvasMolecule aMol) {
	}

}
