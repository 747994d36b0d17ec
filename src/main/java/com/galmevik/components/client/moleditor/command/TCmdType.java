package com.galmevik.components.client.moleditor.command;

/// <summary>
/// The different types of item commands
/// </summary>
public enum TCmdType {
  /**
   * These are item-level command kinds, separate from the nested TCmdType of TCmdEditMolecule.
   */
  CreateItem, DeleteItem, CutItem, CopyItem, PasteItem, ImportItem
}
