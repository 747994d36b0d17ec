/*
 * Marks a given set of atoms in one canvas molecule as fixed, or clears that mark, when the
 * command runs. The set and the flag are stored at construction, and the shared run and undo
 * sequence is inherited from TCmdEditMolecule.
 */
package com.galmevik.components.client.moleditor.command;

import com.galmevik.components.client.moleditor.TCanvasItem;
import com.galmevik.components.client.moleditor.TCanvasMolecule;
import com.galmevik.components.client.moleditor.TEditorMode;
import com.galmevik.components.shared.qt.QList;
import com.galmevik.components.shared.qt.QVector;

public class TCmdFixNumbering extends TCmdEditMolecule {

  private QVector<Integer> fAtomSet;
  private boolean fFixed;

  public TCmdFixNumbering(QList<TCanvasItem> aList, QList<TCanvasItem> aWholeItemsList,
                          TCanvasMolecule aItem, QVector<Integer> atomSet, boolean aFixed, TEditorMode aCurrMode) {

    super(TCmdType.FixNumbering, aList, aWholeItemsList, aItem, aCurrMode);
    fAtomSet = atomSet;
    fFixed = aFixed;

  }

  @Override
  public void action(TCanvasMolecule aMol) {
    // The atom numbers in fAtomSet must be valid for the molecule this command was built for.
    aMol.markAsFixed(fAtomSet, fFixed);
  }

  @Override
  public void undoAction(TCanvasMolecule aMol) {

  }
}
