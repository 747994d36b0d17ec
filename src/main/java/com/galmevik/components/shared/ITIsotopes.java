/*
 * Holds an ITIsotope list together with an int count that is stored apart from the list.
 */
package com.galmevik.components.shared;

import java.util.List;

public interface ITIsotopes {
    int getfCountAB();
    void setfCountAB(int fCountAB);
    List<ITIsotope> getfArrayAB();
    void setfArrayAB(List<ITIsotope> fArrayAB);
}
