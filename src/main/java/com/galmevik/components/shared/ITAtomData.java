/*
 * Holds a string-to-string map that ITAtom attaches to one atom.
 */
package com.galmevik.components.shared;

import java.util.Map;

public interface ITAtomData {
    Map<java.lang.String, java.lang.String> getfDataMapAB();
    void setfDataMapAB(Map<String, String> fDataMap);
}
