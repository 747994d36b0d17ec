/*
 * Names two fill rules, each with a fixed int value, 0 or 1, read through getValue().
 */
package com.galmevik.components.shared;

import java.io.Serializable;

public enum QT_FillRule implements Serializable{
    OddEvenFill(0),
    WindingFill(1);

    private int value;
    QT_FillRule(int val) {
        value = val;
    }
    public int getValue() {
        return value;
    }

};
