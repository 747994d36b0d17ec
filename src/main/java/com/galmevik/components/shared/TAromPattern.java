/*
 * Lists aromatic substitution patterns, each with an int code from 0 to 8 in declaration order.
 * There is no lookup from a code back to a constant.
 */
package com.galmevik.components.shared;

import java.io.Serializable;

public enum TAromPattern implements Serializable {
    aromPat_Unknown(0) ,

    aromPat_MonoSubs(1),
    aromPat_OrtoDiSubs(2),
    aromPat_MetaDiSubs(3),
    aromPat_ParaDiSubs(4),
    aromPat_123TriSubs(5),
    aromPat_124TriSubs(6),
    aromPat_1245TetraSubs(7),
    aromPat_1234TetraSubs(8);

    private int value;

    TAromPattern(int value) {
        this.value = value;
    }
    /**
     * The int field is returned boxed as an Integer.
     */
    public Integer getValue() {
        return value;
    }
}
