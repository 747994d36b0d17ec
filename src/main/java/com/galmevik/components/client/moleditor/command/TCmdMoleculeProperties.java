/*
 * Swaps a molecule's display settings with a stored set. Running it once applies the stored
 * settings and keeps the previous ones. Running it again swaps them back, which is why undo simply
 * repeats the same step.
 */
package com.galmevik.components.client.moleditor.command;

import com.galmevik.components.client.moleditor.TCanvasMolecule;
import com.galmevik.components.client.moleditor.TCanvasMoleculeSettings;

public class TCmdMoleculeProperties extends TCommand {
  private TCanvasMolecule fMol;
  private TCanvasMoleculeSettings fOldSettings;

  public TCmdMoleculeProperties(TCanvasMolecule fMol, TCanvasMoleculeSettings fOldSettings) {
    this.fMol = fMol;
    this.fOldSettings = fOldSettings;
  }

  @Override
  public void doCmd() {

    // A copy of the current settings is taken before they are replaced, so the next call can swap
    // them back in.
    TCanvasMoleculeSettings aux = new TCanvasMoleculeSettings(fMol.getSettings());

    fMol.setSettings(fOldSettings);
    fOldSettings = aux;
    // The atom-count update runs only when the average bond size actually changes between the two
    // settings.
    if (fMol.getSettings().fAverageBondSize != fOldSettings.fAverageBondSize) {
      fMol.numberOfAtomsChanged();
    }
    fMol.updateAll(true);

  }

  @Override
  public void undoCmd() {

    doCmd();

  }


}
