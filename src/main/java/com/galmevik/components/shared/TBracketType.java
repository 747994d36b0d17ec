package com.galmevik.components.shared;

import java.io.Serializable;

/// <summary>
/// Type of bracket
/// </summary>
public enum  TBracketType  implements Serializable{
    btParentheses(0),     ///< for parentheses: ( ...)
    btBrackets(1),       ///< for brackets:[...]
    btBraces(2); ///< for braces: {...}
    private int value;
    private TBracketType(int val) {
        this.value=val;

    }
    /**
     * Codes 0 to 2 follow declaration order. There is no lookup from a code back to a type.
     */
    public int getValue() {
        return this.value;
    }
}
