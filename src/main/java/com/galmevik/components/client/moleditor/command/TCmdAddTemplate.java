/*
 * Command that attaches a template such as a ring to the molecule, using two atom indices as the
 * anchor. It then clears the selection and resets the cursor position.
 */
package com.galmevik.components.client.moleditor.command;

import com.galmevik.components.client.moleditor.TCanvasItem;
import com.galmevik.components.client.moleditor.TCanvasMolecule;
import com.galmevik.components.client.moleditor.TEditorMode;
import com.galmevik.components.client.moleditor.TTemplateType;
import com.galmevik.components.shared.qt.QList;
import com.galmevik.components.shared.qt.QPoint;

public class TCmdAddTemplate extends TCmdEditMolecule {

	private int fAtom1, fAtom2;
	private TTemplateType fCurrTemplate;

	public TCmdAddTemplate(QList<TCanvasItem> selectedMolecules, QList<TCanvasItem> allMolecules, TCanvasMolecule hLMol,
			int atom1, int atom2, TTemplateType fCurrTemplate, TEditorMode fCurrMode) {
		super(TCmdType.Add, selectedMolecules, allMolecules, hLMol, fCurrMode);
		fAtom1 = atom1;
		fAtom2 = atom2;
		this.fCurrTemplate = fCurrTemplate;
	}

	@Override
	public void action(TCanvasMolecule aMol) {
		aMol.addTemplate(fAtom1, fAtom2, fCurrTemplate);
		aMol.clearSelection();
		// A default-constructed QPoint is the cursor value left after placement.
		aMol.setCursorPosition(new QPoint<Double>());
	}

	@Override
	public void undoAction(TCanvasMolecule aMol) {
	}

}
