/*
 * Handles changing the label macro of the molecules in a list. The constructor records each item's
 * current macro, in list order. On undo, each molecule gets its saved macro back through the index
 * of the item.
 */
package com.galmevik.components.client.moleditor.command;

import com.galmevik.components.client.moleditor.TCanvasItem;
import com.galmevik.components.client.moleditor.TCanvasMolecule;
import com.galmevik.components.client.moleditor.TRtti;
import com.galmevik.components.shared.qt.QList;
import com.galmevik.components.shared.qt.QString;

/// <remarks>
/// Creates a single command that operates on all molecules at once
/// </remarks>
public class TCmdToggleMoleculeLabelMacro extends TCanvasItemsCommand {
  /**
   * This is the macro string given at construction.
   */
  private QString fMacro;
  private QList<QString> fOldMacros;

  public TCmdToggleMoleculeLabelMacro(QString aLabelMacro, QList<TCanvasItem> itemList) {
    super(new QString("Toggle Molecule Label Macro"), itemList);

    fMacro = aLabelMacro;
    fOldMacros = new QList<>();

    TCanvasMolecule molItem = null;

    for (TCanvasItem item : itemList) {
      // An entry is added for every item, including items that are not molecules, so entry i
      // always belongs to item i. For non-molecules the entry stays a fresh string with nothing
      // appended.
      fOldMacros.append(new QString(null));
      if (item.rtti() == TRtti.TRtti_Molecule) {
        molItem = (TCanvasMolecule) item;
        fOldMacros.last().append(molItem.getSettings().fLabelMacro);

      }
    }
  }

  @Override
  public void doCommand(TCanvasItem aItem, int aIndex) {

  }

  @Override
  public boolean isCompatible(TCanvasItem aItem) {
    // Any molecule is accepted, so undo can cast every item it is given.
    return aItem.rtti() == TRtti.TRtti_Molecule;
  }

  @Override
  public void undoCommand(TCanvasItem aItem, int aIndex) {

    TCanvasMolecule molItem = (TCanvasMolecule) aItem;
    // The macro string is changed in place, clearing it and appending the saved text, not replaced
    // with a new object.
    molItem.getSettings().fLabelMacro.clear();
    molItem.getSettings().fLabelMacro.append(fOldMacros.at(aIndex));


  }
}
