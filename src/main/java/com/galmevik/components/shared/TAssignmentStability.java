/*
 * Enumerates assignment stability states with int values. sFrom shares -1 with sUnknown, and sTo
 * shares 1 with sStable.
 */
package com.galmevik.components.shared;

import java.io.Serializable;

public enum TAssignmentStability implements Serializable {
    sUnknown(-1),
    sNormal(0),
    sStable(1),
    sFrom(-1),
    sTo(1);

    private int value;

    TAssignmentStability(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Maps -1, 0 and 1 only to sUnknown, sNormal and sStable, so sFrom and sTo are never returned.
     * Any other value also yields sUnknown.
     */
    public static TAssignmentStability find(int value) {
        TAssignmentStability result = sUnknown;
        switch (value) {
            case -1: result = sUnknown; break;
            case 0: result = sNormal; break;
            case 1: result = sStable; break;
        }
        return result;
    }
}
