/*
 * Lists the editor's interaction modes, each paired with a fixed integer code from 0 to 9, which
 * getValue returns.
 */
package com.galmevik.components.client.moleditor;

public enum TEditorMode {
  em_None(0),
  em_Move(1),
  em_Draw(2),
  em_Up(3),
  em_Down(4),
  em_Delete(5),
  em_ChangeAtomLabel(6),
  em_Template(7),
  em_DrawChain(8),
  em_FixNumbering(9);

  private int value;

  TEditorMode(int value) {
    this.value = value;

  }

  public int getValue() {
    return value;
  }

}
