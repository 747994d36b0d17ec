/*
 * Command that adds a single bond between two existing atom indices, using the stereo from
 * getBondStereo, and then clears the molecule's selection.
 */
package com.galmevik.components.client.moleditor.command;

import com.galmevik.components.client.moleditor.TCanvasItem;
import com.galmevik.components.client.moleditor.TCanvasMolecule;
import com.galmevik.components.client.moleditor.TEditorMode;
import com.galmevik.components.shared.TBond;
import com.galmevik.components.shared.TBondType;
import com.galmevik.components.shared.qt.QList;

public class TCmdAddBond extends TCmdEditMolecule {

	private int fAtom1, fAtom2;

	public TCmdAddBond(QList<TCanvasItem> selectedMolecules, QList<TCanvasItem> allMolecules, TCanvasMolecule hLMol,
			int atm1, int atm2, TEditorMode fCurrMode) {
		super(TCmdType.Add, selectedMolecules, allMolecules, hLMol, fCurrMode);
		fAtom1 = atm1;
		fAtom2 = atm2;
	}

	@Override
	public void action(TCanvasMolecule aMol) {
		// The bond type is always single here. Other bond types come from TCmdChangeBondType.
		TBond bnd = new TBond(fAtom1, fAtom2, TBondType.btSingle, getBondStereo());
		aMol.getMolecule().addBond(bnd, true);
		aMol.clearSelection();
	}

	@Override
	public void undoAction(TCanvasMolecule aMol) {
	}

}
