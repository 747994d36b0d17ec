/*
 * Wraps a java.util.Date that may be null, formatting and parsing it through DateTimeFormat
 * patterns. A failed parse leaves the wrapped date null, which isNull then reports. Equality and
 * hashing follow the wrapped Date.
 */
package com.galmevik.components.shared.qt;

import com.galmevik.components.shared.util.DateTimeFormat;

import java.io.Serializable;
import java.util.Date;

public class QDateTime extends QVariant implements Serializable{
	
	private Date qDateTime  = null;
	
	/**
	 * new Date() captures the current time, so a default-constructed instance starts non-null.
	 */
	public QDateTime(){
		setqDateTime(new Date());
	}
	
	public QDateTime(Date date){
		setqDateTime(date);
	}

	/**
	 * @param qDateTime the qDateTime to set
	 */
	public void setqDateTime(Date qDateTime) {
		this.qDateTime = qDateTime;
	}

	/**
	 * @return the qDateTime
	 */
	public Date getqDateTime() {
		return qDateTime;
	}
	
	public boolean isNull(){
		return qDateTime == null;
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		// Delegates to QVariant instead of formatting the date; toString(String) gives a readable
		// value.
		return super.toString();
	}

	public QString toString(String format){
		DateTimeFormat fmtFormat = DateTimeFormat.getFormat(format);
		return new QString(fmtFormat.format(qDateTime));
	}
	
	/**
	 * Any exception, including a null input string, is swallowed, so bad input yields a QDateTime
	 * whose date is null rather than the current time.
	 */
	public static QDateTime fromString(QString mid, String  pattern){
		QDateTime time = new QDateTime();
		Date parsed = null;
		try {
			parsed = DateTimeFormat.getFormat(pattern).parse(mid.toString());
		}catch (Exception e) {
		}
		time.setqDateTime(parsed);
		return time;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((qDateTime == null) ? 0 : qDateTime.hashCode());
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
		QDateTime other = (QDateTime) obj;
		if (qDateTime == null) {
			if (other.qDateTime != null)
				return false;
		} else if (!qDateTime.equals(other.qDateTime))
			return false;
		return true;
	}
	
	

}
