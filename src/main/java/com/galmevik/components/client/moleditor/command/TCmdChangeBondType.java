/*
 * Command that changes the bond between two atoms. The new type comes from the current editor
 * mode's value, not from a separate parameter.
 */
package com.galmevik.components.client.moleditor.command;

import com.galmevik.components.client.moleditor.TCanvasItem;
import com.galmevik.components.client.moleditor.TCanvasMolecule;
import com.galmevik.components.client.moleditor.TEditorMode;
import com.galmevik.components.shared.qt.QList;

public class TCmdChangeBondType extends TCmdEditMolecule {

	private int fAtom1;
	private int fAtom2;

	public TCmdChangeBondType(QList<TCanvasItem> selectedMolecules, QList<TCanvasItem> allMolecules,
			TCanvasMolecule hLMol, int atom1, int atom2, TEditorMode fCurrMode) {
		super(TCmdType.ChangeBond, selectedMolecules, allMolecules, hLMol, fCurrMode);
		fAtom1 = atom1;
		fAtom2 = atom2;
	}

	@Override
	public void action(TCanvasMolecule aMol) {
		aMol.getMolecule().changeBondType(fAtom1, fAtom2, fCurrMode.getValue());
	}

	@Override
	public void undoAction(TCanvasMolecule aMol) {
	}


}
