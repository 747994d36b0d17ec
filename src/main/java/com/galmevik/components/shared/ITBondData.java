/*
 * Holds a string-to-string map that ITBond attaches to one bond.
 */
package com.galmevik.components.shared;

import java.util.Map;

public interface ITBondData {
    Map<java.lang.String, java.lang.String> getfDataMapAB();
    void setfDataMapAB(Map<String, String> fDataMap);
}
