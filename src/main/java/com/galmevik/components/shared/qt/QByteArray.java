/*
 * Holds byte data as text in one StringBuffer, which setData, concat and append grow and which
 * data, split and toString read back as bytes, pieces or a string. Every operation works on that
 * shared buffer, while clear and setData swap in a new buffer rather than emptying the old one.
 */
package com.galmevik.components.shared.qt;

import java.io.Serializable;

public class QByteArray<T> extends QVariant implements Serializable{
	
	
	
	private StringBuffer byteArray ;
	
	public QByteArray(){
		byteArray = new StringBuffer();
	}
	
	public QByteArray(QString data){
		byteArray = new StringBuffer(data.toString());
	}
	
	public int size(){
		return byteArray.length();
	}
	
	/**
	 * The buffer is reset first, so a value that is neither String nor QString, null included,
	 * leaves the array empty.
	 */
	public void setData(T data){
		byteArray = new StringBuffer();
		if(data instanceof String) {
			byteArray = new StringBuffer((String)data);
		}else if(data instanceof QString){
			byteArray = new StringBuffer(((QString)data).toString());
		}
	}
	
	/**
	 * Only String or QString values are appended; any other type, or null, leaves the buffer
	 * unchanged.
	 */
	public void concat(T data){
		if(data instanceof String) {
			byteArray = byteArray.append((String)data);
		}
		if(data instanceof QString){
			byteArray = byteArray.append(((QString)data).toString());
		}
	}
	
	public void append(QString data){
		if(data != null){
			String intData =  data.toString();
			byteArray = byteArray.append(intData);
		}
	}
	
	/**
	 * getBytes without a charset uses the platform default encoding, as dataBytes below does too.
	 */
	public byte[] data(){
		return byteArray.toString().getBytes();
	}
	public byte[] dataBytes(){
		return byteArray.toString().getBytes();
	}
	
	/**
	 * As with String.split, trailing empty pieces are dropped: "a,b,," split on "," yields two
	 * items.
	 */
	public QList<QString> split(String regex){
		String[] parts = byteArray.toString().split(regex);
		QList<QString> result = new QList<QString>();
		for(int i=0;i<parts.length;i++){
			String aData = parts[i];
			result.append(new QString(aData));
		}
		return result;
	}
	
	public boolean isEmpty(){
		return  (byteArray.length() == 0);
	}
	
	public void clear(){
		byteArray = new StringBuffer();
	}
	
	@Override
	public String toString(){
		return byteArray.toString();
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((byteArray == null) ? 0 : byteArray.hashCode());
		return result;
	}

	/**
	 * Compares contents as strings, because StringBuffer does not override equals and would
	 * compare by identity.
	 */
	public boolean equals(QByteArray obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		QByteArray other = obj;
		if (byteArray == null) {
			if (other.byteArray != null)
				return false;
		} else if (!(byteArray.toString().equals(other.byteArray.toString()))){
			return false;
		}
		return true;
	}

}
