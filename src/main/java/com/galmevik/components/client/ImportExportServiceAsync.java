package com.galmevik.components.client;

import com.google.gwt.core.client.GWT;

/**
 * The async counterpart of <code>ImportExportService</code>.
 */
public interface ImportExportServiceAsync {

  /**
   * This holder keeps its own cached proxy, separate from the one in ImportExportService.Util.
   */
  public static final class Util {
    private static ImportExportServiceAsync instance;

    public static final ImportExportServiceAsync getInstance() {
      if (instance == null) {
        instance = (ImportExportServiceAsync) GWT.create(ImportExportService.class);
      }
      return instance;
    }

    /**
     * The private constructor keeps this holder from being instantiated.
     */
    private Util() {

    }
  }

}
