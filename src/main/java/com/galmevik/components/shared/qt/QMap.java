/*
 * Wraps a HashMap with Qt-style names; add and insert both put, replacing any earlier value for a
 * key. keys and values copy entries into new QLists in HashMap iteration order, which is
 * unspecified.
 */
package com.galmevik.components.shared.qt;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class QMap<K,V> extends QVariant implements Serializable {
	
	private  Map<K,V> qMap ;
	
	public QMap(){
		qMap = new HashMap<K,V>();
	}
	
	/**
	 * Entries are copied into a fresh HashMap, so later changes to the source map are not seen
	 * here.
	 */
	public QMap(Map<K,V> map){
		qMap = new HashMap<K,V>();
		for(K key : map.keySet()){
			add(key, map.get(key));
		}
	}
	
	public void clear(){
		qMap.clear();
	}
	
	public void add(K key, V value){
		qMap.put(key, value);
	}
	
	public void insert(K key, V value){
		add(key, value);
	}
	
	public boolean contains(K key){
		return qMap.containsKey(key);
	}
	
	/**
	 * Returns null both for a missing key and for a key mapped to null.
	 */
	public V find(K key) {
		if (contains(key)) {
			return qMap.get(key);
		}
		return null;
	}

	/**
	 * True only when a non-null value was removed; a key mapped to null is removed but reports
	 * false.
	 */
	public  boolean remove(K key) {
		return (qMap.remove(key) != null);
	}
	
	public QList<K> keys(){
		QList<K> keys = new QList<K> ();
		for(K key : qMap.keySet()){	
			keys.append(key);
		}
		return keys;
	}
	
	public QList<V> values(){
		QList<V> values = new QList<V> ();
		for(V value : qMap.values()){	
			// QList.append copies a QList value, so a nested list is not shared with the map.
			values.append(value);
		}
		return values;
	}
	
	public boolean isEmpty(){
		return qMap.isEmpty();
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((qMap == null) ? 0 : qMap.hashCode());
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
		QMap other = (QMap) obj;
		if (qMap == null) {
			if (other.qMap != null)
				return false;
		} else if (!qMap.equals(other.qMap))
			return false;
		return true;
	}
	
	

}
