/*
 * Gives molecule plugins lookups over the framework's items: the active molecule, the selected
 * molecules, every molecule in the document, and one molecule by id. Each lookup filters the
 * canvas items on the molecule rtti. Macro toggling wraps the selected molecules in a command and
 * passes it to the framework's doCommand, so the change goes through the framework's command
 * handling.
 */
package com.galmevik.components.client.moleditor;

import com.galmevik.components.client.moleditor.command.TCmdToggleMoleculeLabelMacro;
import com.galmevik.components.shared.TMolecule;
import com.galmevik.components.shared.qt.QList;
import com.galmevik.components.shared.qt.QString;
import com.galmevik.components.shared.qt.QUuid;

public abstract class TMoleculePlugin extends TBasePlugin implements IPluginInfo {

  @Override
  public void registered(IFrameworkServices aIEvtFilterSrvs) {
    super.registered(aIEvtFilterSrvs);
  }

  public TCanvasMolecule activeMolecule() {
    return (TCanvasMolecule) activeItem(TRtti.TRtti_Molecule);
  }

  public void onToggleMacroAction(QString aMacro) {
    TCanvasMolecule cnvMolecule = activeMolecule();

    // Nothing happens without an active molecule, even though the command then acts on the whole
    // rttiSelection list.
    if (cnvMolecule != null) {
      QList<TCanvasItem> itemList = fFramework.rttiSelection(TRtti.TRtti_Molecule);

      TCmdToggleMoleculeLabelMacro cmd = new TCmdToggleMoleculeLabelMacro(aMacro, itemList);
      fFramework.doCommand(cmd);
    }
  }

  public QList<TCanvasItem> getSelectedMolecules() {
    return getfFramework().rttiSelection(TRtti.TRtti_Molecule);
  }

  private QList<TCanvasItem> getByRtti(QList<TCanvasItem> items, TRtti aRtti){

    QList<TCanvasItem> result = new QList<TCanvasItem>();

    for (TCanvasItem item: items) {
      if (item.rtti() == aRtti)
        result.append(item);
    }
    return result;
  }

  /**
   * Returns the first item whose id equals aId, skipping null entries, or null when none matches.
   */
  private TCanvasItem getItem(QList<TCanvasItem> items, QUuid aId){
    for (TCanvasItem item: items){
      if (item != null && item.itemId().equals(aId))
        return item;
    }

    return null;
  }

  public QList<TCanvasItem> getAllMolecules(){

    QList<TCanvasItem> list = getfFramework().allDocumentItems();

    return getByRtti(list, TRtti.TRtti_Molecule);
  }

  public TCanvasMolecule getCanvasMolecule(QUuid aId) {

    QList<TCanvasItem> list = fFramework.allDocumentItems();
    QList<TCanvasItem> listResult = getByRtti(list, TRtti.TRtti_Molecule);
    // Yields null when no molecule in the document has the id, and molecule() then returns null as
    // well.
    return (TCanvasMolecule)getItem(listResult, aId);
  }

  public TMolecule molecule(QUuid aMolID) {

    TCanvasMolecule molItem = getCanvasMolecule(aMolID);

    if (molItem != null)
      return molItem.getMolecule();

    return null;
  }
}
