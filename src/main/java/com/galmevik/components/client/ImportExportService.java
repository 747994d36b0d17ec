package com.galmevik.components.client;

import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.RemoteService;
import com.google.gwt.user.client.rpc.RemoteServiceRelativePath;

/**
 * This path is joined to the module base URL. It must match the path the server maps the service
 * implementation to.
 */
@RemoteServiceRelativePath("ImportExportService")
/**
 * The client side stub for the RPC service.
 */

public interface ImportExportService extends RemoteService {

  String importMolfile(String molfile);

  String exportMolfile(String moleculeJson);

  /**
   * Return the instance of the service
   * 
   * @return ImportExportServiceAsync instance
   */
  public class Util {
    private static ImportExportServiceAsync instance;

    /**
     * Client code runs on one browser thread, so this lazy null check creates the proxy at most
     * once.
     */
    public static ImportExportServiceAsync getInstance() {
      if (instance == null) {
        instance = GWT.create(ImportExportService.class);
      }
      return instance;
    }
  }
}
