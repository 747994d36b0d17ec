/*
 * Serializable base holding a reference counter that starts at 0 and a QUuid identity. incRef and
 * decRef only adjust the counter, with no bounds check. regenerateId swaps in a new QUuid built
 * from fId.createUuid().
 */
package com.galmevik.components.shared.util;

import com.galmevik.components.shared.qt.QUuid;

import java.io.Serializable;

@SuppressWarnings("serial")
public class TSharedData implements Serializable{

    private int fRefCount;
    private QUuid fId;

    public TSharedData(){
    	fRefCount=0;
    	fId=new QUuid();
    }

    public TSharedData(QUuid quuid){
    	fRefCount=0;
    	fId=quuid;
    }

    public void store( TDataStream aStream){}
    
    public void load(TDataStream aStream){}
    
    public void incRef(){fRefCount++;}
    public void decRef(){fRefCount--;}
    public int refCount(){return fRefCount;}
    public QUuid id(){return fId;}
    public void regenerateId() { fId = new QUuid(fId.createUuid()); }   

}
