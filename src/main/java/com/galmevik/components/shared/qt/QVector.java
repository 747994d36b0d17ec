/*
 * List container over one java.util.Vector, offered under Qt-style names. Every operation
 * delegates to or loops over that Vector. The copy constructors fill a new Vector, so a copy never
 * shares storage with its source. mid likewise returns a fresh QVector rather than a view. equals
 * and hashCode follow the inner Vector's element-by-element comparison.
 */
package com.galmevik.components.shared.qt;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public class QVector<T> extends QVariant implements Serializable, Iterable<T>{

	private Vector<T> qVector;

	public QVector() {
		qVector = new Vector<T>();
	}

	public QVector(QList<T> qlist) {
		ArrayList<T> list = qlist.arrayList();
		qVector = new Vector<T>(list);
	}

	public QVector(QVector<T> other) {
		qVector = new Vector<T>();
		for (int i = 0; i < other.size(); i++) {
			qVector.add(other.get(i));
		}
	}

	public QVector(int capacity) {

		qVector = new Vector<T>(capacity);
		// Elements really are inserted, so QVector(3).size() is 3, with every slot null.
		for (int i = 0; i < capacity; i++) {
			insert(i, null);
		}

	}

	public QVector(int capacity, T value) {

		qVector = new Vector<T>(capacity);
		// Every slot holds the same value reference.
		for (int i = 0; i < capacity; i++) {
			insert(i, value);
		}

	}

	public void set(int i, T value) {
		qVector.set(i, value);
	}

	public void insert(int i, T value) {
		qVector.add(i, value);
	}

	public void append(T value) {
		qVector.add(value);
	}

	public T get(int i) {
		return qVector.get(i);
	}

	public void clear() {
		qVector.clear();
	}

	public int count() {
		return qVector.size();
	}

	public Object[] values() {
		return qVector.toArray();
	}

	public int size() {
		return qVector.size();
	}

	public boolean contains(T i) {
		for(int j=0;j<qVector.size();j++)
		{
			// Calls equals on each stored element, so every element scanned before a match must be
			// non-null.
			if(qVector.get(j).equals(i))
				return true;
		}
		return false;
	}

	public int indexOf(T value) {
		for(int i=0;i<qVector.size();i++)
		{
			if(qVector.get(i).equals(value))
				return i;
		}
		return -1;
	}

	public void fill(T value) {

		// Only overwrites existing slots; the size is unchanged and an empty vector stays empty.
		for (int i = 0; i < qVector.size(); i++) {
			qVector.set(i, value);
		}
	}

	public int count(T value) {
		int result = 0;

		for (int i = 0; i < qVector.size(); i++) {
			if (qVector.get(i).equals(value))
				result++;
		}
		return result;
	}

	public QVector<T> mid(int position, int n) {

		// Clamps like QString.mid. With size 5, mid(3, -1) takes elements 3 and 4, and mid(-1, 3)
		// shrinks to n = 2 and takes 0 and 1. A position past the size makes subList throw.
		if (n < 0) {
			n = qVector.size() - position;
		}
		if (position < 0) {
			n += position;
			position = 0;
		}

		if (n + position > qVector.size()) {
			n = qVector.size() - position;
		}

		List<T> sublist = qVector.subList(position, position + n);
		
		QVector<T> result = new QVector<T>();
		
		// Elements are copied out because a subList view would be tied to this vector and go
		// invalid once it changes.
		for(int i=0;i<sublist.size();i++)
		{
			result.append(sublist.get(i));
		}
		
		return result;

	}

	public void remove(int aIndex) {
		qVector.remove(aIndex);
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((qVector == null) ? 0 : qVector.hashCode());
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
		QVector other = (QVector) obj;
		if (qVector == null) {
			if (other.qVector != null)
				return false;
		} else if (!qVector.equals(other.qVector))
			return false;
		return true;
	}

	public boolean isEmpty() {
		return count()==0;
	}

	public Iterator<T> iterator() {
		// The Vector iterator is fail-fast and throws if the vector changes during iteration.
		return qVector.iterator();
	}

}
