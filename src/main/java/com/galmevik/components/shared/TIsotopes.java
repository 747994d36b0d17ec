/*
 * Keeps a static lookup table of isotope lists per chemical element. Each entry pairs a count with
 * an array of TIsotope, and an entry's array position equals the element's atomic number. Elements
 * without data are filled by entries with count 0 and a null array, so positions are never
 * skipped. Callers reach the table through the shared instance from getInstance or getINSTANCE,
 * whose own count is 0 and whose array is null. The AB accessors expose the same count and array
 * through the ITIsotopes interface, converting between the array and a List of ITIsotope.
 */
package com.galmevik.components.shared;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TIsotopes implements Serializable, ITIsotopes {
	/**
	 * Number of isotopes recorded for this element; 0 marks a position with no data. It is stored
	 * separately from fArray and never derived from the array's length.
	 */
	private int fCount;
	/**
	 * Isotope data for the element, or null for placeholder positions and for the shared instance.
	 */
	private TIsotope fArray[];
	
	/**
	 * Indexed by atomic number: index 0 is a filler, 1 is hydrogen, 17 chlorine and 92 uranium.
	 * The last entry is at 100, so valid indices run from 0 to 100 inclusive.
	 */
	private static TIsotopes isotopesTable[] = {             
        new TIsotopes(0, null),
        new TIsotopes(3, TIsotope.iso_H), //Hydrogen
        new TIsotopes(2, TIsotope.iso_He),
        new TIsotopes(2, TIsotope.iso_Li),
        new TIsotopes(0, null),
        new TIsotopes(2, TIsotope.iso_B),
        new TIsotopes(3, TIsotope.iso_C),  
        new TIsotopes(2, TIsotope.iso_N),
        new TIsotopes(3, TIsotope.iso_O),
        new TIsotopes(0, null),
        new TIsotopes (3, TIsotope.iso_Ne),
        new TIsotopes (0, null),
        new TIsotopes (3, TIsotope.iso_Mg),
        new TIsotopes (0, null),
        new TIsotopes (3, TIsotope.iso_Si),
        new TIsotopes (0, null),
        new TIsotopes (4, TIsotope.iso_S),
        new TIsotopes (2, TIsotope.iso_Cl), // Cl
        new TIsotopes (3, TIsotope.iso_Ar),
        new TIsotopes (3, TIsotope.iso_K),
        new TIsotopes (6, TIsotope.iso_Ca),
        new TIsotopes (0, null),
        new TIsotopes (5, TIsotope.iso_Ti),
        new TIsotopes (2, TIsotope.iso_V),
        new TIsotopes (4, TIsotope.iso_Cr),
        new TIsotopes (0, null),
        new TIsotopes (4, TIsotope.iso_Fe),
        new TIsotopes (0, null),
        new TIsotopes (5, TIsotope.iso_Ni),
        new TIsotopes (2, TIsotope.iso_Cu),
        new TIsotopes (5, TIsotope.iso_Zn),
        new TIsotopes (2, TIsotope.iso_Ga),
        new TIsotopes (5, TIsotope.iso_Ge),
        new TIsotopes (0, null),
        new TIsotopes (6, TIsotope.iso_Se),
        new TIsotopes (2, TIsotope.iso_Br),
        new TIsotopes (6, TIsotope.iso_Kr), // Kr
        new TIsotopes (2, TIsotope.iso_Rb),
        new TIsotopes (4, TIsotope.iso_Sr),
        new TIsotopes (0, null),
        new TIsotopes (5, TIsotope.iso_Zr),
        new TIsotopes (0, null),
        new TIsotopes (7, TIsotope.iso_Mo),
        new TIsotopes (0, null),
        new TIsotopes (7, TIsotope.iso_Ru),
        new TIsotopes (0, null),
        new TIsotopes (6, TIsotope.iso_Pd),
        new TIsotopes (2, TIsotope.iso_Ag),
        new TIsotopes (8, TIsotope.iso_Cd), // Cd
        new TIsotopes (2, TIsotope.iso_In),
        new TIsotopes (10, TIsotope.iso_Sn),
        new TIsotopes (2, TIsotope.iso_Sb),
        new TIsotopes (8, TIsotope.iso_Te), // Te
        new TIsotopes (0, null),
        new TIsotopes (9, TIsotope.iso_Xe), // Xe
        new TIsotopes (0, null),
        new TIsotopes (7, TIsotope.iso_Ba), //  Ba
        new TIsotopes (2, TIsotope.iso_La),
        new TIsotopes (4, TIsotope.iso_Ce),
        new TIsotopes (0, null),
        new TIsotopes (7, TIsotope.iso_Nd),
        new TIsotopes (0, null),
        new TIsotopes (7, TIsotope.iso_Sm),
        new TIsotopes (2, TIsotope.iso_Eu),
        new TIsotopes (7, TIsotope.iso_Gd),
         new TIsotopes (0, null),   //65
        new TIsotopes (7,TIsotope.iso_Dy), // Dy
        new TIsotopes (0, null),
        new TIsotopes (6, TIsotope.iso_Er),
        new TIsotopes (0, null),
        new TIsotopes (7, TIsotope.iso_Yb),
        new TIsotopes (2, TIsotope.iso_Lu), // Lu
        new TIsotopes (6, TIsotope.iso_Hf),
        new TIsotopes (2, TIsotope.iso_Ta),
        new TIsotopes (5, TIsotope.iso_W),
        new TIsotopes (2, TIsotope.iso_Re),
        new TIsotopes (7, TIsotope.iso_Os),
        new TIsotopes (2, TIsotope.iso_Ir),
        new TIsotopes (6, TIsotope.iso_Pt),
        new TIsotopes (0, null),
        new TIsotopes (7, TIsotope.iso_Hg),
        new TIsotopes (2, TIsotope.iso_Tl),
        new TIsotopes (4, TIsotope.iso_Pb),
        new TIsotopes (0, null),
        new TIsotopes (0, null),
        new TIsotopes (0, null),
        new TIsotopes (0, null),
        new TIsotopes (0, null),
        new TIsotopes (0, null),
        new TIsotopes (0, null),
        new TIsotopes (0, null),
        new TIsotopes (0, null),
        new TIsotopes (3, TIsotope.iso_U), //U
        new TIsotopes (0, null),
        new TIsotopes (0, null),
        new TIsotopes (0, null),
        new TIsotopes (0, null),
        new TIsotopes (0, null),
        new TIsotopes (0, null),
        new TIsotopes (0, null),
        new TIsotopes (0, null),
	};
    
	/**
	 * Built with the no-argument constructor, so it carries count 0 and a null array; it is used
	 * as a handle to reach the static table.
	 */
	private static TIsotopes INSTANCE = new TIsotopes();
	
	private TIsotopes(int aCount, TIsotope[] aArray){
		this.setfCount(aCount);
		this.setfArray(aArray);
	}
	private TIsotopes(){}
	
	public static TIsotopes getInstance(){
		return INSTANCE;
	}
	
	public int getfCount() {
		return fCount;
	}
	public void setfCount(int fCount) {
		this.fCount = fCount;
	}
	public TIsotope[] getfArray() {
		return fArray;
	}
	public void setfArray(TIsotope[] fArray) {
		this.fArray = fArray;
	}
	/**
	 * Instance method that returns the static table, so every instance, INSTANCE included, returns
	 * the same array: the one last set by setIsotopesTable.
	 */
	public TIsotopes[] getIsotopesTable() {
		return isotopesTable;
	}
	
	public static TIsotopes getINSTANCE() {
		return INSTANCE;
	}
	/**
	 * Replaces the shared handle for all later getInstance and getINSTANCE calls.
	 */
	public static void setINSTANCE(TIsotopes iNSTANCE) {
		INSTANCE = iNSTANCE;
	}
	/**
	 * Swaps the table globally; afterwards getIsotopesTable on any instance returns the new array.
	 */
	public static void setIsotopesTable(TIsotopes[] isotopesTable) {
		TIsotopes.isotopesTable = isotopesTable;
	}
	
	/**
	 * Copies the array elements into a new list, so adding to or removing from the result leaves
	 * fArray unchanged. A null array yields an empty list rather than null.
	 */
	@Override
	public List<ITIsotope> getfArrayAB() {
		List<ITIsotope> result = new ArrayList<ITIsotope>();
		if(this.getfArray() != null) {
			for (int i = 0; i < this.getfArray().length; i++) {
				result.add(this.getfArray()[i]);
			}
		}
		return result;
	}
	@Override
	public int getfCountAB() {
		return this.getfCount();
	}
	/**
	 * A null list is ignored and leaves the current array in place. fCount is not adjusted here,
	 * so callers set it through setfCountAB. Every element must be a TIsotope, because toArray
	 * into a TIsotope array throws ArrayStoreException otherwise.
	 */
	@Override
	public void setfArrayAB(List<ITIsotope> fArray) {
		if(fArray != null) {
			this.fArray = fArray.toArray(new TIsotope[0]);
		}
	}
	@Override
	public void setfCountAB(int fCount) {
		this.fCount = fCount;
	}
	
	
	
}
