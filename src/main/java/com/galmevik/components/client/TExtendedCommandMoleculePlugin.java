/*
 * A GWT Command that, on execute, passes its fixed action name as a QString to the editor's
 * molecule plugin through doAction, and does nothing when the panel has no plugin.
 */
package com.galmevik.components.client;

import com.google.gwt.user.client.Command;
import com.galmevik.components.shared.qt.QString;

public class TExtendedCommandMoleculePlugin implements Command {

  private PanelMolEditor panel;
  private String actionName;

  public TExtendedCommandMoleculePlugin(PanelMolEditor panelMolEditor, String name) {
    panel = panelMolEditor;
    actionName = name;
  }

  public void execute() {

    if (panel.gettMoleculePlugin() != null) {
      panel.gettMoleculePlugin().doAction( new QString(actionName));
    }
  }
}
