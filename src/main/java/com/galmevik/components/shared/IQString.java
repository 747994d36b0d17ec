/*
 * Wraps one string property, qString, which the other types use to hold their text.
 */
package com.galmevik.components.shared;

public interface IQString {
    String getqString();
    void setqString(String qString);
}
