package com.galmevik.components.client.moleditor.command;

import com.galmevik.components.shared.qt.QUuid;

/// <summary>
/// Base class for commands that operate on canvas items
/// </summary>
/// <remarks>
/// Commands inheriting this class should support doing and undoing themselves
/// </remarks>
public abstract class TCommand {
  private QUuid fId;

  public TCommand() {
  }

  public QUuid id() {
    return fId;
  }

  /**
   * This is the entry point for running a command. Subclasses implement doCmd, and undoCmd must
   * revert what doCmd did.
   */
  public void doCommand() {
    doCmd();
  }

  public abstract void doCmd();

  public abstract void undoCmd();

}
