/*
 * Static helpers that compare the first n entries of two sequences and test characters for digits.
 */
package com.galmevik.components.shared.util;

import java.io.Serializable;

@SuppressWarnings("serial")
public class Cutils implements Serializable {

	/**
	 * Returns -1 or 1 from the first unequal pair, or 0 if none differ; {1,2,3} against {1,5,0}
	 * with n=3 gives -1 at index 1. Both arrays need at least n entries.
	 */
	public static int memcmp(Byte[] obj1, Byte[] obj2, int n) {
	    int l=n;
	    for (int i = 0; i < l; i++) {
        	if (!obj1[i].equals(obj2[i])) {
                if (obj1[i] < obj2[i]) 
                    return -1;
                if (obj1[i] > obj2[i])
                    return 1;
                return 0;
            }
        }
	    return 0;
	}
	
	public static boolean isDigit(char aChar){
		return Character.isDigit(aChar);
	}
	
	
	  public static <T> void qSwap(T a1, T a2) {
		  T temp = a1;
		  a2 = a1;
		  a1 = temp;
	  }

	  public static int memcmp(String obj1,String obj2, int n) {
		  return(obj1.substring(0, n).compareTo(obj2));
	    
	  }
}
