/*
 * Extends the Double-valued QPoint with a z coordinate that defaults to 0, and adds in-place
 * geometry. Rotation in the xy plane and uniform scaling both change this point and return it for
 * chaining, while distance is the 3D Euclidean distance. rz, z and getZp all read the same field.
 */
package com.galmevik.components.shared.util;

import com.galmevik.components.shared.qt.QPoint;

import java.io.Serializable;

@SuppressWarnings("serial")
public class T3DPointF extends QPoint<Double> implements Serializable{

	private double zp=0;
	
	public T3DPointF(){
		zp=0;
	}
	
	public T3DPointF(Double aX, Double aY) {
		super(aX, aY);
		zp=0;
	}

	public T3DPointF(Double aX, Double aY,Double z) {
		super(aX, aY);
		this.zp=z;
	}

	public double rz(){
		return zp;
	}
	
	public void setZ(double aZ){
		zp=aZ;
	}
	
	public double z(){
		return zp;
	}
	
	/**
	 * Rotates about the origin in the xy plane and leaves z unchanged. Both new values are
	 * computed before either setter runs, so the old x feeds newY; (1,0) rotated by π/2 gives
	 * about (0,1).
	 */
	public T3DPointF rotateXY(double aRadValue){
		double cos=Math.cos(aRadValue);
		double sin=Math.sin(aRadValue);
		double newX= x() * cos - y() * sin;
		double newY= x() * sin + y() * cos;
		setX(newX);
		setY(newY);
		return this;
	}
	
	public T3DPointF scalarProduc(double aValue ) {
	    setX((Double) (rx()*aValue));
	    setY((Double) (ry()*aValue));
	    zp*=aValue;
	    return this;
	}
	
	public double distance(T3DPointF aPoint){
		return Math.sqrt(Math.pow(this.x()-aPoint.x(), 2)+Math.pow(this.y()-aPoint.y(), 2)+Math.pow(this.z()-aPoint.z(), 2));
	}

	
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = super.hashCode();
		long temp;
		temp = Double.doubleToLongBits(zp);
		result = prime * result + (int) (temp ^ (temp >>> 32));
		return result;
	}

	/**
	 * z is compared by bit pattern, matching hashCode, so NaN equals NaN while 0.0 and -0.0
	 * differ.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!super.equals(obj))
			return false;
		if (getClass() != obj.getClass())
			return false;
		T3DPointF other = (T3DPointF) obj;
		if (Double.doubleToLongBits(zp) != Double
				.doubleToLongBits(other.zp))
			return false;
		return true;
	}

	public double getZp() {
		return zp;
	}

	public void setZp(double zp) {
		this.zp = zp;
	}
	
	
	
}
