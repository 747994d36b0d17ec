package com.galmevik.components.shared;

import java.io.Serializable;

/// <summary>
/// Type of bond in structure
/// </summary>
public enum TBondType implements Serializable{
    /**
     * Codes run from 1 to 8, and getType must list each one.
     */
    btSingle(1),    ///< for single bond
    btDouble(2),    ///< for double bond
    btTriple(3),    ///< for triple bond
    btAromatic(4),  ///< for bond in aromatic system
    btSingleOrDouble(5),         ///< for variating single or double bond
    btSingleOrAromatic(6),       ///< for variating single or aromatic bond
    btDoubleOrAromatic(7),       ///< for variating double or aromatic bond
    btAny(8);                    ///< for variating all possible types of bonds
	
    private int value;
    private TBondType(int val) {
        this.value=val;
    }
    public int getValue() {
        return this.value;
    }
    /// <summary>
    /// Enum initializer
    /// </summary>
    /// <param name="val">type value</param>
    /// <returns>value</returns>
    public static TBondType getType(int val) {
        switch(val) {
            case 1: return btSingle;
            case 2: return btDouble;
            case 3: return btTriple;
            case 4: return btAromatic;
            case 5: return btSingleOrDouble;
            case 6: return btSingleOrAromatic;
            case 7: return btDoubleOrAromatic;
            case 8: return btAny;
        }			
        // Unknown codes, including 0 and negatives, fall back to btAny, the broadest type, not
        // btSingle.
        return btAny;
    }
	
}
