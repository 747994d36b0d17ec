/*
 * Holds the fixed properties of one element: atomic number, name, symbol, valence text, average
 * and monoisotopic masses, and a TIsotopes collection. The seven-argument constructor routes every
 * value through the plain setters, wrapping each String in a new QString. A second set of AB
 * accessors works with the ITElement and interface types IQString and ITIsotopes. The AB getters
 * read through the plain getters and the AB setters write the same private fields, so either set
 * sees changes made through the other.
 */
package com.galmevik.components.shared;

import com.galmevik.components.shared.qt.QString;

import java.io.Serializable;

public class TElement implements Serializable, ITElement
{	
	/**
	 * Leaves the int and doubles at 0 and the four references null, so the object getters return
	 * null until a setter runs.
	 */
	public TElement()
	{
		
	}
	
	public TElement(int atomicNumber,
	String elementName,
	String elementSymbol,
	String elementValences,
	double averageMass,
	double monoisotopicMass,
	TIsotopes isotopes)
	{
		setfAtomicNumber(atomicNumber);
		setfElementName(new QString(elementName));
		setfElementSymbol(new QString(elementSymbol));
		setfElementValences(new QString(elementValences));
		setfAverageMass(averageMass);
		setfMonoisotopicMass(monoisotopicMass);
		// The isotopes argument is stored by reference, so later changes to that TIsotopes object
		// show through getfIsotopes.
		setfIsotopes(isotopes);
	}
	
	//AtomicNumber	//number of protons
    public int getfAtomicNumber() 
    {
		return fAtomicNumber;
	}
    
	public void setfAtomicNumber(int fAtomicNumber) 
	{
		this.fAtomicNumber = fAtomicNumber;
	}
	
	//ElementName
	public QString getfElementName() 
	{
		return fElementName;
	}
	public void setfElementName(QString fElementName) 
	{
		this.fElementName = fElementName;
	}
	
	//ElementSymbol
	public QString getfElementSymbol() 
	{
		return fElementSymbol;
	}
	public void setfElementSymbol(QString fElementSymbol) 
	{
		this.fElementSymbol = fElementSymbol;
	}
	
	//ElementValences
	public QString getfElementValences() 
	{
		return fElementValences;
	}
	
	public void setfElementValences(QString fElementValences) 
	{
		this.fElementValences = fElementValences;
	}
	
	//AverageMass
	public double getfAverageMass() 
	{
		return fAverageMass;
	}
	
	public void setfAverageMass(double fAverageMass) 
	{
		this.fAverageMass = fAverageMass;
	}
	
	//MonoisotopicMass
	public double getfMonoisotopicMass() 
	{
		return fMonoisotopicMass;
	}
	public void setfMonoisotopicMass(double fMonoisotopicMass) 
	{
		this.fMonoisotopicMass = fMonoisotopicMass;
	}
	
	//Isotopes
	public TIsotopes getfIsotopes() 
	{
		return fIsotopes;
	}
	
	public void setfIsotopes(TIsotopes fIsotopes) 
	{
		this.fIsotopes = fIsotopes;
	}
	
	//AtomicNumber	//number of protons
    public int getfAtomicNumberAB() 
    {
    	// Delegating to the plain getter makes both read paths return the same field value.
    	return getfAtomicNumber();
	}
    
    
	public double getfAverageMassAB() 
	{
		return getfAverageMass();
	}

	
	//ElementName
	public IQString getfElementNameAB() 
	{
		return getfElementName();
	}

	
	//ElementSymbol
	public IQString getfElementSymbolAB() 
	{
		return getfElementSymbol();
	}
	

	//ElementValences
	public IQString getfElementValencesAB() 
	{
		return getfElementValences();
	}

	
	//Isotopes
	public ITIsotopes getfIsotopesAB() 
	{
		return getfIsotopes();
	}

	
	//MonoisotopicMass
	public double getfMonoisotopicMassAB() 
	{
		return getfMonoisotopicMass();
	}
	
	
	//AtomicNumber
	public void setfAtomicNumberAB(int fAtomicNumber) 
	{
		// AB setters assign the field directly instead of calling the plain setter, so anything
		// added to setfAtomicNumber would not run on this path.
		this.fAtomicNumber = fAtomicNumber;
	}

	//AverageMass
	public void setfAverageMassAB(double fAverageMass) 
	{
		this.fAverageMass = fAverageMass;
	}

	//ElementName
	public void setfElementNameAB(IQString aiElementName) 
	{
		// The downcast throws ClassCastException for any IQString that is not a QString, leaving
		// fElementName unchanged; a null argument passes the cast and clears the field.
		fElementName = (QString)aiElementName;
	}

	//ElementSymbol
	public void setfElementSymbolAB(IQString aiElementSymbol) 
	{
		fElementSymbol = (QString)aiElementSymbol;
	}

	//ElementValences
	public void setfElementValencesAB(IQString aiElementValences) 
	{
		fElementValences = (QString)aiElementValences;
	}

	//Isotopes
	public void setfIsotopesAB(ITIsotopes aiIsotopes) 
	{
		// Same rule: an ITIsotopes that is not a TIsotopes throws ClassCastException, while null
		// is stored as is.
		fIsotopes = (TIsotopes)aiIsotopes;
	}

	//MonoisotopicMass
	public void setfMonoisotopicMassAB(double fMonoisotopicMass) 
	{
		this.fMonoisotopicMass = fMonoisotopicMass;
	}

	private int fAtomicNumber;
	private QString fElementName;
	private QString fElementSymbol;
	private QString fElementValences;
	private double fAverageMass;
	private double fMonoisotopicMass;
	private TIsotopes fIsotopes;
}
