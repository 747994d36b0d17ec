package com.galmevik.components.shared.qt;

import java.io.Serializable;

/**
 * Integer rectangle stored as a top-left corner plus a width and height. Width and height may be
 * negative. The geometry queries below find the real edges themselves instead of assuming w and h
 * are positive.
 */
public class QRect extends QVariant implements Serializable {
	
	
	private int xp;
	private int yp;
	private int w;	
	private int h;
	
	public QRect() {
		this.xp = 0;
		this.yp = 0;
		this.w = 0;
		this.h = 0;
	}
	
	public QRect(int aleft, int atop, int awidth, int aheight) {
		this.xp = aleft;
		this.yp = atop;
		this.w = awidth;
		this.h = aheight;
	}
	
	public QRect(QPoint<Integer> atopLeft, QSize<Integer> asize) {
		this.xp = atopLeft.x();
		this.yp = atopLeft.y();
		this.w = asize.width();
		this.h = asize.height();
	}

	/**
	 * The second point is treated as exclusive: (2,3) and (10,7) give width 8 and height 4, so
	 * right() returns 10 again. If the second point lies left of or above the first, the width or
	 * height comes out negative.
	 */
	public QRect(QPoint<Integer> atopLeft, QPoint<Integer> abottomRight) {
		this.xp = atopLeft.x();
		this.yp = atopLeft.y();
		this.w = abottomRight.x() - this.xp;
		this.h = abottomRight.y() - this.yp;
	}
	
	public QRect(QRect r) {
		this.xp = r.x();
		this.yp = r.y();
		this.w = r.width();
		this.h = r.height();
	}
	
	
	
	/**
	 * Returns true if the rectangle is a null rectangle; otherwise returns
	 * false. A null rectangle has both the width and the height set to
	 * 0.
	 *
	 * @return boolean
	 */
	public boolean isNull() { 
		return (w == 0 && h == 0); 
	}

	

	/**
	 * Returns true if the rectangle is empty; otherwise returns false. An empty
	 * rectangle has a width() <= 0 or height() <= 0. An empty rectangle is not
	 * valid (i.e., isEmpty() == !isValid()).
	 *
	 * @return boolean
	 */
	public boolean isEmpty() { 
		return (w <= 0 || h <= 0); 
	}

	

	/**
	 * Returns true if the rectangle is valid; otherwise returns false. A valid
	 * rectangle has a width() > 0 and height() > 0. An empty rectangle is not
	 * valid (i.e., isEmpty() == !isValid()).
	 *
	 * @return boolean
	 */
	public boolean isValid() { 
		return (w > 0 && h > 0); 
	}
	

	/**
	 * Returns the x-coordinate of the rectangle's left edge. Equivalent to
	 * topLeft().x().
	 *
	 * @return int
	 */
	public int x() {
		return xp; 
	}

	/**
	 * Returns the y-coordinate of the rectangle's top edge. Equivalent to
	 * topLeft().y().
	 *
	 * @return int
	 */
	public int y() {
		return yp; 
	}
	
	/** 
	 * Sets the left edge of the rectangle to the given left coordinate. May
	 * change the width, but will never change the right edge of the
	 * rectangle.
	 *
	 * @param pos int
	 */
	public void setLeft(int pos) { 
		// Moving the left edge by diff and shrinking the width by the same amount keeps xp + w
		// fixed. For x=10, w=20 (right 30), setLeft(15) gives x=15, w=15, right still 30. A pos
		// beyond the right edge leaves a negative width.
		int diff = pos - this.xp;
		xp += diff;
		w -= diff;
	}

	/** 
	 * Sets the right edge of the rectangle to the given right coordinate. May
	 * change the width, but will never change the left edge of the
	 * rectangle.
	 *
	 * @param pos int
	 */
	public void setRight(int pos) { 
		w = pos - this.xp;
	}

	/**
     * Sets the top edge of the rectangle to the given top coordinate. May
	 * change the height, but will never change the bottom edge of the
	 * rectangle.
	 *
	 * @param pos int
	 */
	public void setTop(int pos) { 
		// Same rule as setLeft on the vertical axis: yp + h stays unchanged.
		int diff = pos - yp;
		yp += diff;
		h -= diff;
	}

	/**
     * Sets the bottom edge of the rectangle to the given bottom coordinate. May
	 * change the height, but will never change the top edge of the
	 * rectangle.
	 *
	 * @param pos int
	 */
	public void setBottom(int pos) { 
		h = pos - yp;		
	}

	/**
     * Sets the top-left corner of the rectangle to the given point. May
	 * change the width and height, but will never change the bottom-right
	 * corner of the rectangle.
	 *
	 * @param p Point
	 */
	public void setTopLeft(QPoint<Integer> p) {
		// The two calls touch separate axes, so their order does not matter.
		setLeft(p.x());
		setTop(p.y());
	}

	/**
     * Sets the top-right corner of the rectangle to the given point. May
	 * change the width and height, but will never change the bottom-left
	 * corner of the rectangle.
	 *
	 * @param p Point
	 */
	public void setTopRight(QPoint<Integer> p) {
		setRight(p.x());
		setTop(p.y());
	}
	
	/**
     * Sets the bottom-left corner of the rectangle to the given point. May
	 * change the width and height, but will never change the top-right corner
	 * of the rectangle.
	 *
	 * @param p Point
	 */
	public void setBottomLeft(QPoint<Integer> p) {
		setLeft(p.x());
		setBottom(p.y());
	}

	/**
     * Sets the bottom-right corner of the rectangle to the given point. May
	 * change the width and height, but will never change the top-left corner
	 * of the rectangle.
	 *
	 * @param p Point
	 */
	public void setBottomRight(QPoint<Integer> p) {
		setRight(p.x());
		setBottom(p.y());
	}
	

	/**
	 * Returns the center point of the rectangle. 
	 *
	 * @return QPoint<Integer>
	 */
	public QPoint<Integer> center() {
		// Integer division truncates toward zero. x=0 with w=5 gives 2, and w=-5 gives -2. For an
		// odd size the centre is therefore rounded toward the top-left.
		return new QPoint<Integer>(xp + w/2, yp + h/2); 
	}
	
	/**
	 * Moves the rectangle horizontally, leaving the left edge at the given
	 * position. The size is not changed.
	 *
	 * @param pos int
	 */
	public void moveLeft(int pos) { 
		xp = pos;
	}

	/**
	 * Moves the rectangle vertically, leaving the top edge at the given
	 * position. The size is not changed.
	 *
	 * @param pos int
	 */
	public void moveTop(int pos) { 
		yp = pos;
	}

	/**
	 * Moves the rectangle horizontally, leaving the right edge at the given
	 * position. The size is not changed.
	 *
	 * @param pos int
	 */
	public void moveRight(int pos) { 
		xp = pos - w;
	}

	/**
	 * Moves the rectangle vertically, leaving the bottom edge at the given
	 * position. The size is not changed.
	 *
	 * @param pos int
	 */
	public void moveBottom(int pos) { 
		yp = pos - h;
	}

	public void moveTopLeft(QPoint<Integer> p) {
		moveLeft(p.x());
		moveTop(p.y());
	}

	public void moveTopRight(QPoint<Integer> p) {
		moveRight(p.x());
		moveTop(p.y());
	}
	
	public void moveBottomLeft(QPoint<Integer> p) {
		moveLeft(p.x());
		moveBottom(p.y());
	}
	
	public void moveBottomRight(QPoint<Integer> p) {
		moveRight(p.x());
		moveBottom(p.y());
	}

	/**
	 * Moves the rectangle, leaving the center point at the given point.
	 * The size is not changed.
	 *
	 * @param p Point
	 */
	public void moveCenter(QPoint<Integer> p) { 
		// Uses the same truncated half-size as center(), so center() afterwards returns exactly p.
		xp = p.x() - w/2;
		yp = p.y() - h/2;
	}


	/**
	 * Returns the width of the rectangle.
	 *
	 * @return int
	 */
	public int width() { 
		return w; 
	}

	/**
	 * Returns the height of the rectangle.
	 *
	 * @return int
	 */
	public int height() { 
		return h; 
	}
	
	/**
	 * Returns the size of the rectangle.
	 *
	 * @return QSize<Integer>
	 */
	public QSize<Integer> size() { 
		return new QSize<Integer>(w,h); 
	}

	/**
	 * Moves the rectangle dx along the x axis and dy along the y axis,
	 * relative to the current position.
	 *
	 * @param dx int
	 * @param dy int
	 */
	public void translate(int dx, int dy) {
		xp += dx;
		yp += dy;
	}

	/**
	 * Moves the rectangle p.x() along the x axis and p.y() along the y axis,
	 * relative to the current position.
	 *
	 * @param p Point                      
	 */
	public void translate(QPoint<Integer> p) {
		xp += p.x();
		yp += p.y();
	} 

	/**
	 * Moves the top-left corner of the rectangle to point ax, ay.
	 *
	 * @param ax int                       
	 * @param ay int
	 */
	public void moveTo(int ax, int ay) {
		xp = ax;
		yp = ay;
	}

	/**
	 * Moves the top-left corner of the rectangle to point p.
	 *
	 * @param p Point                      
	 */
	public void moveTo(QPoint<Integer> p) {
		xp = p.x(); 
		yp = p.y();
	}

	/**
	 * Returns a copy of the rectangle that is translated dx along the x axis
	 * and dy along the y axis, relative to the current position.
	 *
	 * @param dx int                       
	 * @param dy int
	 */
	public QRect translated(int dx, int dy) {
		return new QRect(xp+dx,yp+dy,w,h);
	}

	/**
	 * Returns a copy of the rectangle that is translated p.x() along the x
	 * axis and p.y() along the y axis, relative to the current position.
	 *
	 * @param p Point                      
	 */
	public QRect translated(QPoint<Integer> p) {
		return new QRect(xp+p.x(),yp+p.y(),w,h);
	}


	/**
	 * Sets the coordinates of the rectangle's top-left corner to (xp1, yp1),
	 * and the coordinates of its bottom-right corner to (xp2, yp2).
	 *
	 * @param xp1 int                       
	 * @param yp1 int
	 * @param xp2 int
	 * @param yp2 int
	 */
	public void setCoords(int xp1,int yp1,int xp2,int yp2) {
		xp = xp1;
		yp = yp1;
		w  = xp2 - xp1;
		h  = yp2 - yp1;
	}

	/**
	 * Adds xp1 to the x-coordinate of the top-left corner, yp1 to the
	 * y-coordinate of the top-left corner, xp2 to the x-coordinate of the
	 * bottom-right corner, and yp2 to the y-coordinate of the bottom-right
	 * corner.
	 *
	 * @param xp1 int                       
	 * @param yp1 int
	 * @param xp2 int
	 * @param yp2 int
	 */                      
	public void adjust(int xp1,int yp1,int xp2,int yp2) {
		// The right edge moves by xp2 because the width absorbs xp2 - xp1. For x=0, w=10,
		// adjust(2,0,-2,0) gives x=2 and w=6, so right() becomes 8.
		xp += xp1;
		yp += yp1;
		w  += xp2-xp1;
		h  += yp2-yp1;
	}

	/**
	 * Returns a new rectangle with all coordinates adjusted by adding the
	 * given values to the old coordinates, respectively.
	 *
	 * @param xp1 int                       
	 * @param yp1 int
	 * @param xp2 int
	 * @param yp2 int
	 */
	public QRect adjusted(int xp1,int yp1,int xp2,int yp2) {
		return new QRect(xp+xp1,yp+yp1,w+xp2-xp1,h+yp2-yp1);
	}

	/**
	 * Sets the width of the rectangle to the given width coordinate. Note
	 * that this function changes only the width, not the left edge of the
	 * rectangle. To move the rectangle by a given amount, use translate()
	 *
	 * @param aw int
	 */
	public void setWidth(int aw) {
		this.w = aw;		
	}

	/**
	 * Sets the height of the rectangle to the given height coordinate. Note
	 * that this function changes only the height, not the top edge of the
	 * rectangle. To move the rectangle by a given amount, use translate()
	 *
	 * @param ah int
	 */
	public void setHeight(int ah) {
		this.h = ah;
	}

	public void setSize(QSize<Integer> s) {
		w = s.width();
		h = s.height();
	}

    /**
     * Returns true if this rectangle contains the point given by ax and ay.
     * Points on the boundary count as inside.
     *
     * @param ax int
     * @param ay int
     * @return boolean
     */
	
	public boolean contains(int ax, int ay) { 
		return contains(new QPoint<Integer>(ax,ay));
	}

    /**
     * Returns true if this rectangle contains the point p.
     * Points on the boundary count as inside.
     *
     * @param  p Point
     * @return boolean
     */
    public boolean contains(QPoint<Integer> p) {
		// Finds the real left and right edges whatever the sign of w. A rectangle with zero width
		// or zero height contains no point, even though isNull() also needs the other side to be
		// zero.
		int l = xp;
		int r = xp;

		if (w < 0)
			l += w;
		else
			r += w;

		if (l == r) // null rect
			return false;

		// Both edges are inclusive here. A point on right() or bottom() counts as inside, unlike
		// the strict overlap test in intersect and intersects.
		if (p.x() < l || p.x() > r)
			return false;

		int t = yp;
		int b = yp;

		if (h < 0)
			t += h;
		else
			b += h;

		if (t == b) // null rect
			return false;

		if (p.y() < t || p.y() > b)
			return false;           
		
		return true;
	}
    
    /**
     * Returns the overlapping area with non-negative width and height. Any rectangle with zero
     * extent on an axis, or no overlap, yields the all-zero rectangle, for which isNull() is true.
     */
    private QRect intersect(QRect   other)
    {
        int l1 = this.xp;
        int r1 = this.xp;
        if (this.w < 0)
            l1 += this.w;
        else
            r1 += this.w;

        if (l1 == r1) // null rect
            return new QRect();

        int l2 = other.xp;
        int r2 = other.xp;
        if (other.w < 0)
            l2 += other.w;
        else
            r2 += other.w;

        if (l2 == r2) // null rect
            return new QRect();

        // The test is strict, so rectangles that only touch do not overlap. Spans 0..10 and 10..20
        // give l2 >= r1 and return the zero rectangle.
        if (l1 >= r2 || l2 >= r1)
            return     new QRect();

        int t1 = this.yp;
        int b1 = this.yp;
        if (this.h < 0)
            t1 += this.h;
        else
            b1 += this.h;

        if (t1 == b1) // null rect
            return new QRect();

        int t2 = other.yp;
        int b2 = other.yp;
        if (other.h < 0)
            t2 += other.h;
        else
            b2 += other.h;

        if (t2 == b2) // null rect
            return new QRect();

        if (t1 >= b2 || t2 >= b1)
            return new QRect();
        
        QRect tmp = new QRect();
        
        // For (0,0,10,10) and (5,5,10,10) this produces (5,5,5,5).
        tmp.xp = Math.max(l1, l2);
        tmp.yp = Math.max(t1, t2);
        tmp.w = Math.min(r1, r2) - tmp.xp;
        tmp.h = Math.min(b1, b2) - tmp.yp;
        return tmp;
    }

	
    public QRect intersected(QRect other) {
    	return intersect(other);
    }
    
    public QRect unite(QRect  other) {
    	// Only rectangles with both sides zero are skipped. A zero-width rectangle that still has
    	// height extends the bounds. In these two cases the argument or this is returned itself.
    	if(isNull())
    		return other;
    	if(other.isNull())
    		return this;
    	
        int l = this.xp;
        int r = this.xp;
        if (this.w < 0)
            l += this.w;
        else
            r += this.w;

        // With a negative width, other.xp is the right edge and other.xp + other.w the left.
        if (other.w < 0) {
            l = Math.min(l, other.xp + other.w);
            r = Math.max(r, other.xp);
        } else {
            l = Math.min(l, other.xp);
            r = Math.max(r, other.xp + other.w);
        }
        
        int t = this.yp;
        int b = this.yp;
        if (this.h < 0)
            t += this.h;
        else
            b += this.h;

        if (other.h < 0) {
            t = Math.min(t, other.yp + other.h);
            b = Math.max(b, other.yp);
        } else {
            t = Math.min(t, other.yp);
            b = Math.max(b, other.yp + other.h);
        }
        
        // The result always has non-negative width and height. (0,0,2,2) united with (5,-1,1,1)
        // gives (0,-1,6,3).
        return new QRect(l, t, r-l, b-t);
    }
    
    public QRect united(QRect other) {
    	return unite(other);
    }

    /**
     * A negative width shifts x to the real left edge before flipping the sign: x=10, w=-4 becomes
     * x=6, w=4. The returned rectangle is a new copy.
     */
    public QRect normalized() {
    	QRect r = new QRect(this);
        if (r.w < 0) {
            r.xp += r.w;
            r.w = -r.w;
        }
        if (r.h < 0) {
        	r.yp += r.h;
            r.h = -r.h;
        }
        return r;
    }

	public int left() {
		return xp;
	}

	public int top() {
		return yp;
	}

	public int right() {
		// Computed in int, so the sum wraps for coordinates near Integer.MAX_VALUE.
		return xp + w;
	}

	public int bottom() {
		return yp + h;
	}

	public QPoint<Integer> topLeft() {
		return new QPoint<Integer>(xp, yp);
	}

	public QPoint<Integer> bottomRight() {
		return new QPoint<Integer>(xp + w, yp + h);
	}
	
	public QPoint<Integer> topRight() {
		return new QPoint<Integer>(xp + w, yp);
	}
	
	public QPoint<Integer> bottomLeft() {
		return new QPoint<Integer>(xp, yp + h);
	}

	public QRect toRect() {
		return new QRect(Math.round(xp), Math.round(yp), Math.round(w), Math.round(h));
	}
	
    public boolean intersects(QRect r) {
        int l1 = this.xp;
        int r1 = this.xp;
        if (this.w < 0)
            l1 += this.w;
        else
            r1 += this.w;

        if (l1 == r1) // null rect
            return false;

        int l2 = r.xp;
        int r2 = r.xp;
        if (r.w < 0)
            l2 += r.w;
        else
            r2 += r.w;

        if (l2 == r2) // null rect
            return false;

        if (l1 >= r2 || l2 >= r1)
            return false;

        int t1 = this.yp;
        int b1 = this.yp;
        if (this.h < 0)
            t1 += this.h;
        else
            b1 += this.h;

        if (t1 == b1) // null rect
            return false;

        int t2 = r.yp;
        int b2 = r.yp;
        if (r.h < 0)
            t2 += r.h;
        else
            b2 += r.h;

        if (t2 == b2) // null rect
            return false;

        if (t1 >= b2 || t2 >= b1)
            return false;

        return true;
    }

	@Override
	public int hashCode() {
		// Uses the same four fields as equals, so equal rectangles hash alike.
		final int prime = 31;
		int result = 1;
		result = prime * result + h;
		result = prime * result + w;
		result = prime * result + xp;
		result = prime * result + yp;
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		// Exact class match: an instance of a subclass never equals a plain QRect.
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		QRect other = (QRect) obj;
		if (h != other.h)
			return false;
		if (w != other.w)
			return false;
		if (xp != other.xp)
			return false;
		if (yp != other.yp)
			return false;
		return true;
	}
}
