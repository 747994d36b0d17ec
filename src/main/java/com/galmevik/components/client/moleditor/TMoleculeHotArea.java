/*
 * Adds an atom index and a molecule id to a hot area, and its constructors always set subtype 0.
 * The no-argument form starts at index -1 with a freshly created id.
 */
package com.galmevik.components.client.moleditor;

import com.galmevik.components.shared.qt.QRectF;
import com.galmevik.components.shared.qt.QUuid;

public class TMoleculeHotArea extends THotArea {

  public enum  TMoleculeHotAreaType {
    /**
     * The only hot area type, with code 0.
     */
    mha_Atom(0);

    private int value;

    TMoleculeHotAreaType (int v) {
      this.value = v;
    }

    public int getValue() {
      return this.value;
    }

  }

  private int fIndex;
  private QUuid fMoleculeId;

  public TMoleculeHotArea() {
    super();
    this.fIndex = -1;
    this.fMoleculeId = new QUuid();
  }

  public  TMoleculeHotArea(int aType, QRectF aRect, int aIndex, QUuid aMoleculeId) {
    super(aType, aRect, 0);
    this.fIndex = aIndex;
    this.fMoleculeId = aMoleculeId;
  }

  public int index() {
    return this.fIndex;
  }

  public QUuid moleculeId() {
    return this.fMoleculeId;
  }

}
