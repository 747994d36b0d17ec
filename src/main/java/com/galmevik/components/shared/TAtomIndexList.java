/*
 * Holds TAtomIndex entries and adds lookups by atom or hydrogen index, removal of all entries for
 * one atom, and the distinct atom indices.
 */
package com.galmevik.components.shared;

import com.galmevik.components.shared.qt.QList;

import java.io.Serializable;
import java.util.Iterator;

public class TAtomIndexList extends TQListProxyTemplate<TAtomIndex> implements Serializable {

	public TAtomIndexList() {
		super();
	}

	public TAtomIndexList(QList<TAtomIndex> aList) {
		super(aList);
	}

	public boolean containsAtomNumber(int aAtomNumber) {
		Iterator<TAtomIndex> it = begin();
		TAtomIndex el;
		while (it.hasNext()) {
			el = it.next();
			if (el.atomIndex() == aAtomNumber) {
				return true;
			}
		}
		return false;
	}

	public boolean containsHIndex(int aHIndex) {
		Iterator<TAtomIndex> it = begin();
		TAtomIndex el;
		// The argument is made zero-based first, so 'a' and 1 both match a stored 1.
		int zeroBase = TAtomIndex.zeroBaseHIndex((char) aHIndex);
		while (it.hasNext()) {
			el = it.next();
			if (el.hIndex() == zeroBase) {
				return true;
			}
		}
		return false;
	}

	public void removeAtomNumber(int aAtomNumber) {
		Iterator<TAtomIndex> it = begin();
		TAtomIndex el;
		int i = 0;
		while (it.hasNext()) {
			el = it.next();
			if (el.atomIndex() == aAtomNumber) {
				// Restarting after each erase means the iterator is never used on a changed list
				// and i stays the position of the current element, so every match is removed.
				erase(i);
				it = begin();
				i = 0;
				continue;
			}
			i++;
		}
	}

	public QList<Integer> atomList() {
		QList<Integer> atList = new QList<Integer>();
		Iterator<TAtomIndex> it = begin();
		TAtomIndex el;
		while (it.hasNext()) {
			el = it.next();
			// Keeps first-seen order and skips repeats.
			if (!atList.contains(el.atomIndex())) {
				atList.append(el.atomIndex());
			}

		}
		return atList;
	}
}
