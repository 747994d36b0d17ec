/*
 * Generic key-value store backed by a QMap, with lookups, replacement and reverse lookup by value.
 * Its equality and hash depend only on the map.
 */
package com.galmevik.components.shared.util;

import com.galmevik.components.shared.qt.QList;
import com.galmevik.components.shared.qt.QMap;

import java.io.Serializable;

@SuppressWarnings("serial")
public class TVariantData <K, V>  implements Serializable{

	private QMap<K, V> fDataMap;
	
	public TVariantData(){
		fDataMap=new QMap<K, V>();
	}
	
	/**
	 * Returns null for a missing key, so a stored null and an absent key look the same.
	 */
	public V data(K aName) {
		if (fDataMap.contains(aName)) {
			V value = fDataMap.find(aName);
			return value;
		}
		return null;
	}

	/**
	 * Removing first turns a set on an existing key into a replacement.
	 */
	public void setData(K aName,V aData) {
		if (fDataMap.contains(aName))
			fDataMap.remove(aName);
		fDataMap.add(aName, aData);
	}

	public void deleteData(K aName) {
		fDataMap.remove(aName);
	}

	public void dataMap() {
	}

	public void clear() {
		fDataMap.clear();
	}

	public boolean contains(K aKey) {
		return fDataMap.contains(aKey);
	}

	public V value(K aKey) {
		return fDataMap.find(aKey);
	}

	/**
	 * Has a side effect: a missing key gets aDefaultValue stored before it is returned.
	 */
	public V value(K aKey, V aDefaultValue) {
		if (!this.contains(aKey))
			fDataMap.add(aKey, aDefaultValue);
		return this.value(aKey);
	}

	/**
	 * Returns 1 when the map reports a removal, otherwise 0.
	 */
	public int remove(K aKey) {
		return fDataMap.remove(aKey) ? 1 : 0;
	}

	public QList<K> keys() {
		return fDataMap.keys();
	}

	/**
	 * Scans every key and collects each one whose stored value equals aValue, in key order.
	 */
	public QList<K> keys(V aValue) {
		QList<K> keys = this.fDataMap.keys();
		QList<K> results = new QList<K>();
		for (int i = 0; i < keys.size(); ++i)
			if (fDataMap.find(keys.at(i)).equals(aValue)){
				results.append(keys.at(i));
			}

		return results;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((fDataMap == null) ? 0 : fDataMap.hashCode());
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
		TVariantData other = (TVariantData) obj;
		if (fDataMap == null) {
			if (other.fDataMap != null)
				return false;
		} else if (!fDataMap.equals(other.fDataMap))
			return false;
		return true;
	}

	public QMap<K, V> getfDataMap() {
		return fDataMap;
	}

	/**
	 * Keeps the given map itself, so later changes made through that reference show here.
	 */
	public void setfDataMap(QMap<K, V> fDataMap) {
		this.fDataMap = fDataMap;
	}
	
}
