/*
 * Merges two atoms of one molecule at a given canvas position. Before merging, it chooses which
 * atom survives and converts the position into the molecule's own coordinates. Undo reapplies the
 * coordinates captured before the merge, after the base class restores placement.
 */
package com.galmevik.components.client.moleditor.command;

import com.galmevik.components.client.moleditor.TCanvasItem;
import com.galmevik.components.client.moleditor.TCanvasMolecule;
import com.galmevik.components.client.moleditor.TEditorMode;
import com.galmevik.components.shared.qt.QList;
import com.galmevik.components.shared.qt.QPoint;
import com.galmevik.components.shared.qt.QVector;

public class TCmdMergeAtoms extends TCmdEditMolecule {

  private int fAtom1;
  private int fAtom2;
  private QPoint<Double> fPos;
  private QVector<QPoint<Double>> fStoreAtomCoords;

  public TCmdMergeAtoms(QList<TCanvasItem> selectedMolecules,
                        QList<TCanvasItem> allMolecules,
                        TCanvasMolecule hLMol, int atm1, int atm2, QPoint<Double> pos,
                        QVector<QPoint<Double>> storeAtomCoords, TEditorMode fCurrMode) {

    // Registered under the Move type, so its description reads "Move".
    super(TCmdType.Move, selectedMolecules, selectedMolecules, hLMol, fCurrMode);

    fAtom1 = atm1;
    fAtom2 = atm2;
    fPos = pos;
    fStoreAtomCoords = storeAtomCoords;


  }

  @Override
  public void action(TCanvasMolecule aMol) {

    // The first atom is kept only when it is not carbon and the second one is. Every other
    // combination passes false.
    boolean leaveFirstAtom = !aMol.atom(fAtom1).isCarbon() && aMol.atom(fAtom2).isCarbon();
    QPoint<Double> pos = new QPoint<>(fPos.x(), fPos.y());
    // This is the molecule's origin on the canvas. For example, x=30, y=20 and canvasDx=10,
    // canvasDy=5 give res (20,15), and fPos (50,40) then becomes (30,25) in the molecule's own
    // coordinates.
    QPoint<Double> res = new QPoint<>(aMol.x() - aMol.canvasDx(), aMol.y() - aMol.canvasDy());
    // pos is a copy, so the stored point stays as given when the command runs again.
    pos.setX(pos.x() - res.x());
    pos.setY(pos.y() - res.y());

    aMol.mergeAtoms(fAtom1, fAtom2, leaveFirstAtom, pos);

  }

  @Override
  public void undoAction(TCanvasMolecule aMol) {
    // These coordinates override the ones the base class restored, because undoAction runs after
    // that restore.
    aMol.setAtomCoords(fStoreAtomCoords);
  }
}
