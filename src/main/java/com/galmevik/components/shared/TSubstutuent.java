/*
 * Lists the kinds of substituent, each carrying a fixed number from 0 to 7 in declaration order,
 * which getValue returns.
 */
package com.galmevik.components.shared;

import java.io.Serializable;

public enum TSubstutuent implements Serializable {

    // **********************************************************************
    // Constants
    // **********************************************************************
    sub_Other(0),
    sub_H(1),
    sub_CH(2),
    sub_CH2(3),
    sub_CH3(4),
    sub_F(5),
    sub_P(6),
    sub_CF3(7);

    private int value;

    TSubstutuent(int val) {
        this.value = val;
    }

    public int getValue() {
        return value;
    }
}
