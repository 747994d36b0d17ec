/*
 * Wraps an ArrayList with Qt-style list operations, several of them aliases (count and size, empty
 * and isEmpty, push_back and append, removeAt and erase, end and last). Indexed reads and removals
 * go straight to the ArrayList, so out-of-range positions, including first, last or takeFirst on
 * an empty list, throw its IndexOutOfBoundsException. arrayList and getqList return the backing
 * list itself and setqList replaces it by reference, so callers share and can change its contents.
 */
package com.galmevik.components.shared.qt;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class QList<T> extends QVariant 
implements Serializable, Iterable<T>{

		private ArrayList<T> qList;
		public  QList(){
			qList = new ArrayList<T>();
		}
		
		@SuppressWarnings("unchecked")
		public QList(QList<T> list){
			qList = new ArrayList<T>();
			qList.addAll(list.arrayList());
		}
		
		/**
		 * The stored copy is shallow: items are shared, but later adds or removals on the source
		 * list do not reach it.
		 */
		public void append(T aData){
			T variable = aData;
			if (variable instanceof QList ) {
                
				// nested lists are stored as a copy
				QList newList = new QList();
                
				newList.arrayList().addAll(((QList)aData).arrayList()); 
				qList.add((T)newList);   
			}else{
				qList.add(variable);
			}
		}
		
		/**
		 * Items are added one by one without the nested-list copy that the single-item append
		 * makes.
		 */
		public void append(QList<T> aData){
			int i =0;
			for(i=0;i<aData.size();i++){
				qList.add(aData.at(i));
			}
		}
		public T at(int i){	
			return qList.get(i);
		}
		/**
		 * Each item is followed by the separator, then the last separator is cut off: items a and
		 * b with "," give "a,b,", trimmed to "a,b". An empty list gives an empty string; a null
		 * item throws.
		 */
		public QString join(String parameter){
			StringBuffer result = new StringBuffer();
			for(int i=0;i<qList.size(); i++){
				result.append(qList.get(i).toString()).append(parameter);
			}
			if(result.length() >0){
				return new  QString(result.substring(0, result.length()-parameter.length()));
			}
			return  new  QString(result.substring(0));
		}
		
		public void clear(){
			qList.clear();
		}
		
		/**
		 * Passing a one-element list to ArrayList.removeAll deletes every equal item, not just the
		 * first: [a,b,a] becomes [b].
		 */
		public void removeAll(T aItem){
			if (qList.contains(aItem)) {
				int index = qList.indexOf(aItem);
				ArrayList<T> delete = new ArrayList<T>();
				delete.add(qList.get(index));
				qList.removeAll(delete);
			}
		}
		/**
		 * Removes only the first item equal to aItem.
		 */
		public void removeOne(T aItem){
			qList.remove(aItem);
		}
		
		public void replace(int aPost, T value){
			qList.set(aPost, value);
		}
		public void removeLast(){
			qList.remove(qList.size()-1);
		}
		
		public int count(){
			return qList.size();
		}
		
		public int count(T elem){	
				int count=0;
				for (int i = 0; i < qList.size(); i++){
					if (qList.get(i).equals(elem)){
						count++;
					}
				}
				return count;
		}
		public int size(){
			return qList.size();
		}
		
		public boolean isEmpty(){
			return qList.isEmpty();
		}
		
		public void prepend(T aItem){
			insert(0,aItem);
		}
		
		public void push_back(T aItem){
			append(aItem);
		}
		
		public T first(){
			return qList.get(0);
		}
		
		public T last(){
			return qList.get(qList.size()-1);
		}
		
		public boolean empty(){
			return qList.isEmpty();
		}
		
		/**
		 * Returns the last element itself, not a past-the-end position, and throws on an empty
		 * list.
		 */
		public T end(){
			return last();
		}
		
		public boolean contains(T aItem){
			return qList.contains(aItem);
		}
		
		public int indexOf(T aItem){
			if (contains(aItem))	
				return qList.indexOf(aItem);
			return -1;
		}
		
		public int indexOf(T aItem, int aFrom){
			List<T> sublist = qList.subList(aFrom, qList.size());
			if (sublist.contains(aItem))
				return sublist.indexOf(aItem);
			return -1;
		}
		
		public void insert(T aItem){
			qList.add(aItem);
		}
		
		public void insert(int aBefore, T aItem){
			qList.add(aBefore,aItem);
		}
		
		public void erase(int aPos){
			qList.remove(aPos);
		}
		
		/**
		 * Removing at aFirst repeatedly deletes aLast minus aFirst items, so aLast is exclusive:
		 * on five items, erase(1,3) removes indices 1 and 2.
		 */
		public void erase(int aFirst, int aLast){	
			aLast = (aLast > qList.size()-1 ) ? (qList.size()-1) : aLast;
			aFirst = (aFirst < 0 ) ? 0 : aFirst; 
			// each removal shifts the following items down to aFirst
			for(int i=aFirst; i< aLast; i++){
				qList.remove(aFirst);
			}
		}
		
		public void removeAt(int aPos){
			erase(aPos);
		}
		
		public T takeAt(int aPos){
			T result = at(aPos);
			removeAt(aPos);
			return result;
		}
		
		public T takeFirst(){
			return takeAt(0);
		}
		
		public T takeLast(){
			return takeAt(qList.size()-1);
		}
		
		/**
		 * Only forward moves act; other arguments are ignored. Taking aFrom shifts later items
		 * left before the insert, so [a,b,c,d] with move(0,2) becomes [b,c,a,d].
		 */
		public void move(int aFrom, int aTo){
			if (aFrom < aTo && aFrom < qList.size() && aTo < qList.size()){
				insert(aTo, takeAt(aFrom));
			}
		}
		
		public QVector<T> toVector(){
			return new QVector<T>(this);
		}
		
		public ArrayList<T> arrayList(){
			return qList;			
		}
		@Override 
		public Iterator<T> iterator() {
			return  this.qList.iterator();
		}
		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			result = prime * result + ((qList == null) ? 0 : qList.hashCode());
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
			QList other = (QList) obj;
			if (qList == null) {
				if (other.qList != null)
					return false;
			} else if (!qList.equals(other.qList))
				return false;
			return true;
		}
		
		public QList sameDataIdItems(QUuid selectedDataId){
			return this;
		}

		public ArrayList getqList() {
			return qList;
		}

		public void setqList(ArrayList qList) {
			this.qList = qList;
		}
}
