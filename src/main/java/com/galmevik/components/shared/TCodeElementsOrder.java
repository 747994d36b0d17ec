/*
 * Turns TStereoAnalyzer.compare at a fixed stage into a Comparator for sorting code elements. The
 * no-argument constructor leaves the stage at 0.
 */
package com.galmevik.components.shared;

import java.io.Serializable;
import java.util.Comparator;

public class TCodeElementsOrder implements Comparator<TCodeElement>, Serializable
{

    private int fStage;

    public TCodeElementsOrder() {
        super ();
    }
    public TCodeElementsOrder (int aStage) {
        fStage = aStage;
    }
    /**
     * Returns true when the first element sorts strictly before the second.
     */
    public boolean operatorEqual (TCodeElement aCodeElement1, TCodeElement aCodeElement2)
    {
        return (TStereoAnalyzer.compare(aCodeElement1, aCodeElement2, fStage)) < 0;
    }

    @Override
    public int compare(TCodeElement o1, TCodeElement o2) {
        return TStereoAnalyzer.compare(o1, o2, fStage);
    }
};
