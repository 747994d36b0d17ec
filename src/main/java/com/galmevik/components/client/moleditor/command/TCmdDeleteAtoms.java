/*
 * Command that deletes atoms or a bond from a canvas molecule. It chooses among deleting an atom
 * list, a single atom or one bond based on its constructor arguments.
 */
package com.galmevik.components.client.moleditor.command;

import com.galmevik.components.client.moleditor.TCanvasItem;
import com.galmevik.components.client.moleditor.TCanvasMolecule;
import com.galmevik.components.client.moleditor.TEditorMode;
import com.galmevik.components.shared.qt.QList;
import com.galmevik.components.shared.qt.QVector;

public class TCmdDeleteAtoms extends TCmdEditMolecule {

	private int fAtom1;
	private int fAtom2;
	private QList<Integer> fAtomList = new QList<Integer>();

	public TCmdDeleteAtoms(QList<TCanvasItem> selectedMolecules, QList<TCanvasItem> allMolecules, TCanvasMolecule hLMol,
			int atom1, int atom2, QVector<Integer> aAtomList, TEditorMode fCurrMode) {
		super(TCmdType.Delete, selectedMolecules, allMolecules, hLMol, fCurrMode);
		fAtom1 = atom1;
		fAtom2 = atom2;
		fAtomList.clear();
		// The atom indices are copied into a list owned by this command. A null vector leaves the
		// list empty.
		if (aAtomList != null) {
			for (int i = 0; i < aAtomList.count(); i++) {
				fAtomList.append(aAtomList.get(i));
			}
		}

	}

	@Override
	public void action(TCanvasMolecule aMol) {
		// A non-empty list takes priority. Otherwise a negative second index removes only the
		// first atom, so (3, -1) removes atom 3, and two valid indices remove the bond between
		// them.
		if (!fAtomList.isEmpty()) {
			aMol.removeAtomList(fAtomList);
		} else if (fAtom2 < 0) {
			aMol.removeAtom(fAtom1);
		} else {
			aMol.removeBond(fAtom1, fAtom2);
		}

	}

	@Override
	public void undoAction(TCanvasMolecule aMol) {

	}
}
