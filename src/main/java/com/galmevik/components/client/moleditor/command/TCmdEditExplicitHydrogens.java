/*
 * Adds or removes explicit hydrogens on one canvas molecule, depending on the flag given at
 * construction. The shared run-and-undo sequence comes from TCmdEditMolecule, and the
 * add-or-remove choice is passed to EditExplicitHydrogens whenever the command runs.
 */
package com.galmevik.components.client.moleditor.command;

import com.galmevik.components.client.moleditor.TCanvasItem;
import com.galmevik.components.client.moleditor.TCanvasMolecule;
import com.galmevik.components.client.moleditor.TEditorMode;
import com.galmevik.components.shared.qt.QList;

public class TCmdEditExplicitHydrogens extends TCmdEditMolecule {
  private boolean fDoAdd;

  public TCmdEditExplicitHydrogens(QList<TCanvasItem> selectedMolecules,
                                   QList<TCanvasItem> allMolecules,
                                   TCanvasMolecule aCanvasMolecule, boolean aDoAdd,
                                   TEditorMode fCurrMode) {

    // The EditHydrogens type gives the description "Add/Remove Explicit Hydrogens", and the base
    // constructor records the molecule's atom coordinates and placement before any change.
    super(TCmdType.EditHydrogens, selectedMolecules, allMolecules, aCanvasMolecule, fCurrMode);
    fDoAdd = aDoAdd;

  }

  @Override
  public void action(TCanvasMolecule aMol) {
    aMol.EditExplicitHydrogens(fDoAdd);
  }

  @Override
  public void undoAction(TCanvasMolecule aMol) {

  }
}
