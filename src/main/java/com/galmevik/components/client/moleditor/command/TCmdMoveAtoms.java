/*
 * Moves atoms of one canvas molecule by replacing its whole coordinate list. The command stores
 * two lists: one applied when it runs and one applied on undo. On undo, the stored list is applied
 * after the base class restores the molecule's position and canvas offset.
 */
package com.galmevik.components.client.moleditor.command;

import com.galmevik.components.client.moleditor.TCanvasItem;
import com.galmevik.components.client.moleditor.TCanvasMolecule;
import com.galmevik.components.client.moleditor.TEditorMode;
import com.galmevik.components.shared.qt.QList;
import com.galmevik.components.shared.qt.QPoint;
import com.galmevik.components.shared.qt.QVector;

public class TCmdMoveAtoms extends TCmdEditMolecule {

  private QVector<QPoint<Double>> fStoreAtomCoords;
  private QVector<QPoint<Double>> fNewAtomCoords;

  public TCmdMoveAtoms(QList<TCanvasItem> selectedMolecules,
                       QList<TCanvasItem> allMolecules,
                       TCanvasMolecule hLMol,
                       QVector<QPoint<Double>> atomCoords, QVector<QPoint<Double>> storeAtomCoords, TEditorMode fCurrMode) {

    super(TCmdType.Move, selectedMolecules, allMolecules , hLMol, fCurrMode);

    fNewAtomCoords = atomCoords;
    fStoreAtomCoords = storeAtomCoords;

  }

  @Override
  public void action(TCanvasMolecule aMol) {

    // The list replaces every coordinate, so it must have one point per atom, in atom order.
    aMol.setAtomCoords(fNewAtomCoords);


  }

  @Override
  public void undoAction(TCanvasMolecule aMol) {
    // This list replaces the coordinates the base class just restored.
    aMol.setAtomCoords(fStoreAtomCoords);
  }
}
