package com.galmevik.components.client;

import com.google.gwt.core.client.EntryPoint;

public class MolEditor implements EntryPoint {

  /**
   * This is the entry point method.
   */
  public void onModuleLoad() {
    
  }

  /**
   * Boolean.parseBoolean gives true only for "true" in any case. Null or any other text gives
   * false. The panel size is fixed at 400 by 400.
   */
  public void createEditor(String idElement, String editMode) {
    
    new PanelMolEditor(idElement, 400, 400, Boolean.parseBoolean(editMode));

    
  }
  

}
