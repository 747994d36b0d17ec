package com.galmevik.components.shared;

import java.io.Serializable;
import java.util.Comparator;

public class TBondsOrder implements Comparator<TBond>, Serializable
{
    private TMolecule fMolecule;
    public TBondsOrder() {
        super ();
    }
    public TBondsOrder (TMolecule aMolecule) {
        fMolecule = aMolecule;
    }

    public  boolean operator(TBond aBond1, TBond aBond2)
    {
        // Each atom number is parsed as a double, so a non-numeric number throws
        // NumberFormatException. fMolecule must be set, and the no-argument constructor does not
        // set it.
        double b1a1 = Double.parseDouble(new String(fMolecule.atom(aBond1.atom1()).getTatomData().number().toString()));
        double b1a2 = Double.parseDouble(new String(fMolecule.atom(aBond1.atom2()).getTatomData().number().toString()));
        double b2a1 = Double.parseDouble(new String(fMolecule.atom(aBond2.atom1()).getTatomData().number().toString()));
        double b2a2 = Double.parseDouble(new String(fMolecule.atom(aBond2.atom2()).getTatomData().number().toString()));
        return ((b1a1 < b2a1) || ((b1a1 == b2a1) && (b1a2 < b2a2)));
    }

    public TMolecule getfMolecule() {
        return fMolecule;
    }

    @Override
    public int compare(TBond o1, TBond o2) {
        // Returns -1 when operator puts o1 first, so Collections.sort places the bond with smaller
        // atom numbers first. For example, with numbers (1,2) against (3,4), compare gives -1 and
        // (1,2) sorts ahead.
        return operator(o1, o2) ? -1 : operator(o2, o1) ? 1 : 0;
    }
};
