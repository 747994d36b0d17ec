/*
 * Builds a tree of code elements for the atoms of a molecule, one node per step of a walk, which
 * TStereoAnalyzer.compare uses to rank the branches around an atom. buildSubCodes expands a node
 * into children for its onward neighbours, its implicit hydrogens and extra entries for double and
 * triple bonds. buildAndSortSubcodes sorts those children at stages 0 to 2 and flags the ones that
 * no longer tie as unique. Children receive their parent's fWasThere vector, so an atom marked in
 * one branch counts as visited for the whole tree below the root.
 */
package com.galmevik.components.shared;

import com.galmevik.components.shared.qt.QList;
import com.galmevik.components.shared.qt.QString;
import com.galmevik.components.shared.qt.QVector;

import java.io.Serializable;
import java.util.Collections;

public class TCodeElement implements Serializable {

    /**
     * canDoNextStep turns false once fDeepth reaches this limit; because it is static, changing it
     * affects every element.
     */
    private static int maxSphereNum = 15;
    private QString fName;
    private QList<TCodeElement> fSubCodes;
    /**
     * Indexed by atom index. 0 means the atom is not yet visited; otherwise the value is the depth
     * of the child built for that atom plus one, and the same vector object is passed on to every
     * child.
     */
    private QVector<Integer> fWasThere; // vektor pootbodov (dliny ot nulja) kotorie uze otkladivali s celju ne zaziklitsja pri dobavlenii podcoda role sostoit i v tom chtoby ponjat na kakoj glubine nahodjutsja oni
    private boolean fDoNextStep;
    private int fCurr;
    private int fPrev;
    private int fDeepth;
    private boolean fUnique;
    private boolean fIsPhantomH;
    private TMolecule fMolecule;
    private TCodeElement fParent;

    public TCodeElement() {
        fName = new QString("");
        fCurr = 0;
        fPrev = 0;
        fMolecule = null;
        fDeepth= 0;
        fDoNextStep = true;
        fWasThere = new QVector<>();
        fSubCodes = new QList<>();
        fParent = null;
        fUnique = false;
        fIsPhantomH = false;
    }
    public TCodeElement(QString aName, int aPrev, int aCurr, TMolecule aMolecule) {
        fName = aName;
        fCurr = aCurr;
        fPrev = aPrev;
        fMolecule = aMolecule;
        fDeepth = 0;
        fDoNextStep = true;
        // Sized to the atom count and filled with zeros so that any atom index can be read and
        // written. The default constructor leaves the vector empty.
        fWasThere = new QVector<Integer>(aMolecule.atoms().size(), 0);
        fSubCodes = new QList<>();
        fParent = null;
        fUnique = false;
        fIsPhantomH = false;
    }
    public boolean canDoNextStep() {
        return fDoNextStep && (fDeepth < maxSphereNum);
    }
    /**
     * True only when there is at least one subcode and each one is flagged unique; an empty list
     * gives false.
     */
    public boolean uniqueSubcodes() {
        if (fSubCodes.empty())
            return  false;
        for (int i = 0; i < fSubCodes.size(); i++)
        {
            TCodeElement subCode = fSubCodes.at(i);
            if (!subCode.isfUnique())
                return false;
        }
        return true;
    }
    /**
     * True when some subcode still ties and can still expand, so another level might break the
     * tie.
     */
    public boolean needNextStage() {
        if (fSubCodes.empty())
            return  false;
        for (int i = 0; i < fSubCodes.size(); i++)
        {
            TCodeElement subCode = fSubCodes.at(i);
            if (!subCode.isfUnique() && subCode.canDoNextStep())
                return true;
        }
        return false;
    }
    /**
     * Expects fSubCodes to be already sorted at aStage, since only adjacent entries are compared.
     */
    public void  checkUniqueSubcodes(int aStage) {
        if (fSubCodes.empty())
            return;
        for (int i = 0; i < fSubCodes.size(); i++)
        {
            TCodeElement subCode = fSubCodes.at(i);
            if (!subCode.isfUnique())
            {
                TCodeElement prevCode = null;
                if ( i > 0 )
                    prevCode = fSubCodes.at(i - 1);
                // A neighbour already flagged unique is ignored, so a code is compared only with
                // others that are still tied.
                if ( prevCode != null && prevCode.isfUnique())
                    prevCode = null;
                TCodeElement nextCode = null;
                if (i < fSubCodes.size() - 1)
                    nextCode = fSubCodes.at(i + 1);
                if ( nextCode != null && nextCode.isfUnique())
                    nextCode = null;
                if ( ((prevCode != null) && (TStereoAnalyzer.compare(subCode, prevCode, aStage) == 0))
                        || ( ( nextCode != null) && (TStereoAnalyzer.compare(subCode, nextCode, aStage) == 0) ) )
                    continue;
                // A code with no equal, non-unique neighbour becomes unique. For sorted codes A,
                // B, B: A is marked at i=0. At i=1, A is now unique and ignored, but the next B
                // ties. At i=2, the previous B ties, so both B entries stay non-unique.
                subCode.setfUnique(true);
                continue;
            }

        }

    }
    public void buildSubCodes() {
        // A node that already has children is left unchanged, so repeat calls do nothing.
        if (!fSubCodes.isEmpty())
            return;
        TAtom prevAtom = fMolecule.atom(fPrev);
        TAtom currAtom = fMolecule.atom(fCurr);
        // A missing atom, or no bond between fPrev and fCurr, leaves the node without children.
        if ((prevAtom == null) || (currAtom == null))
            return;
        TBond bnd = fMolecule.findBond(fPrev, fCurr);
        if (bnd == null)
            return;
        // Multiple bonds add childless entries named after the atom at the other end: one for a
        // double bond, two for a triple. The same is done below for each onward neighbour.
        if (bnd.bondType() == TBondType.btDouble)
            addSubPhantom(prevAtom.elementSymbol(), fCurr, 0);
        else if (bnd.bondType() == TBondType.btTriple)
        {
            addSubPhantom(prevAtom.elementSymbol(), fCurr, 0);
            addSubPhantom(prevAtom.elementSymbol(), fCurr, 0);
        }
        for (int i = 0; i < currAtom.nH(); i++)
            addSubH();
        for (int i = 0; i < currAtom.getfNeighbours().size(); i++) {
            TNeighbour nb = currAtom.getfNeighbours().at(i);
            int nextIndex = nb.getfBond().getSecond(fCurr);
            // Skipping fPrev stops the walk from going straight back along the bond it came in on.
            if (nextIndex != fPrev) {
                TAtom nextAtom = fMolecule.atom(nextIndex);
                if (nextAtom != null) {

                    if (nb.getfBond().bondType() == TBondType.btDouble)
                        addSubPhantom(nextAtom.elementSymbol(), fCurr, 0);
                    else if (nb.getfBond().bondType() == TBondType.btTriple)
                    {
                        addSubPhantom(nextAtom.elementSymbol(), fCurr, 0);
                        addSubPhantom(nextAtom.elementSymbol(), fCurr, 0);
                    }
                    // An atom already marked in the shared vector gets a childless phantom instead
                    // of a new branch, which stops the walk from looping around a ring.
                    if ((fWasThere.get(nextIndex) != null) && (fWasThere.get(nextIndex) != 0)) {
                        addSubPhantom(nextAtom.elementSymbol(), fCurr, fWasThere.get(nextIndex));

                    }
                    else
                    {
                        TCodeElement subCode = new TCodeElement(nextAtom.elementSymbol(), fCurr, nextIndex, fMolecule);
                        subCode.setfWasThere(fWasThere);
                        // Marks the atom for the whole shared tree. addSubCode then gives the
                        // child depth fDeepth + 1, so for a root at depth 0 the stored value is 2
                        // and the child's depth is 1.
                        subCode.getfWasThere().set(nextIndex, fDeepth + 2);
                        this.addSubCode(subCode);
                    }

                }
            }
        }
        // The children leave here already sorted at stage 0.
        sortSubCodes(0);
    }
    public void buildNextLevel() {
        if (fSubCodes.empty())
            return;
        for (int i = 0; i < fSubCodes.size(); i++) {
            TCodeElement subCode = fSubCodes.at(i);
            // Only children that are still tied and may still expand get a new level, one level
            // per call.
            if (!subCode.isfUnique() && subCode.canDoNextStep())
                subCode.buildSubCodes();
        }
    }
    public void buildAndSortSubcodes() {
        // Each stage sorts before it checks, because checkUniqueSubcodes looks only at adjacent
        // codes. A new level is built only when needNextStage says it could break a tie. Stage 2
        // runs even when no level was added.
        sortSubCodes(0);
        checkUniqueSubcodes(0);
        if (uniqueSubcodes())
            return;
        if (needNextStage())
        {
            buildNextLevel();
            sortSubCodes(1);
            checkUniqueSubcodes(1);
            if (uniqueSubcodes())
                return;
        }
        sortSubCodes(2);
        checkUniqueSubcodes(2);
        if (uniqueSubcodes())
            return;
    }
    public void sortSubCodes(int aStage) {
        TCodeElementsOrder codeElementsOrder = new TCodeElementsOrder(aStage);
        Collections.sort(fSubCodes.arrayList(), codeElementsOrder);
    }
    public boolean isH() {
        return fName.equals(new QString("H"));
    }
    public void addSubCode(TCodeElement subCode) {
        // A hydrogen that cannot expand takes the depth stored in fWasThere for its fPrev atom if
        // that entry is nonzero, and otherwise keeps its own depth. Every other child gets this
        // node's depth plus one, which replaces any depth set by addSubPhantom.
        if ( (!subCode.isfDoNextStep()) &&  subCode.isH() )
        {
            Integer prevDeepth = fWasThere.get(subCode.getfPrev());
            if ((prevDeepth != null) && (prevDeepth != 0))
                subCode.setfDeepth(prevDeepth);
        }
        else
            subCode.setfDeepth(fDeepth + 1);
        if (subCode.isH())
            subCode.setfDoNextStep(false);
        subCode.setfParent(this);
        fSubCodes.append(subCode);
    }
    public void addSubPhantom(QString aName, int aPrev, int aDeepth) {
        // Uses -1 as fCurr, so the phantom is tied to no atom, and it is marked so that it never
        // expands.
        TCodeElement subCode = new TCodeElement(aName, aPrev, -1, fMolecule);
        subCode.setfDoNextStep(false);
        subCode.setfDeepth(aDeepth);
        if (subCode.isH())
            subCode.setfIsPhantomH(true);
        this.addSubCode(subCode);
    }
    public void addSubH() {
        addSubPhantom(new QString("H"), fCurr, 0);
    }

    public static int getMaxSphereNum() {
        return maxSphereNum;
    }

    public static void setMaxSphereNum(int maxSphereNum) {
        TCodeElement.maxSphereNum = maxSphereNum;
    }

    public QString getfName() {
        return fName;
    }

    public void setfName(QString fName) {
        this.fName = fName;
    }

    public QList<TCodeElement> getfSubCodes() {
        return fSubCodes;
    }

    public void setfSubCodes(QList<TCodeElement> fSubCodes) {
        this.fSubCodes = fSubCodes;
    }

    public QVector<Integer> getfWasThere() {
        return fWasThere;
    }

    public void setfWasThere(QVector<Integer> fWasThere) {
        this.fWasThere = fWasThere;
    }

    public boolean isfDoNextStep() {
        return fDoNextStep;
    }

    public void setfDoNextStep(boolean fDoNextStep) {
        this.fDoNextStep = fDoNextStep;
    }

    public int getfCurr() {
        return fCurr;
    }

    public void setfCurr(int fCurr) {
        this.fCurr = fCurr;
    }

    public int getfPrev() {
        return fPrev;
    }

    public void setfPrev(int fPrev) {
        this.fPrev = fPrev;
    }

    public int getfDeepth() {
        return fDeepth;
    }

    public void setfDeepth(int fDeepth) {
        this.fDeepth = fDeepth;
    }

    public boolean isfUnique() {
        return fUnique;
    }

    public void setfUnique(boolean fUnique) {
        this.fUnique = fUnique;
    }

    public boolean isfIsPhantomH() {
        return fIsPhantomH;
    }

    public void setfIsPhantomH(boolean fIsPhantomH) {
        this.fIsPhantomH = fIsPhantomH;
    }

    public TMolecule getfMolecule() {
        return fMolecule;
    }

    public void setfMolecule(TMolecule fMolecule) {
        this.fMolecule = fMolecule;
    }

    public TCodeElement getfParent() {
        return fParent;
    }

    public void setfParent(TCodeElement fParent) {
        this.fParent = fParent;
    }
}
