/*
 * Analyses the atom and bond graph of the TMolecule held in fMolecule. It flags ring bonds and
 * aromatic rings on the bonds themselves, and derives atom numbers from iterated neighbour sums
 * and a greedy walk, writing them into atom data. It also matches molecules exactly or as
 * substructures through paired mapping vectors, reads substitution patterns of six-membered
 * aromatic rings, splits disconnected parts and tells cis from trans bonds from 2D coordinates.
 * Ring and aromatic queries read bond flags that detectCyclicBonds and detectAromaticAtoms set, so
 * those run first unless the flags already exist. compareByShells and getProtonIndex leave their
 * results in fields.
 */
package com.galmevik.components.shared;

import com.galmevik.components.shared.qt.QByteArray;
import com.galmevik.components.shared.qt.QList;
import com.galmevik.components.shared.qt.QMap;
import com.galmevik.components.shared.qt.QString;
import com.galmevik.components.shared.qt.QVector;
import com.galmevik.components.shared.util.UtilGeometry;

import java.io.Serializable;
import java.util.Collections;
import java.util.Iterator;

public class TMoleculeAnalyzer implements Serializable {
	
	/**
	 * The molecule most methods read. detectCyclicBonds, existAromaticPath and setUniqueNumbering
	 * also write bond flags and atom numbers back into it. The no-argument constructor leaves it
	 * null.
	 */
	private TMolecule fMolecule;

	private QMap<QString, TCouplingInfo> fCouplingInfoTable;
	/**
	 * When false, atomsGreater ignores stereo descriptors, so a substructure atom matches a target
	 * atom whatever their stereo marks; the molecule constructor starts it false.
	 */
	private boolean fCheckStereo;
    private boolean fProcessQueryAtoms;
    // The results compareByShells and getProtonIndex reach; Java hands nothing back through their
    // parameters.
    transient int fNShell, fResAtom, fResH;
    transient boolean fEndReached;


    /**
     * Shared by all instances and replaced by each constructor that takes a molecule.
     */
    private static TLabelFileLoader labelFileLoader = new TLabelFileLoader();



	/**
	 * Leaves fMolecule null. Of the methods that read the molecule, only extractCoherences and
	 * neutralize test for that, so the rest need an analyzer built with a molecule.
	 */
	public TMoleculeAnalyzer() {
		
	}
	
	public TMoleculeAnalyzer(TMolecule molecule) {
		fMolecule = molecule;
		// A fresh, empty table for each analyzer, so nothing is shared between instances except
		// the static label loader.
		fCouplingInfoTable = new QMap<QString, TCouplingInfo>();
		fCheckStereo = false;
        fProcessQueryAtoms = false;
        labelFileLoader = new TLabelFileLoader();
	}

    /**
     * Orders two bonds for the numbering walk: a negative result prefers bnd1, positive prefers
     * bnd2, and zero means no preference. A ring bond beats a chain bond. Between two chain bonds
     * of different type, double beats single and triple, and single beats triple. Two ring bonds,
     * or any type outside the three listed, give 0.
     */
    public int bondCompareForNumbering(TBond bnd1, TBond bnd2)
    {
        if (bnd1.cyclic() != bnd2.cyclic())
        {
            if (bnd1.cyclic())
            {
                //bond1 is better
                return -1;
            } else {
                //bond1 is not so good
                return 1;
            }
        }
        // Example: bnd1 single and bnd2 double, both acyclic, reach the btSingle case; bnd2 is not
        // triple, so the method returns 1 and bnd2 wins.
        if (!bnd1.cyclic() && !bnd2.cyclic() && bnd1.bondType() != bnd2.bondType())
        {
            switch(bnd1.bondType())
            {
                case btSingle:
                    if (bnd2.bondType() == TBondType.btTriple)
                    {
                        return -1;
                    } else {
                        return 1;
                    }
                case btDouble:
                    return -1;
                case btTriple:
                    return 1;
                default:
                    break;
            }
        }
        return 0;  //bonds are equal
    }


	/**
	 * Returns true when first should be numbered before next. The tests run in a fixed order and
	 * the first difference decides. Heavy atom beats hydrogen, and ring atom beats chain atom.
	 * Next, the lexically greater element symbol wins. Then comes the bond reached from atomFrom,
	 * followed by the higher class number and the fewer hydrogens. The lower atom index breaks any
	 * remaining tie, so two distinct atoms never compare equal.
	 */
	public boolean betterThan(TAtomInfo first, TAtomInfo next, int atomFrom)
	{
		if (first.getfElementSymbol().toString().equals("H") != next.getfElementSymbol().toString().equals("H")) {
			return !first.getfElementSymbol().toString().equals("H");
		}
		if (first.isfCyclicAtom() != next.isfCyclicAtom()) {
			return first.isfCyclicAtom();
		}
		if (!first.getfElementSymbol().toString().equals(next.getfElementSymbol().toString())) {
			// String order, not atomic number: "O" beats "N", "N" beats "C", and "Cl" beats "C"
			// because it is longer with the same prefix.
			return first.getfElementSymbol().toString().compareTo(next.getfElementSymbol().toString()) > 0;
		}
        // firstFreeAtomWithMaxCN passes -1 because it has no current atom, which skips the bond
        // criterion. The criterion also applies only when both bonds exist and differ under the
        // strict bondsEqual.
        if (atomFrom != -1)
        {
            TBond bnd1 = fMolecule.findBond(atomFrom, first.getfAtomIndex());
            TBond bnd2 = fMolecule.findBond(atomFrom, next.getfAtomIndex());
            if (bnd1 != null && bnd2 != null && !bondsEqual(bnd1, bnd2, true))
            {
                int bc = bondCompareForNumbering(bnd1, bnd2);
                if (bc != 0)
                {
                    return bc < 0;
                }
            }
        }
        if (first.getfClassNumber() != next.getfClassNumber()) {
            return first.getfClassNumber() > next.getfClassNumber();
        }
		if (first.getfNH() != next.getfNH()) {
			return first.getfNH() < next.getfNH();
		}
		return first.getfAtomIndex() < next.getfAtomIndex();
	}


    /**
     * Strict atom identity used by mEqual: charge, isotope, valence, total hydrogen count and
     * element symbol must all agree. Stereo descriptors and neighbour counts are not compared
     * here.
     */
    boolean atomsEqual(TAtom aAt1, TAtom aAt2)
    {
        return aAt1.getfCharge() == aAt2.getfCharge() &&
               aAt1.getfIsotope() == aAt2.getfIsotope() &&
               aAt1.getfValence() == aAt2.getfValence() &&
               aAt1.nHAll() == aAt2.nHAll() &&
               aAt1.elementSymbol().toString().equals(aAt2.elementSymbol().toString());
    }


    /**
     * Two modes. With aForEqual true, both bonds must share cyclic flag and stereo. With it false,
     * stereo is ignored, and aBond2 is taken as the query bond: an acyclic query matches anything,
     * but a cyclic query needs a cyclic aBond1. In both modes the bond types must match, or both
     * bonds must be aromatic.
     */
    boolean bondsEqual(TBond aBond1, TBond aBond2, boolean aForEqual)
    {
        // Example in substructure mode: aBond1 acyclic, aBond2 cyclic gives (!true || false) =
        // false, so a ring query bond never maps onto a chain bond.
        boolean checkCyclic = (aForEqual && aBond1.cyclic() == aBond2.cyclic()) || (!aForEqual && (!aBond2.cyclic() || aBond1.cyclic()));
        boolean checkStereo = aBond1.bondStereo() == aBond2.bondStereo() || !aForEqual;
        return
               (aBond1.bondType() == aBond2.bondType() ||
                aBond1.aromatic() && aBond2.aromatic()) &&
               checkStereo &&
               checkCyclic;
    }

    /**
     * Writes element by element into aDest instead of replacing it, so every holder of the aDest
     * reference sees the new marks. aDest must be at least as long as aSrc.
     */
    private static <T> void copyInto(QVector<T> aDest, QVector<T> aSrc)
    {
        for (int k = 0; k < aSrc.size(); k++) {
            aDest.set(k, aSrc.get(k));
        }
    }

    boolean isConnected(int aN1, int aN2)
    {
        return fMolecule.findBond(aN1, aN2) != null;
    }

    /**
     * Checks that the pairing aN1↔aN2 agrees with every neighbour of aN2 that already has a
     * partner. aN1 must be bonded to that partner, otherwise a ring closing in molecule 2 would
     * have no counterpart in molecule 1. In substructure mode (aForEqual false) the two bonds must
     * also match under bondsEqual. Unmapped neighbours (marks -1, -2 or -3) are not checked.
     */
    boolean isGoodRingClosure(TAtom aAt2, QVector<Integer> aUse2, int aN1, int aN2, boolean aForEqual)
    {
        Iterator it = aAt2.getfNeighbours().iterator();
        while (it.hasNext())
        {
            TNeighbour nb = (TNeighbour) it.next();
            int neigh = nb.getfBond().getSecond(aN2);
            if (neigh > -1)
            {
                if (aUse2.get(neigh) != null && aUse2.get(neigh) > -1)
                {
                    if (!isConnected(aN1, aUse2.get(neigh)) || !aForEqual && !bondsEqual(fMolecule.findBond(aN1, aUse2.get(neigh)), nb.getfBond(), aForEqual))
                    {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * Counts neighbours carrying mark aMark in aUse. The mapping vectors use -1 for an atom not
     * yet processed and -2 for an explicit hydrogen. -3 marks an atom outside the shell opened by
     * markShells, and a value of 0 or more is the index of the partner atom in the other molecule.
     */
    public int specialNeighsCount(TAtom aAtom, int nAtom, QVector<Integer> aUse, int aMark)
    {
        int n = 0;
        int neighCount = aAtom.getfNeighbours().size();
        for (int i = 0; i < neighCount; i++)
        {
            int neigh = aAtom.getNeighByNum(i, nAtom);
            if (neigh >= 0 && aUse.get(neigh) == aMark) {
                n++;
            }
        }
        return n;
    }

    public int unprocessedNeighsCount(TAtom aAtom, int nAtom, QVector<Integer> aUse)
    {
        return specialNeighsCount(aAtom, nAtom, aUse, -1);
    }

    public int skipedNeighsCount(TAtom aAtom, int nAtom, QVector<Integer> aUse)
    {
        return specialNeighsCount(aAtom, nAtom, aUse, -3);
    }

    /**
     * Returns a position in the atom's neighbour list, not an atom index, scanning upward from
     * aStartFrom. A null mark counts as unprocessed like -1. The result is -1 when no unprocessed
     * neighbour remains.
     */
    public int getNextUnprocessedNeigh(TAtom aAtom, int nAtom, int aStartFrom, QVector<Integer> aUse)
    {
        int neighCount = aAtom.getfNeighbours().size();
        for (int i = aStartFrom; i < neighCount; i++)
        {
            int neigh = aAtom.getNeighByNum(i, nAtom);
            if (neigh >= 0)
            {
                if (aUse.get(neigh) == null || aUse.get(neigh) == -1)
                {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Same test as getNextUnprocessedNeigh but scanning downward from aStartFrom to position 0;
     * mContain uses it to step back to an earlier neighbour.
     */
    public int getPrevUnprocessedNeigh(TAtom aAtom, int nAtom, int aStartFrom, QVector<Integer> aUse)
    {
        for (int i = aStartFrom; i >= 0; i--)
        {
            int neigh = aAtom.getNeighByNum(i, nAtom);
            if (neigh >= 0)
            {
                if (aUse.get(neigh) == null || aUse.get(neigh) == -1)
                {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * The -2 mark removes explicit hydrogens from every search, because candidates are taken only
     * from atoms marked -1 and counts look only for -1 or -3.
     */
    public void markExplicitHydrogens(TMolecule aM, QVector<Integer> aUse)
    {
        int atomCount = aM.atoms().size();
        for (int i = 0; i < atomCount; i++) {
            TAtom atm = aM.atom(i);
            if (atm.isHydrogen())
            {
                aUse.set(i, -2);
            }
        }
    }

    /**
     * Recursive exact match of atom aN1 of fMolecule against atom aN2 of aM, extending the pairing
     * through all unprocessed neighbours. It returns true when every unprocessed neighbour of aN1
     * finds an equal partner behind an equal bond. The only exception is that as many misses are
     * allowed as aN2 has neighbours outside the current shell (mark -3).
     */
    public boolean mEqual(TMolecule aM, QVector<Integer> aUse1, QVector<Integer> aUse2, int aN1, int aN2)
    {
        TAtom atm1 = fMolecule.atom(aN1);
        TAtom atm2 = aM.atom(aN2);
        if (!atomsEqual(atm1, atm2)) {
            return false;
        }
        if (!isGoodRingClosure(atm2, aUse2, aN1, aN2, true)) {
            return false;
        }
        // The pair is recorded before recursing so deeper calls see it through isGoodRingClosure
        // and do not walk back into it. It is not undone on failure; callers that retry pass
        // copies.
        aUse1.set(aN1, aN2);
        aUse2.set(aN2, aN1);
        int ns1 = unprocessedNeighsCount(atm1, aN1, aUse1);
        int ns2 = unprocessedNeighsCount(atm2, aN2, aUse2);
        if (ns1 == 0 && ns2 == 0) {
            return true;
        }
        int nSkiped = skipedNeighsCount(atm2, aN2, aUse2);
        // aN2 lies on the shell border: it has no open neighbours left, but some lie beyond the
        // shell, so the comparison cannot go further and counts as matched.
        if (ns2 == 0 && nSkiped != 0) {
            return true;
        }
        // Example: aN1 has 3 open neighbours, aN2 has 2 open and 1 beyond the shell; 3 == 2 + 1
        // passes. With only 2 open and none beyond, the counts differ and the match fails at once.
        if (ns1 != ns2 + nSkiped) {
            return false;
        }

        QVector<Integer> tempUse1 = new QVector<Integer>(fMolecule.atoms().count());
        QVector<Integer> tempUse2 = new QVector<Integer>(aM.atoms().count());
        int nNotFound = 0;
        int neighCount1 = atm1.getfNeighbours().size();
        for (int i = 0; i < neighCount1; i++)
        {
            TBond bond1 = (atm1.getfNeighbours().at(i)).getfBond();
            int neigh1 = atm1.getNeighByNum(i, aN1);
            if (neigh1 >= 0)
            {
                if (aUse1.get(neigh1) == null || aUse1.get(neigh1) == -1)
                {
                    boolean equalWasFound = false;
                    int neighCount2 = atm2.getfNeighbours().size();
                    for (int j = 0; j < neighCount2; j++)
                    {
                        TBond bond2 = (atm2.getfNeighbours().at(j)).getfBond();
                        int neigh2 = atm2.getNeighByNum(j, aN2);
                        if (neigh2 >= 0 && (aUse2.get(neigh2) == null || aUse2.get(neigh2) == -1))
                        {
                            if (bondsEqual(bond1, bond2, true))
                            {
                                // Each candidate is tried on copies, so a failed branch leaves
                                // aUse1 and aUse2 as they were. A success is copied back in place,
                                // so the caller's vectors gain the whole matched branch.
                                tempUse1 = new QVector<Integer>(aUse1);
                                tempUse2 = new QVector<Integer>(aUse2);
                                if (mEqual(aM, tempUse1, tempUse2, neigh1, neigh2))
                                {
                                    copyInto(aUse1, tempUse1);
                                    copyInto(aUse2, tempUse2);
                                    equalWasFound = true;
                                    break;
                                }
                            }
                        }
                    }
                    // ++nNotFound runs only for a neighbour without a partner. With nSkiped = 1,
                    // the first miss is tolerated and the second returns false.
                    if (!equalWasFound && ++nNotFound > nSkiped)
                    {
                        return false;
                    }
                }
            }
        }
        return true;
    }


    // result - result of comparing
    public boolean compareByShells(TMolecule aM, int aIndex1, int aIndex2, int aNShell, boolean aEndReached, boolean aExactSearch, int aStartShell)
    {
        // Compares the surroundings of aIndex1 in fMolecule with those of aIndex2 in aM shell by
        // shell. It looks out to 5 bonds from aIndex2, exactly (mEqual) or as containment
        // (mContain). The number of the last shell that still matched goes to fNShell. fEndReached
        // is set when aM's atoms ran out while still matching.
        aNShell = 0;
        aEndReached = fEndReached = false;
        QVector<Integer> aUse1 = new QVector<Integer>(fMolecule.atoms().count(), -1);
        // Every aM atom starts at -3, outside any shell. markShells then opens only the atoms
        // within the current radius of aIndex2, so the comparison stops at the shell border.
        QVector<Integer> aUse2 = new QVector<Integer>(aM.atoms().count(), -3);
        markExplicitHydrogens(fMolecule, aUse1);
        markExplicitHydrogens(aM, aUse2);
        QVector<Integer> storeUse1 = new QVector<Integer>(aUse1);
        QVector<Integer> storeUse2 = new QVector<Integer>(aUse2);

        // Example: with aStartShell 0, shells 0, 1 and 2 match and shell 3 fails; aNShell drops
        // back to 2, fNShell becomes 2, and the method returns true. A failure at shell 0 or 1
        // leaves 0 or less and returns false.
        for (aNShell = aStartShell; aNShell <= 5 && !aEndReached; aNShell++)
        {
            boolean nextShell = markShells(aM, aUse2, aIndex2, aNShell);
            boolean containsFlag =  (aExactSearch && mEqual(aM, aUse1, aUse2, aIndex1, aIndex2)) ||
                                   (!aExactSearch && mContain(aM, aUse1, aUse2, aIndex1, aIndex2));
            if (!nextShell || !containsFlag)
            {
                // nextShell is false when no atoms lie beyond the current radius. If the
                // comparison still held, the whole reachable part of aM was matched and
                // fEndReached becomes true.
                aEndReached = fEndReached = !nextShell && containsFlag;
                if (!containsFlag) aNShell--;
                fNShell = aNShell;
                return aNShell > 0;
            }
            // The match vectors are restored to the state after hydrogen marking, because the next
            // round reopens shells from scratch and mEqual/mContain left pairings behind.
            aUse1 = new QVector<Integer>(storeUse1);
            aUse2 = new QVector<Integer>(storeUse2);
        }
        // All shells up to radius 5 matched and atoms remained beyond; the depth is capped at 5.
        aNShell = fNShell = 5;
        return true;
    }

    /**
     * Whole-molecule identity test. Equal heavy-atom counts are required first. Then each
     * connected part of fMolecule, entered at its first unmapped atom, must match a part of aM
     * entered at some unmapped atom. Matching heavy-atom counts plus a full mapping of fMolecule's
     * heavy atoms means aM has no heavy atom left over.
     */
    public boolean equal(TMolecule aM)
    {
        if (fMolecule.heavyAtomsCount() != aM.heavyAtomsCount()) {
            return false;
        }
        QVector<Integer> aUse1 = new QVector<Integer>(fMolecule.atoms().count(), -1);
        QVector<Integer> aUse2 = new QVector<Integer>(aM.atoms().count(), -1);
        markExplicitHydrogens(fMolecule, aUse1);
        markExplicitHydrogens(aM, aUse2);
        // A successful mEqual maps the whole connected part reachable from j, so each pass of this
        // loop consumes one part and the first -1 moves further on.
        while (aUse1.contains(-1)) {
            int j = aUse1.indexOf(-1);
            boolean equalFound = false;
            for (int i = 0; i < aM.atoms().count(); i++) {
                if (aUse2.get(i) == null || aUse2.get(i) == -1) {
                    if (mEqual(aM, aUse1, aUse2, j, i)) {
                        equalFound = true;
                        break;
                    }
                    // After a failed try only the start atom i is reset; the next candidate is
                    // tried on the same vectors.
                    aUse2.set(i, -1);
                }
            }
            if (equalFound == false) {
                return false;
            }
        }
        return true;
    }

    /**
     * Substructure atom test, with aAt2 the query atom and aAt1 the target atom at index aN1.
     * Generic query atoms match by category: an R/X atom matches any non-hydrogen, an aromatic
     * radical any aromatic target, and an alkyl query any target that isAlkyl accepts. Otherwise
     * charge, isotope, valence and element must agree, and the target needs at least as many
     * hydrogens as the query draws explicitly and at least as many heavy neighbours.
     */
    public boolean atomsGreater(TAtom aAt1, TAtom aAt2, int aN1)
    {
        if (aAt2.isRXAtom())
        {
            return !aAt1.isHydrogen();
        }
        if (aAt2.isAromaRadical())
        {
            return fMolecule.isAromaticAtom(aN1);
        }
        if (aAt2.isAlkyl())
        {
            return isAlkyl(aN1);
        }

        int explHCount = aAt2.nExplicitH();
        if (explHCount > aAt1.nHAll()) {
            return false;
        }
        return (aAt1.getfCharge() == aAt2.getfCharge() &&
                aAt1.getfIsotope() == aAt2.getfIsotope() &&
                aAt1.getfValence() == aAt2.getfValence() &&
                aAt1.elementSymbol().toString().equals(aAt2.elementSymbol().toString()) &&
                aAt1.heavyNeighsCount() >= aAt2.heavyNeighsCount() &&
                (aAt1.getTatomData().stereoDescriptor() == aAt2.getTatomData().stereoDescriptor() || !fCheckStereo));
    }



    /**
     * Recursive substructure match: query atom aN2 of aSubM onto target atom aN1 of fMolecule,
     * with backtracking over neighbour assignments. check[k] holds the target neighbour position
     * chosen for query neighbour position k, and useNb marks target positions already taken.
     * tempUse1 and tempUse2 keep snapshots of both mapping vectors, keyed by query position, so a
     * failed branch can be undone.
     */
    public boolean mContain(TMolecule aSubM, QVector<Integer> aUse1, QVector<Integer> aUse2, int aN1, int aN2)
    {
        // -1 stands for "no atom" here and matches trivially.
        if (aN2 == -1) {
            return true;
        }
        // If either atom already has a partner, the pair is acceptable only when they are each
        // other's partners; this is how a ring closure reached from the second side is confirmed.
        if (aUse1.get(aN1) != null && aUse1.get(aN1) >= 0 || aUse2.get(aN2) != null && aUse2.get(aN2) >= 0) {
            return (aUse1.get(aN1) == aN2 && aUse2.get(aN2) == aN1);
        }
        TAtom atm1 = fMolecule.atom(aN1);
        TAtom atm2 = aSubM.atom(aN2);
        if (!atomsGreater(atm1, atm2, aN1)) {
            return false;
        }
        if (!isGoodRingClosure(atm2, aUse2, aN1, aN2, false)) {
            return false;
        }
        aUse1.set(aN1, aN2);
        aUse2.set(aN2, aN1);
        // After the pairing, i and j hold the heavy neighbours already handled on each side. A
        // query atom with two or more handled neighbours needs at least as many on the target
        // side. The exception is that the query also has neighbours outside the shell (-3), whose
        // counts are incomplete.
        int i = atm1.heavyNeighsCount();
        int j = atm2.heavyNeighsCount();
        int ns1 = unprocessedNeighsCount(atm1, aN1, aUse1);
        int ns2 = unprocessedNeighsCount(atm2, aN2, aUse2);
        i -= ns1;
        j -= ns2;
        if (j > 1 && i < j && skipedNeighsCount(atm2, aN2, aUse2) == 0) {
            return false;
        }
        if (ns2 == 0) {
            return true;
        }
        QVector<Integer> check = new QVector<Integer>(atm2.getfNeighbours().size(), -1);
        QVector<Boolean> useNb = new QVector<Boolean>(atm1.getfNeighbours().size(), false);
        QMap<Integer, QVector<Integer> > tempUse1 = new QMap<Integer,  QVector<Integer> >();
        QMap<Integer, QVector<Integer> > tempUse2 = new QMap<Integer,  QVector<Integer> >();
        j = getNextUnprocessedNeigh(atm2, aN2, 0, aUse2);
        if (j < 0) {
            return false;
        }
        // The snapshot taken before the first query neighbour is tried; every retry of that
        // neighbour restarts from it.
        tempUse1.add(j, new QVector<Integer>(aUse1));
        tempUse2.add(j, new QVector<Integer>(aUse2));
        boolean nextI = false;
        int neigh1 = 0;
        int neigh2 = 0;
        while (j < atm2.getfNeighbours().size()) {
            if (!nextI) {
                neigh2 = atm2.getNeighByNum(j, aN2);
                if (neigh2 < 0 || aUse2.get(neigh2) != -1) {
                    j++;
                    continue;
                }
                // Resumes the target scan just after the position tried last for this query
                // neighbour, so returning here after backtracking tries the next alternative
                // instead of repeating the old one.
                i = check.get(j) + 1;
            }
            nextI = false;
            boolean b = true;
            useNb.fill(false);
            for (int k = 0; k < atm2.getfNeighbours().size(); k++) {
                if (check.get(k) > -1) {
                    useNb.set(check.get(k), true);
                }
            }

            // Looks for the next target neighbour position that is free in useNb, unmapped in
            // aUse1 and joined by a bond compatible with the query bond. b turns false when one is
            // found, leaving i on it.
            while (i < atm1.getfNeighbours().size() && b) {
                neigh1 = atm1.getNeighByNum(i, aN1);
                if (!useNb.get(i) && neigh1 >= 0 && aUse1.get(neigh1) == -1) {
                    if (bondsEqual((atm1.getfNeighbours().at(i)).getfBond(), (atm2.getfNeighbours().at(j)).getfBond(), false)) {
                        b = false;
                        continue;
                    }
                }
                i++;
            }
            if (!b) {
                // Both vectors are reset to the snapshot for query position j before recursing,
                // removing traces of any earlier failed attempt at this position.
                copyInto(aUse1, tempUse1.find(j));
                copyInto(aUse2, tempUse2.find(j));

                boolean isOk = mContain(aSubM, aUse1, aUse2, neigh1, neigh2);
                if (isOk) {
                    // The choice is committed, and a new snapshot is stored for the next
                    // unprocessed query neighbour, so a later failure there rolls back only that
                    // neighbour's work.
                    check.set(j, i);
                    useNb.set(i, true);
                    j++;
                    j = getNextUnprocessedNeigh(atm2, aN2, j, aUse2);
                    if (j < 0) {
                        continue;
                    }

                    tempUse1.add(j, new QVector<Integer>(aUse1));
                    tempUse2.add(j, new QVector<Integer>(aUse2));
                    int unusedCount = aUse2.count(-1);
                    // When no query atom is left at -1, the whole substructure is placed and j
                    // jumps past the end to leave the loop with success.
                    if (unusedCount == 0) {
                        j = atm2.getfNeighbours().size();
                    }
                    continue;
                }
                // The recursion failed for target position i: free it, restore the snapshot and
                // let the inner scan continue from i + 1 without recomputing i from check.
                useNb.set(i, false);
                copyInto(aUse1, tempUse1.find(j));
                copyInto(aUse2, tempUse2.find(j));
                i++;
                nextI = true;
                continue;
            }
            // No target position fits query neighbour j, so the search steps back to an earlier
            // query neighbour and later choices are forgotten. With nothing to step back to, aN1
            // and aN2 are unpaired and the match fails.
            j--;
            j = getPrevUnprocessedNeigh(atm2, aN2, j, aUse2);
            if (j < 0) {
                aUse1.set(aN1, -1);
                aUse2.set(aN2, -1);
                return false;
            }
            for (int k = j + 1; k < atm2.getfNeighbours().size(); k++) {
                check.set(k, -1);
            }
            copyInto(aUse1, tempUse1.find(j));
            copyInto(aUse2, tempUse2.find(j));
        }
        return true;
    }

    /**
     * Substructure test over whole molecules: every heavy atom of aM must be placed by mContain
     * onto some free atom of fMolecule. A target with fewer heavy atoms is rejected at once.
     */
    public boolean contains(TMolecule aM)
    {
        if (fMolecule.heavyAtomsCount() < aM.heavyAtomsCount()) {
            return false;
        }
        QVector<Integer> aUse1 = new QVector<Integer>(fMolecule.atoms().count(), -1);
        QVector<Integer> aUse2 = new QVector<Integer>(aM.atoms().count(), -1);
        markExplicitHydrogens(fMolecule, aUse1);
        markExplicitHydrogens(aM, aUse2);
        QVector<Integer> storeUse1 = new QVector<Integer>(aUse1);
        QVector<Integer> storeUse2 = new QVector<Integer>(aUse2);
        while (aUse2.contains(-1)) {
            int j = aUse2.indexOf(-1);
            boolean found = false;
            for (int i = 0; i < fMolecule.atoms().count(); i++) {
                if (aUse1.get(i) == null || aUse1.get(i) == -1) {
                    if (mContain(aM, aUse1, aUse2, i, j)) {
                        found = true;
                        break;
                    }
                    // A failed start puts both vectors back to their state after hydrogen marking,
                    // removing anything the failed mContain paired.
                    aUse1 = new QVector<Integer>(storeUse1);
                    aUse2 = new QVector<Integer>(storeUse2);
                }
            }
            if (!found) {
                return false;
            }
        }
        return true;
    }

    /**
     * Breadth-first walk from aIndex in aM, opening atoms within aNShell bonds by turning their -3
     * mark into -1. Atoms already at -1, -2 or mapped keep their mark. It returns false as soon as
     * a layer has no new atoms, meaning aM ends within the radius. It returns true when atoms
     * remain beyond the last opened shell.
     */
    public boolean markShells(TMolecule aM, QVector<Integer> aUse, int aIndex, int aNShell)
    {
        QVector<Integer> currAtoms = new QVector<Integer>();
        QVector<Integer> prevAtoms = new QVector<Integer>();
        QVector<Integer> nextAtoms = new QVector<Integer>();
        currAtoms.append(aIndex);
        for (int currShell = 0; currShell <= aNShell; currShell++)
        {
            int currSize = currAtoms.size();
            for (int i = 0; i < currSize; i++)
            {
                int nAtom = currAtoms.get(i);
                if (aUse.get(nAtom) == -3) {
                    aUse.set(nAtom, -1);
                }
                TAtom atm = aM.atom(nAtom);
                int neighCount = atm.getfNeighbours().size();
                for (int j = 0; j < neighCount; j++)
                {
                    int neigh = atm.getNeighByNum(j, nAtom);
                    // In breadth-first layers a neighbour can only sit in the previous, current or
                    // next layer, so these three checks are enough to avoid revisiting atoms.
                    if (!prevAtoms.contains(neigh) && !currAtoms.contains(neigh) && !nextAtoms.contains(neigh))
                    {
                        nextAtoms.append(neigh);
                    }
                }
            }
            // Example: a chain A-B-C with aIndex A and aNShell 1 opens A and B, finds C beyond and
            // returns true; with aNShell 2, layer C yields no new atoms and the method returns
            // false.
            if (nextAtoms.isEmpty()) {
                return false;
            }
            prevAtoms = currAtoms;
            currAtoms = nextAtoms;
            nextAtoms = new QVector<Integer>();
        }
        return true;
    }


    /**
     * Anchored substructure test. With aStartAtomIndex2 > -1, exactly that query atom is paired
     * with target atom aStartAtomIndex. Otherwise each free query atom is tried in turn against
     * the fixed target atom, and the first success is enough.
     */
    public boolean contains(TMolecule aM, int aStartAtomIndex, int aStartAtomIndex2)
    {
        if (fMolecule.heavyAtomsCount() < aM.heavyAtomsCount()) {
            return false;
        }
        QVector<Integer> aUse1 = new QVector<Integer>(fMolecule.atoms().count(), -1);
        QVector<Integer> aUse2 = new QVector<Integer>(aM.atoms().count(), -1);
        markExplicitHydrogens(fMolecule, aUse1);
        markExplicitHydrogens(aM, aUse2);
        QVector<Integer> storeUse1 = new QVector<Integer>(aUse1);
        QVector<Integer> storeUse2 = new QVector<Integer>(aUse2);
        if (aStartAtomIndex2 > -1) {
            return mContain(aM, aUse1, aUse2, aStartAtomIndex, aStartAtomIndex2);
        }
        if (aUse2.contains(-1)) {
            for (int j = 0; j < aM.atoms().count(); j++) {
                if (aUse2.get(j) == null || aUse2.get(j) == -1) {
                    if (mContain(aM, aUse1, aUse2, aStartAtomIndex, j)) {
                        return true;
                    }
                    aUse1 = new QVector<Integer>(storeUse1);
                    aUse2 = new QVector<Integer>(storeUse2);
                }
            }
            return false;
        }
        // Reached only when aM has no atom marked -1, for example when all its atoms are explicit
        // hydrogens.
        return true;
    }

    /**
     * A bond n1-n2 lies in a ring when n2 can be reached from n1 without using that bond. The
     * search grows rings of visited atoms outward from n1's other neighbours and returns true the
     * moment it meets n2. track marks visited atoms; a null entry means not yet visited.
     */
    public boolean detectIsCyclicBond(int n1, int n2)
    {
        QVector<Integer> list = new QVector<Integer>(fMolecule.atoms().size());
        QVector<Integer> list2 = new QVector<Integer>(fMolecule.atoms().size());
        QVector<Boolean> track = new QVector<Boolean>(fMolecule.atoms().size());

        int nList = 0;
        TAtom atm = fMolecule.atom(n1);
        track.set(n1, true);
        int neighCount = atm.getfNeighbours().size();
        for (int i = 0; i < neighCount; i++) {
            int neigh = atm.getNeighByNum(i, n1);
            if (neigh != n2) {
                track.set(neigh, true);
                nList++;
                list.set(nList - 1, neigh);
            }
        }

        while (nList > 0) {
            int nList2 = 0;
            for (int n = 0; n < nList; n++) {
                atm = fMolecule.atom(list.get(n));
                int neighCount1 = atm.getfNeighbours().size();
                for (int i = 0; i < neighCount1; i++) {
                    int neigh = atm.getNeighByNum(i, list.get(n));
                    // Example: in a three-membered ring n1, n2, x, the seed layer is {x}; x's
                    // neighbour n2 is untracked, so the bond is cyclic. In a chain n1-n2-x, the
                    // seed layer from n1 is empty and the answer is false.
                    if (track.get(neigh) == null) {
                        if (neigh == n2) {
                            return true;
                        }
                        track.set(neigh, true);
                        nList2++;
                        list2.set(nList2 - 1, neigh);
                    }
                }
            }
            nList = nList2;
            list = new QVector<Integer>(list2);
        }
        return false;
    }

	// detect cyclic bonds
	public void detectCyclicBonds() {
		// Every bond gets its flag recomputed by one separate search, so the cost grows with bonds
		// times molecule size. isCyclicAtom, numbering and aromatic detection all read these
		// flags.
		int bondCount = fMolecule.getBonds().size();
		for (int i = 0; i < bondCount; i++) {
			final TBond bnd = fMolecule.bond(i);
			bnd.setCyclic(detectIsCyclicBond(bnd.atom1(), bnd.atom2()));
		}
	}


    /**
     * True when any bond of the atom carries the cyclic flag, so the answer is only as current as
     * the last detectCyclicBonds run. A missing atom gives false.
     */
    public boolean isCyclicAtom(int nAtom)
    {
        TAtom atm = fMolecule.atom(nAtom);
        if (atm != null) {
            int neighCount = atm.getfNeighbours().size();
            for (int i = 0; i < neighCount; i++) {
                if ((atm.getfNeighbours().at(i)).getfBond().cyclic()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Replaces values in aEC by class numbers 1..k in ascending order of distinct value and
     * returns k. Entries equal to -1 are skipped and their aCN entries are left alone. Example:
     * aEC = [5, 2, 5, -1, 9] gives aCN = [2, 1, 2, unchanged, 3] and returns 3. All entries -1
     * returns 0.
     */
    public int calculateCN(QVector<Integer> aEC, QVector<Integer> aCN)
    {
        int classN = 0;
        int min = -1;
        int max = -1;
        int size = aEC.size();
        for (int i = 0; i < size; i++) {
            if (aEC.get(i) != null && aEC.get(i) != -1) {
                if (min == -1 || aEC.get(i) < min) {
                    min = aEC.get(i);
                }
                if (max == -1 || aEC.get(i) > max) {
                    max = aEC.get(i);
                }
            }
        }

        // Each pass finds the smallest value above prev, gives it the next class and moves prev up
        // to it; the loop ends once the largest value has been classed.
        for (int prev = min - 1; prev < max; prev = min) {
            min = -1;
            int size1 = aEC.size();
            for (int i = 0; i < size1; i++) {
                if (aEC.get(i) != -1 && aEC.get(i) > prev && (min == -1 || aEC.get(i) < min)) {
                    min = aEC.get(i);
                }
            }
            if (min == -1) {
                return 0;
            }
            classN++;
            int size2 = aEC.size();
            for (int i = 0; i < size2; i++) {
                if (aEC.get(i) == min) {
                    aCN.set(i, classN);
                }
            }
        }
        return classN;
    }

    /**
     * Returns the atom's own value plus the values of all its non-hydrogen neighbours; a null own
     * value counts as -1.
     */
    public int calculateNewEC(int aAtomNumber, QVector<Integer> aEC)
    {
        int result = 0;
        if (aEC.get(aAtomNumber) == null) {
            result = -1;
        }
        else {
            result = aEC.get(aAtomNumber);
        }
        TAtom atm = fMolecule.atom(aAtomNumber);
        if (atm != null) {
            int neighCount = atm.getfNeighbours().size();
            for (int i = 0; i < neighCount; i++) {
                QString element = (atm.getfNeighbours().at(i)).getfAtom().elementSymbol();
                if (!element.toString().equals("H")) {
                    result += aEC.get(atm.getNeighByNum(i, aAtomNumber));
                }
            }
        }
        return result;
    }

    /**
     * Refines the values in aEC until the number of distinct classes stops growing. Each round
     * replaces every value by twice itself plus its heavy neighbours' values. A round is kept only
     * if it separates more classes. Example for propane: start [1, 2, 1] gives 2 classes. The next
     * round gives [4, 6, 4], still 2 classes, so 2 is returned with aCN = [1, 2, 1].
     */
    public int maIMAforGivenEC(QVector<Integer> aEC, QVector<Integer> aCN)
    {
        int size;
        int NDCN = calculateCN(aEC, aCN);
        QVector<Integer> newEC = new QVector<Integer>(fMolecule.atoms().size());
        QVector<Integer> newCN = new QVector<Integer>(fMolecule.atoms().size());
        do {
            newEC.fill(-1);
            size = aEC.size();
            for (int i = 0; i < size; i++) {
                newEC.set(i, calculateNewEC(i, aEC) + aEC.get(i));
            }
            newCN.fill(-1);
            int NDNCN = calculateCN(newEC, newCN);
            // The refined round brought no new split, so it is discarded and aEC and aCN keep the
            // last accepted round.
            if (NDNCN <= NDCN) {
                return NDCN;
            }
            for (int i = 0; i < newEC.count(); i++) {
                if (i < aEC.count()) {
                    aEC.set(i, newEC.get(i));
                }
                else {
                    aEC.append(newEC.get(i));
                }
            }
            for (int i = 0; i < newCN.count(); i++) {
                if (i < aEC.count()) {
                    aCN.set(i, newCN.get(i));
                }
                else {
                    aCN.append(newCN.get(i));
                }
            }
            NDCN = NDNCN;
        } while (true);
    }

    /**
     * Seeds every atom's value with its heavy-neighbour count before refinement. aCN must already
     * hold one entry per atom, because its size bounds the loop.
     */
    public int maIMA(QVector<Integer> aCN)
    {
        QVector<Integer> aEC = new QVector<Integer>(fMolecule.atoms().size(), -1);
        int size = aCN.size();
        for (int i = 0; i < size; i++)
        {
            int heavyNeighsCount = fMolecule.atom(i).heavyNeighsCount();
            aEC.set(i, heavyNeighsCount);
        }
        return maIMAforGivenEC(aEC, aCN);
    }

    /**
     * Breaks a tie in the highest shared class: classes above it move up by one and the first atom
     * holding it moves up by one. Example: [1, 2, 2, 3] becomes [1, 3, 2, 4]. It returns false
     * when every class is already unique.
     */
    public boolean increaseMaxCN(QVector<Integer> aCN)
    {
        int maxCN = -1;
        int size = aCN.size();
        for (int i = 0; i < size; i++) {
            if (aCN.count(aCN.get(i)) > 1 && (maxCN == -1 || aCN.get(i) > maxCN)) {
                maxCN = aCN.get(i);
            }
        }
        if (maxCN == -1) {
            return false;
        }
        boolean wasIncreased = false;
        int size1 = aCN.size();
        for (int i = 0; i < size1; i++) {
            if (aCN.get(i) > maxCN) aCN.set(i, aCN.get(i) + 1);
            else if (aCN.get(i) == maxCN && !wasIncreased)
            {
                aCN.set(i, aCN.get(i) + 1);
                wasIncreased = true;
            }
        }
        return true;
    }

    /**
     * Among the neighbours of currAtom that have no number yet (number 0), picks the one
     * betterThan prefers, judged with the bond from currAtom. It returns -1 when all neighbours
     * are numbered. atomInfoList must be indexed by atom index, as fillAtomInfoList builds it.
     */
    public int firstFreeNeighWithMaxCN(int currAtom, QList<TAtomInfo> atomInfoList)
    {
        TAtom atm = fMolecule.atom(currAtom);
        int nextAtom = -1;
        int neighCount = atm.getfNeighbours().size();
        for (int i = 0; i < neighCount; i++)
        {
            int ind = atm.getNeighByNum(i, currAtom);
            if (atomInfoList.at(ind).getfAtomNumber() == 0) {
                if (nextAtom == -1 || betterThan(atomInfoList.at(ind), atomInfoList.at(nextAtom), currAtom)) {
                    nextAtom = ind;
                }
            }
        }
        return nextAtom;
    }

    private int getIndexByNumber(int number, QList<TAtomInfo> list)
    {
        int size = list.size();
        for (int i = 0; i < size; i++) {
            if (list.at(i).getfAtomNumber() == number) {
                return list.at(i).getfAtomIndex();
            }
        }
        return -1;
    }

    /**
     * Searches numbers 1..currN in ascending order for the first numbered atom that still has an
     * unnumbered neighbour. Every number in that range must already be assigned.
     */
    public int getAtomWithSmallestNumberAndFreeNeigh(int currN, QList<TAtomInfo> atomInfoList)
    {
        for (int numb = 1; numb <= currN; numb++)
        {
            int result = getIndexByNumber(numb, atomInfoList);
            TAtom atm = fMolecule.atom(result);
            for (int i = 0; i < atm.getfNeighbours().size(); i++)
            {
                int ind = atm.getNeighByNum(i, result);
                if (atomInfoList.at(ind).getfAtomNumber() == 0)
                {
                    return result;
                }
            }
        }
        return -1;
    }

    /**
     * Best unnumbered atom in the whole molecule, without a bond criterion; used for the first
     * atom and whenever the walk must jump to a disconnected part.
     */
    public int firstFreeAtomWithMaxCN(QList<TAtomInfo> atomInfoList)
    {
        int bestInd = -1;
        int size = atomInfoList.size();
        for (int i = 0; i < size; i++)
        {
            TAtomInfo atomInfo = atomInfoList.at(i);
            if (atomInfo.getfAtomNumber() == 0)
            {
                if (bestInd == -1 || betterThan(atomInfo, atomInfoList.at(bestInd), -1))
                {
                    bestInd = i;
                }
            }
        }
        return bestInd;
    }

    /**
     * One entry per atom in atom order, carrying index, element, class number, total hydrogens and
     * the ring flag that betterThan compares.
     */
    public QList<TAtomInfo> fillAtomInfoList(QVector<Integer> aCN)
    {
        QList<TAtomInfo> atomInfoList = new QList<TAtomInfo>();
        int size = fMolecule.atoms().size();
        for (int i = 0; i < size; i++)
        {
            TAtom atm = fMolecule.atom(i);
            TAtomInfo atomInfo = new TAtomInfo(i, atm.elementSymbol(), aCN.get(i), atm.nHAll(), isCyclicAtom(i));
            atomInfoList.append(atomInfo);
        }
        return atomInfoList;
    }

    private QVector<Integer> fillNumberingVector(QList<TAtomInfo> atomInfoList)
    {
        QVector<Integer> numbering = new QVector<Integer>(atomInfoList.size());
        int size = numbering.size();
        for (int i = 0; i < size; i++)
        {
            numbering.set(i, atomInfoList.at(i).getfAtomNumber());
        }
        return numbering;
    }

    /**
     * Numbers the atoms 1..n by a greedy walk over classes from maIMA. It starts at the best atom
     * and keeps moving to the best unnumbered neighbour of the current atom. When there is none,
     * it backs up to the lowest-numbered atom with a free neighbour, and when none remains
     * anywhere it jumps to the best free atom. The result holds each atom's number at its index.
     */
    public QVector<Integer> uniqueNumbering()
    {
        QVector<Integer> aCN = new QVector<Integer>(fMolecule.atoms().size());
        if (fMolecule.atoms().size() == 0) {
            return aCN;
        }
        maIMA(aCN);
        QList<TAtomInfo> atomInfoList = fillAtomInfoList(aCN);
        int currN = 1;
        int currAtom = firstFreeAtomWithMaxCN(atomInfoList);
        atomInfoList.at(currAtom).setfAtomNumber(currN);
        while (currN < fMolecule.atoms().size()) {
            int nextAtom = firstFreeNeighWithMaxCN(currAtom, atomInfoList);
            // The walk backs up instead of failing, so branch points are finished in order of
            // their numbers. The jump to firstFreeAtomWithMaxCN only happens when the numbered
            // part has no free neighbours left.
            if (nextAtom == -1) {
                currAtom = getAtomWithSmallestNumberAndFreeNeigh(currN, atomInfoList);
                if (currAtom != -1) {
                    nextAtom = firstFreeNeighWithMaxCN(currAtom, atomInfoList);
                }
                else {
                    nextAtom = firstFreeAtomWithMaxCN(atomInfoList);
                }
            }
            if (nextAtom == -1)
            {
                return fillNumberingVector(atomInfoList);
            }
            currN++;
            atomInfoList.at(nextAtom).setfAtomNumber(currN);
            currAtom = nextAtom;
        }
        return fillNumberingVector(atomInfoList);
    }

    /**
     * Collects the numbers stored on atoms flagged as fixed, parsed as integers, in atom order.
     */
    public QVector<Integer> getFixedNumbers()
    {
        QVector<Integer> res = new QVector<Integer>();
        int atomCount = fMolecule.atoms().size();
        for (int i = 0; i < atomCount; i++)
        {
            TAtom atm = fMolecule.atom(i);
            if (atm.fixedNumber()) {
                res.append(atm.getTatomData().number().toInt());
            }
        }
        return res;
    }

    /**
     * Index of the first fixed atom whose stored number equals aNumber, or -1.
     */
    public int getFixedAtomWithNumber(int aNumber)
    {
        int atomCount = fMolecule.atoms().size();
        for (int i = 0; i < atomCount; i++)
        {
            TAtom atm = fMolecule.atom(i);
            if (atm.fixedNumber() && atm.getTatomData().number().toInt() == aNumber) {
                return i;
            }
        }
        return -1;
    }

    /**
     * True when some fixed atom's number lies strictly between the two values, in either order.
     */
    public boolean existFixedAtomBetween(int aNum1, int aNum2)
    {
        int atomCount = fMolecule.atoms().size();
        int num;
        for (int i = 0; i < atomCount; i++)
        {
            TAtom atm = fMolecule.atom(i);
            if (atm.fixedNumber())
            {
                num = atm.getTatomData().number().toInt();
                if ((num > aNum1 && num < aNum2) || (num > aNum2 && num < aNum1)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Builds the label number for atom aIndex. A hydrogen bonded to a heavy atom takes its heavy
     * atom's number. A hydrogen whose first neighbour is hydrogen, or that has none, gets 1. With
     * aProtons set, the heavy atom's stored number is used; otherwise its walk number from aCN is
     * closed up over the hydrogens numbered before it.
     */
    public QString correctNumber(int aIndex, QVector<Integer> aCN, boolean aProtons)
    {
        TAtom atm = fMolecule.atom(aIndex);
        int heavyAtom = -1;
        char letter = 'a';		// it is hardcoded to 'a'
        if (atm.isHydrogen())
        {
            int neigh = atm.getNeighByNum(0, aIndex);
            if (neigh >= 0 && !fMolecule.atom(neigh).isHydrogen())
            {
                heavyAtom = neigh;
                TAtom neighAtom = fMolecule.atom(neigh);
                for (int i = 1; i <= neighAtom.nExplicitH(); i++)
                {
                    int indH = neighAtom.getExplicitHIndex(neigh, i);
                    if (indH >= 0 && indH < aIndex)
                    {
                        letter++;
                    }
                }
            }
            else
            {
                if (neigh >= 0 && (aIndex > neigh)) letter++;
            }
        }
        if (heavyAtom < 0) {
            heavyAtom = aIndex;
        }
        int num =0;
        // isH2 is true only for a hydrogen whose heavyAtom stayed at its own index, meaning its
        // first neighbour was not a heavy atom.
        boolean isH2 = atm.isHydrogen() && heavyAtom == aIndex;
        if (isH2)
        {
            num = 1;
        }
        else
        {
            if (aProtons)
            {
                num = fMolecule.atom(heavyAtom).getTatomData().number().toInt();
            }
            else
            {
                num = aCN.get(heavyAtom);
            }
        }
        // Each non-fixed hydrogen with a lower walk number lowers num by one, unless a fixed atom
        // lies between them. Example: walk number 5, non-fixed hydrogens at 2 and 4, no fixed atom
        // between gives 3.
        if (!isH2 && !aProtons)
        {
            for (int i = 0; i < aCN.size(); i++) {
                if (aCN.get(i) < aCN.get(heavyAtom) && fMolecule.atom(i).isHydrogen() && !fMolecule.atom(i).fixedNumber())
                {
                    if (!existFixedAtomBetween(aCN.get(i), aCN.get(heavyAtom))) {
                        num--;
                    }
                }
            }
        }
        if (atm.isHydrogen())
        {
            return new QString("" + num);
        } else
        {
            return new QString("" + num);
        }
    }

    /**
     * Writes final numbers into each atom's data in two passes: heavy atoms first (protonFlag 0),
     * then hydrogens (protonFlag 1). The hydrogen pass reads the heavy atoms' stored numbers, so
     * it depends on the first pass. With aProtons true the heavy pass is skipped and existing
     * heavy numbers are used. Atoms with fixed numbers are never renumbered.
     */
    public void setUniqueNumbering(boolean aProtons)
    {
        detectCyclicBonds();
        QVector<Integer> aCN = uniqueNumbering();
        QVector<Integer> fixedNumbers = getFixedNumbers();
        int lowerLimit = 0;
        if (aProtons) {
            lowerLimit++;
        }
        for (int protonFlag = lowerLimit; protonFlag <= 1; protonFlag++)
        {
            int size = aCN.size();
            for (int i = 0; i < size; i++) {
                TAtom atm = fMolecule.atom(i);
                if ((protonFlag != 0 || !atm.isHydrogen()) && (protonFlag == 0 || atm.isHydrogen()))
                {
                    QString correctN = correctNumber(i, aCN, protonFlag != 0);
                    if (!atm.fixedNumber())     // not take into account fixed numbers
                    {
                        // The walk number collides with a fixed atom's number. The chain goes to
                        // that fixed atom, then to the fixed atom matching its walk number, and so
                        // on until a walk number no fixed atom holds. Example: fixed atom A holds
                        // 3 and has walk number 7; atom B with walk number 3 gets the number
                        // correctNumber derives from A's 7.
                        if (fixedNumbers.contains(aCN.get(i)) && protonFlag == 0)
                        {
                            int fInd = getFixedAtomWithNumber(aCN.get(i));
                            while (fInd > -1 && fixedNumbers.contains(aCN.get(fInd)))
                            {
                                fInd = getFixedAtomWithNumber(aCN.get(fInd));
                            }
                            if (fInd > -1)
                            {
                                (atm.getTatomData()).setNumber(correctNumber(fInd, aCN, protonFlag != 0));
                            }
                        }
                        else
                        {
                            (atm.getTatomData()).setNumber(correctN);
                        }
                    }
                }
            }
        }
    }

    /**
     * True for a ring single bond joining a carbon to a nitrogen with exactly one hydrogen, where
     * that carbon also carries an acyclic double bond to oxygen or sulfur. existAromaticPath lets
     * such a bond stand in for a double bond.
     */
    public boolean isNitrogenKetonTautomer(TBond aBnd)
    {
        if (aBnd.bondType() == TBondType.btSingle && aBnd.cyclic())
        {
            boolean ketonFlag = false;
            TAtom atm1 = fMolecule.atom(aBnd.atom1());
            TAtom atm2 = fMolecule.atom(aBnd.atom2());
            if (atm1 != null && atm2 != null)
            {
                TAtom carbonAtom = null;
                TAtom heteroAtom = null;
                if (atm1.isCarbon()) {
                    carbonAtom = atm1;
                }
                if (atm2.isCarbon()) {
                    carbonAtom = atm2;
                }
                if (atm1.isNitrogen() && atm1.nH() == 1) {
                    heteroAtom = atm1;
                }
                if (atm2.isNitrogen() && atm2.nH() == 1) {
                    heteroAtom = atm2;
                }
                if (carbonAtom != null && heteroAtom != null)
                {
                    ketonFlag = false;
                    int neighCount = carbonAtom.getfNeighbours().size();
                    for (int i = 0; i < neighCount; i++)
                    {
                        TNeighbour nb = carbonAtom.getfNeighbours().at(i);
                        if (!nb.getfBond().cyclic() && nb.getfBond().bondType() == TBondType.btDouble)
                        {
                            if (nb.getfAtom().isSulfur() || nb.getfAtom().isOxygen())
                            {
                                ketonFlag = true;		// means that it is double C=O or C=S (carbon ketone tautomer)
                                break;
                            }
                        }
                    }
                }
                else
                {
                    return false;
                }
            }
            else
            {
                return false;
            }
            if (ketonFlag)
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Recursive walk around a candidate ring starting from atomFirst with alternating expected
     * bond orders. aStep counts bonds so far and aDouble says whether the bond atomFrom-atomTo
     * should be double. A five-bond ring may close with one plain single bond where a double was
     * expected. A six-bond ring must close without one. Every bond on a successful path is flagged
     * aromatic on the way back.
     */
    public boolean existAromaticPath(int atomFirst, int atomFrom, int atomTo, int aStep, boolean aDouble, boolean aOneException, QVector<Boolean> aUsed, boolean aCheckCyclic)
    {
        TBond bnd = fMolecule.findBond(atomFrom, atomTo);
        if (bnd != null && (!aCheckCyclic || bnd.cyclic()))
        {
            boolean ketonFlag = false;
            if (aDouble && bnd.bondType() == TBondType.btSingle && !bnd.aromatic()) {
                ketonFlag = isNitrogenKetonTautomer(bnd);
            }
            // Where a double is expected, the method accepts a double bond, an aromatic single or
            // a qualifying N-C(=O/S) single. A plain single passes only while the one allowed
            // exception is still unused.
            if (aDouble && bnd.bondType() != TBondType.btDouble &&
                    (bnd.bondType() != TBondType.btSingle || (!bnd.aromatic() && !ketonFlag)) &&
                    (bnd.bondType() != TBondType.btSingle || aOneException))
            {
                return false;
            }
            if (!aDouble && bnd.bondType() != TBondType.btSingle)
            {
                return false;
            }
            // After the exception the next bond is again expected double, so the alternation
            // shifts by one. Example: pyrrole C2=C3-C4=C5-N1 expects double at N1-C2, takes the
            // exception there and closes at step 5.
            boolean nextDouble = !aDouble;
            if (aDouble && bnd.bondType() == TBondType.btSingle && !bnd.aromatic() && !ketonFlag)
            {
                aOneException = true;
                nextDouble = true;
            }
            if (aStep == 5 && atomTo == atomFirst)
            {
                bnd.setAromatic(true);
                return true;
            }
            if (aStep == 6)
            {
                if (atomTo == atomFirst && !aOneException)
                {
                    bnd.setAromatic(true);
                    return true;
                }
                else
                {
                    return false;
                }
            }
            TAtom atm = fMolecule.atom(atomTo);
            int neighCount = atm.getfNeighbours().size();
            for (int i = 0; i < neighCount; i++)
            {
                int neigh = atm.getNeighByNum(i, atomTo);
                // atomFirst may be revisited only at steps 4 and 5, which are the only points
                // where the closing bond can follow.
                if (aUsed.get(neigh) == null || !aUsed.get(neigh) || (neigh == atomFirst && (aStep == 5 || aStep == 4)))
                {
                    QVector<Boolean> newUsed = new QVector<Boolean>(aUsed);
                    newUsed.set(neigh, true);
                    boolean storeOneException = aOneException;
                    if (existAromaticPath(atomFirst, atomTo, neigh, aStep + 1, nextDouble, aOneException, newUsed, aCheckCyclic))
                    {
                        bnd.setAromatic(true);
                        // The visited atoms of the successful path are copied back, so the first
                        // caller's vector ends up marking the ring atoms; findAromaRing reads them
                        // from there.
                        copyInto(aUsed, newUsed);
                        return true;
                    }
                    aOneException = storeOneException;
                }
            }
        }
        return false;
    }

	// detect aromatic atoms
	public void detectAromaticAtoms() {
		// Repeats until a full pass finds nothing new. Each pass skips chain bonds and bonds
		// already aromatic. The scan restarts after every ring found, because newly aromatic
		// single bonds can count as double and let a fused neighbouring ring qualify.
		detectCyclicBonds();
        QVector<Boolean> aUsedBonds = new QVector<Boolean>(fMolecule.bonds().size());
        boolean foundNew = true;
        while (foundNew)
        {
            foundNew = false;
            int bondCount = fMolecule.bonds().size();
            for (int i = 0; i < bondCount; i++)
            {
                aUsedBonds.set(i, !fMolecule.bond(i).cyclic() || fMolecule.bond(i).aromatic());
            }
            int bondCount1 = fMolecule.bonds().size();
            for (int i = 0; i < bondCount1; i++)
            {
                if (aUsedBonds.get(i) == null || !aUsedBonds.get(i))
                {
                    TBond bnd = fMolecule.bonds().at(i);
                    if (!bnd.aromatic())
                    {
                        QVector<Boolean> used = new QVector<Boolean>(fMolecule.atoms().size());
                        used.set(bnd.atom1(), true);
                        used.set(bnd.atom2(), true);
                        boolean oneException= false;
                        if (existAromaticPath(bnd.atom1(), bnd.atom1(), bnd.atom2(), 1, bnd.bondType() == TBondType.btDouble, oneException, used, true))
                        {
                            foundNew = true;
                            break;
                        }
                    }
                }
            }
        }
	}

    // finds the six-membered aromatic ring containing the bond aN1-aN2
    public QList<Integer> findAromaRing(int aN1, int aN2, boolean aAromaDetected)
    {
        QList<Integer> resList = new QList<Integer>();
        TBond bnd = fMolecule.findBond(aN1, aN2);
        if (bnd == null) {
            return resList;
        }
        // A ring found here also flags its bonds aromatic in fMolecule as a side effect of
        // existAromaticPath.
        QVector<Boolean> used = new QVector<Boolean>(fMolecule.atoms().size());
        used.set(bnd.atom1(), true);
        used.set(bnd.atom2(), true);
        boolean oneException= false;
        if (existAromaticPath(bnd.atom1(), bnd.atom1(), bnd.atom2(), 1, bnd.bondType() == TBondType.btDouble, oneException, used, aAromaDetected))
        {
            for (int i = 0; i < used.size(); i++) {
                if (used.get(i) != null && used.get(i)) {
                    resList.append(i);
                }
            }
            // A five-membered ring also satisfies existAromaticPath, but only a set of exactly six
            // atoms is returned.
            if (resList.size() != 6) {
                resList.clear();
            }
        }
        return resList;
    }

    // tells true if the atom is cyclic and has an aromatic bond
    public boolean isAromaticAtom(int aIndex)
    {
        if (!isCyclicAtom(aIndex)) {
            return false;
        }
        TAtom atm = fMolecule.atom(aIndex);
        int neighCount = atm.getfNeighbours().size();
        for (int i = 0; i < neighCount; i++)
        {
            if ((atm.getfNeighbours().at(i)).getfBond().aromatic()) {
                return true;
            }
        }
        return false;
    }

    public QList<Integer> aromaticAtoms()
    {
        QList<Integer> res = new QList<Integer>();
        int atomCount = fMolecule.atoms().size();
        for (int i = 0; i < atomCount; i++)
        {
            if (isAromaticAtom(i)) {
                res.append(i);
            }
        }
        // The loop already collects indexes in ascending order; the sort keeps the list ordered
        // whatever it holds.
        Collections.sort(res.arrayList());
        return res;
    }

    /**
     * Matches the molecule against itself, starting with aN1 paired to aN2. Both vectors begin
     * from the same hydrogen marks, and mEqual then has to pair out the whole neighbourhood.
     * Out-of-range indexes or an empty molecule give false.
     */
    public boolean isSymmetricalAtoms(int aN1, int aN2)
    {
        if (fMolecule.atoms().size() == 0 || aN1 < 0 || aN1 >= fMolecule.atoms().size() || aN2 < 0 || aN2 >= fMolecule.atoms().size()) {
            return false;
        }
        QVector<Integer> aUse1 = new QVector<Integer>(fMolecule.atoms().size(), -1);
        markExplicitHydrogens(fMolecule, aUse1);
        QVector<Integer> aUse2 = new QVector<Integer>(aUse1);
        return mEqual(fMolecule, aUse1, aUse2, aN1, aN2);
    }

    /**
     * Every other atom whose neighbourhood matches that of aIndex under isSymmetricalAtoms, in
     * ascending order.
     */
    public QList<Integer> symmetricalAtoms(int aIndex)
    {
        QList<Integer> res = new QList<Integer>();
        int atomCount = fMolecule.atoms().size();
        for (int i = 0; i < atomCount; i++)
        {
            if (i != aIndex)
            {
                if (isSymmetricalAtoms(i, aIndex)) {
                    res.append(i);
                }
            }
        }
        Collections.sort(res.arrayList());
        return res;
    }

    /**
     * Gives a substitution string for a molecule whose only aromatic atoms are one six-membered
     * ring and that has no fluorine. The ring is walked from its lowest-index aromatic atom along
     * aromatic bonds. Digits count positions from the first substituted atom. A position is
     * substituted when it has exactly one extra bond or is a heteroatom. An empty string means the
     * molecule does not fit.
     */
    public QString aromaticPattern()
    {
        detectAromaticAtoms();
        QList<Integer> aromaList = aromaticAtoms();
        if (aromaList.size() != 6) {
            return new QString("");
        }
        if (fMolecule.elementCount(new QByteArray(new QString("F"))) > 0) {
            return new QString("");
        }

        QString res = new QString("");
        TAtom curr = fMolecule.atom(aromaList.at(0));
        TAtom prev = null;
        int num = 0;
        for (int i = 0; i < 6; i++)
        {
            int nAcyclic = 0;
            int nCyclic = 0;
            int nHetero = 0;
            int nAroma = 0;
            int neighCount = curr.getfNeighbours().size();
            for (int j = 0; j < neighCount; j++)
            {
                TBond bnd = (curr.getfNeighbours().at(j)).getfBond();
                if (bnd.aromatic())
                {
                    nAroma++;
                } else
                {
                    if (bnd.cyclic())
                    {
                        nCyclic++;
                    } else if (!(curr.getfNeighbours().at(j)).getfAtom().isHydrogen())
                    {
                        nAcyclic++;
                    }
                }
            }
            if (!curr.isCarbon()) {
                nHetero++;
            }
            // Example: a para-disubstituted ring walked from one substituted atom gives "1" there,
            // skips three bare positions while num rises, and appends "4", giving "14".
            if (nAroma == 2 && (nAcyclic + nHetero + nCyclic) == 1)
            {
                if (num == 0) {
                    num = 1;
                }
                res.append("" + num);
            }
            else if (nAroma == 2 && (nAcyclic + nHetero + nCyclic) <= 1)
            {
                // unsubstituted position
            }
            else {
                return new QString("");
            }
            if (num != 0) {
                num++;
            }
            int neighCount1 = curr.getfNeighbours().size();
            for (int j = 0; j < neighCount1; j++)
            {
                TBond bnd = (curr.getfNeighbours().at(j)).getfBond();
                TAtom next = (curr.getfNeighbours().at(j)).getfAtom();
                // Moves to the aromatic neighbour that is not the atom just left; on the first
                // step prev is null and the first aromatic neighbour is taken, which fixes the
                // walk direction.
                if (bnd.aromatic() && (prev == null || !prev.equals(next)))
                {
                    prev = curr;
                    curr = next;
                    break;
                }
            }
        }
        return res;
    }

    /**
     * The walk direction and start depend on atom order, so each arrangement has several
     * spellings. "12" and "16" both mean adjacent substituents, and "13" and "15" both mean one
     * position apart.
     */
    public TAromPattern detectAromaticPatternSubstitution()
    {
        QString pat = aromaticPattern();
        if (pat.toString().equals("1")) {
            return TAromPattern.aromPat_MonoSubs;
        }
        if (pat.toString().equals("12") || pat.toString().equals("16")) {
            return TAromPattern.aromPat_OrtoDiSubs;
        }
        if (pat.toString().equals("13") || pat.toString().equals("15")) {
            return TAromPattern.aromPat_MetaDiSubs;
        }
        else if (pat.toString().equals("14")) {
            return TAromPattern.aromPat_ParaDiSubs;
        }
        else if (pat.toString().equals("123") || pat.toString().equals("156") || pat.toString().equals("126")) {
            return TAromPattern.aromPat_123TriSubs;
        }
        else if (pat.toString().equals("124") || pat.toString().equals("146") || pat.toString().equals("125") ||
                    pat.toString().equals("136") || pat.toString().equals("134") || pat.toString().equals("145")) {
            return TAromPattern.aromPat_124TriSubs;
        }
        else if (pat.toString().equals("1245") || pat.toString().equals("1346")) {
            return TAromPattern.aromPat_1245TetraSubs;
        }
        else if (pat.toString().equals("1234") || pat.toString().equals("1456") || pat.toString().equals("1236") ||
                    pat.toString().equals("1256")) {
            return TAromPattern.aromPat_1234TetraSubs;
        }
        else {
            return TAromPattern.aromPat_Unknown;
        }
    }


    // tells true if atom is central carbon atom with 3 F
    public boolean isCF3Group(int atomInd)
    {
        // Exactly four neighbours are required, explicit hydrogens included, so a carbon with
        // implicit hydrogens and three fluorines passes while one with an explicit hydrogen fails.
        TAtom atom = fMolecule.atom(atomInd);
        if (atom != null && atom.isCarbon()) {
            int neighCount = atom.getfNeighbours().size();
            if (neighCount != 4) {
                return false;
            }
            int nF = 0;
            for (int j = 0; j < neighCount; j++) {
                TAtom neigh = atom.getfNeighbours().at(j).getfAtom();
                if (neigh.getfElement() != null && neigh.getfElement().getfElementSymbol().toString().equals("F")) {
                    nF++;
                }
            }
            return nF == 3;
        }
        return false;
    }

    // returns whole list of aromatic cycles
    public QList<QList<Integer> > detectAromaSystems()
    {
        // Runs aromatic detection, then groups aromatic atoms into systems joined by aromatic
        // bonds. Each system grows from one seed by repeated sweeps until a sweep adds nothing.
        // Fused rings sharing aromatic bonds therefore end up in one list.
        QList<QList<Integer> > res = new QList<QList<Integer> >();
        detectAromaticAtoms();
        QList<Integer> aromaList = aromaticAtoms();
        if (aromaList.isEmpty()) {
            return res;
        }
        while (!aromaList.isEmpty())
        {
            QList<Integer> currSystem = new QList<Integer>();
            currSystem.append(aromaList.at(0));
            aromaList.removeAt(0);
            while (true) {
                int currSize = currSystem.size();
                for (int i = 0; i < currSize; i++)
                {
                    int currInd = currSystem.at(i);
                    TAtom atm = fMolecule.atom(currInd);
                    for (int j = 0; j < atm.getfNeighbours().size(); j++)
                    {
                        TBond bnd = (atm.getfNeighbours().at(j)).getfBond();
                        if (bnd.aromatic())
                        {
                            int nextInd = bnd.getSecond(currInd);
                            if (!currSystem.contains(nextInd))
                            {
                                currSystem.append(nextInd);
                                aromaList.removeOne(nextInd);
                            }
                        }
                    }
                }
                if (currSize == currSystem.size() || aromaList.isEmpty()) {
                    break;
                }
            }
            res.append(currSystem);
        }
        return res;
    }

    // returns aromatic elements containing information on substituents
    public QList<TAromaElement> collectAromaElements(QList<Integer> aromaList)
    {
        // Walks one six-membered ring in bond order and describes each position. Ring atoms must
        // be carbon or nitrogen. Each position may have at most one extra bond, with a ring
        // nitrogen counting as one. Any violation, a list of other size, or more than two
        // nitrogens yields an empty list.
        QList<TAromaElement> res = new QList<TAromaElement>();
        if (aromaList.size() != 6) {
            return res;
        }
        int ind = aromaList.at(0);
        TAtom curr = fMolecule.atom(ind);
        TAtom prev = null;
        TAtom next = null;
        int countN = 0;
        for (int i = 0; i < 6; i++)
        {
            TBond bnd;
            int nextInd;
            int nAcyclic = 0;
            int nCyclic = 0;
            int nHetero = 0;
            int nAroma = 0;
            int neighCount1 = curr.getfNeighbours().size();
            for (int j = 0; j < neighCount1; j++)
            {
                bnd = curr.getfNeighbours().at(j).getfBond();
                if (bnd.aromatic())
                {
                    nAroma++;
                }
                else if (bnd.cyclic())
                {
                    nCyclic++;
                }
                else if (!(curr.getfNeighbours().at(j)).getfAtom().isHydrogen())
                {
                    nAcyclic++;
                }
            }
            if (curr.isNitrogen())
            {
                countN++;
                nHetero++;
            } else if (!curr.isCarbon()) {
                return new QList<TAromaElement>();
            }
            TAromaElement arEl = new TAromaElement(ind, curr.elementSymbol(), TSubstutuent.sub_Other);
            if (nAroma == 2 && (nAcyclic + nHetero + nCyclic) <= 1)
            {
            }
            else
            {
                return new QList<TAromaElement>();
            }
            nextInd = -1;
            // Positions start as sub_Other, become sub_H when the ring atom carries hydrogen, and
            // are overwritten by any classified non-aromatic neighbour below.
            if (curr.nHAll() != 0) {
                arEl.setSubstituent(TSubstutuent.sub_H);
            }
            int neighCount = curr.getfNeighbours().size();
            for (int j = 0; j < neighCount; j++)
            {
                bnd = curr.getfNeighbours().at(j).getfBond();
                next = curr.getfNeighbours().at(j).getfAtom();
                if (bnd.aromatic() && (prev == null || !prev.equals(next)))
                {
                    if (nextInd < 0) {
                        nextInd = bnd.getSecond(ind);
                    }
                }
                else if (!bnd.aromatic())
                {
                    // Every non-aromatic bond records its far atom as the substituent index, the
                    // last such bond winning. A carbon with hydrogens becomes CH, CH2 or CH3.
                    // Otherwise phosphorus, fluorine or a CF3 carbon is recognised; other atoms
                    // leave the earlier type.
                    int subIndex = bnd.getSecond(ind);
                    TAtom neigh = fMolecule.atom(subIndex);
                    if (neigh.isCarbon() && neigh.nHAll() != 0)
                    {
                        switch (neigh.nHAll())
                        {
                            case 1:
                                arEl.setSubstituent(TSubstutuent.sub_CH);
                                break;
                            case 2:
                                arEl.setSubstituent(TSubstutuent.sub_CH2);
                                break;
                            case 3:
                                arEl.setSubstituent(TSubstutuent.sub_CH3);
                                break;
                            default:
                                break;
                        }
                    }
                    else
                    {
                        if (neigh.elementSymbol().toString().equals("P")) {
                            arEl.setSubstituent(TSubstutuent.sub_P);
                        }
                        else if (neigh.elementSymbol().toString().equals("F")) {
                            arEl.setSubstituent(TSubstutuent.sub_F);
                        }
                        else if (isCF3Group(subIndex)) {
                            arEl.setSubstituent(TSubstutuent.sub_CF3);
                        }
                    }
                    arEl.setSubstituentIndex(subIndex);
                }
            }
            ind = nextInd;
            prev = curr;
            curr = fMolecule.atom(nextInd);
            res.append(arEl);
        }
        // more than two nitrogens - it is not treated as an aromatic ring
        if (countN > 2) {
            res.clear();
        }
        return res;
    }




	// get aroma pattern
	public QList<TCouplingInfo> detectAromaPattern() throws Exception {
		throw new Exception("Method not implemented");
	}
	
	// fill entry for table
	public void fillTableEntry(QString aSub1, QString aSub2, double aValue, double aError, int aJDist, int aStep, boolean aSymmetrical) throws Exception {
		throw new Exception("Method not implemented");
	}
	
	// all couplings for general purpose
	public boolean loadCouplingInfoTable() throws Exception {
		throw new Exception("Method not implemented");
	}

    // distance - number of bonds, aAroma - only aromatic coupling, aBondTypes - possible types of bonds
	public boolean existPath(int atomFrom, int atomTo, int aLength, boolean aAroma, QVector<Integer> aBondTypes) throws Exception {
		throw new Exception("Method not implemented");
	}
	
	
	
	/**
	 * An aromatic carbon carrying exactly one hydrogen in total.
	 */
	public boolean isAromaticCarbonWithH(int aIndex) {
		TAtom atm = fMolecule.atom(aIndex);
		if (atm == null) {
			return false;
		}
		return isAromaticAtom(aIndex) && atm.isCarbon() && atm.nHAll() == 1;
	}
	
    /**
     * A carbon outside any aromatic bond that carries at least one hydrogen.
     */
    public boolean isCarbonWithH(int aIndex)
    {
        TAtom atm = fMolecule.atom(aIndex);
        if (atm == null) {
            return false;
        }
        return !isAromaticAtom(aIndex) && atm.isCarbon() && atm.nHAll() > 0;
    }
	
	// for pure atom getProtonIndex(aIndex, 0, ...)
	// if (atm.elementSymbol().toString().equals("H")) we have pure proton and it'd work
	public void getProtonIndex(int aIndex, int aHIndex, int aResAtom, int aResH) {
		// Numbers hydrogens of atom aIndex from 1: positions up to nH() stay on the atom itself,
		// higher ones refer to explicit hydrogen atoms. Results go to fResAtom and fResH.
		aResAtom = fResAtom = -1;
		aResH = fResH = -1;
		TAtom atm = fMolecule.atom(aIndex);
		if (atm == null) {
			return;
		}
		// Example: an atom with nH() = 2 and aHIndex 3 resolves to its first explicit hydrogen
		// atom, with fResH = 1.
		if (aHIndex <= atm.nH()) {
			aResAtom = fResAtom = aIndex;
			aResH = fResH = aHIndex;
		}
		else {
			aResAtom = fResAtom = atm.getExplicitHIndex(aIndex, aHIndex - atm.nH());
			aResH = fResH = 1;
		}
	}
	

	// detect 5J aromatic couplings
	public void detectAromaJ5Couplings(QList<TCouplingInfo> aCouplings) throws Exception {
		throw new Exception("Method not implemented");
	}
	

	// detect 5J acyclic couplings
	public void detectAcyclicJ5Couplings(QList<TCouplingInfo> aCouplings) throws Exception {
		throw new Exception("Method not implemented");
	}
	
	// detect 4J couplings between F and H
	public void detectJ4FHCouplings(QList<TCouplingInfo> aCouplings) throws Exception {
		throw new Exception("Method not implemented");
	}

	// detect 5J couplings between F and H
	public void detectJ5FHCouplings(QList<TCouplingInfo> aCouplings) throws Exception {
		throw new Exception("Method not implemented");
	}


	
	// to avoid duplicating of couplings
	public void appendCoupling(QList<TCouplingInfo> aList, TCouplingInfo aItem) {
		// Skips aItem when the list already holds a coupling between the same two atoms in either
		// order; the scan is linear in the list length.
		boolean found = false;
		for (int i = 0; i < aList.size(); i++) {
			TCouplingInfo item1 = aList.at(i);
			if (item1.getAtom1() == aItem.getAtom1() && item1.getAtom2() == aItem.getAtom2() ||
				item1.getAtom1() == aItem.getAtom2() && item1.getAtom2() == aItem.getAtom1()) {
				found = true;
				break;
			}
		}
		if (!found) {
			aList.append(aItem);
		}
	}

	// main method to detect couplings
	public QList<TCouplingInfo> detectCouplings(TAromaPattern pattern) throws Exception {
		throw new Exception("Method not implemented");
	}
	
	// contains broad line pattern
	public boolean containsBroadLinePattern() throws Exception {
		throw new Exception("Method not implemented");
	}
	
	/**
	 * A carbon whose bonds are all single; unlike isCarbonWithH it places no demand on hydrogens.
	 */
	public boolean isAlkyl(int aIndex) {
		TAtom atm = fMolecule.atom(aIndex);
		if (atm == null) {
			return false;
		}
		if (!atm.isCarbon()) {
			return false;
		}
		int neighCount = atm.getfNeighbours().size();
		for (int i = 0; i < neighCount; i++) {
			TNeighbour nb = atm.getfNeighbours().at(i);
			if (nb.getfBond().bondType() != TBondType.btSingle) {
				return false;
			}
		}
		return true;
	}


	public TLabileProtonGroup IntToLPG(int aParam) throws Exception {
		throw new Exception("Method not implemented");
	}


    public TLabileProtonGroup getLabileProtonGroupIndex(int aIndex) throws Exception {
		throw new Exception("Method not implemented");
	}


    // fills aCohs with every atom's coherence number and returns total number of coherences

    public int detectCoherences(QVector<Integer> aCohs)
    {
        // Labels connected parts 1..k by breadth-first flood fill from the first unlabelled atom
        // and returns k; an empty molecule returns 0. Labels are appended to aCohs, so it should
        // arrive empty for indexes to line up with atoms.
        QVector<Integer> res = new QVector<Integer>(fMolecule.atoms().size(), -1);
        int partCount = 0;
        while (res.contains(-1)) {
            int firstAtom = res.indexOf(-1);
            partCount++;
            QVector<Integer> currAtoms = new QVector<Integer>();
            currAtoms.append(firstAtom);
            res.set(firstAtom, partCount);
            QVector<Integer> nextAtoms;
            for (; currAtoms.size() > 0; currAtoms = nextAtoms) {
                nextAtoms = new QVector<Integer>();
                for (int i = 0; i < currAtoms.size(); i++)
                {
                    int currAtom = currAtoms.get(i) == null ? -1 : currAtoms.get(i);
                    TAtom atm = fMolecule.atom(currAtom);
                    int neighCount = atm.getfNeighbours().size();
                    for (int j = 0; j < neighCount; j++)
                    {
                        int neigh = atm.getNeighByNum(j, currAtom);
                        if (res.get(neigh) == -1)
                        {
                            nextAtoms.append(neigh);
                            res.set(neigh, partCount);
                        }
                    }
                }
            }
        }
        for (int i = 0; i < res.count(); i++) {
            aCohs.append(res.get(i));
        }
        return partCount;
    }


    /**
     * A single part returns fMolecule itself rather than a new molecule; otherwise each part is
     * built by the TMolecule constructor from the labels.
     */
    public QList<TMolecule> extractCoherences()
    {
        QList<TMolecule> res = new QList<TMolecule>();
        if (fMolecule == null) {
            return res;
        }
        QVector<Integer> cohs = new QVector<Integer>();
        int partsCount = detectCoherences(cohs);
        if (partsCount == 1)
        {
            res.append(fMolecule);
            return res;
        }
        for (int i = 1; i <= partsCount; i++)
        {
            TMolecule mol = new TMolecule(fMolecule, cohs, i);
            res.append(mol);
        }
        return res;
    }


	// neutralize molecule
	public TMolecule neutralize(boolean aOk) {
        aOk = false;
        TMolecule res = null;
        if (fMolecule == null) {
            return res;
        }
        int plus = 0;
        int minus = 0;
        int common = 0;
        // calcCommonCharge returns its counts in a list: positive at 0, negative at 1 and net
        // charge at 2.
        QList<Integer> result = fMolecule.calcCommonCharge(plus, minus);
        common = result.at(2);
        minus = result.at(1);
        plus = result.at(0);
        // Only a salt qualifies: the molecule needs both positive and negative charges and a net
        // charge of zero.
        if (plus == 0 || minus == 0 || common != 0) {
            return res;
        }
        QList<TMolecule> list = extractCoherences();
        if (list.size() < 2) {
            return res;
        }
        TMolecule cation = null;
        TMolecule anion = null;
        for (int i = 0; i < list.size(); i++)
        {
            TMolecule comp = list.at(i);
            result = comp.calcCommonCharge(plus, minus);
            common = result.at(2);
            minus = result.at(1);
            plus = result.at(0);
            // Every part must carry a net charge. All positive parts must be equal to one cation
            // and all negative parts to one anion; a neutral part or two different ions of one
            // sign end the search with null.
            if (common > 0)
            {
                if (cation != null && !cation.equals(comp)) {
                    return res;
                }
                cation = comp;
            }
            else if (common < 0)
            {
                if (anion != null && !anion.equals(comp)) {
                    return res;
                }
                anion = comp;
            }
            else {
                return res;
            }
        }

        if (cation == null || anion == null) {
            return res;
        }
        aOk = true;
        // The part with more heavy atoms is kept and uncharged; on a tie the anion is chosen.
        if (cation.heavyAtomsCount() > anion.heavyAtomsCount())
        {
            cation.removeCharge();
            return cation;
        }
        anion.removeCharge();
        return anion;
    }

    public QVector<Integer> getNextSphere(QVector<Integer> aPrev, QVector<Integer> aCurr) {
        return getNextSphere(aPrev, aCurr, false);
    }


    /**
     * Returns the atoms bonded to aCurr that are in neither aPrev nor aCurr, which is the next
     * layer of a breadth-first walk. Without aCheckComplete each atom appears once. With it,
     * duplicates are kept, and the result is empty as soon as one atom of aCurr adds nothing.
     */
    public QVector<Integer> getNextSphere(QVector<Integer> aPrev, QVector<Integer> aCurr, boolean aCheckComplete)
    {
        QVector<Integer> res = new QVector<Integer>();
        if (aCurr.isEmpty()) {
            return res;
        }
        for (int i = 0; i < aCurr.size(); i++)
        {
            int currAtom = aCurr.get(i);
            TAtom atm = fMolecule.atom(currAtom);
            boolean findNext = false;
            int neighCount = atm.getfNeighbours().size();
            for (int j = 0; j < neighCount; j++) {
                int neigh = atm.getNeighByNum(j, currAtom);
                if (!aPrev.contains(neigh) && (!aCurr.contains(neigh)) && (!res.contains(neigh) || aCheckComplete))
                {
                    res.append(neigh);
                    findNext = true;
                }
            }
            if (aCheckComplete && !findNext)
            {
                res.clear();
                break;
            }
        }
        return res;
    }


    /**
     * Tells whether aDest lies in the branch entered from aPrev through aCurr, by growing layers
     * outward from aCurr while the previous layer is excluded. aDest equal to aPrev is false, and
     * equal to aCurr is true.
     */
    public boolean inOneLigand(int aPrev, int aCurr, int aDest)
    {
        if (aDest == aPrev) {
            return false;
        }
        if (aDest == aCurr) {
            return true;
        }
        QVector<Integer> prev = new QVector<Integer>();
        QVector<Integer> curr = new QVector<Integer>();
        QVector<Integer> next = new QVector<Integer>();
        prev.append(aPrev);
        curr.append(aCurr);
        for (;!curr.isEmpty(); curr = next)
        {
            next =  getNextSphere(prev, curr);
            if (next.contains(aDest)) {
                return true;
            }
            prev = curr;
        }
        return false;
    }

    // returns the sort of 3-ring: 1 - carbon, 2 - oxygen-bearing, 3 - sulphur-bearing, 4 - nitrogen-bearing
    public int belongs3Ring(int aIndex)
    {
        // Looks for a three-membered ring of single bonds through aIndex, all its atoms cyclic.
        // Only the two partner atoms decide the type, and the element of aIndex is not checked. A
        // ring with two heteroatom partners returns nothing and the search goes on.
        if (!isCyclicAtom(aIndex)) {
            return 0;
        }
        TAtom atm = fMolecule.atom(aIndex);
        int neighCount = atm.getfNeighbours().size();
        for (int i = 0; i < neighCount; i++)
        {
            TBond bnd1 = atm.getfNeighbours().at(i).getfBond();
            TAtom atm1 = atm.getfNeighbours().at(i).getfAtom();
            int neigh1 = bnd1.getSecond(aIndex);
            if (!isCyclicAtom(neigh1) || bnd1.bondType() != TBondType.btSingle) {
                continue;
            }
            int neighCount2 = atm1.getfNeighbours().size();
            for (int j = 0; j < neighCount2; j++)
            {
                TBond bnd2 = atm1.getfNeighbours().at(j).getfBond();
                TAtom atm2 = atm1.getfNeighbours().at(j).getfAtom();
                int neigh2 = bnd2.getSecond(neigh1);
                if (neigh2 != aIndex)
                {
                    if (!isCyclicAtom(neigh2) || bnd2.bondType() != TBondType.btSingle) {
                        continue;
                    }
                    TBond bnd3 = fMolecule.findBond(neigh2, aIndex);
                    if (bnd3 == null || bnd3.bondType() != TBondType.btSingle) {
                        continue;
                    }
                    boolean r1 = !atm1.isOxygen() && !atm1.isSulfur() && !atm1.isNitrogen();
                    boolean r2 = !atm2.isOxygen() && !atm2.isSulfur() && !atm2.isNitrogen();
                    if (r1 && r2) {
                        return 1;
                    }
                    if (r1 && atm2.isOxygen() || r2 && atm1.isOxygen()) {
                        return 2;
                    }
                    if (r1 && atm2.isSulfur() || r2 && atm1.isSulfur()) {
                        return 3;
                    }
                    if (r1 && atm2.isNitrogen() || r2 && atm1.isNitrogen()) {
                        return 4;
                    }
                }
            }
        }
        return 0;
    }

    // returns the sort of 4-ring: 1 - carbons, 2 - O-C-C, 3 - C-O-C
    private int belongs4Ring(int aIndex)
    {
        // Four-membered ring of single bonds through aIndex. atm1 and atm3 are the ring atoms next
        // to aIndex and atm2 the one opposite it, so oxygen beside aIndex gives 2 and oxygen
        // opposite gives 3.
        if (!isCyclicAtom(aIndex)) {
            return 0;
        }
        TAtom atm = fMolecule.atom(aIndex);
        int neighCount = atm.getfNeighbours().size();
        for (int i = 0; i < neighCount; i++)
        {
            TBond bnd1 = atm.getfNeighbours().at(i).getfBond();
            TAtom atm1 = atm.getfNeighbours().at(i).getfAtom();
            int neigh1 = bnd1.getSecond(aIndex);
            if (!isCyclicAtom(neigh1) || bnd1.bondType() != TBondType.btSingle) {
                continue;
            }
            int neighCount1 = atm1.getfNeighbours().size();
            for (int j = 0; j < neighCount1; j++)
            {
                TBond bnd2 = atm1.getfNeighbours().at(j).getfBond();
                TAtom atm2 = atm1.getfNeighbours().at(j).getfAtom();
                int neigh2 = bnd2.getSecond(neigh1);
                if (neigh2 != aIndex)
                {
                    if (!isCyclicAtom(neigh2) || bnd2.bondType() != TBondType.btSingle) {
                        continue;
                    }
                    int neighCount2 = atm2.getfNeighbours().size();
                    for (int k =0 ; k < neighCount2; k++)
                    {
                        TBond bnd3 = atm2.getfNeighbours().at(k).getfBond();
                        TAtom atm3 = atm2.getfNeighbours().at(k).getfAtom();
                        int neigh3 = bnd3.getSecond(neigh2);
                        if (neigh3 == aIndex || neigh3 == neigh1) {
                            continue;
                        }
                        if (isCyclicAtom(neigh3) && bnd3.bondType() == TBondType.btSingle)
                        {
                            TBond bnd4 = fMolecule.findBond(neigh3, aIndex);
                            if (bnd4 != null && bnd4.bondType() == TBondType.btSingle)
                            {
                                if (atm1.isCarbon() && atm2.isCarbon() && atm3.isCarbon()) {
                                    return 1;
                                }
                                if (atm1.isOxygen() && atm2.isCarbon() && atm3.isCarbon() ||
                                        atm1.isCarbon() && atm2.isCarbon() && atm3.isOxygen()) {
                                    return 2;
                                }
                                if (atm1.isCarbon() && atm2.isOxygen() && atm3.isCarbon()) {
                                    return 3;
                                }
                            }
                        }
                    }
                }
            }
        }
        return 0;
    }

    public int getGeminalJ2CouplingsIndex(int aIndex) throws Exception
	{
		throw new Exception("Method not implemented");
	}


    public void fillGeminalJ2CouplingsValue(int aParam, double aValue, double aError) throws Exception
	{
		throw new Exception("Method not implemented");
	}


    // detect geminal 2J couplings
    public void detectGeminalJ2Couplings(QList<TCouplingInfo> aCouplings) throws Exception
	{
		throw new Exception("Method not implemented");
	}


    // tells if double bond Cis, Trans or none (Z or E)
    public TStereoDescriptor calcCisTrans(int aIndex1, int aIndex2, int aNeigh1, int aNeigh2)
    {
        // Both signs tell on which side of the line from aIndex1 to aIndex2 the given neighbour
        // lies; same side means Z, opposite sides E, and a zero from either end gives sd_None.
        double sign1 = getBondSign(aIndex1, aIndex2, aNeigh1, true);
        double sign2 = getBondSign(aIndex2, aIndex1, aNeigh2, false);
        if (sign1 > 0 && sign2 > 0 || sign1 < 0 && sign2 < 0) {
            return TStereoDescriptor.sd_ZBond;
        }
        if (sign1 > 0 && sign2 < 0 || sign1 < 0 && sign2 > 0)  {
            return TStereoDescriptor.sd_EBond;
        }
        return TStereoDescriptor.sd_None;
    }

    // returns a bond sign - needed to define stereobond
    public double getBondSign(int aIndex1, int aIndex2, int aNeighIndex, boolean aFirstAtom)
    {
        // Returns a signed cross product from 2D coordinates, or 0 when the neighbour's angle at
        // aIndex1 lies outside 80–170 degrees or points coincide. Example: aIndex1 (0,0), aIndex2
        // (1,0), neighbour (-1,1) has a 135 degree angle and returns 1. The second-atom formula
        // flips orientation, so both ends report the side relative to the same line.
        TAtom atm1 = fMolecule.atom(aIndex1);
        TAtom atm2 = fMolecule.atom(aIndex2);
        TAtom atm3 = fMolecule.atom(aNeighIndex);
        if (atm1 == null || atm2 == null || atm3 == null) {
            return 0;
        }
        double x1 = atm1.x().doubleValue();
        double y1 = atm1.y().doubleValue();
        double x2 = atm2.x().doubleValue();
        double y2 = atm2.y().doubleValue();
        double x3 = atm3.x().doubleValue();
        double y3 = atm3.y().doubleValue();
        double cosA;
        // Coincident points make the angle undefined; cosA = 1 falls outside the accepted range
        // and the method returns 0.
        if ((x1 == x2 && y1 == y2) || (x1 == x3 && y1 == y3)) {
            cosA = 1;
        } else {
            double vx1 = x2 - x1;
            double vx2 = x3 - x1;
            double vy1 = y2 - y1;
            double vy2 = y3 - y1;
            cosA = (vx1 * vx2 + vy1 * vy2) / (Math.sqrt(vx1 * vx1 + vy1 * vy1) * Math.sqrt(vx2 * vx2 + vy2 * vy2));
        }
        double par = 170.0 / 180.0;	// 170 degrees as a fraction of pi
        double viceCos  = 80.0 / 180.0;
        // if the angle is out of range - we cannot determine valid direction
        if (cosA < Math.cos(par * UtilGeometry.pi) || cosA > Math.cos(viceCos * UtilGeometry.pi))
        {
            return 0;
        }
        if (aFirstAtom) {
            return (x1 - x3)*(y2 - y1) - (y1 - y3)*(x2 - x1);
        }
        return (x1 - x2)*(y3 - y1) - (y1 - y2)*(x3 - x1);
    }

    /**
     * Looks up through the static loader, which is the one created by the most recent constructor
     * call on any instance.
     */
    public static QString getMolFormulaByLabel(QString aLabel) {
        return labelFileLoader.getFormula(aLabel);
    }


    /**
     * @return the fCheckStereo
     */
    public boolean isfCheckStereo() {
        return fCheckStereo;
    }

    /**
     * @param fCheckStereo the fCheckStereo to set
     */
    public void setfCheckStereo(boolean fCheckStereo) {
        // atomsGreater reads the flag on each call, so a change applies to the next substructure
        // search.
        this.fCheckStereo = fCheckStereo;
    }

        /**
     * @return the fProcessQueryAtoms
     */
    public boolean isfProcessQueryAtoms() {
        return fProcessQueryAtoms;
    }

    /**
     * @param fProcessQueryAtoms the fProcessQueryAtoms to set
     */
    public void setfProcessQueryAtoms(boolean fProcessQueryAtoms) {
        this.fProcessQueryAtoms = fProcessQueryAtoms;
    }
}
