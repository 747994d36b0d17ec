/*
 * Describes a region of the canvas by a type, a subtype, a rectangle and a priority, all kept in
 * one inner data object so that every accessor reads and writes the same place. isIt compares the
 * type and subtype together, and the priority can only be set after construction.
 */
package com.galmevik.components.client.moleditor;

import com.galmevik.components.shared.qt.QPoint;
import com.galmevik.components.shared.qt.QRectF;

public class THotArea {

  /**
   * Built at field initialisation, so every constructor, including the no-argument one, starts
   * from type 0, subtype 0, an empty rectangle and priority 0.
   */
  private THotAreaData fData = new THotAreaData();

  private class THotAreaData {

    int fType;
    int fSubType;
    QRectF fRect;
    int fPriority;

    public THotAreaData() {
      this.fType = 0;
      this.fSubType = 0;
      this.fRect = new QRectF();
      this.fPriority = 0;
    }
  }


  public THotArea() {
    super();
  }

  public THotArea(int aType, QRectF aRect) {
    // The subtype defaults to 0 here.
    this(aType, aRect, 0);
  }

  public THotArea(int aType, QRectF aRect, int aSubType) {
    this.fData.fType = aType;
    // The rectangle is stored by reference, not copied, so later changes to the caller's object
    // show through rect().
    this.fData.fRect = aRect;
    this.fData.fSubType = aSubType;
  }

  public int type() {
    return this.fData.fType;
  }

  public int subType() {
    return this.fData.fSubType;
  }

  public QRectF rect() {
    return this.fData.fRect;
  }

  public void setRect(QRectF aRect) {
    this.fData.fRect = aRect;
  }

  public void setPriority(int aPriority) {
    this.fData.fPriority = aPriority;
  }

  /**
   * Both fields must match. For example, an area built with type 0 and no subtype matches isIt(0,
   * 0) but not isIt(0, 1).
   */
  public boolean isIt(int aType, int aSubType) {
    return (this.fData.fType == aType && this.fData.fSubType == aSubType);
  }

  public boolean isValid() throws Exception {
    throw new Exception("Method not implemented");
  }

  public boolean hitted(QPoint<Double> aPoint) throws Exception {
    throw new Exception("Method not implemented");

  }
}
