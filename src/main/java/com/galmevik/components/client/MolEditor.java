package com.galmevik.components.client;

import com.google.gwt.core.client.EntryPoint;

import org.timepedia.exporter.client.Export;
import org.timepedia.exporter.client.ExportOverlay;
import org.timepedia.exporter.client.ExportPackage;
import org.timepedia.exporter.client.ExporterUtil;

public class MolEditor implements EntryPoint {

  /**
   * Exports this class as "galmevik.MolEditor" so page script can call createEditor. The entry
   * point itself cannot be Exportable: the exporter's generator would replace it.
   */
  @ExportPackage(value = "galmevik")
  @Export("MolEditor")
  public static class MolEditorOverlay implements ExportOverlay<MolEditor> {
    public void createEditor(String idElement, String editMode) {
    }
  }

  /**
   * This is the entry point method.
   */
  public void onModuleLoad() {
    ExporterUtil.exportAll();
  }

  /**
   * Boolean.parseBoolean gives true only for "true" in any case. Null or any other text gives
   * false. The panel size is fixed at 400 by 400.
   */
  public void createEditor(String idElement, String editMode) {
    
    new PanelMolEditor(idElement, 400, 400, Boolean.parseBoolean(editMode));

    
  }
  

}
