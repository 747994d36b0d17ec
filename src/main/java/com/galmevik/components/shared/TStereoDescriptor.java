/*
 * Lists the stereo descriptors an atom or bond can carry, each with a fixed number from 0 to 4,
 * and converts a number back to its constant.
 */
package com.galmevik.components.shared;

import java.io.Serializable;

public enum TStereoDescriptor implements Serializable {


    // **********************************************************************
    // Constants
    // **********************************************************************
    sd_None(0),
    sd_SAtom(1),
    sd_RAtom(2),
    sd_EBond(3),
    sd_ZBond(4);

    private int value;

    TStereoDescriptor(int val) {
        this.value = val;
    }

    public int getValue() {
        return value;
    }

    /**
     * Maps 0 to 4 to their constants; any other number, including a negative one, gives sd_None.
     */
    public static TStereoDescriptor find(int value){
        TStereoDescriptor result = sd_None;
        switch (value){
            case 0: {result = sd_None;break;}
            case 1: {result = sd_SAtom;break;}
            case 2: {result = sd_RAtom;break;}
            case 3: {result = sd_EBond;break;}
            case 4: {result = sd_ZBond;break;}
        }
        return result;
    }
}
