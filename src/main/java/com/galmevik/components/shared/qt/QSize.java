/*
 * Holds a generic width and height pair. getWd and width read the same field, as do getHt and
 * height. Equality and hashing compare both fields and treat null as a value. isEmpty decides
 * emptiness from the numeric type of the width.
 */
package com.galmevik.components.shared.qt;

import java.io.Serializable;

public class QSize<T> extends QVariant implements Serializable{

	private T wd;
	private T ht;

	public QSize() {
		this.wd = null;
		this.ht = null;
	}

	public QSize(T w, T h) {
		this.wd = w;
		this.ht = h;
	}

	public T getWd() {
		return wd;
	}

	
	public void setWd(T wd) {
		this.wd = wd;
	}
	
	public T getHt() {
		return ht;
	}

	
	public void setHt(T ht) {
		this.ht = ht;
	}

	public T width() {
		return wd;
	}
	
	public T height() {
		return ht;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((ht == null) ? 0 : ht.hashCode());
		result = prime * result + ((wd == null) ? 0 : wd.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Comparing exact classes means an instance of a subclass never equals a plain QSize.
		if (getClass() != obj.getClass())
			return false;
		QSize other = (QSize) obj;
		if (ht == null) {
			if (other.ht != null)
				return false;
		} else if (!ht.equals(other.ht))
			return false;
		if (wd == null) {
			if (other.wd != null)
				return false;
		} else if (!wd.equals(other.wd))
			return false;
		return true;
	}
	
	public boolean isEmpty()
	{
		// A null width counts as empty. For an Integer or Double width, the size is empty when
		// either side is below 1, so QSize(3, 0) is empty. The height is cast to the width's type.
		// A width of any other type is never empty.
		if(wd==null) return true;
		if(wd instanceof Double) return ((Double)wd<1 || (Double)ht<1);
		if(wd instanceof Integer) return ((Integer)wd<1 || (Integer)ht<1);
		else return false;
	}


}
