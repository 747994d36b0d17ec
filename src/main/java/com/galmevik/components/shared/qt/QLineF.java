package com.galmevik.components.shared.qt;

import java.io.Serializable;

/**
 * A QLineF object is a line segment defined by a start point and an end point.
 * The points can be set in the constructor.
 */
public class QLineF implements Serializable{
	
	/**
	 *          QLineF::NoIntersection		The lines don't intersect;
	 *
	 *          QLineF::BoundedIntersection	The lines intersect;
	 *
	 *          QLineF::UnboundedIntersection	The lines may intersect if we extend them.
	 */
	public enum IntersectType  {NoIntersection,BoundedIntersection,UnboundedIntersection};
	
   /**
    * A QPoint<Double> p1.
    */
    private QPoint<Double> pt1;
    
    /**
     * A QPoint<Double> p2.
     */
    private QPoint<Double> pt2;
    
    /**
     * Constructs a null line.
     */
    public QLineF(){
    	
    	pt1 = new QPoint<Double> (0.0,0.0);
    	pt2 = new QPoint<Double> (0.0,0.0);
    	
    }
    
    /**
     * Constructs a line object that represents the line between p1 and p2.
     * @param pt1
     * @param pt2
     */
    public QLineF(QPoint<Double> pt1,QPoint<Double> pt2){
    	
    	// The points are copied, so later changes to the arguments do not move this line.
    	this.pt1 = new QPoint<Double>(pt1.x(),pt1.y());
    	this.pt2 = new QPoint<Double>(pt2.x(),pt2.y());
    }
    
    /**
     * Constructs a line object that represents the line between (x1, y1) and (x2, y2).
     * @param x1
     * @param y1
     * @param x2
     * @param y2
     */
    public QLineF(double x1, double y1, double x2, double y2){
    	
    	pt1 = new QPoint<Double>(x1,y1);
    	pt2 = new QPoint<Double>(x2,y2);
    }
    
    /**
     * Constructs a copy of the line.
     * @param line
     */
    public QLineF(QLineF line){

    	this.pt1 = new QPoint<Double>(line.pt1.x(),line.pt1.y());
    	this.pt2 = new QPoint<Double>(line.pt2.x(),line.pt2.y());
    }
    
    
    /**
     * Returns true if the start point and end point of the line are equal; otherwise returns false.
     * @return boolean
     */
    public boolean isNull() {
    	return pt1.equals(pt2);
    }
    
    /**
     * Returns the x-coordinate of the line's start point.
     * @return
     */
    public double x1(){
    	return pt1.x();
    }
    
    /**
     * Returns the y-coordinate of the line's start point.
     * @return
     */
    public double y1(){
    	return pt1.y();
    }
    
    /**
     * Returns the x-coordinate of the line's end point.
     * @return
     */
    public double x2(){
    	return pt2.x();
    }

    /**
     * Returns the y-coordinate of the line's end point.
     * @return
     */
    public double y2(){
    	return pt2.y();
    }

    /**
     * Returns the line's start point.
     * @return
     */
    public QPoint<Double> p1(){
    	return pt1;
    }

    /**
     * Returns the line's end point.
     * @return
     */
    public QPoint<Double> p2(){
    	return pt2;
    }


    /**
     * Returns the horizontal component of the line: x2() - x1().
     * @return
     */
    public double dx(){
    	return pt2.x() - pt1.x();
    }
    
    /**
     * Returns the vertical component of the line: y2() - y1().
     * @return
     */
    public double dy(){
    	return pt2.y() - pt1.y();
    }

    /**
     * Returns the intersection type of this line with the given line, as well as the intersection point.
     * If the lines intersect, the IntersectType value that is returned is QLineF::BoundedIntersection or QLineF::UnboundedIntersection, 
     * and the point of interception is stored in intersectionPoint (which may be null). 
     * If the lines do not intersect, the intersection type returned is QLineF::NoIntersection, 
     * and the value pointed to by intersection point is not modified.
     * 
     * If the two lines are not parallel and the intersection point lie within both line segments, the returned intersection type is BoundedIntersection; 
     * otherwise the returned intersection type is UnboundedIntersection 
     * (i.e., the intersection point lie within the extension of one or both of the lines).
     * @param l
     * @param intersectionPoint
     * @return
     */
	public IntersectType intersect(QLineF l, QPoint<Double> intersectionPoint) {
		// Solves pt1 + na*a = l.pt1 - nb*b, where a is this line's direction, b is l reversed and
		// c runs from l.pt1 to pt1.
		QPoint<Double> a = new QPoint<Double>(pt2.x() - pt1.x(), pt2.y() - pt1.y());
		QPoint<Double> b = new QPoint<Double>(l.pt1.x() - l.pt2.x(), l.pt1.y() - l.pt2.y());
		QPoint<Double> c = new QPoint<Double>(pt1.x() - l.pt1.x(), pt1.y() - l.pt1.y());

		// Zero means parallel or collinear lines; intersectionPoint is then left untouched.
		double denominator = a.y() * b.x() - a.x() * b.y();
		if (denominator == 0 || Double.isInfinite(denominator)) 
			return IntersectType.NoIntersection;

		double reciprocal = 1 / denominator;
		double na = (b.y() * c.x() - b.x() * c.y()) * reciprocal;
		// Written before the range checks, so the point is set for both Bounded and Unbounded
		// results. Example: (0,0)-(2,0) against (1,-1)-(1,1) gives denominator 4, na 0.5, nb 0.5,
		// point (1,0).
		if (intersectionPoint != null) {
			intersectionPoint.setX(pt1.x());
			intersectionPoint.setY(pt1.y());
			QPoint<Double> aux = new QPoint<Double>(a.x(), a.y());
			aux.setX(a.x() * na);
			aux.setY(a.y() * na);
			intersectionPoint.setX(intersectionPoint.x() + aux.x());
			intersectionPoint.setY(intersectionPoint.y() + aux.y());
		}

		// na in [0,1] means the point lies on this segment, endpoints included; nb does the same
		// for l.
		if (na < 0 || na > 1) 
			return IntersectType.UnboundedIntersection;

		double nb = (a.x() * c.y() - a.y() * c.x()) * reciprocal;
		if (nb < 0 || nb > 1) 
			return IntersectType.UnboundedIntersection;

		return IntersectType.BoundedIntersection;
	}
	
	
	/**
	 * Translates this line by point; i.e. moves the line point.x() units along the x axis and point.y() units along the y axis.
	 * @param point
	 */
	public void translate(QPoint<Double> point){
		// The existing point objects are changed in place, so points obtained from p1() or p2()
		// move as well.
		pt1.setX(pt1.x() + point.x());
		pt2.setX(pt2.x() + point.x());
		pt1.setY(pt1.y() + point.y());
		pt2.setY(pt2.y() + point.y());
	}
	
	/**
	 * Translates this line by (adx, ady).
	 * @param adx
	 * @param ady
	 */
	public void translate(double adx, double ady){
		translate(new QPoint<Double>(adx,ady));
	}
	
	/**
	 * Returns a copy of the line that is translated point.x() along the x axis and 
	 * point.y() along the y axis from the original line.
	 * 
	 * @param p
	 * @return QLineF
	 */
	public QLineF translated(QPoint<Double> p){
		QPoint<Double> newpt1 = new QPoint<Double>(pt1.x(), pt1.y());
		newpt1.setX(newpt1.x() + p.x());
		newpt1.setY(newpt1.y() + p.y());
		QPoint<Double> newpt2 = new QPoint<Double>(pt2.x(), pt2.y());
		newpt2.setX(newpt2.x() + p.x());
		newpt2.setY(newpt2.y() + p.y());
		return new QLineF(newpt1,newpt2);
	}
	
	/**
	 * Returns a copy of the line that is translated adx along the x axis and 
	 * ady along the y axis from the original line.
	 * @param adx
	 * @param ady
	 * @return QLineF
	 */
	public QLineF translated(double adx, double ady){
		return translated(new QPoint<Double>(adx, ady));
	}

	/**
	 * Sets the line's start point to be at p1.
	 * @param p1
	 */
	public void setP1(QPoint<Double> p1){
		
		// Replaces the object, so a point obtained earlier from p1() keeps its old position.
		pt1 = new QPoint<Double>(p1.x(), p1.y());
	}
	
	/**
	 * Sets the line's end point to be at p2.
	 * @param p2
	 */
	public void setP2(QPoint<Double> p2){
		pt2 = new QPoint<Double>(p2.x(), p2.y());
	}
	
	/**
	 * Sets the line's defining points to start at aP1 and end at aP2.
	 * @param aP1
	 * @param aP2
	 */
	public void setPoints(QPoint<Double> aP1,QPoint<Double> aP2){
		setP1(aP1);
		setP2(aP2);
	}
	
	/**
	 * Sets the line to start at (aX1, aY1) and end at (aX2, aY2).
	 * @param aX1
	 * @param aY1
	 * @param aX2
	 * @param aY2
	 */
	public void setLine(double aX1, double aY1, double aX2, double aY2){
		pt1 = new QPoint<Double>(aX1,aY1);
		pt2 = new QPoint<Double>(aX2,aY2);
	}
	
	private static double q_rad2deg(double x) {
		// Multiplies by 180/pi.
		return x * 57.29577951308232;
	}
	
	/**
	 * Returns the angle of the line in degrees. 
	 * This angle is observed in the counter-clockwise direction from the 3 o'clock position.
	 * @return
	 */
	public double angle(){
		double dx = pt2.x() - pt1.x();
        double dy = pt2.y() - pt1.y();
        // dy is negated so the angle runs counter-clockwise when y grows downward: (0,0)-(0,-1)
        // gives 90, (0,0)-(0,1) gives 270.
        double theta = q_rad2deg(Math.atan2(-dy, dx));
        double theta_normalized = theta < 0 ? theta + 360 : theta;
        // theta + 360 can round to exactly 360 for a tiny negative theta; folding it to 0 keeps
        // the range [0,360).
        if (theta_normalized == 360.0)
            theta_normalized = 0.0;
        return theta_normalized;
	}
	
	/**
	 * Returns the angle in degrees between this line and l, a value between 0 and 180,
	 * or 0 if either this line or l is null.
	 * 
	 * @param l
	 * @return
	 */
	public double angle(QLineF l){
        // A null line has zero length, and dividing by it would give NaN.
        if (isNull() || l.isNull())
            return 0;
        // Rounding can push the cosine just outside [-1,1]; rad then stays 0 and the result is 0.
        double cos_line = (dx() * l.dx() + dy() * l.dy()) / (length() * l.length());
        // error correction
        double rad = 0;
        if (cos_line >= -1 && cos_line <= 1) 	// only within the domain of acos
            rad = Math.acos(cos_line);
        return q_rad2deg(rad);
	}
	
    /**
     * Returns the angle in degrees from this line to the given line l. 
     * This angle is observed in the counter-clockwise direction.
     * @param l
     * @return
     */
	public double angleTo(QLineF l){
        if (isNull() || l.isNull())
            return 0;
        double a1 = angle();
        double a2 = l.angle();
        double delta =  a2 - a1;
        double delta_normalized = delta<0 ? delta + 360 : delta;
        if (delta == 360.0)
            delta_normalized = 0.0;
        return delta_normalized;
	}
	
	/**
	 * Returns the length of the line.
	 * @return
	 */
	public double length(){
		double x = pt2.x() - pt1.x();
		double y = pt2.y() - pt1.y();
		return Math.sqrt(x*x + y*y);
	}
	
	private static double q_deg2rad(double x) {
		// Multiplies by pi/180.
		return x * 0.017453292519943295;
	}
	
	/**
	 * Keeps pt1 and the length and moves pt2 in place. Example: length 2 at 90 degrees puts pt2 at
	 * pt1 + (0,-2) up to rounding. A null line keeps pt2 on pt1.
	 */
	public void setAngle(double angle){
		double angleR = q_deg2rad(angle);
        double l = length();
        double dx = Math.cos(angleR) * l;
        double dy = -Math.sin(angleR) * l;
        
        pt2.setX(pt1.x() + dx);
        pt2.setY(pt1.y() + dy);

	}

    /**
     * Returns a line that is perpendicular to this line with the same starting point and length.
     * @return
     */
    public QLineF normalVector(){
    	// Maps (dx,dy) to (dy,-dx): (0,0)-(1,0) gives (0,0)-(0,-1), whose angle() is 90.
    	QPoint<Double> aux = new QPoint<Double>(p1().x(), p1().y());
    	aux.setX(aux.x() + dy());
        aux.setY(aux.y() - dx());
		return new QLineF(p1(), aux);
    }
	
    /**
     * Sets the length of the line to the given length. 
     * The end point is moved to the new position.
     * @param len
     */
    public void setLength(double len){
    	// A null line has no direction, so it is left unchanged.
    	if (isNull())
    		return;
    	QLineF v = unitVector();
    	// pt2 is replaced by a new object, unlike setAngle, which mutates it.
    	pt2 = new QPoint<Double>(pt1.x() + v.dx() * len, pt1.y() + v.dy() * len);
    }

    /**
     * Returns the point at the parameterized position t,
     * where the start point is at t = 0 and the end point at t = 1.
     * 
     * @param t
     * @return
     */
    public QPoint<Double> pointAt(double t){
        // Values of t outside [0,1] extrapolate past the endpoints; t = 0.5 gives the midpoint.
        double vx = pt2.x() - pt1.x();
        double vy = pt2.y() - pt1.y();
        return new QPoint<Double>(pt1.x() + vx * t, pt1.y() + vy * t);
    }
    
    /**
     * Returns a line which has the same starting point as this line, but with a length of 1.
     * @return
     */
    public QLineF unitVector(){
    	double x = pt2.x() - pt1.x();
		double y = pt2.y() - pt1.y();
		// For a null line len is 0 and the end point becomes NaN, NaN.
		double len = Math.sqrt(x*x + y*y);
		QLineF f = new QLineF(p1(), new QPoint<Double>(pt1.x() + x / len, pt1.y() + y / len));
		return f;
    }
    
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		QLineF other = (QLineF) obj;
		if (pt1 == null) {
			if (other.pt1 != null)
				return false;
		} else if (!pt1.equals(other.pt1))
			return false;
		if (pt2 == null) {
			if (other.pt2 != null)
				return false;
		} else if (!pt2.equals(other.pt2))
			return false;
		return true;
	}
	

}
