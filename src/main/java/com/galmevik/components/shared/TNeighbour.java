/*
 * Pairs a neighbouring atom with the bond to it; the copy constructor and clone differ in whether
 * that bond is shared or rebuilt.
 */
package com.galmevik.components.shared;

import java.io.Serializable;

public class TNeighbour implements Serializable
{
  private TAtom fAtom;  // neighbouring atom
  private TBond fBond;  // bond to the neighbouring atom

  public TNeighbour(){
    fAtom = null;
    fBond = null;
  }

  public TNeighbour(TNeighbour aNeighbour){
    fAtom = aNeighbour.fAtom;
    fBond = aNeighbour.fBond;
  }

  public TAtom getfAtom() {
    return fAtom;
  }

  public void setfAtom(TAtom fAtom) {
    this.fAtom = fAtom;
  }

  public TBond getfBond() {
    return fBond;
  }

  public void setfBond(TBond fBond) {
    this.fBond = fBond;
  }

  /**
   * Unlike the copy constructor, which shares both references, the clone gets its own TBond built
   * from the original while still pointing at the same atom.
   */
  public TNeighbour clone(){
    TNeighbour n = new TNeighbour();
    n.fAtom = this.fAtom;
    n.fBond = new TBond(fBond);
    return  n;
  }
}
