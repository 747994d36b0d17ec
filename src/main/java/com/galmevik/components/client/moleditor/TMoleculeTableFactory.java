/*
 * Holds the molecule plugin GUI it is built for. The no-argument constructor leaves that reference
 * null, and updateActions does nothing.
 */
package com.galmevik.components.client.moleditor;

public class TMoleculeTableFactory {

  private TMoleculePluginGui fMoleculePuGui;

  public TMoleculeTableFactory(TMoleculePluginGui tMoleculePluginGui) {

    fMoleculePuGui = tMoleculePluginGui;
  }

  public TMoleculeTableFactory() {
    super();
  }


  public void updateActions() {
  }
}
