/*
 * Singleton helper that copies molecule contents between objects and orders objects by their
 * QByteArray form. copy changes state only when both arguments are TMolecule. compare wraps each
 * object in a fresh QByteArray and ranks by size before comparing characters.
 */
package com.galmevik.components.shared.util;

import com.galmevik.components.shared.TAtom;
import com.galmevik.components.shared.TBond;
import com.galmevik.components.shared.TMolecule;
import com.galmevik.components.shared.qt.QByteArray;
import com.galmevik.components.shared.qt.QString;

import java.io.Serializable;

public class StoreLoad <T> implements Serializable{

	private static StoreLoad INSTANCE = new StoreLoad();
	
	public static StoreLoad getInstance(){
		return INSTANCE;
	}
	
	/**
	 * Fills aTo in place and returns that same reference; for any pair that is not two molecules,
	 * aTo comes back untouched.
	 */
	public T copy(T aFrom,T aTo){
		
		T newaTom=aTo;
		
		if(aTo instanceof TMolecule  && aFrom instanceof TMolecule){
			
			TMolecule aFromM= (TMolecule) aFrom;
			TMolecule aToM= (TMolecule) aTo;
			
			// Atoms and bonds are appended as new objects built from the source ones; anything
			// already in aTo stays.
			for (int i=0;i<aFromM.getAtoms().size();i++)
				aToM.addAtom(new TAtom(aFromM.atom(i)));
			
			for (int i=0;i<aFromM.getBonds().size();i++)
				aToM.addBond(new TBond(aFromM.bond(i)),true);
			
			aToM.getfPolymers().append(aFromM.getfPolymers());

			aToM.setfOriginalMolfile(aFromM.getfOriginalMolfile());	

			// Variant data is replaced only when the source has some, so an empty source leaves
			// the target's entries as they are.
			if(!aFromM.getTvariantDataAB().isEmpty()){
				aToM.gettVariantData().clear();
				for(String key:aFromM.getTvariantDataAB().keySet())
					aToM.gettVariantData().setData(new QString(key), new QString(aFromM.getTvariantDataAB().get(key)));
				
			}
			
			newaTom=(T) aToM;
		}

	
		return newaTom;
	}
	
	public int compare(T aObj1,T aObj2){
		
		QByteArray<T> data1=new QByteArray();
		QByteArray<T> data2=new QByteArray();
		  
		data1=toByteArray(aObj1,data1);
		data2=toByteArray(aObj2,data2);
	   
		// The shorter form sorts first; only equal sizes reach the character comparison, which
		// uses the size as its length.
		if (data1.size() < data2.size())
		    return -1;
		if (data1.size() > data2.size())
	        return 1;
		  return Cutils.memcmp(data1.toString() ,data2.toString(), data1.size());
	
	}

	
	public QByteArray<T> toByteArray(T aObj,QByteArray<T> aData){
		aData.setData(aObj);
		return aData;
	}
}
