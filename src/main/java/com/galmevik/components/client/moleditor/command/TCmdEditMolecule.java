/*
 * Base for commands that edit a single canvas molecule. The constructor records the target item's
 * atom coordinates, position and canvas offset. doCommand runs the subclass action and then
 * afterChangingMolecule. undoCommand puts back the recorded coordinates and placement, runs the
 * subclass undoAction, and then calls afterChangingMolecule. Because undoAction runs after that
 * restore, any coordinates a subclass sets there take precedence.
 */
package com.galmevik.components.client.moleditor.command;

import com.galmevik.components.client.moleditor.TCanvasItem;
import com.galmevik.components.client.moleditor.TCanvasMolecule;
import com.galmevik.components.client.moleditor.TEditorMode;
import com.galmevik.components.shared.TBondStereo;
import com.galmevik.components.shared.TMolecule;
import com.galmevik.components.shared.qt.QList;
import com.galmevik.components.shared.qt.QPoint;
import com.galmevik.components.shared.qt.QString;
import com.galmevik.components.shared.qt.QVector;

public abstract class TCmdEditMolecule extends TCanvasItemsCommand {

  private TMolecule fMol;
  private QVector<QPoint<Double>> fAtomCoords;
  private boolean fWasShared;
  private QList<TCanvasItem> fWholeItemsList;
  private TCanvasMolecule fItem;
  TEditorMode fCurrMode;

  /**
   * Subclasses in this package inherit this nested enum, so inside them the name TCmdType means
   * this enum and not the top-level TCmdType in the same package.
   */
  enum TCmdType {
    ChangeBond, Delete, Move, Add, ChangeAtomLabel, ChangeBondLabel, EditHydrogens, NormalizeNumbering, FixNumbering
  }

  ;

  private double fX, fY, fDx, fDy;


  /// <summary>
  /// Initializes the command, storing the original state of the molecule
  /// </summary>
  public TCmdEditMolecule(TCmdType aType, QList<TCanvasItem> aList, QList<TCanvasItem> aWholeItemsList,
                          TCanvasMolecule aItem, TEditorMode aCurrMode) {


    // The description is computed from the type before the super constructor runs, so it has to be
    // a static method.
    super(getDescription(aType), aList);
    fItem = aItem;
    fCurrMode = aCurrMode;
    fAtomCoords = aItem.getAtomCoords();
    fMol = new TMolecule();
    fWasShared = false;

    fWholeItemsList = aWholeItemsList;

    fX = aItem.x();
    fY = aItem.y();
    fDx = aItem.canvasDx();
    fDy = aItem.canvasDy();

    aItem.getMolecule();



  }

  public abstract void action(TCanvasMolecule aMol);

  public abstract void undoAction(TCanvasMolecule aMol);


  @Override
  public void doCommand(TCanvasItem aItem, int aIndex) {

    // This is always a TCanvasMolecule because isCompatible only accepts the item given at
    // construction.
    TCanvasMolecule mol = (TCanvasMolecule) aItem;
    action(mol);
    mol.afterChangingMolecule();
  }

  @Override
  public boolean isCompatible(TCanvasItem aItem) {
    // Matches only the molecule passed to the constructor, so the command applies to exactly one
    // item.
    return aItem.equals(fItem);
  }

  @Override
  public void undoCommand(TCanvasItem aItem, int aIndex) {

    TCanvasMolecule mol = (TCanvasMolecule) aItem;
    // The position, canvas offset and coordinates are restored before undoAction, so a subclass
    // can override the restored coordinates.
    mol.setAtomCoords(fAtomCoords);
    mol.setX(fX);
    mol.setY(fY);
    mol.setCanvasDx(fDx);
    mol.setCanvasDy(fDy);
    undoAction(mol);
    mol.afterChangingMolecule();
  }

  /**
   * Picks the stereo for a new bond from the editor mode: em_Up gives bsUp, em_Down gives bsDown,
   * and every other mode gives bsNone.
   */
  public TBondStereo getBondStereo() {
    TBondStereo stereo = TBondStereo.bsNone;
    ;
    if (fCurrMode == TEditorMode.em_Up)
      stereo = TBondStereo.bsUp;
    else if (fCurrMode == TEditorMode.em_Down)
      stereo = TBondStereo.bsDown;
    return stereo;
  }

  /// <summary>
  /// Gives a short descriptive name for the command, based on its type
  /// </summary>
  public static QString getDescription(TCmdType aType) {
    // Any type without a case here, such as ChangeBondLabel, falls through to an empty
    // description.
    switch (aType) {
      case ChangeBond:
        return new QString("Change Bond");
      case Delete:
        return new QString("Delete");
      case Move:
        return new QString("Move");
      case Add:
        return new QString("Add");
      case ChangeAtomLabel:
        return new QString("Change Atom");
      case EditHydrogens:
        return new QString("Add/Remove Explicit Hydrogens");
      case NormalizeNumbering:
        return new QString("Normalize Numbering");
      case FixNumbering:
        return new QString("Fix Numbering");
    }
    return new QString("");
  }


}
