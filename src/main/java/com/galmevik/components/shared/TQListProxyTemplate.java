/*
 * Abstract generic wrapper around one QList, with every public method delegating to that list, so
 * subclasses get list behaviour by extending it. The list constructor shares the caller's list,
 * and list() exposes the inner list, so changes made through either side are seen by both. Index
 * and range checks are left entirely to QList.
 */
package com.galmevik.components.shared;

import com.galmevik.components.shared.qt.QList;
import com.galmevik.components.shared.qt.QVector;

import java.io.Serializable;
import java.util.Iterator;

public abstract class TQListProxyTemplate<T> implements Serializable {


    // **********************************************************************
    // Properties
    // **********************************************************************

    private QList<T> fItems;

    // **********************************************************************
    // Constructors
    // **********************************************************************

    public TQListProxyTemplate() {
        // Starts with a fresh empty list that no other object holds.
        fItems = new QList<>();
    }

    /**
     * Wraps the given list without copying it.
     */
    public TQListProxyTemplate(QList<T> list) {
        fItems = list;
    }

    /**
     * Starts with a fresh list holding just the given element.
     */
    public TQListProxyTemplate(T elem) {
        fItems = new QList<>();
        fItems.append(elem);
    }

    // **********************************************************************
    // Public Methods
    // **********************************************************************

    public QList<T> list() {
        return this.fItems;
    }

    public void clear() {
        fItems.clear();
    }

    public void removeAll(T aItem) {
        fItems.removeAll(aItem);
    }

    public void removeOne(T aItem) {
        fItems.removeOne(aItem);
    }

    public int count() {
        return fItems.count();
    }

    public int size() {
        return fItems.size();
    }

    public void append(T aItem) {
        fItems.append(aItem);
    }

    public void append(TQListProxyTemplate<T> aList) {
        // Reads the other proxy's inner list directly and adds its items to the end of this one.
        fItems.append(aList.fItems);
    }

    public void prepend(T aItem) {
        fItems.prepend(aItem);
    }

    public void push_back(T aItem) {
        fItems.push_back(aItem);

    }

    /**
     * Same as at: it stands in for an index operator and returns the element without removing it.
     */
    public T operator(int aIndex) {
        return fItems.at(aIndex);
    }

    public T at(int aIndex) {
        return fItems.at(aIndex);
    }

    public T first() {
        return fItems.first();
    }

    public T last() {
        return fItems.last();
    }

    /**
     * Returns a Java Iterator over the inner list, positioned before the first element.
     */
    public Iterator<T> begin() {
        return fItems.iterator();
    }

    public boolean empty() {
        return fItems.empty();
    }

    /**
     * Alias of empty, so both report the same state.
     */
    public boolean isEmpty() {
        return empty();
    }

    public boolean contains(T aItem) {
        return fItems.contains(aItem);
    }

    public int indexOf(T aItem, int aFrom) {
        return fItems.indexOf(aItem, aFrom);
    }

    public void insert(int aBefore, T aItem) {
        fItems.insert(aBefore, aItem);
    }

    public void erase(int aPos) {
        fItems.erase(aPos);
    }

    public void erase(int aFirst, int aLast) {
        fItems.erase(aFirst, aLast);
    }

    public void removeAt(int aPos) {
        fItems.removeAt(aPos);
    }

    public void replace(int aPost, T aValue) {
        fItems.replace(aPost, aValue);
    }

    public T takeAt(int aPos) {
        return fItems.takeAt(aPos);
    }

    public T takeFirst() {
        return fItems.takeFirst();
    }

    public T takeLast() {
        return fItems.takeLast();
    }

    public void move(int aFrom, int aTo) {
        fItems.move(aFrom, aTo);
    }

    public QVector<T> toVector() {
        return fItems.toVector();
    }
}
