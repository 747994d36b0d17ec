/*
 * Gives the underlying molecule of one canvas item a unique atom numbering. The stored flag
 * decides whether protons are included in the numbering.
 */
package com.galmevik.components.client.moleditor.command;

import com.galmevik.components.client.moleditor.TCanvasItem;
import com.galmevik.components.client.moleditor.TCanvasMolecule;
import com.galmevik.components.client.moleditor.TEditorMode;
import com.galmevik.components.shared.qt.QList;

public class TCmdNormalizeNumbering extends TCmdEditMolecule {

  private Boolean fProtons;

  public TCmdNormalizeNumbering(QList<TCanvasItem> aList, QList<TCanvasItem> aWholeItemsList,
                                TCanvasMolecule aItem, Boolean aProtons, TEditorMode aCurrMode) {

    super(TCmdType.NormalizeNumbering, aList, aWholeItemsList, aItem, aCurrMode);
    fProtons = aProtons;

  }

  @Override
  public void action(TCanvasMolecule aMol) {
    // fProtons is unboxed here, so a null flag would throw a NullPointerException.
    aMol.getMolecule().setUniqueNumbering(fProtons.booleanValue());
  }

  @Override
  public void undoAction(TCanvasMolecule aMol) {

  }
}
