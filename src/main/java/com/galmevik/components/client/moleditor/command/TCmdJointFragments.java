/*
 * Joins a second molecule into a highlighted molecule by linking two atoms. The bond stereo comes
 * from the current editor mode. After the join, the added molecule is hidden, so undo shows it
 * again while the base class restores the receiving molecule's coordinates and placement.
 */
package com.galmevik.components.client.moleditor.command;

import com.galmevik.components.client.moleditor.TCanvasItem;
import com.galmevik.components.client.moleditor.TCanvasMolecule;
import com.galmevik.components.client.moleditor.TEditorMode;
import com.galmevik.components.shared.qt.QList;
import com.galmevik.components.shared.qt.QPoint;

public class TCmdJointFragments extends TCmdEditMolecule {

  private int fAtom1;
  private int fAtom2;
  private TCanvasMolecule fAddMol;

  public TCmdJointFragments(QList<TCanvasItem> selectedMolecules,
                            QList<TCanvasItem> allMolecules,
                            TCanvasMolecule activeMol, TCanvasMolecule hLMol, int atm1, int atm2,
                            TEditorMode fCurrMode) {

    // hLMol is the molecule that receives the join, so isCompatible matches only that molecule and
    // not activeMol.
    super(TCmdType.Add, selectedMolecules, allMolecules, hLMol, fCurrMode);

    fAtom1 = atm1;
    fAtom2 = atm2;
    fAddMol = activeMol;


  }

  @Override
  public void action(TCanvasMolecule aMol) {

    aMol.jointFragments(fAddMol, fAtom1, fAtom2, getBondStereo());

    // The absorbed molecule is hidden, not removed, so undoAction can make it visible again.
    fAddMol.hide();
    fAddMol.clearSelection();
    aMol.clearSelection();
    aMol.setCursorPosition(new QPoint<>());
    aMol.setMolCoords();
  }

  @Override
  public void undoAction(TCanvasMolecule aMol) {

    fAddMol.show();

  }
}
