/*
 * Generic serializable pair of x and y coordinates, used here with Integer or Double values.
 * Accessors, equality and hashing treat both fields alike, and toPoint converts a Double point
 * into an Integer one.
 */
package com.galmevik.components.shared.qt;

import java.io.Serializable;

public class QPoint<T> implements Serializable
{
  private T xp = null;
  private T yp = null;

  public QPoint() 
  {
    xp = null;
    yp = null;
  }
  
  public QPoint(T x, T y) 
  {
    xp = x;
    yp = y;
  }
  
  public T x()
  {
    return xp;
  }
  
  public T y()
  {
    return yp;
  }

  public T rx()
  {
	    return xp;
	  }
	  
  public T ry()
  {
    return yp;
  }

  public void setX(T x){
	  xp = x;
  }
  
  public void setY(T y){
	  yp = y;
  }
  
  /**
   * A point counts as null when either coordinate is missing, or when Integer or Double
   * coordinates are both zero; coordinates of any other type give false.
   */
  public boolean isNull()
  {
    if (xp == null || yp == null) {
      return true;
    } else {
      if (xp instanceof Double) {
        return ((Double)xp).doubleValue() == 0 && ((Double)yp).doubleValue() == 0;
      }
      else {
        if (xp instanceof Integer) {
          return ((Integer)xp).intValue() == 0 && ((Integer)yp).intValue() == 0;
        } else return false;
      }
    }
  }

@Override
public int hashCode() {
	final int prime = 31;
	int result = 1;
	result = prime * result + ((xp == null) ? 0 : xp.hashCode());
	result = prime * result + ((yp == null) ? 0 : yp.hashCode());
	return result;
}

@Override
public boolean equals(Object obj) {
	if (this == obj)
		return true;
	if (obj == null)
		return false;
	// Because classes must match exactly and each coordinate is compared with equals, a Double
	// point never equals an Integer point with the same values, since Double.equals rejects an
	// Integer.
	if (getClass() != obj.getClass())
		return false;
	QPoint other = (QPoint) obj;
	if (xp == null) {
		if (other.xp != null)
			return false;
	} else if (!xp.equals(other.xp))
		return false;
	if (yp == null) {
		if (other.yp != null)
			return false;
	} else if (!yp.equals(other.yp))
		return false;
	return true;
}

  /**
   * Double coordinates are rounded through float, so (2.5, -1.5) gives (3, -1). Integer points are
   * copied into a new object, and coordinates of any other type give null.
   */
  public QPoint<Integer> toPoint()
  {
    if (xp instanceof Double) {
      return new QPoint<Integer>(Math.round(((Double) xp).floatValue()), yp == null ? null : Math.round(((Double) yp).floatValue()));
    }
    if (xp instanceof Integer) {
      return new QPoint<Integer>((Integer) xp, (Integer) yp);
    }
    return null;
  }
  
  public T getXp() {
   return xp; 
  }
  
  public void setXp(T xp) {
    this.xp = xp;
  }
  
  public T getYp() {
    return yp;
  }
  
  public void setYp(T yp) {
	 this.yp = yp; 
  }
}
