/*
 * Names ring patterns and ties each one to a fixed integer code from 0 to 3, returned by getValue.
 */
package com.galmevik.components.shared;

import java.io.Serializable;

public enum TPatternType implements Serializable{
  pt_None (0),
  pt_Benzene (1),
  pt_Pyridine (2),
  pt_Pyrimidine (3);


  private int value;

  private TPatternType (int val)
  {
    value = val;
  }

  public int getValue ()
  {
   return value;
  }
}
