/*
 * Keeps the molecule plugin GUI it is built for, stored under the plugin type.
 */
package com.galmevik.components.client.moleditor;

public class TMoleculePluginDockWidgetFactory {

  private TMoleculePlugin fPlugin;
  public TMoleculePluginDockWidgetFactory(TMoleculePluginGui tMoleculePluginGui) {

    fPlugin = tMoleculePluginGui;
  }
}
