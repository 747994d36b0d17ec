/*
 * Integer polygon stored in a QVector. It can be seeded with a rectangle's four corners,
 * optionally repeating the first corner to close the ring, and it can report the rectangle that
 * bounds its points.
 */
package com.galmevik.components.shared.qt;

import java.io.Serializable;

@SuppressWarnings("serial")
public class QPolygon extends QVector<QPoint<Integer>> implements Serializable
{
  public QPolygon()
  {
  }

  /**
   * Corners are appended in the order top-left, top-right, bottom-right, bottom-left, using x plus
   * width and y plus height for the far edges.
   */
  public QPolygon(QRect r)
  {
    this();
    add(new QPoint<Integer>(r.x(), r.y()));
    add(new QPoint<Integer>(r.x()+r.width(), r.y()));
    add(new QPoint<Integer>(r.x()+r.width(), r.y()+r.height()));
    add(new QPoint<Integer>(r.x(), r.y()+r.height()));
  }

  public QPolygon(QRect r, boolean closed)
  {
    this(r);
    if (closed){
    	int i1 = (r.left());
    	int i2 = (r.top());
    	QPoint<Integer> p = new QPoint<Integer>(i1, i2);
    	add(p);
    }
  }

  public void add(QPoint point)
  {
	  append(point);
  }

  public QPoint at(int aPos)
  {
    return get(aPos);
  }  

  @Override
  public boolean isEmpty() 
  {
    return count() == 0;
  }

  public int size()
  {
    return count();
  }

  /**
   * Scans for the extreme coordinates; the else-if is enough because the first point makes min and
   * max equal. For example, points (3,5), (1,7) and (4,2) give corners (1,2) and (4,7).
   */
  public QRect boundingRect() 
  {
    if (isEmpty()){
      return new QRect(0,0,0,0);
    }
    QPoint<Integer> pd = get(0);
    int minx, maxx, miny, maxy;
    minx = maxx = (pd.x()).intValue();
    miny = maxy = (pd.y()).intValue();
    for(int i = 1; i < size(); ++i){
        pd = get(i);
    	if (pd.x() < minx) 
    		minx = (pd.x()).intValue();
    	else if (pd.x() > maxx) 
    		maxx = (pd.x()).intValue();
        if (pd.y() < miny) 
        	miny = (pd.y()).intValue();
        else if (pd.y() > maxy) 
        	maxy = (pd.y()).intValue();
    }
    return new QRect(new QPoint<Integer>(minx, miny), new QPoint<Integer>(maxx, maxy));
  }
}
