/*
 * Assigns R/S and E/Z stereodescriptors to a molecule using its 2D drawing and wedge bonds.
 * stereoProc marks cyclic bonds, clears old descriptors, names qualifying acyclic double bonds E/Z
 * and then names atoms at wedge ends R/S. For each centre, a TCodeElement tree ranks the ligands
 * by atomic number, first level by level and then deeper. Each ligand becomes a point whose depth
 * comes from its wedge, and the sign of a determinant gives R or S. isDiastereotopic reuses this
 * on a copy of the molecule: it finds the nearest candidate centre sphere by sphere, labels the
 * two CH2 groups both ways and compares the descriptors. fMolecule is swapped through setMolecule,
 * and fCentralAchiral and fDist carry results back that Java parameters cannot.
 */
package com.galmevik.components.shared;

import com.galmevik.components.shared.qt.QLineF;
import com.galmevik.components.shared.qt.QList;
import com.galmevik.components.shared.qt.QPoint;
import com.galmevik.components.shared.qt.QRectF;
import com.galmevik.components.shared.qt.QString;
import com.galmevik.components.shared.qt.QVector;
import com.galmevik.components.shared.util.T3DPointF;

import java.io.Serializable;

/**
 * Serializable, but the two transient fields hold per-call results and are not written out.
 */
public class TStereoAnalyzer extends TMoleculeAnalyzer implements Serializable {

    /**
     * The molecule every method reads and changes; the one-argument constructor also hands it to
     * the superclass, while setMolecule changes only this field.
     */
    private TMolecule fMolecule;

    /**
     * Result of findCentralCarbon: its boolean parameter is a local copy, so isDiastereotopic
     * reads the achiral flag back from here.
     */
    private transient boolean fCentralAchiral;

    // The sphere count isDiastereotopic reaches; Java hands nothing back through aDist.
    transient int fDist;

    public TStereoAnalyzer()
    {
    }

    public TStereoAnalyzer(TMolecule aMol)
    {
        super(aMol);
        fMolecule = aMol;
    }

    /**
     * Ranks by atomic number, heavier first: "C" against "H" gives 6 > 1, so true.
     */
    public static boolean atomNameBetter(QString aElementSymbol1, QString aElementSymbol2)
    {
	    // return true if aElementSymbol1 precedes aElementSymbol2 in the 
	    // sorted List
	    if (aElementSymbol1.equals(aElementSymbol2)) return false;
	    TElement el1 = TPeriodicTable.getInstance().operatorElementSymbol(aElementSymbol1);
	    // found1 and found2 are true when the symbol resolves to the table's null element; atomic
	    // numbers are compared only when neither does, so such symbols tie in both directions.
	    boolean found1 = (el1 == TPeriodicTable.getInstance().nullElement());
	    
	    TElement el2 = TPeriodicTable.getInstance().operatorElementSymbol(aElementSymbol2);
	    boolean found2 = (el2 == TPeriodicTable.getInstance().nullElement());
	    if (!found1 && !found2)
	        return el1.getfAtomicNumber() > el2.getfAtomicNumber();
	    return false;
    }

    public boolean isStereoUp(TBond aBond)
    {
        return aBond.bondStereo() == TBondStereo.bsUp;
    }

    public boolean isStereoDown(TBond aBond)
    {
        return aBond.bondStereo() == TBondStereo.bsDown;
    }

    /**
     * Counts a wedge only on a single bond, unlike isStereoUp and isStereoDown, which read the
     * stereo flag of any bond type.
     */
    public boolean isStereoWedge(TBond aBond)
    {
	    return (aBond.bondType() == TBondType.btSingle) &&
		        (aBond.bondStereo() == TBondStereo.bsUp || aBond.bondStereo() == TBondStereo.bsDown);
    }

    /**
     * Accepts an atom as an R/S candidate only when it has four substituents in total (drawn
     * single or wedge bonds plus implicit nH) and its wedges fit one of the patterns below.
     */
    public boolean canProcessAtom(int aIndex)
    {
        TAtom atm = fMolecule.atom(aIndex);
        if (atm == null) return false;
	    
        int nSingle = 0;
        int nDown = 0;
        int nUp = 0;

	    for (int i = 0; i < atm.getfNeighbours().size(); i++)
        {
	        TNeighbour nb = atm.getfNeighbours().at(i);
	        if (isStereoUp(nb.getfBond())) {
		        nUp++;
		        continue;
	        }
	        if (isStereoDown(nb.getfBond())) {
		        nDown++;
		        continue;
	        }
	        // A neighbour joined by a non-single bond without a stereo flag rules the atom out.
	        if (nb.getfBond().bondType() != TBondType.btSingle)
		        return false;
	        nSingle++;
	    }
	    int nTotal = nUp + nDown + nSingle;
	    // Example: three drawn neighbours with nH() == 1 pass; three drawn neighbours with no
	    // implicit H fail.
	    if (nTotal + atm.nH() != 4)
	        return false;

	    // Four wedges that all point the same way are rejected.
	    if (nUp == 4 || nDown == 4)
	        return false;

	    // With four drawn neighbours any mix passes, even one without wedges; getSign then gets
	    // all depths 0 and returns 0.
	    if (nTotal == 4)
	        return true;
	    if (nTotal != 3)
	        return false;
	    // Three drawn neighbours (one implicit H): three wedges in one direction pass.
	    if (nUp == 3 || nDown == 3) 
	        return true;

	    // Mixed triples fail: two up and one down, one up and two down, or one up, one down and
	    // one plain.
	    if (nUp + nDown == 3 || (nUp == 1 && nDown == 1 && nSingle == 1))
	        return false;
	    // Example: up, up, plain arrives with nSingle 1 and two wedges and passes; plain, plain,
	    // down passes through the second case; three plain bonds fall through to false.
	    if ((nSingle == 1 && nUp + nDown == 2) || (nSingle == 2 && nUp + nDown == 1))
	        return true;

	    return false;
    }

    /**
     * True for an acyclic double bond whose two ends each carry exactly one double bond, at least
     * one single bond and nothing else, so each end has a substituent to rank; the cyclic flag
     * depends on detectCyclicBonds having run.
     */
    public boolean isStereoBond(int aIndex1, int aIndex2)
    {
	    TAtom atm1 = fMolecule.atom(aIndex1);
	    TAtom atm2 = fMolecule.atom(aIndex2);
	    if (atm1 == null || atm2 == null)
	        return false;

	    TBond bnd = fMolecule.findBond(aIndex1, aIndex2);
	    if (bnd == null || bnd.bondType() != TBondType.btDouble) 
	        return false;
	    if (bnd.cyclic())
	        return false;

	    TAtom atm = new TAtom();
	    // time 0 checks atm2 and time 1 checks atm1; the TAtom built above is only replaced.
	    for (int time = 0; time < 2; time++) {
	        if (time != 0)
		        atm = atm1;
	        else
		        atm = atm2;
	        int nSingle = 0;
	        int nDouble = 0;
	        for (int i = 0; i < atm.getfNeighbours().size(); i++)
            {
	            TNeighbour nb = atm.getfNeighbours().at(i);
	            if (nb.getfBond().bondType() == TBondType.btDouble) {
		            nDouble++;
		            continue;
	            }
	            if (nb.getfBond().bondType() != TBondType.btSingle)
		            return false;
	            nSingle++;
	        }
	        if (nSingle == 0 || nDouble != 1)
	            return false;
        }
        return true;
    }

    /**
     * Builds the first level of the ranking tree: a root for aIndex with parent -1, one child per
     * single-bond neighbour with parent aIndex, and one H child per implicit hydrogen. Neighbours
     * across double or triple bonds are left out, so at a double-bond end the partner atom is not
     * among the ligands.
     */
    public TCodeElement createAndCollectSubcodes(int aIndex)
    {
        TAtom atm = fMolecule.atom(aIndex);
        if (atm == null) 
        {
            // A missing atom still yields an element, with an empty name and no children, which
            // callers turn into sd_None.
            return new TCodeElement(new QString(""), -1, aIndex, fMolecule);
        }
        TCodeElement codeElement = new TCodeElement(atm.elementSymbol(), -1, aIndex, fMolecule);
	    // The visit record marks the root with 1 and each first-level neighbour with 2, and every
	    // child is given that record.
	    codeElement.getfWasThere().set(aIndex, 1);
	    for (int i = 0; i < atm.getfNeighbours().size(); i++) 
	    {
	        TNeighbour nb = atm.getfNeighbours().at(i);
	        if (nb.getfBond().bondType() != TBondType.btSingle)
		        continue;
	        int neighIndex = nb.getfBond().getSecond(aIndex);
	        TCodeElement subCode = new TCodeElement(nb.getfAtom().elementSymbol(), aIndex, neighIndex, fMolecule);
	        subCode.setfWasThere(codeElement.getfWasThere());
	        subCode.getfWasThere().set(neighIndex, 2);
	        codeElement.addSubCode(subCode);
	    }
	    for (int i = 0; i < atm.nH(); i++)
	        codeElement.addSubH();
	    return codeElement;
    }

    /**
     * Returns -1 when the first name has the higher atomic number, 1 when the second has, and 0 on
     * a tie; this is the base ordering for compare and subCodesCompare.
     */
    public static int quickCompare(TCodeElement aCodeElement1, TCodeElement aCodeElement2)
    {
	    if (atomNameBetter(aCodeElement1.getfName(), aCodeElement2.getfName())) 
	        return -1;
	    if (atomNameBetter(aCodeElement2.getfName(),aCodeElement1.getfName()))
	        return 1;
	    else
	        return 0;
    }

    /**
     * aStage limits the depth: stage 0 compares only the names, stage 1 adds the first-level child
     * lists and the fDoNextStep flags, and stage 2 and above go on into subTreeCompare.
     */
    public static int compare(TCodeElement aCodeElement1, TCodeElement aCodeElement2, int aStage)
    {
	    // returns -1 if aCodeElement1 is rated higher
	    // NB: "stages" quantity starts from 0
        int val = quickCompare(aCodeElement1, aCodeElement2);
        if (val != 0) return val;

        if (aStage == 0)
	        return 0; // ties
	    val = subCodesCompare(aCodeElement1.getfSubCodes(), aCodeElement2.getfSubCodes());
        if (val != 0) return val;			
	
	    // still tied: compare whether each element can go one step further
	    if (aCodeElement1.isfDoNextStep() && !aCodeElement2.isfDoNextStep())
	        return -1;
	    // An element that can expand further outranks one that cannot; when neither can, the tie
	    // stands at every stage.
	    if (!aCodeElement1.isfDoNextStep() && aCodeElement2.isfDoNextStep())
	        return 1;
	    if (!aCodeElement1.isfDoNextStep() && !aCodeElement2.isfDoNextStep())
	        return 0;
	    if (aStage == 1) 
	        return 0;
	    val=subTreeCompare(aCodeElement1, aCodeElement2);
        if (val != 0) return val;			
		
	    return 0;
    }

    /**
     * Compares two ranked lists position by position with quickCompare, and the first difference
     * decides. If one list is a prefix of the other, the longer ranks higher: [C, H] against [C,
     * H, H] gives 1.
     */
    public static int subCodesCompare(QList<TCodeElement> subCodes1, QList<TCodeElement> subCodes2)
    {
	     int upLim = subCodes1.size();
	     if (subCodes2.size() < upLim)
	         upLim = subCodes2.size();
	     for (int i=0; i<upLim; i++)
         {
	         int val = quickCompare(subCodes1.at(i), subCodes2.at(i));
             if (val != 0) return val;
	     }
	     if (subCodes1.size() > subCodes2.size()) return -1;
	     if (subCodes1.size() < subCodes2.size()) return 1;
	     return 0;
    }

    /**
     * Expands each element that canDoNextStep by building and sorting its children in place, then
     * joins all children of the level, in list order, into the next level; the elements passed in
     * are changed.
     */
    public static QList<TCodeElement> collectNextLevelSubcodes(QList<TCodeElement> aSubCodes)
    {
	    QList<TCodeElement> res = new QList<TCodeElement>();
	    if (aSubCodes.isEmpty())
	        return res;
	    for (int i = 0; i < aSubCodes.size(); i++) {
	        TCodeElement subCode = aSubCodes.at(i);
	        if (subCode.canDoNextStep()) {
		        subCode.buildSubCodes();
		        subCode.buildAndSortSubcodes();
	        }
	        if (!subCode.getfSubCodes().isEmpty())
	            res.append(subCode.getfSubCodes());
	    }
	    return res;
    }

    /**
     * Breadth-first: each pass compares the whole current level of both trees as flat lists and
     * then moves both down one level. The loop ends with 0 as soon as either level is empty.
     */
    public static int subTreeCompare(TCodeElement aCodeElement1, TCodeElement aCodeElement2)
    {
	    // NB: compare non-empty objects only
	    QList<TCodeElement> currLevel1 = new QList<TCodeElement>();
	    QList<TCodeElement> currLevel2 = new QList<TCodeElement>();
	    currLevel1.append(aCodeElement1.getfSubCodes());
	    currLevel2.append(aCodeElement2.getfSubCodes());
	    while (!currLevel1.isEmpty() && !currLevel2.isEmpty())
        {
	        int val = subCodesCompare(currLevel1, currLevel2);
            if (val != 0) return val;			
	        currLevel1 = collectNextLevelSubcodes(currLevel1);
	        currLevel2 = collectNextLevelSubcodes(currLevel2);
	    }
	    return 0;
    }

    /**
     * Builds the root and first level, then buildAndSortSubcodes orders the children; a root with
     * no children is returned unsorted, and callers then give sd_None.
     */
    public TCodeElement buildStereoTree(int aIndex)
    {
        TCodeElement codeElement = createAndCollectSubcodes(aIndex);
	    if (codeElement.getfSubCodes().empty()) 
	        return codeElement;
	    codeElement.buildAndSortSubcodes();
	    return codeElement;
    }

    public QList<T3DPointF> fillLigandsInfo(TCodeElement aCodeElement, double aX, double aY, double aZ)
    {
        return fillLigandsInfo(aCodeElement, aX, aY, aZ, true);
    }

    /**
     * Turns each ranked child, in list order, into a point: the neighbour atom's x and y, with z
     * +1 for an up bond, -1 for down and 0 otherwise. A child with no atom behind it (a phantom H
     * that cannot step, a negative index, or no bond found) keeps the default point (aX, aY, aZ).
     */
    public QList<T3DPointF> fillLigandsInfo(TCodeElement aCodeElement, double aX, double aY, double aZ, boolean aTurnYCoord)
    {
        QList<T3DPointF> ligandsInfo = new QList<T3DPointF>();
	    double maxDist = 0;
	    TAtom atm = fMolecule.atom(aCodeElement.getfCurr());
	    if (atm == null || aCodeElement.getfSubCodes().isEmpty())
	        return ligandsInfo;
	    for (int i = 0; i < aCodeElement.getfSubCodes().size(); i++)
        {
	        TCodeElement subCode = aCodeElement.getfSubCodes().at(i);
	        T3DPointF ligandInfo = new T3DPointF(aX, aY, aZ);
	        if (!subCode.isfIsPhantomH() || subCode.isfDoNextStep()) {
		        TAtom neigh = null;
		        if (subCode.getfCurr() >= 0)
		            neigh = fMolecule.atom(subCode.getfCurr());
		        if (neigh != null) {
		            TBond bnd = fMolecule.findBond(aCodeElement.getfCurr(), subCode.getfCurr());
		            if (bnd != null) {
			            double conn = 0;
			            if (isStereoUp(bnd))
			                conn = 1;
			            else if (isStereoDown(bnd))
			                conn = -1;
			            ligandInfo.setX(neigh.x());
			            ligandInfo.setY(neigh.y());
			            ligandInfo.setZ(conn);
                    }
		            // maxDist is the longest bond to a real neighbour; scaling z by it puts wedge
		            // depth on the same scale as the drawing.
		            double dist = atm.distance(neigh);
		            if (dist > maxDist)
		                maxDist = dist;
		        }
	        }
	        ligandsInfo.append(ligandInfo);
	    }
	    QRectF rect = fMolecule.getBound();
	    double centerY = rect.center().y();
	    for (int i = 0; i < ligandsInfo.size(); i++) {
	        T3DPointF ligandInfo = ligandsInfo.at(i);
	        if (aTurnYCoord)
	            ligandInfo.setY(centerY*2 - ligandInfo.y());
	        ligandInfo.setZ(ligandInfo.z()*maxDist);
	    }
	    return ligandsInfo;
    }

    /**
     * Twice the signed area of triangle (1, 2, 3), equal to the 3x3 determinant with rows (x, y,
     * 1). Example: (0,0), (1,0), (0,1) gives (0-0)(0-1) - (0-1)(1-0) = 1, positive for this
     * counterclockwise order.
     */
    public double detPrim(double aX1, double aY1, double aX2, double aY2, double aX3, double aY3)
    {
	    return (aX1 - aX3)*(aY2 - aY3) - (aY1 - aY3)*(aX2 - aX3);
    }

    /**
     * Needs exactly four ligands. det1 to det4 are the orientations of the triangle left when
     * ligand 1 to 4 is dropped. Multiplied by each ligand's z with alternating sign, they are the
     * terms of the 4x4 determinant with rows (x, y, z, 1) expanded along z, the signed volume of
     * the ligand tetrahedron.
     */
    public int getSign(QList<T3DPointF> aLigandsInfo)
    {
	    if (aLigandsInfo == null || aLigandsInfo.size() != 4)
	        return 0; // strange situation
	    T3DPointF c1 = aLigandsInfo.at(0);
	    T3DPointF c2 = aLigandsInfo.at(1);
	    T3DPointF c3 = aLigandsInfo.at(2);
	    T3DPointF c4 = aLigandsInfo.at(3);
	    double det1 = detPrim(c2.x(), c2.y(), c3.x(), c3.y(), c4.x(), c4.y());
	    double det2 = detPrim(c1.x(), c1.y(), c3.x(), c3.y(), c4.x(), c4.y());
	    double det3 = detPrim(c1.x(), c1.y(), c2.x(), c2.y(), c4.x(), c4.y());
	    double det4 = detPrim(c1.x(), c1.y(), c2.x(), c2.y(), c3.x(), c3.y());
	    double min = Math.min(Math.abs(det1), Math.min(Math.abs(det2), Math.min(Math.abs(det3), Math.abs(det4))));
	    // A triangle whose area is under 5% of the smallest other one counts as collinear, and its
	    // term becomes 0. Example: magnitudes 0.4, 10, 12, 15 give 0.4 < 0.5, so that det is set
	    // to 0.
	    if (min == Math.abs(det1) && min < 0.05*Math.min(Math.abs(det2), Math.min(Math.abs(det3), Math.abs(det4))))
	        det1 = 0;
	    if (min == Math.abs(det2) && min < 0.05*Math.min(Math.abs(det1), Math.min(Math.abs(det3), Math.abs(det4))))
	        det2 = 0;
	    if (min == Math.abs(det3) && min < 0.05*Math.min(Math.abs(det1), Math.min(Math.abs(det2), Math.abs(det4))))
	        det3 = 0;
	    if (min == Math.abs(det4) && min < 0.05*Math.min(Math.abs(det1), Math.min(Math.abs(det2), Math.abs(det3))))
	        det4 = 0;
	    det1 = c1.z() * det1;
	    det2 = -c2.z() * det2; // inversion
	    det3 = c3.z() * det3;
	    det4 = -c4.z() * det4; // inversion
	    // All terms must agree in sign, with zeros allowed; all zeros or mixed signs mean the
	    // drawing does not fix the configuration, so the result is 0.
	    if (det1 == 0 && det2 == 0 && det3 == 0 && det4 == 0)
	        return 0;
	    // All terms non-negative gives -1, which makeStereoAtomName maps to R; all non-positive
	    // gives 1, mapped to S.
	    if (det1 >= 0 && det2 >= 0 && det3 >= 0 && det4 >= 0)
	        return -1;
	    if (det1 <= 0 && det2 <= 0 && det3 <= 0 && det4 <= 0)
	        return 1;
	    return 0;
    }

    /**
     * Needs an atom that canProcessAtom accepts and a ranking in which every ligand is distinct
     * (uniqueSubcodes); any failure gives sd_None.
     */
    public TStereoDescriptor makeStereoAtomName(int aIndex)
    {
        if (!canProcessAtom(aIndex))
            return TStereoDescriptor.sd_None;
        TCodeElement codeElement = buildStereoTree(aIndex);
        if (codeElement.getfSubCodes().isEmpty())
            return TStereoDescriptor.sd_None;
        if (!codeElement.uniqueSubcodes())
            return TStereoDescriptor.sd_None;
	    double hZ=0;
        double hY=0;
        double hX=0;
        TAtom atm = fMolecule.atom(aIndex);
        // An implicit H sits at the central atom's own position with depth 0, so its own term in
        // getSign is 0 and the drawn ligands decide.
        if (atm != null && atm.nH() > 0) {
	        hX = atm.x();
	        hY = atm.y();
	    }
	    QList<T3DPointF> ligandsInfo = fillLigandsInfo(codeElement, hX, hY, hZ);
	    if (ligandsInfo.isEmpty())
	        return TStereoDescriptor.sd_None;
	    int sign = getSign(ligandsInfo);
	    if (sign == 1)
	        return TStereoDescriptor.sd_SAtom;
	    else if (sign == -1)
	        return TStereoDescriptor.sd_RAtom;
	    else
	        return TStereoDescriptor.sd_None;
    }

    /**
     * Ranks the ligands at each end of the double bond; the partner atom is absent because
     * createAndCollectSubcodes skips non-single bonds. The first child of each sorted list is the
     * substituent passed to calcCisTrans.
     */
    public TStereoDescriptor makeStereoBondName(int aIndex1, int aIndex2)
    {
        TCodeElement codeElement1 = buildStereoTree(aIndex1);
	    TCodeElement codeElement2 = buildStereoTree(aIndex2);
	    if (codeElement1.getfSubCodes().isEmpty() || codeElement2.getfSubCodes().empty())
	        return TStereoDescriptor.sd_None;
	    if (!codeElement1.uniqueSubcodes() || !codeElement2.uniqueSubcodes())
	        return TStereoDescriptor.sd_None;
	    int neigh1 = codeElement1.getfSubCodes().at(0).getfCurr();
	    int neigh2 = codeElement2.getfSubCodes().at(0).getfCurr();
	    // A negative index means the top-ranked child has no atom, so no E/Z is given.
	    if (neigh1 < 0 || neigh2 < 0)
	        return TStereoDescriptor.sd_None;

	    return calcCisTrans(aIndex1, aIndex2, neigh1, neigh2);
    }

    public boolean hasStereoDescriptors()
    {
        if (fMolecule == null) 
            return false;
        for (int i=0; i < fMolecule.atoms().size(); i++) 
        {
            TAtom atm = fMolecule.atom(i);
            if (atm.getTatomData().stereoDescriptor() != TStereoDescriptor.sd_None)
                return true;
        }
        return false;
    }

    /**
     * Stores only E or Z, and on both atoms of the bond; any other result leaves the atoms
     * untouched.
     */
    public void stereoBondsProc()
    {
        if (fMolecule == null) 
        {
            return;
        }
	    for (int i=0; i < fMolecule.bonds().size(); i++) 
	    {
	        TBond bnd = fMolecule.bond(i);
	        if (!isStereoBond(bnd.atom1(), bnd.atom2())) 
	        {
            	continue;
            }
	        TStereoDescriptor descr = makeStereoBondName(bnd.atom1(), bnd.atom2());
	        if (descr == TStereoDescriptor.sd_EBond || descr == TStereoDescriptor.sd_ZBond)
	        {
	            fMolecule.atom(bnd.atom1()).getTatomData().setStereoDescriptor(descr);
	            fMolecule.atom(bnd.atom2()).getTatomData().setStereoDescriptor(descr);
	        }
	    }
    }

    /**
     * Atoms that already hold a descriptor are skipped, so an atom given E/Z by stereoBondsProc
     * keeps it and an atom reached from two wedges is named once.
     */
    public void stereoAtomProc(int aIndex)
    {
        TAtom atm = fMolecule.atom(aIndex);
        if (atm == null || atm.getTatomData().stereoDescriptor() != TStereoDescriptor.sd_None) return;
	    TStereoDescriptor descr = makeStereoAtomName(aIndex);
	    if (descr != TStereoDescriptor.sd_None)
	        atm.getTatomData().setStereoDescriptor(descr);
    }

    /**
     * Only atoms at either end of a single wedge bond are tested, so an atom with no wedge never
     * gets R/S here even if canProcessAtom would accept it.
     */
    public void stereoAtomsProc()
    {
        if (getfMolecule() == null) 
        {
            return;
        }
	    for (int i=0; i<fMolecule.bonds().size(); i++) 
	    {
	        TBond bnd = fMolecule.bond(i);
	        if (!isStereoWedge(bnd)) 
	        {
	            continue;
            }
	        stereoAtomProc(bnd.atom1());
	        stereoAtomProc(bnd.atom2());
        }
    }

    /**
     * Removes the stored descriptor from every atom, so that stereoAtomProc's already-named check
     * and hasStereoDescriptors start from nothing.
     */
    public void clearSetreodescriptors()
    {
	    if (fMolecule == null) 
        {
            return;
        }
        for (int i=0; i < fMolecule.atoms().size(); i++ ) 
        {
            TAtom atm = fMolecule.atom(i);
            atm.getTatomData().deleteData(TAtomData.cStereoDescriptor);
        }
    }

    /**
     * Order matters: cyclic flags must exist before isStereoBond rejects ring double bonds, old
     * descriptors must go before stereoAtomProc's skip check, and bonds come before atoms so
     * double-bond atoms keep E/Z.
     */
    public void stereoProc()
    {
        detectCyclicBonds();
        clearSetreodescriptors();
        stereoBondsProc();
        stereoAtomsProc();
    }

    /**
     * Candidate centres: a carbon with at most one hydrogen in total, or a ring nitrogen with
     * charge +1.
     */
    public boolean canBeCentralCarbon(int aIndex)
    {
        TAtom atm = fMolecule.atom(aIndex);
        return (atm.isCarbon() && atm.nHAll() <= 1) ||
                (atm.isNitrogen() && isCyclicAtom(aIndex) && atm.getfCharge() == 1);
    }

    /**
     * Returns the first candidate atom, limited to aVect when it is given, that is or could become
     * a stereocentre, and stores the achiral flag in fCentralAchiral. An atom already named R or S
     * is returned at once as chiral; otherwise atoms with any non-single bond are skipped and each
     * pair of neighbours is checked with isSymmetricalAtoms.
     */
    public int findCentralCarbon(boolean aIsAchiral, int aCH2, QVector<Integer> aVect)
    {
        aIsAchiral = fCentralAchiral = true;
        if (fMolecule == null) 
        {
            return -1;
        }
	    for (int i=0; i<fMolecule.atoms().size(); i++) 
	    {
	        if (aVect != null && !aVect.contains(i))
		        continue;
	        TAtom atm = fMolecule.atom(i);
	        if (!canBeCentralCarbon(i))
		        continue;
	        if (atm.getTatomData().stereoDescriptor() == TStereoDescriptor.sd_RAtom || atm.getTatomData().stereoDescriptor() == TStereoDescriptor.sd_SAtom)
            {
		        aIsAchiral = fCentralAchiral = false;
		        return i;
	        }
	        boolean badBondFlag = false;
	        for (int j=0; j<atm.getfNeighbours().size(); j++) 
	        {
	            TNeighbour nb = atm.getfNeighbours().at(j);
	            if (nb.getfBond().bondType() != TBondType.btSingle)
                {
		            badBondFlag = true;
		            break;
	            }
	        }
	        if (badBondFlag)
		        continue; // there are non-single bonds

	        boolean goNext = false;
	        for (int j=0; j<atm.getfNeighbours().size()-1; j++) {
	            TNeighbour nb1 = atm.getfNeighbours().at(j);
	            int neigh1 = nb1.getfBond().getSecond(i);
	            for (int k=j+1; k<atm.getfNeighbours().size(); k++) {
	                TNeighbour nb2 = atm.getfNeighbours().at(k);
	                int neigh2 = nb2.getfBond().getSecond(i);					
	                // A symmetrical pair makes the atom achiral. It is still returned, with
	                // fCentralAchiral true, when no CH2 is given or inOneLigand places either
	                // neighbour with aCH2; otherwise the atom is passed over.
	                if (isSymmetricalAtoms(neigh1, neigh2)) {
                        if (aCH2 == -1 || inOneLigand(i, neigh1, aCH2) || inOneLigand(i, neigh2, aCH2))
		                    return i;
                        else
                            goNext = true;
	                }
                }
            }
	        if (goNext) continue;
	        // No symmetrical pair was found, so the atom counts as chiral.
	        aIsAchiral = fCentralAchiral = false;
	        return i;
        }
        // When nothing is found, fCentralAchiral stays true.
        return -1;
    }

    /**
     * Gives an unwedged centre one up wedge so makeStereoAtomName can name it; an atom with any
     * wedge or any non-single bond is left alone.
     */
    public void addStereoWedge(int aIndex, int aCH2)
    {
        TAtom atm = fMolecule.atom(aIndex);
        if (atm == null) 
        {
            return;
        }

	    int nSingle = 0;
	    int nDown = 0;
	    int nUp = 0;

	    for (int i=0; i<atm.getfNeighbours().size(); i++) 
	    {
	        TNeighbour nb = atm.getfNeighbours().at(i);
	        if (isStereoUp(nb.getfBond()))
	        {
		        nUp++;
		        continue;
	        }
	        if (isStereoDown(nb.getfBond()))
	        {
		        nDown++;
		        continue;
	        }
	        if (nb.getfBond().bondType() != TBondType.btSingle)
                return;
	        nSingle++;
	    }
	    if (nUp != 0 || nDown != 0)
	        return;

	    // prefer a terminal neighbour, otherwise the first neighbour other than aCH2
	    int terminalNeigh = -1;
	    int noCH2Neigh = -1;
	    for (int i=0; i<atm.getfNeighbours().size(); i++) 
	    {
	        TNeighbour nb = atm.getfNeighbours().at(i);
	        int neigh = nb.getfBond().getSecond(aIndex);
	        if (terminalNeigh < 0 && fMolecule.atom(neigh).getfNeighbours().size() == 1) {
	            terminalNeigh = neigh;
	        }
	        if (noCH2Neigh < 0 && neigh != aCH2) {
	            noCH2Neigh = neigh;
	        }					
	    }
	    if (terminalNeigh < 0)
	        terminalNeigh = noCH2Neigh; // not a terminal atom: find the first one

	    TBond bnd = fMolecule.findBond(aIndex, terminalNeigh);
	    if (bnd != null) 
        {
	        bnd.setBondStereo(TBondStereo.bsUp);
        }
    }

    /**
     * Returns the lowest atom index that holds R or S, or -1 if none does.
     */
    public int getFirstRSAtom()
    {
        for (int i=0; i<fMolecule.atoms().size(); i++) 
	    {
	        TAtom atm = fMolecule.atom(i);
	        if (atm.getTatomData().stereoDescriptor() == TStereoDescriptor.sd_RAtom || atm.getTatomData().stereoDescriptor() == TStereoDescriptor.sd_SAtom) 
            {
		        return i;
	        }
        }
        return -1;
    }

    public QPoint<Double> calculateNewAtomPos(int aIndex)
    {
        TAtom atm = fMolecule.atom(aIndex);
        QPoint<Double> atom2 = new QPoint<Double>(atm.x(), atm.y());
        atom2.setX(atom2.x() + 100.0);
        QLineF bestLine = new QLineF(atm, atom2);
        double maxAngle = 0.0;
        for (int i=0; i<atm.getfNeighbours().size(); i++)
        {
            QLineF line1 = new QLineF(atm, fMolecule.atom(atm.getNeighByNum(i, aIndex)));
            double minAngle = 0.0;
            for (int j=0; j<atm.getfNeighbours().size(); j++)
            {
                if (i == j)
                    continue;
                QLineF line2 = new QLineF(atm, fMolecule.atom(atm.getNeighByNum(j, aIndex)));
                double angle = line1.angleTo(line2);
                // 0 marks an angle not yet set, so the first measured angle is always taken.
                if (minAngle == 0 || angle < minAngle)
                    minAngle = angle;
            }
            if (maxAngle == 0 || minAngle > maxAngle)
            {
                maxAngle = minAngle;
                bestLine = line1;
            }
        }
        bestLine.setAngle(bestLine.angle() + maxAngle/2);
        return bestLine.p2();
    }

    /**
     * Labels the two groups on aCH2 differently, takes the descriptors at aCH2 and at the central
     * carbon, swaps the labels and takes them again. Exactly one of the two centres changing means
     * the two labellings are diastereomers, so the result is true. It changes fMolecule by adding
     * atoms, changing symbols and setting a wedge, and isDiastereotopic calls it only on a copy.
     */
    public boolean checkDiastereotopicSubstitution(int aCH2, int aCentralCarbon)
    {
        if (fMolecule == null) 
        {
            return false;
        }
	    TAtom atm = fMolecule.atom(aCH2);
	    TAtom centralCarbon = fMolecule.atom(aCentralCarbon);
	    if (atm == null || centralCarbon == null) 
        {
            return false;
        }
	    // need to check which hydrogen atoms to replace
	    boolean processCarbons= (atm.nCH3() == 2);
	    int h1 = -1;
	    int h2 = -1;
	    if (processCarbons) 
	    {
	        for (int i=0; i<atm.getfNeighbours().size(); i++) 
	        {
	            TNeighbour nb = atm.getfNeighbours().at(i);
	            if (nb.getfAtom().isCH3()) 
	            {
		            if (h1 < 0)
		                h1 = nb.getfBond().getSecond(aCH2);
		            else if (h2 < 0) 
		                h2 = nb.getfBond().getSecond(aCH2);
	            }
	        }
	    } else 
        {
	        for (int i=0; i<atm.getfNeighbours().size(); i++) 
	        {
	            TNeighbour nb = atm.getfNeighbours().at(i);
	            if (nb.getfAtom().isHydrogen()) 
	            {
		            if (h1 < 0)
		                h1 = nb.getfBond().getSecond(aCH2);
		            else if (h2 < 0)
		                h2 = nb.getfBond().getSecond(aCH2);
	            }
	        }
	        // if no H, add them
	        if (h1 < 0) {
	            // addNewAtomTo appends, so the new atom's index is the last one.
	            QPoint<Double> pos = calculateNewAtomPos(aCH2);
	            fMolecule.addNewAtomTo(aCH2, pos, TBondStereo.bsNone);
	            h1=fMolecule.atoms().size()-1;
            }
	        if (h2 < 0) 
            {
	            QPoint<Double> pos = calculateNewAtomPos(aCH2);
	            fMolecule.addNewAtomTo(aCH2, pos, TBondStereo.bsNone);
	            h2=fMolecule.atoms().size()-1;
    	    }
	    }
	    // if something has gone wrong, return false
	    if (h1 < 0 || h2 < 0)
	        return false;

	    // The wedge stays on the bond to h1 while the labels swap, so D sits on the plain bond in
	    // the first run and on the wedged bond in the second.
	    TBond bnd = fMolecule.findBond(aCH2, h1);
	    if (bnd != null) 
        {
            bnd.setBondStereo(TBondStereo.bsUp);
        }
	    if (processCarbons)
	        fMolecule.atom(h1).setElementSymbol(new QString("C"));
	    else 
	        fMolecule.atom(h1).setElementSymbol(new QString("H"));
	    fMolecule.atom(h2).setElementSymbol(new QString("D"));
	    TStereoDescriptor descrCH2A = makeStereoAtomName(aCH2);
	    TStereoDescriptor descrCarbonA= makeStereoAtomName(aCentralCarbon);
	    fMolecule.atom(h1).setElementSymbol(new QString("D"));
	        if (processCarbons)
	            fMolecule.atom(h2).setElementSymbol(new QString("C"));
	        else
	            fMolecule.atom(h2).setElementSymbol(new QString("H"));
	    TStereoDescriptor descrCH2B = makeStereoAtomName(aCH2);
	    TStereoDescriptor descrCarbonB= makeStereoAtomName(aCentralCarbon);
	    // Any sd_None result leaves the test undecided and gives false.
	    if (descrCH2A != TStereoDescriptor.sd_None && descrCarbonA != TStereoDescriptor.sd_None && descrCH2B != TStereoDescriptor.sd_None && descrCarbonB != TStereoDescriptor.sd_None )
	        return (descrCH2A == descrCH2B && descrCarbonA != descrCarbonB) || (descrCH2A != descrCH2B && descrCarbonA == descrCarbonB); 
        else
            return false;
    }

    /**
     * aDist is a local copy, so the number of spheres searched is left in fDist. Works on a copy
     * of the molecule with fresh descriptors and searches outward from aCH2 one neighbour sphere
     * at a time for the nearest candidate centre, then runs the substitution test there.
     */
    public boolean isDiastereotopic(int aCH2, int aDist)
    {
        aDist = fDist = 0;
        if (fMolecule == null) 
        {
	        return false;
        }
	    
        detectCyclicBonds();
        if (!fMolecule.isEnhancedCH2GroupFast(aCH2)) return false;
    	    
    	// work on a copy of the molecule;
    	// the original is restored at return
	    TMolecule storeMol = fMolecule;
    	TMolecule copyMol = new TMolecule(fMolecule);
    	setMolecule(copyMol);
	    
        stereoProc();
	    
        boolean res = false;
        QVector<Integer> prev = new QVector<Integer>();
        QVector<Integer> curr = new QVector<Integer>();
        QVector<Integer> next = new QVector<Integer>();
        curr.append(aCH2);
        while (!curr.isEmpty()) {
            // Example: fDist 1 searches the sphere next to aCH2 and fDist 2 the sphere after it;
            // an empty sphere ends the loop with false.
            fDist = ++aDist;
            next = getNextSphere(prev, curr);
            boolean isAchiral = false;
            int centralInd = findCentralCarbon(isAchiral, aCH2, next);
            isAchiral = fCentralAchiral;
            if (centralInd < 0) 
            {
                prev = curr;
                curr = next;
                continue;
            }
            // The centre gets a wedge if it has none, so that it can be named.
            addStereoWedge(centralInd, aCH2);
            // A centre judged achiral by symmetry that still gets R or S after wedging gives
            // false, and the original molecule is restored before returning.
            if (isAchiral && makeStereoAtomName(centralInd) != TStereoDescriptor.sd_None)
            {
	            setMolecule(storeMol); 
	            return false;
            }
            res = checkDiastereotopicSubstitution(aCH2, centralInd);
            break;
        }
        setMolecule(storeMol);
        return res;
    }

    /**
     * Returns 0 when the fast CH2 check fails, 2 when the atom is in a ring and 1 otherwise;
     * cyclic flags are refreshed before the ring test.
     */
    public int isEnhancedCH2Group(int aIndex)
    {
        if (fMolecule == null || !fMolecule.isEnhancedCH2GroupFast(aIndex))
            return 0;
        else
        {
            detectCyclicBonds();
            return isCyclicAtom(aIndex) ? 2 : 1;
        }
    }

    public TMolecule getfMolecule() {
        return fMolecule;
    }

    /**
     * Replaces only this class's reference; isDiastereotopic swaps a copy in and later puts the
     * original back.
     */
    public void setMolecule(TMolecule molecule) {
        fMolecule = molecule;
    }
}
