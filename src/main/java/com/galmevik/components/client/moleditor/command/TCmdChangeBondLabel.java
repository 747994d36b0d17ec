/*
 * Command that sets the stereo notation text on the bond joining two atom indices.
 */
package com.galmevik.components.client.moleditor.command;

import com.galmevik.components.client.moleditor.TCanvasItem;
import com.galmevik.components.client.moleditor.TCanvasMolecule;
import com.galmevik.components.client.moleditor.TEditorMode;
import com.galmevik.components.shared.TBond;
import com.galmevik.components.shared.qt.QList;
import com.galmevik.components.shared.qt.QString;

public class TCmdChangeBondLabel extends TCmdEditMolecule {

	private int fAtom1, fAtom2;
	private QString fLabel;

	public TCmdChangeBondLabel(QList<TCanvasItem> selectedMolecules, QList<TCanvasItem> allMolecules,
			TCanvasMolecule hLMol, int atom1, int atom2, QString aLabel, TEditorMode fCurrMode) {
		super(TCmdType.ChangeBondLabel, selectedMolecules, allMolecules, hLMol, fCurrMode);
		fAtom1 = atom1;
		fAtom2 = atom2;
		fLabel = aLabel;
	}

	@Override
	public void action(TCanvasMolecule aMol) {
		TBond bnd = aMol.getMolecule().findBond(fAtom1, fAtom2);
		// If the two atoms are not bonded, the command changes nothing.
		if (bnd != null) {
			bnd.setStereoNotation(fLabel);
		}
	}

	@Override
	public void undoAction(TCanvasMolecule aMol) {
	}

}
