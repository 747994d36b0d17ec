package com.galmevik.components.shared.qt;

import java.io.Serializable;

/**
 * Double-precision rectangle stored as a top-left corner plus a width and height, which may be
 * negative. Edge queries normalise the sign locally, as in QRect.
 */
public class QRectF extends QVariant implements Serializable {
	

	private double xp;
	private double yp;
	private double w;
	private double h;
	
	public QRectF() {
		this.xp = 0.0;
		this.yp = 0.0;
		this.w = 0.0;
		this.h = 0.0;
	}

	public QRectF(double aleft,double atop,double awidth,double aheight) {
		this.xp = aleft;
		this.yp = atop;
		this.w = awidth;
		this.h = aheight;
	}
	
	public QRectF(QPoint<Double> atopLeft, QSize<Double> asize) {
		this.xp = atopLeft.x();
		this.yp = atopLeft.y();
		this.w = asize.width();
		this.h = asize.height();
	}

	public QRectF(QPoint<Double> atopLeft, QPoint<Double> abottomRight) {
		this.xp = atopLeft.x();
		this.yp = atopLeft.y();
		this.w = abottomRight.x() - this.xp;
		this.h = abottomRight.y() - this.yp;
	}

	public QRectF(QRectF r) {
        this.xp=r.x();
        this.yp=r.y();
        this.w=r.width();
        this.h=r.height();
    }

	
		
	/**
	 * Returns true if the rectangle is a null rectangle; otherwise returns
	 * false. A null rectangle has both the width and the height set to
	 * 0.
	 *
	 * @return boolean
	 */
	public boolean isNull() { 
		return (w == 0.0 && h == 0.0); 
	}

	
	/**
	 * Returns true if the rectangle is empty; otherwise returns false. An empty
	 * rectangle has a width() <= 0 or height() <= 0. An empty rectangle is not
	 * valid (i.e., isEmpty() == !isValid()).
	 *
	 * @return boolean
	 */
	public boolean isEmpty() { 
		// Defined through isValid(), so a NaN width or height counts as empty.
		return !isValid();
	}

	/**
	 * Returns true if the rectangle is valid; otherwise returns false. A valid
	 * rectangle has a width() > 0 and height() > 0. An empty rectangle is not
	 * valid (i.e., isEmpty() == !isValid()).
	 *
	 * @return boolean
	 */
	public boolean isValid() { 
		// Comparing edges is the same as w > 0 and h > 0 for finite values. Any NaN field makes
		// the comparison false, so the rectangle is invalid.
		return left() < right() && top() < bottom(); 
	}

	/**
	 * Returns the x-coordinate of the rectangle's left edge. Equivalent to
	 * topLeft().x().
	 *
	 * @return double
	 */
	public double x() {
		return this.xp; 
	}
	
	/**
	 * Returns the y-coordinate of the rectangle's top edge. Equivalent to
	 * topLeft().y().
	 *
	 * @return double
	 */
	public double y() {
		return this.yp; 
	}

	/** 
	 * Sets the left edge of the rectangle to the given left coordinate. May
	 * change the width, but will never change the right edge of the
	 * rectangle.
	 *
	 * @param pos double
	 */
	public void setLeft(double pos) { 
		// Keeps xp + w fixed: x=1.5, w=4 (right 5.5), setLeft(2) gives w=3.5. Floating rounding
		// can move the right edge by an ulp.
		double diff = pos - this.xp;
		xp += diff;
		w -= diff;
	}
	
	/** 
	 * Sets the right edge of the rectangle to the given right coordinate. May
	 * change the width, but will never change the left edge of the
	 * rectangle.
	 *
	 * @param pos double
	 */
	public void setRight(double pos) { 
		w = pos - this.xp;
	    
	}

	/**
     * Sets the top edge of the rectangle to the given top coordinate. May
	 * change the height, but will never change the bottom edge of the
	 * rectangle.
	 *
	 * @param pos double
	 */
	public void setTop(double pos) { 
		double diff = pos - yp;
		yp += diff;
		h -= diff;
			
	}

	/**
     * Sets the bottom edge of the rectangle to the given bottom coordinate. May
	 * change the height, but will never change the top edge of the
	 * rectangle.
	 *
	 * @param pos double
	 */
	public void setBottom(double pos) {
		 h = pos - yp;		
	}

	/**
     * Sets the top-left corner of the rectangle to the given point. May
	 * change the width and height, but will never change the bottom-right
	 * corner of the rectangle.
	 *
	 * @param p Point
	 */
	public void setTopLeft(QPoint<Double> p) {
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
	public void setTopRight(QPoint<Double> p) {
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
	public void setBottomLeft(QPoint<Double> p) {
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
	public void setBottomRight(QPoint<Double> p) {
		setRight(p.x());
		setBottom(p.y());
	}
	
	/**
	 * Returns the center point of the rectangle. 
	 *
	 * @return Point
	 */
	public QPoint<Double> center() {
		// No truncation here, unlike QRect: x=0 with w=5 gives a centre of 2.5.
		return new QPoint<Double>(xp + w/2.0, yp + h/2.0); 
	}
	
	/**
	 * Moves the rectangle horizontally, leaving the left edge at the given
	 * position. The size is not changed.
	 *
	 * @param pos double
	 */
	public void moveLeft(double pos) { 
		xp = pos;
	}
	/**
	 * Moves the rectangle vertically, leaving the top edge at the given
	 * position. The size is not changed.
	 *
	 * @param pos double
	 */
	public void moveTop(double pos) { 
		yp = pos;
	}
	/**
	 * Moves the rectangle horizontally, leaving the right edge at the given
	 * position. The size is not changed.
	 *
	 * @param pos double
	 */
	public void moveRight(double pos) { 
		xp = pos - w;
	}
	
	/**
	 * Moves the rectangle vertically, leaving the bottom edge at the given
	 * position. The size is not changed.
	 *
	 * @param pos double
	 */
	public void moveBottom(double pos) { 
		yp = pos - h;
	}
	
	/**
	 * Moves the rectangle, leaving the top-left corner at the given
	 * point. The size is not changed.
	 *
	 * @param p Point
	 */
	public void moveTopLeft(QPoint<Double> p) {
		moveLeft(p.x());
		moveTop(p.y());
	}

	public void moveTopRight(QPoint<Double> p) {
		moveRight(p.x());
		moveTop(p.y());
	}
	
	public void moveBottomLeft(QPoint<Double> p) {
		moveLeft(p.x());
		moveBottom(p.y());
	}
	
	public void moveBottomRight(QPoint<Double> p) {
		moveRight(p.x());
		moveBottom(p.y());
	}
	/**
	 * Moves the rectangle, leaving the center point at the given point.
	 * The size is not changed.
	 *
	 * @param p Point
	 */
	public void moveCenter(QPoint<Double> p) { 
		xp = p.x() - w/2.0;
		yp = p.y() - h/2.0;
	}

	/**
	 * Returns the width of the rectangle.
	 *
	 * @return double
	 */
	public double width() { 
		return this.w; 
	}

	/**
	 * Returns the height of the rectangle.
	 *
	 * @return double
	 */
	public double height() { 
		return this.h; 
	}

	/**
	 * Returns the size of the rectangle.
	 *
	 * @return Size
	 */
	public QSize<Double> size() { 
		return new QSize<Double>(w, h); 
	}

	
	/**
	 * Moves the rectangle dx along the x axis and dy along the y axis,
	 * relative to the current position.
	 *
	 * @param dx double
	 * @param dy double
	 */
	public void translate(double dx, double dy) {
		xp += dx;
		yp += dy;
	}

	/**
	 * Moves the rectangle p.x() along the x axis and p.y() along the y axis,
	 * relative to the current position.
	 *
	 * @param p Point                      
	 */
	public void translate(QPoint<Double> p) {
		xp += p.x();
		yp += p.y();
	} 

	/**
	 * Moves the top-left corner of the rectangle to point ax, ay.
	 *
	 * @param ax double                       
	 * @param ay double
	 */
	public void moveTo(double ax, double ay) {
		xp = ax;
		yp = ay;
	}

	/**
	 * Moves the top-left corner of the rectangle to point p.
	 *
	 * @param p Point                      
	 */
	public void moveTo(QPoint<Double> p) {
		xp = p.x();
		yp = p.y();
	} 

	
	/**
	 * Returns a copy of the rectangle that is translated dx along the x axis
	 * and dy along the y axis, relative to the current position.
	 *
	 * @param dx double                       
	 * @param dy double
	 */
	public QRectF translated(double dx, double dy) {
		return new QRectF(xp+dx,yp+dy,w,h);
	}

	/**
	 * Returns a copy of the rectangle that is translated p.x() along the x
	 * axis and p.y() along the y axis, relative to the current position.
	 *
	 * @param p Point                      
	 */
	public QRectF translated(QPoint<Double> p) {
		return new QRectF(xp+p.x(),yp+p.y(),w,h);
	}

	
	/**
	 * Sets the position and size of this rectangle to those of r.
	 *
	 * @param r QRectF
	 */
	public void setCoords(QRectF r) {
		// Copies position and size, not two corners, so a negative width in r is kept as is.
		xp = r.x();
		yp = r.y();
		w  = r.width();
		h  = r.height();
	}
	
	/**
	 * Sets the coordinates of the rectangle's top-left corner to (xp1, yp1),
	 * and the coordinates of its bottom-right corner to (xp2, yp2).
	 *
	 * @param xp1 double                       
	 * @param yp1 double
	 * @param xp2 double
	 * @param yp2 double
	 */
	public void setCoords(double xp1,double yp1,double xp2,double yp2) {
		// The second corner is exclusive, exactly as in QRect: right() returns xp2 again.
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
	 * @param xp1 double                       
	 * @param yp1 double
	 * @param xp2 double
	 * @param yp2 double
	 */                      
	public void adjust(double xp1,double yp1,double xp2,double yp2) {
		// The right edge moves by xp2. For x=0, w=10, adjust(1,0,-1,0) gives x=1, w=8, right 9.
		xp += xp1;
		yp += yp1;
		w  += xp2-xp1;
		h  += yp2-yp1;
	}

	/**
	 * Returns a new rectangle with all coordinates adjusted by adding the
	 * given values to the old coordinates, respectively.
	 *
	 * @param xp1 double                       
	 * @param yp1 double
	 * @param xp2 double
	 * @param yp2 double
	 */
	public QRectF adjusted(double xp1,double yp1,double xp2,double yp2) {
		return new QRectF(xp+xp1,yp+yp1,w+xp2-xp1,h+yp2-yp1);
	}


    /**
     * Sets the width of the rectangle to the given width coordinate. Note
	 * that this function changes only the width, not the left edge of the
	 * rectangle. To move the rectangle by a given amount, use translate()
	 *
	 * @param aw double
	 */
	public void setWidth(double aw) {
		this.w = aw;
	}
	
	/**
	 * Sets the height of the rectangle to the given height coordinate. Note
	 * that this function changes only the height, not the top edge of the
	 * rectangle. To move the rectangle by a given amount, use translate()
	 *
	 * @param ah double
	 */
	public void setHeight(double ah) {
		this.h = ah;
	}
	
	/**
	 * Sets the width and height of the rectangle to the given size.
	 *
	 * @param s Size				  
	 */
	public void setSize(QSize<Double> s) {
		w = s.width();
		h = s.height();
	}

    /**
     * Returns true if this rectangle contains the point given by ax and ay.
     * Points on the boundary count as inside.
     *
     * @param ax double
     * @param ay double
     * @return boolean
     */
	public boolean contains(double ax,double ay) { 
		return contains(new QPoint<Double>(ax,ay));
	}

    /**
     * Returns true if this rectangle contains the point p.
     * Points on the boundary count as inside.
     *
     * @param  p Point
     * @return boolean
     */
    public boolean contains(QPoint<Double> p) {
		
		// As in QRect, zero extent on either axis contains no point, and both edges are inclusive.
		// Double coordinates from p are unboxed, so a null coordinate throws NullPointerException.
		double l = xp;
		double r = xp;

		if (w < 0)
			l += w;
		else
			r += w;

		if (l == r) // null rect
			return false;

		if (p.x() < l || p.x() > r)
			return false;

		double t = yp;
		double b = yp;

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
     * Returns true if this rectangle completely contains the rectangle r.
     *
     * @param  r QRectF
     * @return boolean
     */
    public boolean contains(QRectF r) {
        
    	// Both rectangles are normalised edge by edge first. If either has zero width or height,
    	// the result is false, even when its edges lie inside.
    	double l1 = xp;
        double r1 = xp;
        if (w < 0)
            l1 += w;
        else
            r1 += w;

        if (l1 == r1) { // null rect
            return false;
    	}

        double l2 = r.xp;
        double r2 = r.xp;
        if (r.w < 0)
            l2 += r.w;
        else
            r2 += r.w;

        if (l2 == r2) { // null rect
            return false;
    	}

        // Inclusive comparison: r may share any edge with this rectangle and still be contained. A
        // rectangle therefore contains an equal copy of itself.
        if (l2 < l1 || r2 > r1) {
            return false;
    	}

        double t1 = yp;
        double b1 = yp;
        if (h < 0)
            t1 += h;
        else
            b1 += h;

        if (t1 == b1) { // null rect
            return false;
    	}

        double t2 = r.yp;
        double b2 = r.yp;
        if (r.h < 0)
            t2 += r.h;
        else
            b2 += r.h;

        if (t2 == b2) { // null rect
            return false;
    	}

        if (t2 < t1 || b2 > b1) {
            return false;
    	}

        return true;
    }
    

    /**
     * Public here, while in QRect it is private. The result has non-negative size. It is an
     * all-zero rectangle when there is no overlap or either input has zero extent on an axis.
     */
    public QRectF intersect(QRectF   other)
    {
        double l1 = this.xp;
        double r1 = this.xp;
        if (this.w < 0)
            l1 += this.w;
        else
            r1 += this.w;

        if (l1 == r1) // null rect
            return new QRectF();

        double l2 = other.xp;
        double r2 = other.xp;
        if (other.w < 0)
            l2 += other.w;
        else
            r2 += other.w;

        if (l2 == r2) // null rect
            return new QRectF();

        // Strict test: spans 0..1.5 and 1.5..3 only touch, so the result is the zero rectangle.
        if (l1 >= r2 || l2 >= r1)
            return     new QRectF();

        double t1 = this.yp;
        double b1 = this.yp;
        if (this.h < 0)
            t1 += this.h;
        else
            b1 += this.h;

        if (t1 == b1) // null rect
            return new QRectF();

        double t2 = other.yp;
        double b2 = other.yp;
        if (other.h < 0)
            t2 += other.h;
        else
            b2 += other.h;

        if (t2 == b2) // null rect
            return new QRectF();

        if (t1 >= b2 || t2 >= b1)
            return new QRectF();

        QRectF tmp = new QRectF();
        
        tmp.xp = Math.max(l1, l2);
        tmp.yp = Math.max(t1, t2);
        tmp.w = Math.min(r1, r2) - tmp.xp;
        tmp.h = Math.min(b1, b2) - tmp.yp;
        return tmp;
    }

	
    public QRectF intersected(QRectF other) {
    	return intersect(other);
    }
    
    /**
     * Only rectangles with both sides exactly 0.0 are skipped, and then the other rectangle is
     * returned itself. Otherwise the result is a new bounding box with non-negative size.
     */
    public QRectF unite(QRectF  other) {
    	if(isNull())
    		return other;
    	if(other.isNull())
    		return this;
    	
        double l = this.xp;
        double r = this.xp;
        if (this.w < 0)
            l += this.w;
        else
            r += this.w;

        // A negative width makes other.xp the right edge and other.xp + other.w the left.
        if (other.w < 0) {
            l = Math.min(l, other.xp + other.w);
            r = Math.max(r, other.xp);
        } else {
            l = Math.min(l, other.xp);
            r = Math.max(r, other.xp + other.w);
        }
        
        double t = this.yp;
        double b = this.yp;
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
        
        return new QRectF(l, t, r-l, b-t);
    }
    
    public QRectF united(QRectF other) {
    	return unite(other);
    }

    public QRectF normalized() {
    	// x=3.0, w=-2.0 becomes x=1.0, w=2.0. The returned rectangle is a new copy.
    	QRectF r = new QRectF(this);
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

	public double left() {
		return xp;
	}

	public double top() {
		return yp;
	}

	public double right() {
		return xp + w;
	}

	public double bottom() {
		return yp + h;
	}

	public QPoint<Double> topLeft() {
		return new QPoint<Double>(xp, yp);
	}

	public QPoint<Double> bottomRight() {
		return new QPoint<Double>(xp + w, yp + h);
	}
	
	public QPoint<Double> topRight() {
		return new QPoint<Double>(xp + w, yp);
	}
	
	public QPoint<Double> bottomLeft() {
		return new QPoint<Double>(xp, yp + h);
	}
	
	public QRect toRect() {
		// Each field is rounded on its own with Math.round (half up: 2.5 becomes 3, -2.5 becomes
		// -2). For this reason the integer right edge can differ from the rounded double one:
		// x=0.4, w=0.4 gives x=0, w=0, though right() is 0.8. Math.round returns a long, and the
		// int cast keeps only its low 32 bits.
		return new QRect((int)Math.round(xp), (int)Math.round(yp), (int)Math.round(w), (int)Math.round(h));
	}

    /**
     * Same rules as QRect.intersects: zero extent on either axis never intersects, and rectangles
     * that only touch do not count.
     */
    public boolean intersects(QRectF r) {
        double l1 = this.xp;
        double r1 = this.xp;
        if (this.w < 0)
            l1 += this.w;
        else
            r1 += this.w;

        if (l1 == r1) // null rect
            return false;

        double l2 = r.xp;
        double r2 = r.xp;
        if (r.w < 0)
            l2 += r.w;
        else
            r2 += r.w;

        if (l2 == r2) // null rect
            return false;

        if (l1 >= r2 || l2 >= r1)
            return false;

        double t1 = this.yp;
        double b1 = this.yp;
        if (this.h < 0)
            t1 += this.h;
        else
            b1 += this.h;

        if (t1 == b1) // null rect
            return false;

        double t2 = r.yp;
        double b2 = r.yp;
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
		final int prime = 31;
		int result = 1;
		long temp;
		// doubleToLongBits matches equals, so the hash agrees with it for NaN and for signed zero.
		temp = Double.doubleToLongBits(h);
		result = prime * result + (int) (temp ^ (temp >>> 32));
		temp = Double.doubleToLongBits(w);
		result = prime * result + (int) (temp ^ (temp >>> 32));
		temp = Double.doubleToLongBits(xp);
		result = prime * result + (int) (temp ^ (temp >>> 32));
		temp = Double.doubleToLongBits(yp);
		result = prime * result + (int) (temp ^ (temp >>> 32));
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		QRectF other = (QRectF) obj;
		// Bitwise comparison: 0.0 and -0.0 are unequal, while two NaN values of the same bit
		// pattern are equal.
		if (Double.doubleToLongBits(h) != Double.doubleToLongBits(other.h))
			return false;
		if (Double.doubleToLongBits(w) != Double.doubleToLongBits(other.w))
			return false;
		if (Double.doubleToLongBits(xp) != Double.doubleToLongBits(other.xp))
			return false;
		if (Double.doubleToLongBits(yp) != Double.doubleToLongBits(other.yp))
			return false;
		return true;
	}

	/**
	 * Raw field accessors. setW and setH change only the size, so the right or bottom edge moves.
	 */
	public double getXp() {
		return xp;
	}

	public void setXp(double xp) {
		this.xp = xp;
	}

	public double getYp() {
		return yp;
	}

	public void setYp(double yp) {
		this.yp = yp;
	}

	public double getW() {
		return w;
	}

	public void setW(double w) {
		this.w = w;
	}

	public double getH() {
		return h;
	}

	public void setH(double h) {
		this.h = h;
	}
}
