package com.galmevik.components.shared;

import java.io.Serializable;

/// <summary>
/// Type of bond stereo
/// </summary>
public enum  TBondStereo implements Serializable {
	/**
	 * Codes 2 and 5 are unused. getValue and getType must stay in step with these numbers.
	 */
	bsNone(0),     ///<without stereo
	bsUp(1),       ///< wedge bond (from/to)
	bsCisOrTrans(3), ///<for type all atoms in plane
	bsEither (4),    ///<for type bond without stereo
	bsDown(6);      ///<hashed bond (to/from)
	private int value;
	private TBondStereo(int val) {
		this.value=val;
		
	}
	public int getValue() {
		return this.value;
	}
	/// <summary>
	/// Public enum initializer
	/// </summary>
	/// <param name="val">id</param>
	/// <returns>public enum </returns>
	public static TBondStereo getType(int val) {
		switch(val) {
			case 0: return bsNone;
			case 1: return bsUp;
			case 3: return bsCisOrTrans;
			case 4: return bsEither;
			case 6: return bsDown;
		}			
		// Any unlisted code, including 2 and 5, reads as bsNone.
		return bsNone;
	}
}
