/*
 * Command that hands a prepared TAtomLabelInfo to the canvas molecule, which applies the new atom
 * label.
 */
package com.galmevik.components.client.moleditor.command;

import com.galmevik.components.client.moleditor.TCanvasItem;
import com.galmevik.components.client.moleditor.TCanvasMolecule;
import com.galmevik.components.client.moleditor.TEditorMode;
import com.galmevik.components.shared.TAtomLabelInfo;
import com.galmevik.components.shared.qt.QList;

public class TCmdChangeAtomLabel extends TCmdEditMolecule {

	private TAtomLabelInfo fALInfo;

	public TCmdChangeAtomLabel(QList<TCanvasItem> selectedMolecules, QList<TCanvasItem> allMolecules,
			TCanvasMolecule hLMol, TAtomLabelInfo aALInfo, TEditorMode fCurrMode) {
		super(TCmdType.ChangeAtomLabel, selectedMolecules, allMolecules, hLMol, fCurrMode);
		fALInfo = aALInfo;
	}

	@Override
	public void action(TCanvasMolecule aMol) {
		aMol.changeAtomLabel(fALInfo);
	}

	@Override
	public void undoAction(TCanvasMolecule aMol) {
	}

}
