/*
 * Asynchronous counterpart of the import/export RPC service, where each call hands its String
 * result to an AsyncCallback instead of returning it. Util creates a single proxy with GWT.create
 * on the first getInstance call and reuses it on later calls.
 */
package com.galmevik.components.client;

import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;

/**
 * The async counterpart of <code>ImportExportService</code>.
 */
public interface ImportExportServiceAsync {

  void importMolfile(String molfile, AsyncCallback<String> callback);

  void exportMolfile(String moleculeJson, AsyncCallback<String> callback);

  public static final class Util {
    private static ImportExportServiceAsync instance;

    public static final ImportExportServiceAsync getInstance() {
      if (instance == null) {
        instance = (ImportExportServiceAsync) GWT.create(ImportExportService.class);
      }
      return instance;
    }

    private Util() {

    }
  }

}
