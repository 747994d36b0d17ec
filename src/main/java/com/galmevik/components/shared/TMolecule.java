/*
 * Models a chemical structure as an indexed atom list plus a bond list whose bonds name their
 * atoms by list index. Each atom also holds neighbour entries that point at the partner atom and
 * at the shared bond object. Editing methods such as addBond, removeAtom, mergeAtoms and the
 * bond-type changers keep those neighbour entries, the stored bond indices and, in most paths,
 * each atom's valence and hydrogen count in step through setAtomsNeighs, removeNeigh and
 * checkValence. Atoms must exist before a bond that names them is added, and removing an atom
 * shifts every higher index down by one. Ring, aromaticity, symmetry, equality and stereo
 * questions go to a TMoleculeAnalyzer or TStereoAnalyzer built over this molecule on each call,
 * while descriptive metadata lives as strings in a separate key-value store that the
 * transfer-object conversions copy.
 */
package com.galmevik.components.shared;

import com.galmevik.components.shared.qt.QByteArray;
import com.galmevik.components.shared.qt.QColor;
import com.galmevik.components.shared.qt.QDateTime;
import com.galmevik.components.shared.qt.QList;
import com.galmevik.components.shared.qt.QMap;
import com.galmevik.components.shared.qt.QPoint;
import com.galmevik.components.shared.qt.QPolygon;
import com.galmevik.components.shared.qt.QRectF;
import com.galmevik.components.shared.qt.QString;
import com.galmevik.components.shared.qt.QUuid;
import com.galmevik.components.shared.qt.QVariant;
import com.galmevik.components.shared.qt.QVector;
import com.galmevik.components.shared.util.ParserVO;
import com.galmevik.components.shared.util.StoreLoad;
import com.galmevik.components.shared.util.TDataStream;
import com.galmevik.components.shared.util.TSharedData;
import com.galmevik.components.shared.util.TVariantData;
import com.galmevik.components.shared.util.UtilGeometry;
import com.galmevik.components.shared.util.UtilMolFormula;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * The inherited QVariant store is read through data() by hasSDData and equal, while every metadata
 * setter and getter below uses the separate tVariantData field instead.
 */
public class TMolecule extends TVariantData<QString, QVariant> implements Serializable, IMoleculeTO
{

	/**
	 * Holds the id returned by id(); the default constructor creates one, and the (QUuid, int)
	 * constructor replaces it with one built from the given id.
	 */
	private TSharedData tSharedData = null;
	/**
	 * String store for timestamp, origin, name, comment, label, aliases, color and file name;
	 * getTvariantDataAB and moleculeTOJson export it, and setTvariantDataAB and jsonTOMolecule
	 * replace its contents.
	 */
	private TVariantData<QString, QString> tVariantData = null;

	/**
	 * The static key constants below are shared by every instance and index tVariantData, except
	 * for the settings key and the marker character.
	 */
	@SuppressWarnings("unchecked")
	public static QString cFileName = new QString("filename"); 
	@SuppressWarnings("unchecked")
	public static QString cNumber = new QString("mol#");
	@SuppressWarnings("unchecked")
	public static QString cComment = new QString("comment");
	@SuppressWarnings("unchecked")
	public static QString cName = new QString("name");
	@SuppressWarnings("unchecked")
	public static QString cSDDataName = new QString("SDFData");
	@SuppressWarnings("unchecked")
	public static QString cConformers = new QString("Conformers");
	@SuppressWarnings("unchecked")
	public static QString cTimestamp = new QString("timestamp");
	@SuppressWarnings("unchecked")
	public static QString cOrigin = new QString("origin");
	/**
	 * Used as a key into the TDefaultsIni settings, not into the per-molecule store.
	 */
	@SuppressWarnings("unchecked")
	public static QString cSaveNumberingToMolfilesKey = new QString("Molecule/SaveNumbering");
	@SuppressWarnings("unchecked")
	public static QString cLabel = new QString("label");
	@SuppressWarnings("unchecked")
	public static QString cAliases = new QString("aliases");
	@SuppressWarnings("unchecked")
	public static QString cColor = new QString("color");
	/**
	 * Pattern that matches an empty string or a run of digits, '$' followed by lowercase letters,
	 * letters, underscores or apostrophes.
	 */
	@SuppressWarnings("unchecked")
	public static QString cAtomNumberValidator = new QString("^$|^(\\d|\\$([a-z])+|[a-zA-Z_\'])*");
	/**
	 * addRemoveHush appends this character to mark atoms that share a number, and
	 * duplicatedNumbers strips it before comparing numbers.
	 */
	@SuppressWarnings("unchecked")
	public static QString cDuplicatedChar = new QString("#");
	
	public static boolean fStoreMolfileFlag = true;

	
	/**
	 * A position in this list is the atom's identity for bonds, so reordering or removing entries
	 * must go through code that rewrites bond indices.
	 */
	private QList<TAtom> fAtoms;
	/**
	 * Each bond stores two indices into fAtoms, and the neighbour entries of both atoms refer to
	 * the same bond object.
	 */
	private QList<TBond> fBonds;
	private QByteArray<QString> fOriginalMolfile;
	private QList<TPolymer> fPolymers;
	/**
	 * Highest number among removed atoms whose number was fixed; getNextNumber starts from it so a
	 * freed fixed number is not handed out again.
	 */
	private int fMaxFixedNum;

	
	
	
	/**
	 * Creates the store, the id holder and the empty lists before init() runs, because init()
	 * writes into tVariantData; every other constructor calls this() first for the same reason.
	 */
	public TMolecule() 
	{
		tVariantData = new TVariantData<QString, QString>();
		tSharedData = new TSharedData();
		
		fAtoms 				 = new QList<TAtom>();
		fBonds 				 = new QList<TBond>();
		fOriginalMolfile = new QByteArray<QString>();
		
		fPolymers = new QList<TPolymer>();
		
		init();
	}
	
	public  TMolecule(QUuid aId, int aAtomsCount)
	{
		this();
		
		// Replaces the id holder made by this(); init(aAtomsCount) then resets the timestamp,
		// origin and fMaxFixedNum a second time before adding the atoms.
		tSharedData = new TSharedData(aId);
		
		init(aAtomsCount);
	}
	
	public TMolecule (TMolecule aMol)
	{
		this();
		
		// StoreLoad copies the state of aMol into this already initialised instance.
		StoreLoad<TMolecule> load = new StoreLoad<TMolecule>();
		load.copy(aMol, this);
	}
	
	public TMolecule(int aAtomsCount)
	{
		this();
		// Places aAtomsCount atoms on a circle with no element and no bonds.
		init(aAtomsCount);
	}
	
	/**
	 * Creates a carbon ring; with aPhenyl and six atoms the ring gets alternating double bonds.
	 * @param aAtomsCount
	 * @param aPhenyl
	 */
	public TMolecule( int aAtomsCount, boolean aPhenyl)
	{
		this();
		// Builds a closed ring of carbon atoms joined by single bonds.
		init(aAtomsCount, new QString("C"), true);
		// For six atoms the bonds 0-1, 2-3 and 4-5 are stepped from single to double by
		// changeBondMultiplicity, giving alternating single and double bonds around the ring.
		if(aPhenyl && aAtomsCount == 6)
		{
			changeBondMultiplicity(0, 1);
			changeBondMultiplicity(2, 3);
			changeBondMultiplicity(4, 5);
		}
		// Recomputes hydrogens on every atom once all bond types are final.
		checknH();
	}
	
	/**
	 * Creates a molecule from the atoms of aMol whose entry in aExtractVector equals aExtractValue.
	 * @param aMol
	 * @param aExtractVector
	 * @param aExtractValue
	 */
	public TMolecule(TMolecule aMol, QVector<Integer> aExtractVector, int aExtractValue )
	{
		this();
		
		// init() runs again after this(), refreshing the timestamp and origin.
		init();
		// A vector whose length differs from the atom count of aMol leaves this molecule without
		// atoms.
		if( aMol.atoms().size() != aExtractVector.size() )// if valid vector of extraction
			return;

		// Counts the selected atoms so the copies are renumbered 1, 2, 3 in the order they are
		// found.
		int num = 0;
		for(int i=0; i<aExtractVector.size(); i++)
		{
			if(aExtractVector.get(i) != null && aExtractVector.get(i) == aExtractValue)
			{
				++num;
				TAtom atm = new TAtom( aMol.atom(i) );
				// The copied atom's neighbour entries point into aMol, so they are dropped before
				// the bonds are rebuilt below.
				atm.getfNeighbours().clear();
				// Valence is recomputed for the now bond-free atom without adjusting its charge.
				checkValence( atm, false );
				atm.getTatomData().setNumber(new QString(""+num));
				
				addAtom(atm);
			}
		}

		// Second pass over every pair i < j of selected atoms copies a bond only when aMol has one
		// between them.
		for(int i=0; i<aExtractVector.size(); i++)
		{
			if(aExtractVector.get(i) == aExtractValue)
			{
				for(int j=i+1; j<aExtractVector.size(); j++)
				{
					if(aExtractVector.get(j) == aExtractValue)
					{
						TBond bnd = aMol.findBond(i, j);
						if(bnd != null)
						{
							// The new index of source atom i is the number of selected entries up
							// to and including i, minus one; for vector [1,0,1,1] with value 1 and
							// i = 2, mid(0,3) holds two matches, giving index 1.
							int num1 = aExtractVector.mid(0, i+1).count(aExtractValue)-1;
							int num2 = aExtractVector.mid(0, j+1).count(aExtractValue)-1;
							TBond newBond = new TBond(num1, num2, bnd.bondType(), bnd.bondStereo());
							// Both end atoms get a valence and hydrogen check, but their charges
							// stay as copied.
							addBond(newBond, true, false);
						}
					}
				}
			}
		}

	}
	
	
	
	/**
	 * Resets the metadata and fMaxFixedNum without adding atoms.
	 */
	public void init()
	{
		init(0, new QString(""), false);
	}
	
	/**
	 * Adds atoms on a circle with no element and no bonds.
	 */
	public void init(int aAtomsCount)
	{
		init(aAtomsCount, new QString(""), false);
	}
	
	public void init(int aAtomsCount, QString aSymbol, boolean aMakeBonds)
	{
		// Stores the current time and the fixed origin string in tVariantData on every call.
		setTimestamp(new QDateTime());
		setOrigin(new QString("Mnova"));
	
		fMaxFixedNum = 0;
		
		// With no atoms there is no geometry to build, so this stops after the metadata reset.
		if(aAtomsCount == 0)
			return;

		// Atom i sits at angle i times alpha on a circle whose radius grows with the count, so six
		// atoms get radius 1.0 and twelve atoms radius 2.0.
		double alpha = UtilGeometry.piDouble / aAtomsCount;
		double r = aAtomsCount / 6.0;
		
		for(int i=0; i<aAtomsCount; i++)
		{
			TAtom atom = new TAtom();
			atom.setX( r*Math.sin(i*alpha) );
			atom.setY( r*Math.cos(i*alpha) );
			atom.setZ( 0.0 );
			// Atom numbers are 1-based strings while list indices start at 0.
			atom.getTatomData().setNumber(new QString(""+(i+1)));
			// An empty symbol leaves the new atom with its default element and skips the valence
			// check.
			if(!aSymbol.isEmpty())
				setToElement(atom, aSymbol);
			
			addAtom(atom);
			// Each bond joins the atom just added to the previous one, so both indices already
			// exist when addBond builds neighbour entries.
			if(aMakeBonds)
			{
				if(i > 0)
				{
					TBond bnd = new TBond(i-1, i, TBondType.btSingle, TBondStereo.bsNone);
					addBond(bnd);
					// When the last atom is added, a bond from atom 0 closes the ring; for six
					// atoms the bonds are 0-1, 1-2, 2-3, 3-4, 4-5 and 0-5.
					if(i == aAtomsCount-1)
					{
						bnd = new TBond(0, i, TBondType.btSingle, TBondStereo.bsNone);
						addBond(bnd);
					}
					
				}
			}
		}
	}
	
	
	
	/**
	 * Returns true only for the very same instance; each other path ends in false, and structural
	 * comparison is done by equal(TMolecule).
	 */
	public boolean equals(Object obj)
	{
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		
		TMolecule other = (TMolecule) obj;
		
		if( tVariantData.data(new QString("PCT")) == null 
			&&	other.tVariantData.data(new QString("PCT")) == null 
			&&	tVariantData.data(new QString("SSPopulation")) == null 
			&&	other.tVariantData.data(new QString("SSPopulation")) == null	
			)
			return false;
		
		return false;
		
	}
	
	/**
	 * Builds the 2D box of all atom positions by joining rectangles spanned by consecutive atoms,
	 * starting from a point-sized box at the first atom.
	 */
	public QRectF getBound()
	{
		QRectF bound = new QRectF();
	
		if( fAtoms.count() > 0 )
		{
			TAtom atom0 = fAtoms.at(0);
			bound.setCoords(atom0.x(), atom0.y(), atom0.x(), atom0.y());
		
			for(int i=1; i<fAtoms.count(); i++)
			{
				TAtom atom1 = fAtoms.at(i);
				QRectF rect = new QRectF();
				rect.setCoords(atom0.x(), atom0.y(), atom1.x(), atom1.y());
				bound = bound.unite( rect );
				atom0 = atom1;
			}
		}
		else
			bound.setCoords(0, 0, 1, 1);
	
		// Normalizing makes width and height non-negative before the zero checks.
		bound = bound.normalized();
		// A flat box gets width or height 1 around the same center; a single atom at (2,3) yields
		// a 1 by 1 box centered on (2,3).
		if(bound.width() == 0 || bound.height() == 0)
		{
			QPoint center = bound.center();
			if(bound.width() == 0)
				bound.setWidth(1);
			if(bound.height() == 0 )
				bound.setHeight(1);
			bound.moveCenter( center );
		}

		// Swaps the vertical edges, so the returned rectangle's top coordinate holds the larger y
		// value.
		bound.setCoords( bound.left(), bound.bottom(), bound.right(), bound.top() );
		return bound;
	}

	
	/**
	* Adds aAtom to the atom list and returns its index.
	* @param aAtom
	*/
	public int addAtom(TAtom aAtom)
	{
		// Only appends; bonds and neighbour entries are untouched, and the returned index stays
		// valid until an atom before it is removed.
		fAtoms.append( aAtom );
		return fAtoms.size()-1;
	}
	
	/**
	* Removes an atom with the index given from the molecule and performs necessary updates
	*/
	public void removeAtom(int atomInd)
	{
		// Out-of-range indices are ignored.
		if(atomInd < 0 || atomInd >= fAtoms.size())
			return;
		
		TAtom atm = atom(atomInd);
		int bondCount = bonds().size();
		// Walks bonds from the end so removeAt does not skip the entry that slides into the freed
		// slot.
		for(int i=bondCount-1; i >=0; i--)
		{
			TBond bnd = bond( i );
			if(bnd.atom1() == atomInd || bnd.atom2() == atomInd)
				fBonds.removeAt( i );
			else
			{
				// Bonds beyond the removed atom are shifted down; removing atom 2 turns bond 3-4
				// into 2-3.
				if(bnd.atom1() > atomInd)
					bnd.setAtom1(bnd.atom1() - 1);
				if(bnd.atom2() > atomInd)
					bnd.setAtom2(bnd.atom2() - 1);
			}
		}
		
		int atomCount = atoms().size();
		// Neighbour entries are removed while the atom is still in fAtoms, because removeNeigh
		// looks up atom(atomInd) to find the entry to drop.
		for(int i=0; i<atomCount; i++)
		{
			TAtom at = atom(i);
			if(at != atm)
				removeNeigh( i, atomInd, true );
		}
		
		// Keeps the highest fixed number ever removed so getNextNumber stays above it.
		if (atm.fixedNumber() && atm.getTatomData().number().toInt() > fMaxFixedNum)
			fMaxFixedNum = atm.getTatomData().number().toInt();
		
		// The list entry goes last, after bonds and neighbours no longer refer to it.
		fAtoms.removeAt( atomInd );
	}
	
	/**
	* Removes neighbor atom2 from atom1, and performs necessary updates
	*/
	public void removeNeigh(int atom1, int atom2, boolean doCheckNH )
	{
		// An invalid atom1 index leaves everything unchanged.
		TAtom atm = atom(atom1);
		if(atm == null)
			return;
		for(int j=0; j<atm.getfNeighbours().size(); j++)
		{
			TNeighbour nb = atm.getfNeighbours().at(j);
			// Only the first neighbour entry that matches atom2 is removed, and the valence check
			// then runs only for atom1.
			if(nb.getfAtom().equals(atom(atom2)))
			{
				atm.getfNeighbours().removeAt(j);
				if(doCheckNH)
					checkValence(atm);
				return;
			}
		}
	}
	
	/***
	 * Removes a bond from atom1 to atom2 and updates nH properties if necessary
	 * @param atom1
	 * @param atom2
	 */
	public void removeBond(int atom1, int atom2)
	{
		int bondCount = fBonds.size();
		// Removes the first bond joining the two atoms in either orientation; both neighbour lists
		// are cleaned and rechecked even when no bond was found.
		for(int i=0; i<bondCount; i++)
		{
			TBond bnd = bond(i);
			if( (bnd.atom1() == atom1 && bnd.atom2() == atom2) 
					|| (bnd.atom2() == atom1 && bnd.atom1() == atom2 )
			)
			{
				fBonds.removeAt( i );
				break;
			}
		}
		removeNeigh( atom1, atom2, true );
		removeNeigh( atom2, atom1, true );
	}
	
	/**
	* Merges atoms toDel and toStay: all the neighbors of atom toDel which are not bonded to atom toStay move to atom toStay
	*/
	public void mergeAtoms(int toDel, int toStay )
	{
		// Moves each neighbour of toDel onto toStay by copying its bond with the toDel end
		// replaced, then deletes toDel.
		TAtom atomDel = atom(toDel);
		TAtom atomStay = atom(toStay);

		for(int j=0; j<atomDel.getfNeighbours().size(); j++)
		{
			TNeighbour nb = atomDel.getfNeighbours().at( j );
			// The neighbour that is toStay itself is skipped, because a bond from toStay to itself
			// would result.
			if(!nb.getfAtom().equals(atomStay))
			{
				// getSecond(toDel) gives the far end of the bond; a copy is made only when toStay
				// is not yet bonded to that atom, so no double bonds between the same pair arise.
				if(findBond(nb.getfBond().getSecond(toDel), toStay) == null )
				{
					TBond bnd = new TBond(nb.getfBond());
					if(bnd.atom1() == toDel)
						bnd.setAtom1(toStay);
					
					if(bnd.atom2() == toDel)
						bnd.setAtom2(toStay);
					
					// addBond(TBond) builds neighbour entries but does no valence or hydrogen
					// check.
					addBond(bnd);
				}
			}
		}
		
		// removeAtom also drops the old bonds of toDel and shifts indices, including those of the
		// bonds just added when they point above toDel.
		removeAtom( toDel );
	}
	
	/**
	 * aParam 2 or 8 toggles stereo or multiplicity, -1, -2 and -3 set single, double or triple,
	 * and any other value forces a single bond, with 3 and 4 also setting up and down stereo.
	 */
	public void changeBondType(int atom1, int atom2, int aParam)
	{
		TBond bnd = findBond(atom1, atom2);
		// Missing and aromatic bonds are left unchanged.
		if(bnd == null || bnd.bondType() == TBondType.btAromatic )
			return;

		if(aParam == 2 || aParam == 8)
		{
			// When the bond has stereo, that stereo is cleared and the multiplicity kept;
			// otherwise the multiplicity steps on.
			if(bnd.bondStereo() != TBondStereo.bsNone)
				bnd.setBondStereo(TBondStereo.bsNone);
			else
				changeBondMultiplicity(atom1, atom2);
		}
		else if(aParam > -1 || aParam < -3)
		{
			// Valences are rechecked only when the type really changes.
			if(bnd.bondType() != TBondType.btSingle)
			{
				bnd.setBondType(TBondType.btSingle);
				checkValence(atom(atom1));
				checkValence(atom(atom2));
			}

			// Values other than 3 and 4 leave the existing stereo as it is.
			if(aParam == 3)
				bnd.setBondStereo(TBondStereo.bsUp);
			else if(aParam == 4)
				bnd.setBondStereo(TBondStereo.bsDown);
			
				
		}
		else
		{
			// Maps -1 to single, -2 to double and -3 to triple; for -2 on a single bond with up
			// stereo, the stereo is cleared, the type becomes double and both atoms are rechecked.
			TBondType bt = TBondType.btSingle;
			if(aParam == -2)
				bt = TBondType.btDouble;
			else if(aParam == -3)
				bt = TBondType.btTriple;
			if(bnd.bondType() != bt)
			{
				if(bnd.bondStereo().getValue() != TBondStereo.bsNone.getValue())
					bnd.setBondStereo(TBondStereo.bsNone);
				bnd.setBondType(bt);

				checkValence(atom(atom1));
				checkValence(atom(atom2));
			}
		}
	}
	
    /**
     * Changes bond multiplicity between atom1 and atom2
     * @param atom1
     * @param atom2
     * @return
     */
	public boolean changeBondMultiplicity(int atom1, int atom2)
	{
		// Finds the first bond between the two atoms in either orientation and steps its
		// multiplicity.
		int bondCount = fBonds.size();
		for(int i=0; i<bondCount; i++)
		{
			TBond bnd = bond(i);
			if( (bnd.atom1() == atom1 && bnd.atom2() == atom2) 
				|| (bnd.atom2() == atom1 && bnd.atom1() == atom2 ) )
			{
				TBondType bt = bnd.bondType();
				// A triple bond, or a bond whose end atom has no free valence, drops to single; a
				// single bond in that case stays single and nothing changes.
				if( bt == TBondType.btTriple || atomValenceExceeded(atom1) || atomValenceExceeded(atom2))
				{
	                if(bt == TBondType.btDouble || bt == TBondType.btTriple) 
	                    bt = TBondType.btSingle;
				}
	            else
	            {
	                // With room on both atoms the type steps single to double to triple, so
	                // repeated calls cycle single, double, triple, single.
	                if(bt == TBondType.btSingle)
	                    bt = TBondType.btDouble;
	                else if(bt == TBondType.btDouble)
	                    bt = TBondType.btTriple;
	            }

	            // Returns true and rechecks both atoms only when the type changed; an unchanged
	            // bond or a missing bond returns false.
	            if(bt != bnd.bondType())
	            {
	                bnd.setBondType(bt);
	                checkValence(atom(atom1));
	                checkValence(atom(atom2));
	                return true;
	            }
	            break;

			}
		}
		return false;
	}
	
	/**
	 * Checks the valence of the atom
	 * if: + n    v    (free valences)
	 * -----------------
	 *    -3   7   4
	 *    -2   6   3 
	 *    -1   5   4 
	 *    +1   3   2
	 *    
	 *  Invalid value -1, valence can be 0
	 * @param aAtom
	 */
	public void checkValence(TAtom aAtom)
	{
		checkValence(aAtom, true);
	}
	
	
	/**
	 * Charge correction runs first because findValence reads the charge, and hydrogens are
	 * recomputed last from the new valence.
	 */
	public void checkValence(TAtom aAtom, boolean aDoCorrectCharge)
	{

		if(aDoCorrectCharge)
			aAtom.correctCharge();	
		
		aAtom.setfValence( findValence(aAtom) );
		aAtom.checknH();
	}
	
	
	/**
	 * Adjust the number of hydrogens in all the atoms
	 */
	public void checknH()
	{
		// Recomputes hydrogens on each atom from its current valence; valences themselves are not
		// recomputed here.
		for(int i=0; i<atoms().size(); i++)
		{
			TAtom atm = atom(i);
			atm.checknH();
		}
	}
		
	/**
	 * True when the element lists valences but none of them can hold the atom's current
	 * connections and charge.
	 */
	public boolean invalidValence(TAtom aAtom)
	{
		if( findValence( aAtom ) == -1 
					&& !aAtom.getfElement().getfElementValences().toString().equals(""))
			return true;
		else return false;
	}
	
	/***
	 * Return true if number of bonds (counting H) is more or equal to max possible valence
	 * @param aIndex
	 * @return
	 */
	public boolean atomValenceExceeded(int aIndex)
	{
		// An invalid index gives false.
		TAtom atm = atom(aIndex);
		if(atm == null)
			return false;
		
		// An atom that still carries implicit hydrogens has room for a higher bond order.
		if(atm.nH()>0) // if enough hUp
			return false;
		
		// With no stable valences there is no upper limit to exceed.
		QList<Integer> valences = atm.stableValences();
		if(valences.size() == 0)
			return false;

		// Compares against the last entry of stableValences.
		return atm.getfValence() >= valences.at( valences.size()-1 );
	}
	
	/**
	* Sets aAtom parameter to the element with the name aName, and performs required cleanup actions.
	*/
	public void setToElement(TAtom aAtom, QString aName)
	{
		// The element is set before checkValence so the charge, valence and hydrogens follow the
		// new element.
		aAtom.setElementSymbol( aName );
		checkValence( aAtom );
	}
	
	/**
	* Sets aAtom symbol to C
	* @aAtom atom to update
	*/
	public void setToCarbon(TAtom aAtom)
	{
		setToElement( aAtom, new QString("C") );
	}
	
	/**
	* Returns the number that can be used to create a new atom
	*/
	public int getNextNumber()
	{
		// An empty molecule always starts at 1, even when fMaxFixedNum is higher.
		if( atoms().isEmpty() ) return 1;

		// Takes the largest of fMaxFixedNum and all atom numbers; numbers 1, 2 and 5 with
		// fMaxFixedNum 7 give 8.
		int max = fMaxFixedNum;
		for(int i=0; i<atoms().size(); i++)	
			if( atoms().at(i).getTatomData().number().toInt() > max)
				max = atoms().at(i).getTatomData().number().toInt();
		
		return max+1;
	}
	
	/**
	* Creates a new atom bonded to the atom specified by aToAtom
	*/
	public void addNewAtomTo(int aToAtom, QPoint<Double> aNewAtomCoord, TBondStereo aBondStereo)
	{
		addNewAtomTo( aToAtom, aNewAtomCoord, aBondStereo, new QString(""));
	}
	
	/**
	 * Appends a new atom at the given position, links it with a single bond of the given stereo
	 * and sets its element.
	 */
	public void addNewAtomTo(int aToAtom, QPoint<Double> aNewAtomCoord, TBondStereo aBondStereo, QString aName)
	{			
		TAtom atm = atom(aToAtom);
		TAtom atomNew= new TAtom();
		atomNew.setX( aNewAtomCoord.x() );
		atomNew.setY( aNewAtomCoord.y() );
		atomNew.setZ( 0.0 );
		atomNew.getTatomData().setNumber( new QString(""+getNextNumber()) );
		addAtom( atomNew );
		
		// The new atom is the last one in the list, so its index is size minus one.
		TBond bnd = new TBond(aToAtom, atoms().size()-1, TBondType.btSingle, aBondStereo);
		addBond(bnd);
		// addBond(TBond) does no checks, so the existing atom is rechecked here; the new atom is
		// checked by setToElement below.
		checkValence(atm);

		TAtom atm2 = atom( bnd.atom2());
		if( aName.isEmpty() )
			setToCarbon( atm2 );
		else
			setToElement( atm2, aName );
	}
	
	/**
	 * Adds the bond and its neighbour entries without valence or hydrogen checks.
	 */
	public void addBond(TBond aBond)
	{
		addBond(aBond, false, true);
	}
	
	/***
	 * Adds a bond without checking for this bond presence.
	 * @param aBond
	 */
	public void addBond(TBond aBond, boolean aDoCheckNH)
	{
		addBond(aBond, aDoCheckNH, true);
	}
	
	/**
	 * Both atom indices must be valid, because setAtomsNeighs reads fAtoms.at directly; the null
	 * checks below cover only the valence step.
	 */
	public void addBond(TBond aBond, boolean aDoCheckNH, boolean aDoCorrectCharge)
	{
		fBonds.append( aBond );
		// The bond just appended is the last element, so neighbour entries get the same object
		// that is stored in fBonds.
		TBond bond = fBonds.last();
		setAtomsNeighs(bond);
		
		if( aDoCheckNH )
		{
			TAtom atm1 = atom(bond.atom1());
			if(atm1 != null)
				checkValence(atm1, aDoCorrectCharge);
			
			TAtom atm2 = atom(bond.atom2());
			if(atm2 != null)
				checkValence(atm2, aDoCorrectCharge);
		}
	}
	
	/**
	 * Both atoms get an entry pointing at the other atom and at the shared bond object, so bond
	 * edits are seen from both sides; calling this twice for one bond duplicates the entries.
	 */
	public void setAtomsNeighs(TBond bond)
	{
		TNeighbour neighbour = new TNeighbour();
		neighbour.setfAtom(fAtoms.at(bond.atom2()));
		neighbour.setfBond(bond);
		fAtoms.at(bond.atom1()).getfNeighbours().append(neighbour);
		
		neighbour = new TNeighbour();
		neighbour.setfAtom(fAtoms.at(bond.atom1()));
		neighbour.setfBond(bond);
		fAtoms.at(bond.atom2()).getfNeighbours().append(neighbour);
		
	}
	
	/**
	 * Rebuilds neighbour entries from all bonds by appending, so the atoms' neighbour lists must
	 * be empty first, as after setfAtomsAB and setfBondsAB.
	 */
	public void fillAtomsNeighs()
	{
		int bondCount = bonds().size();
		for(int i=0; i<bondCount; i++)
		{
			TBond bnd = bond(i);
			setAtomsNeighs( bnd );
		}
	}
	
	/***
	 * Valence needed to fill all the bonds, -1 if unavailable 
	 * @return
	 */
	public int findValence(TAtom aAtom)
	{
		// Picks the first stable valence that is at least the connection count adjusted by charge;
		// for stable valences [3, 5], four connections and charge +1, the count becomes 3 and the
		// result is 3.
		int minValence = -1;

		// An element with no valence text gives -1 at once.
		if( aAtom.getfElement().getfElementValences().toString().equals("") )
			return minValence;

		QList<Integer> valences = aAtom.stableValences();
		
		int neigh = aAtom.getConnCount( false );
		int charge = aAtom.getfCharge();
		if(charge != 0)
		{
			// A positive charge lowers the count and a negative one raises it by the charge's
			// size.
			if(charge > 0)
				neigh -= Math.abs(charge);
			else
				neigh += Math.abs(charge);
		}

		for(int i=0; i<valences.size(); i++)
		{
			if(valences.at(i) - neigh >= 0 )
			{
				minValence = valences.at(i);
				break;
			}
		}

		return minValence;
	}
	
	
	/**
	 * Empties atoms, bonds, the stored molfile and polymers; metadata and fMaxFixedNum keep their
	 * values.
	 */
	@Override
	public void clear() 
	{
		fAtoms.clear();
		fBonds.clear();
		fOriginalMolfile.clear();
		fPolymers.clear();
	}

	public void store(TDataStream aStream) throws Exception 
	{
		throw new Exception("Method not implemented");
	}

	public void load(TDataStream aStream) throws Exception
	{
		throw new Exception("Method not implemented");
	}

	/**
	 * Out-of-range indices give null, which callers such as removeNeigh and addBond check for.
	 */
	public TAtom atom(int aIndex) 
	{
		if (0 <= aIndex && aIndex < fAtoms.count())
			return fAtoms.at(aIndex);
		else
			return null;
	}

	public TBond bond(int aIndex) 
	{
		if (0 <= aIndex && aIndex < fBonds.count())
			return fBonds.at(aIndex);
		else
			return null;
	}
	
	/**
	 * A null atom gives -1.
	 */
	public int atomIndex(TAtom aAtom)
	{
		if (aAtom != null) 
			return fAtoms.indexOf(aAtom);
		else
			return -1;
	}
	
	public int bondIndex(TBond bond)
	{
		if (bond != null) 
			return fBonds.indexOf(bond);
		else
			return -1;
	}
	
	public QVector<TAtom> getAtoms() 
	{
		QVector<TAtom> result = new QVector<TAtom>();
		
		result = new QVector<TAtom>(fAtoms);
			
		return result;
	}
		
	public QVector<TBond> getBonds()
	{
		QVector<TBond> result = new QVector<TBond>();
		
		result = new QVector<TBond>(fBonds);
			
		return result;
	}
	
	public QByteArray getMolfile(boolean aUseUniqueNumbering) throws Exception
	{
		throw new Exception("method  not implemented");
	}
	
	/***
     * Largest atom number among aAtom and all its neighbors
     * @param aAtom
     * @return
     */
	public int maxANAtom(TAtom aAtom)
	{
		// The neighbour list is sorted ascending, so its last entry is the largest neighbour
		// index; an atom with no neighbours returns its own index.
		QList<Integer> aiNeighbour = atomIndexNeighbours(aAtom);
		if (!aiNeighbour.isEmpty())
		{
			return aiNeighbour.last();
		}
		else
		{
			return atomIndex(aAtom);
		}
	}
	
	/**
     * List of neighbors in ascending order
     * @param aAtom
     * @return
     */
	public QList<Integer> atomIndexNeighbours(TAtom aAtom)
	{
		// Neighbour entries with a null atom are skipped, and the indices are sorted in place on
		// the backing list.
		QList<Integer> aiNeighbour = new QList<Integer>();
		for(int i = 0; i < aAtom.getfNeighbours().count(); i++)
		{
			TAtom atom = aAtom.getfNeighbours().at(i).getfAtom();
			if (atom != null)
			{
				int ai = atomIndex(atom);
				aiNeighbour.append(ai);
			}
		}
		Collections.sort(aiNeighbour.arrayList());
		return aiNeighbour;
	}
	
	/**
	 * Collects the indices of neighbours that have exactly one neighbour themselves, sorted
	 * ascending.
	 */
	public QList<Integer> atomTerminalNeighbours(TAtom aAtom)
	{
		QList<Integer> aiNeighbour = new QList<Integer>();
		for(int i = 0; i < aAtom.getfNeighbours().count(); i++)
		{
			TAtom atom = aAtom.getfNeighbours().at(i).getfAtom();
			if (atom != null)
				if(atom.getfNeighbours().size() == 1)
				{
					aiNeighbour.append(atomIndex(atom));
				}
		}
		Collections.sort(aiNeighbour.arrayList());
		return aiNeighbour;
	}
	
	/***
     * Rotation of the triangle formed with first three ascending neighbors
     * @param aAtom
     * @return
     */
	public boolean isSCClockwise(TAtom aAtom)
	{
		// Decides the winding of a triangle made from the atom's sorted neighbours, inverting the
		// result when implicit hydrogens are present.
		boolean clockwise;
		boolean implicitH = false;

		QList<Integer> neighbours = atomIndexNeighbours(aAtom);

		if(aAtom.nH() > 0)
			implicitH = true;
		
		//without implicit hydrogens and with valence 4 only the first three neighbours form the triangle
		if(!implicitH && aAtom.getfValence() == 4)
			neighbours.removeLast();

		QPolygon triangle = new QPolygon();
		// Atoms are placed into the polygon as the triangle's corner points.
		triangle.add(atom(neighbours.first()));
		triangle.add(atom(neighbours.at(1)));
		triangle.add(atom(neighbours.last()));
		
		//Check stereogenic center configuration
		clockwise = false;
		// A zero determinant leaves clockwise false before any inversion.
		int sign = determinant(triangle);
		if (sign > 0)
		{
			clockwise = false;
		}
		else if (sign < 0)
		{
			clockwise = true;
		}
		if (implicitH)
		{
			return !clockwise;
		}
		else
			return clockwise;
	}
	
	/***
     * Calculate the determinant of a three point polygon
     *  determinant > 0 when the triangle area is counterclockwise
     * @param aTriangle
     * @return
     */
	public int determinant(QPolygon aTriangle)
	{
		// Computes twice the signed area of the triangle; for (0,0), (1,0) and (0,1) only x2*y3 is
		// nonzero, giving 1, so counterclockwise is positive.
		double x1 = (Double) aTriangle.at(0).x();
		double x2 = (Double) aTriangle.at(1).x();
		double x3 = (Double) aTriangle.at(2).x();
		double y1 = (Double) aTriangle.at(0).y();
		double y2 = (Double) aTriangle.at(1).y();
		double y3 = (Double) aTriangle.at(2).y();
		// Rounding to int makes a nearly collinear triangle with a doubled area under 0.5 come out
		// as 0.
		return (int) Math.round(x1*y2 + x2*y3 + y1*x3 - x3*y2 - y3*x1 - y1*x2); 
	}
	
	/***
     * Return number of the neighbor atoms. If it is terminal, then it, else aAtom
     * @param aAtom
     * @return
     */
	public int bsAtom2(TAtom aAtom)
	{
		// Returns the lowest-index neighbour that has exactly one neighbour, or the atom's own
		// index when there is none.
		int index2 = atomIndex(aAtom);
		QList<Integer> aiNeighbour = atomIndexNeighbours(aAtom);
		if (aiNeighbour.isEmpty()) 
			return index2;
		
		for (int ai = 0; ai < aiNeighbour.count(); ai++) 
			if (atom(aiNeighbour.at(ai)).getfNeighbours().count()== 1) 
				return aiNeighbour.at(ai);
		
		return index2;
	}
	
	public double maxCoords(QList<TAtom> aAtomList)
	{
		// Finds the coordinate with the largest magnitude over x, y and z of all atoms; atoms at
		// (0.5, -3, 0) and (2, 1, 0) give 3.
		double max = 0;
		TAtom atom;
		for (int i = 0; i < aAtomList.size(); i++)
		{
			atom = aAtomList.at(i); 
			if (Math.abs(atom.x()) > Math.abs(max)) 
				max = atom.x();

			if (Math.abs(atom.y()) > Math.abs(max)) 
				max = atom.y();

			if (Math.abs(atom.z()) > Math.abs(max)) 
				max = atom.z();			
		}
		// Falls back to 1 when all coordinates are zero or the list is empty.
		max = max != 0 ? max : 1;
		return Math.abs(max);
	}
	
	/***
	 * Equivalent to {@link #elementCount(QByteArray, boolean)}.
	 * @param aElement
	 * @return
	 */
	public int elementCount(QByteArray aElement)
	{
		return elementCount(aElement, false);
	}
	
	/***
     * Number of elements of aElement type
     * @param aElement
     * @param aCheckHydrogenIsotopes
     * @return
     */
	public int elementCount(QByteArray aElement, boolean aCheckHydrogenIsotopes )
	{
		// Isotope mode is kept only for H, D and T; for any other element the plain count is used.
		int count = 0;
		if (aCheckHydrogenIsotopes && !"H".equals(new String(aElement.toString())) 
			&& !"D".equals(new String(aElement.toString())) 
			&& !"T".equals(new String(aElement.toString())))
			aCheckHydrogenIsotopes = false;
		
		for(int i = 0; i < fAtoms.size(); i++)
		{
			TAtom atom = fAtoms.at(i);
			// In isotope mode with H, explicit H atoms of isotope 0 are skipped, since the
			// implicit hydrogens of the other atoms are added through nH() below.
			if(aCheckHydrogenIsotopes && "H".equals(new String(aElement.toString())) 
					&& "H".equals(atom.elementSymbol().toString()) && atom.getfIsotope() == 0)  
				continue;
			else if(aCheckHydrogenIsotopes && "H".equals(atom.elementSymbol().toString()) 
					&& (("D".equals(new String(aElement.toString())) && atom.getfIsotope() == 2) 
							|| ("T".equals(new String(aElement.toString())) && atom.getfIsotope() == 3)))
				count++;
			else if (new String(aElement.toString()).equals(atom.elementSymbol().toString())) 
				count++;
			else if ("H".equals(new String(aElement.toString()))) 
				count += atom.nH(); 
		
		}
		return count;
	}
	
	/***
     * Collecting information about the availability of elements in the molecule
     * @return
     */
	public QMap<QString, Integer> collectElementsMap()
	{
		// Fills the map with H, D and T from the isotope-aware counts first, then adds every other
		// atom by symbol, isotope key or parsed alias formula.
		QMap<QString, Integer> res = new QMap<QString, Integer>();
		int protons = elementCount(new QByteArray(new QString("H") ), true);
		
		if(protons > 0)
			res.add(new QString("H"), protons);
		
		protons = elementCount(new QByteArray(new QString("D") ), true);
			
		if(protons > 0)
			res.add(new QString("D"), protons);
		
		protons = elementCount(new QByteArray(new QString("T") ), true);
			
		if(protons > 0)
			res.add(new QString("T"), protons);
		
		
		// H, D and T atoms were already counted above, and atoms with empty symbols add nothing.
		for( TAtom atom : fAtoms) 
		{
			QString symbol = atom.elementSymbol();
			//Exclude hydrogen isotopes
			if(symbol.isEmpty() || symbol.toString().equals("H")
				|| symbol.toString().equals("D") 
				|| symbol.toString().equals("T")) 	
				continue;
		
			// A real element is keyed by symbol, or by symbol, a dash and the isotope when an
			// isotope is set, such as C-13.
			if(atom.getfElement() != null && !atom.getfElement().getfElementName()
					.equals(TPeriodicTable.getInstance().nullElement().getfElementName())) //if not null element
			{
				if (atom.getfIsotope() > 0)
				{
					QString key = new QString(symbol + "-" + atom.getfIsotope());
					res.add(key, res.find(key) != null ? res.find(key) + 1 : 1 );
					continue;
				} 
			
				res.add( symbol, res.find(symbol) != null ? res.find(symbol) + 1 : 1 );
				continue;
			}
		
			// Atoms on the null element are read as a formula, using the formula tied to the label
			// when one exists.
			QString repl = TMoleculeAnalyzer.getMolFormulaByLabel(symbol);
			if(!repl.isEmpty())
				symbol = repl;
				
			QMap<QString, Integer> curr = new QMap<QString, Integer>();
			ParserVO vo = UtilMolFormula.parse(symbol, curr);
			
			curr = vo.fElements;
			// A symbol that does not parse is counted as one unit under its own text.
			if(!vo.result)
			{
				res.add(symbol, res.find(symbol) != null ? res.find(symbol) + 1 : 1);
				continue;
			}
		
			// Each parsed element's count is added to any total already in the map; a symbol
			// parsing to C 2 and O 1 adds 2 to C and 1 to O.
			for(QString el : curr.keys())
				res.add(el, curr.find(el) + (res.find(el) != null ?  res.find(el) : 0) );
		
		}

		return res;
	}
	
	public void appendElement(QString aDest, QString aElement)
	{
		// Keys with a dash after their first character are written with caret markers built from
		// the parts after and before the dash; other keys are appended as they are.
		int pos = aElement.indexOf("-");
		if (pos > 0)
		{
			QString el = aElement;
			aDest.append("^" + el.remove(0, pos + 1).toString() + "^" + el.left(pos).toString());
		}
		else
			aDest.append(aElement);
	}
	
	/***
     * Molecular formula based on molecule
     * @return
     */
	public QString molecularFormula()
	{
		QList<QString> elements = new QList<QString>();
		QMap<QString, Integer> elementMap = collectElementsMap();
		for(QString l : elementMap.keys()) 
			elements.append(l); 
		
		// Keys are sorted with QString as the comparator, then carbon, H, D and T are moved to the
		// front in that order.
		Collections.sort(elements.arrayList(), new QString());
		QString partC = new QString(),
				partH = new QString(),
				partD = new QString(),
				partT = new QString(),
				formula = new QString();
		QString symbol;
		int count;
		
		for (int i = 0; i < elements.count(); i++)
		{
			symbol = elements.at(i);
			count = elementMap.find(symbol);
			
			if ("H".equals(symbol.toString()))
			{
				appendElement(partH, symbol);
				// A count of 1 is written as the bare symbol, so a map of C 2, H 6 and O 1 gives
				// C2H6O.
				if (count > 1) partH.append(new QString("" + count));
			}
			else if ("D".equals(symbol.toString()))
			{
				appendElement(partD, symbol);
				if (count > 1) partD.append(new QString("" + count));
			}
			else if ("T".equals(symbol.toString()))
			{
				appendElement(partT, symbol);
				if (count > 1) partT.append(new QString("" + count));
			}
			else if("C".equals(symbol.toString()) || symbol.startsWith("C-"))
			{
				appendElement(partC, symbol);
				if (count > 1) partC.append(new QString("" + count));
			}
			else
			{
				appendElement(formula, symbol);
				if (count > 1) formula.append(new QString("" + count));
			}
		}
		
		return partC.append(partH.toString()).append(partD.toString()).append(partT.toString()).append(formula.toString());
	}
	
	/***
     * Molecular mass based on molecule
     * @param aAverage
     * @return
     */
	public double mass(boolean aAverage)
	{
		// Adds atom masses, then adds hydrogens from the isotope-aware H, D and T counts, so
		// explicit H atoms are skipped in the loop.
		double weight = 0;
		for (TAtom atom : fAtoms) 
		{			
			QString symbol = atom.elementSymbol();
			//For the null element with an alias, the mass is taken from the alias formula
			if(atom.getfElement() != null 
					&& atom.getfElement().getfElementName()
						.equals(TPeriodicTable.getInstance().nullElement().getfElementName())
					&& !atom.getfAlias().isEmpty()) //if null element
			{
				QString repl = TMoleculeAnalyzer.getMolFormulaByLabel(symbol);
				if(!repl.isEmpty())
					symbol = repl;
				
				weight += UtilMolFormula.molecularMass(symbol, aAverage);
			}
			else if(!"H".equals(symbol.toString()))
				weight += atom.mass(aAverage);
		}
		
		// Includes the implicit hydrogens of every atom through elementCount in isotope mode.
		int protons = elementCount(new QByteArray(new QString("H")), true);
		int dCount = elementCount(new QByteArray(new QString("D")), true);
		int tCount = elementCount(new QByteArray(new QString("T")), true);
		
		// The flag picks between the average and the monoisotopic mass of H, D and T.
		if (aAverage)
		{
			weight += protons * TPeriodicTable
						.getInstance()
							.operatorElementSymbol(new QString("H"))
								.getfAverageMass()
					+ dCount * TPeriodicTable
					.getInstance()
						.operatorElementSymbol(new QString("D"))
							.getfAverageMass()
					+ tCount * TPeriodicTable
					.getInstance()
						.operatorElementSymbol(new QString("T"))
							.getfAverageMass();
		}
		else
		{
			weight += protons * TPeriodicTable
					.getInstance()
					.operatorElementSymbol(new QString("H"))
						.getfMonoisotopicMass()
					+ dCount * TPeriodicTable
					.getInstance()
						.operatorElementSymbol(new QString("D"))
							.getfMonoisotopicMass()
					+ tCount * TPeriodicTable
					.getInstance()
						.operatorElementSymbol(new QString("T"))
							.getfMonoisotopicMass();
		}
		
		return weight;
	}
	
	/**
	 * average mass based on molecule
	 */
	public double averageMass()
	{
		return mass(true);
	}
	
	/***
     * monoisotopic mass based on molecule
     * @return
     */
	public double monoisotopicMass()
	{
		return mass(false);
	}
	
	/***
	 * Element symbol for the atom index given: the atom symbol if the hydrogen index is 0,
	 * 'H' if the atom has at least that many hydrogens, otherwise empty.
	 * @param aAtomIndex
	 * @return
	 */
	public QByteArray elementSymbol(TAtomIndex aAtomIndex)
	{
		// An index with an invalid atom, or asking for more hydrogens than the atom carries, gives
		// an empty array.
		TAtom atm = atom(aAtomIndex.atomIndex());
		if (atm != null)
		{
			switch(aAtomIndex.hIndex())
			{
			case 0: return new QByteArray<QString>(atm.getfElement().getfElementSymbol());
			default:
					if(atm.nH() >= aAtomIndex.hIndex())
						return new QByteArray<QString>( new QString("H") );
				
			}
		}
		return new QByteArray();
	}
	
	
	public Object SDData() throws Exception
	{
		throw new Exception("Method not implemented");
	}
	
	public boolean hasSDData()
	{
		// Reads the inherited store, not tVariantData.
		return data(cSDDataName) != null;
	}
	
	
	public QString SDTagValue(QString aTagName) throws Exception
	{
		throw new Exception("Method not implemented");
	}		
	
	public boolean equal(TMolecule  aM)
	{
		// Any PCT or SSPopulation entry in either molecule's inherited store makes them unequal at
		// once.
		if( data(new QString("PCT")) != null 
				||  aM.data(new QString("PCT")) != null 
				||   data(new QString("SSPopulation")) != null 
				||   aM.data(new QString("SSPopulation")) != null
				)
			return false;
		
		// Both molecules get aromatic atoms marked before the comparison, which changes their
		// state as a side effect.
		detectAromaticAtoms();
		aM.detectAromaticAtoms();
		
		TMoleculeAnalyzer ma = new TMoleculeAnalyzer(this);
		return ma.equal(aM);
	}
	
	public void setUniqueNumbering()
	{
		setUniqueNumbering(false);
	}
	
	public void setUniqueNumbering(boolean aProtons)
	{
		TMoleculeAnalyzer ma = new TMoleculeAnalyzer(this);
		ma.setUniqueNumbering( aProtons );
	}
	
	/**
	 * Returns the live list, so changes made through it skip the neighbour and index bookkeeping
	 * of the editing methods.
	 */
	public QList<TAtom> atoms() 
	{
		return fAtoms;
	}
	
	public QList<TBond> bonds() 
	{
		return fBonds;
	}
	
	public void sortBonds()
	{
		// Reorders bonds in place; neighbour entries refer to bond objects, so only bond indices
		// change.
		TBondsOrder bondsOrder = new TBondsOrder(this);
		Collections.sort(fBonds.arrayList(), bondsOrder);
	}
	
	/**
	* Returns the bond that links immediate neighbors given by atom1 and atom2
	* or null if molecule does not contain such a bond
	*/
	public TBond findBond(int atom1, int atom2)
	{
		// Linear search that matches either orientation and returns the first hit.
		int bondCount = fBonds.size();
		for(int i=0; i<bondCount; i++)
		{
			TBond bnd = bond(i);
			if( (bnd.atom1() == atom1 && bnd.atom2() == atom2) 
					|| (bnd.atom2() == atom1 && bnd.atom1() == atom2 ) 
			)
				return bnd;
		}

		return null;
	}
	
	/*** 
     * Mean bond length for all bonds of molecule
     * @return
     */
	public double meanBondLength()
	{
		double length = 0;
		int bCount = 0;
		TAtom atom1 = null, atom2 = null;
		
		// Bonds with an invalid atom index are left out of both the sum and the count.
		for (int i = 0; i < fBonds.count(); i++)
		{
			atom1 = atom(fBonds.at(i).atom1());
			atom2 = atom(fBonds.at(i).atom2());
			if (atom1 != null && atom2 != null)
			{
				length += atom1.distance(atom2);
				bCount++;
			}
		}
		return length/ bCount;
	}
	
	/**
	 * Minimal bond length for all bonds of the molecule
	 * @return
	 */
	public double minBondLength()
	{
		// Stays at Double.MAX_VALUE when there is no bond with two valid atoms.
		double minLength = Double.MAX_VALUE;
		double length = 0;
		TAtom atom1 = null, atom2 = null;
		
		for (int i = 0; i < fBonds.count(); i++)
		{
			atom1 = atom(fBonds.at(i).atom1());
			atom2 = atom(fBonds.at(i).atom2());
			if (atom1 != null && atom2 != null)
			{
				length = atom1.distance(atom2);
				if (length < minLength) minLength = length;
			}
		}
		return minLength;
	}
	
	/**
	 * Number of heteroatoms having at least one H attached
	 * @return
	 */
	public int heteroatomsWithHCount()
	{
		int cnt = 0;
		int atomCount = atoms().size();
		
		for(int i=0; i<atomCount; i++)
		{
			TAtom atm = atom(i);
			// Counts atoms that are neither carbon nor hydrogen and whose nHAll() is above zero.
			if(!atm.isCarbon() && !atm.isHydrogen() && atm.nHAll()>0)
				cnt++;
		}
		return cnt;
	}
	
	/***
	 * Total number of H atoms attached to a molecule, include explicit and implicit.
	 * @return
	 */
	public int totalHCount()
	{
		int cnt = 0;
		int atomCount = atoms().size();
		
		for(int i=0; i<atomCount; i++)
		{
			TAtom atm = atom(i);
			// Explicit hydrogen atoms are not counted themselves; each other atom contributes its
			// nHAll().
			if(!atm.isHydrogen())
				cnt += atm.nHAll();
		}
		return cnt;
	}
	
	/**
	 * Number of heavy atoms in molecule (i.e. all except H)
	 * @return
	 */
	public int heavyAtomsCount()
	{
		int cnt = 0;
		int atomCount = atoms().size();
		
		for(int i=0; i<atomCount; i++)
		{
			TAtom atm = atom(i);
			if(!atm.isHydrogen())
				cnt++;
		}
		return cnt;
	}
	
	/**
	* Expands simple aliases of the atoms and updates the valence of the expanded atoms
	*/
	public void expandSimpleAliases()
	{
		int atomCount = atoms().size();		
		for (int i = 0; i < atomCount; i++) 
		{
			TAtom atm = atom(i);
			// Only atoms whose alias actually expanded get their valence recomputed; hydrogens are
			// not updated here.
			if(atm.expandSimpleAlias())
				atm.setfValence(findValence(atm));
		}		
	}
	
	
	/***
	 * Mark atoms in the molecule, which are part of an aromatic ring, as aromatic atoms.
	 * This procedure does not check that there is a real alternation of single and double
	 * bonds in aromatic rings to avoid loss of information by "kekulization" stereochemical
	 * designators. All double bonds are considered as aromatic linkages, if the atoms
	 * involved in such bond are aromatic.
	 * This procedure is always done before comparing the molecules
	 */
	public void detectAromaticAtoms()
	{
		// Each delegating method below builds a new analyzer over this molecule for the single
		// call.
		TMoleculeAnalyzer ma = new TMoleculeAnalyzer(this);
		ma.detectAromaticAtoms();
	}
	
	 /***
     * Returns a ring (a sequence of aromatic atoms) containing atoms aN1 and aN2 (or only aN1 if aAromaDetected) bonds contains aN1
     * @param aN1
     * @param aN2
     * @param aAromaDetected
     * @return
     */
	public QList<Integer> findAromaRing(int aN1, int aN2, boolean aAromaDetected)
	{
		
		TMoleculeAnalyzer ma = new TMoleculeAnalyzer(this);
		return ma.findAromaRing(aN1, aN2, aAromaDetected);
	}
	
	/**
	 * Is the atom aromatic ring atom
	 * @param aIndex
	 * @return
	 */
	public boolean isAromaticAtom(int aIndex) 
	{
		TMoleculeAnalyzer ma = new TMoleculeAnalyzer(this);
		return ma.isAromaticAtom( aIndex );
	}
	
	/***
     * List of aromatic ring atoms
     * @return
     */
	public QList<Integer> aromaticAtoms()
	{
		TMoleculeAnalyzer ma = new TMoleculeAnalyzer(this);
		return ma.aromaticAtoms();
	}
	
	/***
     * If atom1 and atom2 symmetrical relative other atoms of molecule
     * @param aN1
     * @param aN2
     * @return
     */
	public boolean isSymmetricalAtoms(int aN1, int aN2) 
	{
		TMoleculeAnalyzer ma = new TMoleculeAnalyzer(this);
		return ma.isSymmetricalAtoms( aN1, aN2 );
	}
	
	public QList<Integer> symmetricalAtoms(int aIndex)
	{
		TMoleculeAnalyzer ma = new TMoleculeAnalyzer(this);
		return ma.symmetricalAtoms( aIndex );
	}
	
	
	public TAromPattern detectAromaticPatternSubstitution()
	{
		TMoleculeAnalyzer ma = new TMoleculeAnalyzer(this);
		return ma.detectAromaticPatternSubstitution();
	}
	
	/***
	* Returns a reference to polymer with the number specified. If such polymer is not found in the molecule, a new
	* polymer with the given number is created added to the polymer list and a reference to this new polymer is returned.
	* @param aNum
	* @return
	*/
	public TPolymer getPolymer(int aNum)
	{
		// Acts as get-or-create: an unknown number appends a new polymer, so polymerCount grows.
		for(int i=0; i<fPolymers.size(); i++)
			if(fPolymers.at(i).getNum() == aNum)
				return fPolymers.at( i ); 
		
		fPolymers.append(new TPolymer( aNum ));
		return fPolymers.at( fPolymers.size()-1 );
	}
	
	/***
	* Returns the number of polymers available in the molecule
	* @return
	*/
	public int polymerCount()
	{
		return fPolymers.size();
	}
	
	/***
	* Merges MUL groups: bonds from duplicated group atoms to the rest of the molecule are moved
	* to the matching parent atoms, then the duplicated atoms and their bonds are removed
	*/
	public void mergeMultiPolymers()
	{	
		int nPolymers = polymerCount();
		// Visits polymer numbers 1 to the count taken at the start; a number with no polymer is
		// created through getPolymer.
		for( int polyNum = 1; polyNum <= nPolymers; polyNum++ )
		{
			TPolymer poly = getPolymer(polyNum);
			if( !poly.getSgType().toString().equals("MUL") 
					|| poly.getSpAtomList().isEmpty() )
				continue;

			// gAtoms holds the group atom list and pAtoms the parent atom list.
			QList<Integer> gAtoms = poly.getAtomList(false);
			QList<Integer> pAtoms = poly.getAtomList(true);

			//Find atoms in group and not included in paren set
			QList<Integer> dAtoms = new QList<Integer>(gAtoms);
			for(int j=0; j<pAtoms.size(); j++)
				dAtoms.removeAll( pAtoms.at(j) );

			int dNum, pNum, eNum;

			//Check each bond and if it bonds a group atom to a molecule atom, then attach the molecule atom
			//to the matching parent atom; every bond of a deleted atom is removed
			int bondCount = fBonds.size();
			// Walks bonds from the end so removeAt and the bonds appended by addBond do not
			// disturb the indices still to visit.
			for(int j=bondCount-1; j>=0; j--)
			{
				TBond bnd = bond(j);
				if(!dAtoms.contains(bnd.atom1())
					&&	!dAtoms.contains(bnd.atom2())
				) 
					continue;//Neither atom belongs to the group to delete. No action required, skip
				
				//If both atoms belong to the group, the bond is only removed
				if(!gAtoms.contains(bnd.atom1())
					|| !gAtoms.contains(bnd.atom2()) 
				)
				{
					if(dAtoms.contains(bnd.atom1()))
					{
						dNum = bnd.atom1(); 
						eNum = bnd.atom2(); 
					}
					else
					{
						dNum = bnd.atom2(); 
						eNum = bnd.atom1(); 
					}
					pNum = -1;
						
					//Locate the duplicated atom in parent list
					for(int k=0; k<pAtoms.size(); k++)
						if(  Objects.equals(atom(dNum).x(), atom(pAtoms.at(k)).x()) 
							&& Objects.equals(atom(dNum).y(), atom(pAtoms.at(k)).y())
						)
						{
							pNum = (int) pAtoms.at(k);
							break;
						}
					
					// Without a matching parent the bond is kept as it is and its neighbour
					// entries stay.
					if(pNum < 0) 
						continue;
						
					//Add a new bond between the parent atom and non-deleted atom
					TBond newBond = new TBond(pNum, eNum, bnd.bondType(), bnd.bondStereo());
					addBond(newBond);
				}
				// Neighbour entries are dropped without valence checks before the bond itself is
				// removed.
				removeNeigh(bnd.atom1(), bnd.atom2(), false);
				removeNeigh(bnd.atom2(), bnd.atom1(), false);
				fBonds.removeAt( j );
			}
									
			//Now delete atoms from group
			int atomCount = fAtoms.size();
			// Atoms are removed from the highest index down so the indices in dAtoms still name
			// the right atoms.
			for(int j=atomCount-1; j>=0; j--)
				if(dAtoms.contains(j)) removeAtom( j ); 
				
			//At end the parent set becomes the group set
			poly.setSgAtomList(poly.getSpAtomList());
			poly.setSpAtomList(new QString(""));
						
			if( poly.getSgConn().isEmpty() ) poly.setSgConn(new QString("HT"));
		}
	}
	
	public void setStereoNotations()
	{
		int nPolymers = polymerCount();
		// Only DAT polymers with an atom list or a bond list are used; && binds tighter than ||,
		// so a DAT polymer is skipped only when both lists are empty.
		for( int polyNum = 1; polyNum <= nPolymers; polyNum++ )
		{
			TPolymer poly = getPolymer(polyNum);
			if( !poly.getSgType().equals(new QString("DAT")) 
					|| poly.getSgAtomList().isEmpty() 
						&& poly.getSgBondList().isEmpty() 
			) continue;
			
			if(!poly.getSgAtomList().isEmpty()) 
			{
				QList<Integer> lst = poly.getAtomList(false);
				// A stereo note is set only when the atom list names exactly one atom.
				if(lst.size() == 1)
				{
					
					int aIndex= (int) lst.at(0);
					atom(aIndex).setStereoNotation(poly.getSgDataEnd());
				}
			}
			// The bond list is read as fixed three-character fields: a count that must be 1, then
			// a 1-based bond number, so "  1  4" targets bond index 3.
			if(!poly.getSgBondList().isEmpty() 
				&& poly.getSgBondList().mid(0, 3).toInt() == 1
			)
			{
				int bIndex= poly.getSgBondList().mid(3, 3).toInt() - 1;
				TBond bnd = bond(bIndex);
				if(bnd != null)
					bnd.setStereoNotation(poly.getSgDataEnd());
			}
		}
	}
	
	public void addChargedNO()
	{
		// Rewrites each uncharged five-valent nitrogen that has a double-bonded oxygen into the
		// charged form N+ and O- with a single bond.
		for (int i = 0; i < atoms().size(); i++)
		{
			TAtom atmN = atom(i);
			if(atmN.elementSymbol().toString().equals("N") 
			&& atmN.getfValence() == 5 
			&& atmN.getfCharge() == 0)
			{
				for(int j=0; j<atmN.getfNeighbours().size(); j++)
				{
					TNeighbour nb = atmN.getfNeighbours().at(j);
					TAtom atmO = nb.getfAtom();
					TBond bnd = nb.getfBond();

					if(atmO.elementSymbol().equals("O") 
							&& bnd.bondType() == TBondType.btDouble
					)
					{
						bnd.setBondType(TBondType.btSingle);
						atmO.setfCharge(-1);
						atmN.setfCharge(1);
						atmN.setfValence(3);
						// Only the first double-bonded oxygen per nitrogen is changed; hydrogens
						// are not recomputed.
						break;
					}	
				}
			}
		}
	}
	
	public void setConformerList(QList<TMoleculeConformer>  aList) throws Exception
	{
		throw new Exception("Method not implemented");
	}

	public QList<TMoleculeConformer> conformerList() throws Exception
	{
		throw new Exception("Method not implemented");
	}

	public boolean hasConformers() throws Exception
	{
		throw new Exception("Method not implemented");
	}

	public QByteArray conformerHash() throws Exception
	{
		throw new Exception("Method not implemented");
	}

	public void setTimestamp(QDateTime aTimestamp)
	{
		// Stored as text with minute precision, in the same format that timestamp() parses back.
		tVariantData.setData(cTimestamp, aTimestamp.toString("MMddyyhhmm"));
	}

	public QDateTime timestamp()
	{
		QString timestamp = tVariantData.data(cTimestamp);
		QDateTime date = new QDateTime();
		// Without a stored value a new QDateTime is returned.
		if (timestamp != null)
			return QDateTime.fromString(timestamp, "MMddyyhhmm");
		else
			return date;
		
	}

	public void setComment(QString aComment)
	{
		QString molfileComment = aComment;
		
		// Carriage returns and line feeds are removed so the comment fits on one line.
		molfileComment.replace("\r", "");
		molfileComment.replace("\n", "");
		tVariantData.setData(cComment, molfileComment);
	}

	public QString comment(boolean aMolfileLenLimit)
	{
		QString comment = tVariantData.data(cComment);
		if (comment != null) 
		{
			// With the limit flag the text is cut to its first 80 characters.
			if (!aMolfileLenLimit)
				return comment; 
			else 
				return comment.left(80);
		} 
		else 
			return new QString();
	}

	public void setName(QString aName)
	{
		QString molfileName = aName;
		molfileName.replace("\r", "");
		molfileName.replace("\n", "");
		tVariantData.setData(cName, molfileName);
	}

	public QString name(boolean aMolfileLenLimit)
	{
		QString name = tVariantData.data(cName);
		if (name != null) 
		{
			if (!aMolfileLenLimit)
				return name; 
			else 
				return name.left(80);
		} 
		else 
			return new QString();
	}

	public void setOrigin(QString aOrigin)
	{
		// The origin is trimmed before line breaks are removed.
		QString molfileOrigin = aOrigin.trimmed();
		molfileOrigin.replace("\r", "");
		molfileOrigin.replace("\n", "");
		tVariantData.setData(cOrigin, molfileOrigin);
	}

	public QString origin(boolean aMolfileLenLimit)
	{
		QString origin = tVariantData.data(cOrigin);
		if (origin != null) 
		{
			if (!aMolfileLenLimit)
				return origin; 
			else 
				return origin.left(80);
		} 
		else 
			return new QString();
	}

	public void setLabel(QString aLabel)
	{
		tVariantData.setData(cLabel, aLabel);
	}

	public QString label()
	{
		QString aLabel = tVariantData.data(cLabel);
		if (aLabel != null) 
			return aLabel; 
		else 
			return new QString();
	}

	public void setAliases(QList<QString> aList)
	{
		QString aliasResult = new QString();
		// Each alias is stored followed by one space, and aliases() splits on spaces.
		for (QString alias : aList) {
			aliasResult.append(alias.append(new QString(" ")));
		}
		tVariantData.setData(cAliases, aliasResult);

	}

	public QList<QString> aliases()
	{
		QString aliases = tVariantData.data(cAliases);
		QList<QString> result = new QList<QString>();
		if (aliases != null)
			for (String alias : aliases.toString().split(" ")) {
				result.append(new QString(alias));
			}
		return result;
	}

	public void setColor(QColor aColor)
	{
		// The color is kept as its hex text, and color() rebuilds it from that text or returns a
		// default QColor when none is stored.
		tVariantData.setData(cColor, new QString(aColor.getHexValue()));
	}

	public QColor color()
	{
		QString color = tVariantData.data(cColor);
		if (color != null) 
			return new QColor(color.toString());
		else
			return new QColor();
	}

	public QString fileName()
	{
		// No setter for this key is shown here, so the value comes from data placed in
		// tVariantData by other means, and null is returned when it is absent.
		QString filename = tVariantData.data(cFileName);
		if (filename != null)
			return filename;
		else
			return null;
	}

	public boolean numberingDiffersFromIndexes()
	{
		for(int i=0; i<atoms().size(); ++i)
		{
			TAtom atm = atom(i);
			// True as soon as an atom's number differs from its 1-based position as text; "01" at
			// index 0 counts as different.
			if(!atm.getTatomData().number().toString().equals(""+(i+1)))
				return true;
		}
		
		return false;
	}

	public static boolean saveNumberingToMolfiles()
	{
		 TDefaultsIni settings = TDefaultsIni.getInstance();
		 
		 // Reads the shared settings with "true" as the default, so the result is the same for
		 // every molecule.
		 return settings.value(cSaveNumberingToMolfilesKey, new QString("true")).toBool();
	}

	public void setSaveNumberingToMolfiles(boolean aSave)
	{
		TDefaultsIni settings = TDefaultsIni.getInstance();
		 
		// Writes the shared settings, not this molecule, even though the method belongs to an
		// instance.
		settings.setValue(cSaveNumberingToMolfilesKey,  new QString(Boolean.toString(aSave)));
	}
	
	public boolean containsAromaticAtoms()
	{
		// Aromatic detection runs first so the per-atom checks see current marks.
		detectAromaticAtoms();
		for(int i=0; i<atoms().size(); ++i)
			if(isAromaticAtom(i))
				return true;

		return false;
	}
	
	public boolean containsDoubleOrAromaBond()
	{
		for(int i=0; i<bonds().size(); ++i)
		{
			TBond bnd = bond(i);
			if(bnd.bondType() == TBondType.btDouble || bnd.bondType() == TBondType.btAromatic)
				return true;
		}
		
		return false;
	}

	public boolean containsCarbonyl()
	{
		for(int i=0; i<bonds().size(); ++i)
		{
			TBond bnd = bond(i);
			if(bnd.bondType() == TBondType.btDouble)
			{
				TAtom atm1 = atom(bnd.atom1());
				TAtom atm2 = atom(bnd.atom2());
				// && binds tighter than ||, so this matches a double bond between carbon and
				// oxygen in either order.
				if(atm1.isCarbon() && atm2.isOxygen()
					|| atm2.isCarbon() && atm1.isOxygen() )
					return true;
			}
		}
		
		return false;
	}
	
	public boolean containsWildcardAtoms()
	{
		for(int i=0; i<atoms().size(); i++)
			if(atom(i) != null && atom(i).isWildcardAtom())
				return true;
		
		return false;
	}

	public boolean isLabileProton(int aIndex)
	{
		TAtom atm = atom(aIndex);
		if(atm == null)
			return false;

		// A heteroatom that carries any hydrogen counts as labile.
		if(atm.isHeteroAtom() && atm.nHAll() > 0)
			return true;

		int neigh = -1;
		// A hydrogen atom counts when its first neighbour is a heteroatom; neigh is assigned
		// inside the condition and used only when it is zero or more.
		if( atm.isHydrogen() 
			&& (neigh = atm.getNeighByNum(0, aIndex)) >= 0
			&& atom(neigh).isHeteroAtom()
		)
			return true;

		return false;
	}
	
	public void addFragment(TMolecule aMol)
	{
		// Appends the atom objects of aMol themselves and clears their neighbour lists, so aMol's
		// neighbour links are gone after the call.
		if(aMol.atoms().isEmpty()) 
			return;

		QMap<Integer, Integer> oldToNew = new QMap<Integer, Integer>();

		// atoms and bonds creation
		int ind = atoms().size();

		for(int i=0; i<aMol.atoms().size(); ++i)
		{
			TAtom atm = aMol.atom(i);
			atm.getfNeighbours().clear();
			addAtom(atm);
			// Maps each old index to its new one; with 4 atoms already here, atom 0 of aMol
			// becomes atom 4.
			oldToNew.add(i, ind);
			++ind;
		}

		for(int i=0; i<aMol.bonds().size(); ++i)
		{
			TBond oldBond = aMol.bond(i);
			TBond newBond = new TBond
							(
								oldToNew.find(oldBond.atom1()),
								oldToNew.find(oldBond.atom2()),
								oldBond.bondType(),
								oldBond.bondStereo()
							);
		
			// New bonds with remapped indices get neighbour entries but no valence or hydrogen
			// checks.
			addBond(newBond);
		}
	}
	
	public QList<Integer> duplicatedNumbers(QString aAtomNumber)
	{
		QList<Integer> result = new QList<Integer>();

		QString numberStart = aAtomNumber;
		// Compares numbers with all marker characters removed, so for "5" the atoms numbered "5#"
		// and "5##" both match.
		numberStart.remove( TMolecule.cDuplicatedChar );

		QByteArray atomNumber = new QByteArray<QString>(numberStart);
		for(int ai=0; ai<atoms().count(); ++ai)
		{
			QString number = new QString(new String(atom(ai).getTatomData().number().toString()));
			number = number.remove(TMolecule.cDuplicatedChar);
			if(new QByteArray<QString>(number).equals(atomNumber))
				result.append(ai);
		}

		// Indices are sorted so addRemoveHush marks the atoms in index order.
		Collections.sort(result.arrayList());

		return result;
	}
		
	public boolean containsNitrogen()
	{
		// Counts in plain mode, so implicit hydrogens play no part for N.
		return elementCount(new QByteArray(new QString("N"))) > 0;
	}
	
	public boolean containsAdjacentNitrogens()
	{
		int atomCount = atoms().size();
		for(int i=0; i<atomCount; ++i)
		{
			TAtom atm = atom(i);
			if(atm.isNitrogen())
			{
				for(int j=0; j<atm.getfNeighbours().size(); ++j)
				{
					TNeighbour nb = atm.getfNeighbours().at(j);
					if(nb.getfAtom().isNitrogen())
						return true;
				}
			}
		}
		
		return false;
	}
	
	public void stereoProc()
	{
		TStereoAnalyzer sa = new TStereoAnalyzer(this);
		sa.stereoProc();
	}
	
	public boolean isEnhancedCH2GroupFast(int aIndex)
	{
		TAtom atm = atom(aIndex);
		// A carbon with two hydrogens in total, or with nCH3() equal to 2, passes this fast check.
		return atm != null 
				&& atm.isCarbon() 
				&& (
					atm.nHAll() == 2 
					|| atm.nCH3() == 2
				);
	}
	
	public int isEnhancedCH2Group(int aIndex)
	{
		TStereoAnalyzer sa = new TStereoAnalyzer(this);
		return sa.isEnhancedCH2Group(aIndex);
	}
	
	public QMap<Integer, Integer> diasterotopicAtoms()
	{
		QMap<Integer, Integer> retHash = new QMap<Integer, Integer>();
		TStereoAnalyzer sa = new TStereoAnalyzer(this);
		// The distance is read from the analyzer's fDist field after each call, since the int
		// argument cannot carry a result back; dist is reset to 0 before each atom.
		int dist = 0;

		int atCount = atoms().size();
		for(int i=0; i<atCount; ++i)
		{
			if(sa.isDiastereotopic(i, dist))
				retHash.insert(i, sa.fDist);
			dist = 0;
		}
		
		return retHash;
	}
	
	public boolean isDiastereotopic(int aCH2, int aDist)
	{
		TStereoAnalyzer sa = new TStereoAnalyzer(this);
		return sa.isDiastereotopic(aCH2, aDist);
	}
	
	public boolean mContains(TMolecule aSubMol, boolean aCheckStereo)
	{
		// Both molecules get aromatic marks, and stereo processing when requested, before the
		// substructure search.
		detectAromaticAtoms();
		aSubMol.detectAromaticAtoms();
		if(aCheckStereo)
		{
			stereoProc();
			aSubMol.stereoProc();
		}
		TMoleculeAnalyzer ma = new TMoleculeAnalyzer(this);
		ma.setfCheckStereo(aCheckStereo);
		
		return ma.contains(aSubMol);
	}
	
	public boolean containsBroadLinePattern() throws Exception
	{
		throw new Exception("Method not implemented");
	}
	
	/***
     * Calculation of the total molecular charge. To avoid mistakes it tests all atoms regardless their valence
	 * index=0 sum of positive charges<br>
	 * index=1 sum of negative charges<br>
	 * index=2 total charge<br>
     * @return
     */
	public QList<Integer> calcCommonCharge(int aPlus, int aMinus) 
	{
		// Returns [sum of positive charges, sum of negative charges, total]; charges +1, -1 and +2
		// give [3, -1, 2].
		QList<Integer> result = new QList<Integer>();
		int plus = 0;
		int minus = 0;

		int atomCount = atoms().size();
		for(int i=0; i<atomCount; ++i)
		{
			TAtom atm = atom(i);
			int ch = atm.getfCharge();
			if(ch>0)
				plus += ch;
			else
				if(ch<0)
					minus += ch;
		}

		result.append( plus );
		result.append( minus );
		result.append( plus + minus );
		return result;
	}	
	
	/***
	 * Positive charges are set to zero
	 */
	public void removeCharge()
	{
		int atomCount = atoms().size();
		for(int i = 0; i < atomCount; i++)
		{
			TAtom atm= atom(i);
			// Only positive charges are cleared, and valence is rechecked without charge
			// correction so the zero charge is kept.
			if( atm.getfCharge() > 0 )
			{
				atm.setfCharge(0);
				checkValence(atm, false);
			}
		}
	}
	
	/***
	 * Neutralizes the molecule
	 * @param aOk
	 * @return
	 */
	public TMolecule neutralize(boolean aOk) 
	{
		TMoleculeAnalyzer ma = new TMoleculeAnalyzer(this); 
		return ma.neutralize(aOk);
	}
	
		
	public QList<QString> storeNumbers()
	{
		// Pairs with restoreNumbers, which reads the list by atom index, so the atom order must
		// not change between the two calls.
		QList<QString> res = new QList<QString>();		
		int atomCount = atoms().size();
		for(int i=0; i<atomCount; ++i)
		{
			TAtom atm = atom(i);
			res.append(atm.getTatomData().number());
		}
		return res;
	}
	
	public void restoreNumbers(QList<QString> aNumbers) 
	{
		int atomCount = atoms().size();
		for(int i=0; i<atomCount; ++i)
		{
			TAtom atm = atom(i);
			// The list must hold at least one entry per atom, and each number is copied into a new
			// QString.
			atm.getTatomData().setNumber(new QString(aNumbers.at(i).toString()));
		}
	}
	
	/***
	 * Adds hash chars "#" to the numbers of the atoms numbered aNumb if aDoAdd is true, otherwise removes one.
	 * @param aNumb
	 * @param aDoAdd
	 * @param aIndex
	 */
	public void addRemoveHush(QString aNumb, boolean aDoAdd, int aIndex)
	{
		// Nothing happens when no atom carries the number.
		QList<Integer> duplicatedAtoms = duplicatedNumbers(aNumb);
		if(duplicatedAtoms.isEmpty())
			return;
		
		QString oldNumber = atom(aIndex).getTatomData().number();
		for(int i=0; i<duplicatedAtoms.size(); i++)
		{
			int ai = duplicatedAtoms.at(i);
			TAtom atm = atom(ai);

			QString newNumber = new QString(aNumb.toString());
			if(aDoAdd)
			{
				// In add mode the i-th matching atom in index order gets aNumb plus i + 1 markers,
				// so two atoms numbered "5" become "5#" and "5##".
				int charsToAdd = i+1;
				QString add = new QString();
				for(int c=0; c < charsToAdd; ++c)
					add.append( cDuplicatedChar );
				newNumber.append( add );
			}
			else
			{
				// In remove mode an atom whose number is longer than the number of atom aIndex
				// loses its last character.
				QString currNumber = atom(ai).getTatomData().number();
				if(currNumber.size() > oldNumber.size())
					currNumber.chop(1);
				newNumber.clear();
				newNumber.append(currNumber);
			}

		atm.getTatomData().setNumber(newNumber);
		}
	}

	/***
	 * Atom number replacement. If aNumb is already present in the molecule, then char(s) '#' is added to the old and new numbers
	 * @param aIndex
	 * @param aNumb
	 */
	public void setNumber(int aIndex, QString aNumb)
	{
		TAtom atm = atom(aIndex);
		if(atm == null)
			return;
		
		// An invalid index or an unchanged number returns without changes.
		QString oldNumb = atm.getTatomData().number();
		if(oldNumb.equals(aNumb))
			return;

		// Marks are first removed from the atoms sharing the old number, then added to atoms
		// already holding the new number, and only then is the plain number given to this atom;
		// renaming to an existing "5" turns that atom into "5#".
		addRemoveHush(oldNumb, false, aIndex);
		addRemoveHush(aNumb, true, aIndex);
		atm.getTatomData().setNumber(aNumb);
	}
	
	public boolean isMnovaGeneratedSDFTag(QString aName) throws Exception 
	{
		throw new Exception("Method not implemented");
	}
	
	public QByteArray<QString> getfOriginalMolfile()
	{
		return fOriginalMolfile;
	}

	public void setfOriginalMolfile(QByteArray<QString> fOriginalMolfile)
	{
		this.fOriginalMolfile = fOriginalMolfile;
	}
	
	public QList<TPolymer> getfPolymers()
	{
		return fPolymers;
	}

	public void setfPolymers(QList<TPolymer> fPolymers)
	{
		// Replaces the list reference itself, so later polymer changes here also show in the list
		// that was passed in.
		this.fPolymers = fPolymers;
	}

	public QUuid id()
	{
		return tSharedData.id();
	}

	public List<ITAtom> getfAtomsAB() 
	{
		return fAtoms.getqList();
	}

	public List<ITBond> getfBondsAB() 
	{
		return fBonds.getqList();
	}

	public void setfAtomsAB(List<ITAtom> fAtoms)
	{
		// The this. prefix is needed because the parameter shadows the field; each element is cast
		// to TAtom, which throws ClassCastException for any other implementation, and neighbour
		// entries are not rebuilt.
		this.fAtoms.clear();
		for (ITAtom atom : fAtoms) 
		{
			this.fAtoms.append((TAtom) atom);
		}
	}

	public void setfBondsAB(List<ITBond> fBonds) 
	{
		// Same as the atom setter: bonds are cast to TBond and neighbour entries are left for
		// fillAtomsNeighs.
		this.fBonds.clear();
		for (ITBond bond : fBonds) {
			this.fBonds.append((TBond) bond);
		}
	}
	
	public List<ITPolymer> getfPolymersAB()
	{
		return getfPolymers().getqList();
	}

	public void setfPolymersAB(List<ITPolymer> fPolymers)
	{
		this.fPolymers.clear();
		for (ITPolymer polymer : fPolymers) 
		{
			this.fPolymers.append((TPolymer) polymer);
		}
	}
	
	public IMoleculeTO moleculeTOJson(IMoleculeTOFactory factory, TMolecule molecule)
	{
		
		// Works only on the molecule argument, not on this instance, and builds the transfer
		// object from empty lists.
		IMoleculeTO molTO = factory.molecule().as();
		
		molTO.setfAtomsAB(new ArrayList<ITAtom>());
		molTO.setfBondsAB(new ArrayList<ITBond>());
		molTO.setfPolymersAB(new ArrayList<ITPolymer>());
		
		for (ITAtom atom: molecule.atoms()) 
		{
			ITAtom itAtom = factory.atom(atom).as();
			// Isotopes are converted one by one and appended to the isotope array of the converted
			// atom's element.
			if(atom.getfElementAB().getfIsotopesAB() != null)
			{
				for (ITIsotope i:atom.getfElementAB().getfIsotopesAB().getfArrayAB()) {
					itAtom.getfElementAB().getfIsotopesAB().getfArrayAB().add(factory.isotope(i).as());				
				}
			}
			// Atom data is converted separately and set on the converted atom.
			itAtom.setTatomDataAB(factory.atomData(atom.getTatomDataAB()).as());
			molTO.getfAtomsAB().add(itAtom);
		}
		for (ITBond bond: molecule.bonds()) {
			ITBond itBond = factory.bond(bond).as();
			itBond.setTbondDataAB(factory.bondData(bond.getTbondDataAB()).as());
			molTO.getfBondsAB().add(itBond);
		}
		int i = 0;
		for (ITPolymer polymer: molecule.getfPolymers()) {
			ITPolymer itPolymer = factory.polymer(polymer).as();
			molTO.getfPolymersAB().add(itPolymer);
			for (ITBracket bracket:molecule.getfPolymers().at(i).getBrackets()) {
				@SuppressWarnings("unused")
				ITBracket bracket1 = factory.bracket(bracket).as();
			}
			i++;
		}
		
		// Every metadata entry is copied as plain strings into a new map on the transfer object.
		if (molecule.tVariantData.keys() != null)
		{
			Map<String, String> data = new HashMap<String, String>();
			for (QString key : molecule.tVariantData.keys()) 
			{
				data.put(key.toString(), molecule.tVariantData.data(key).toString());
			}
			molTO.setTvariantDataAB(data);
		}
		
		return molTO;
	}

	public TMolecule jsonTOMolecule(IMoleculeTOFactory factory, IMoleculeTO molecule)
	{
		
		// Builds a new molecule from the transfer object; this instance is not changed.
		TMolecule mol = new TMolecule();
		
		for (ITAtom itAtom :  molecule.getfAtomsAB()) 
		{
			TAtom atomMol = new TAtom();
			if(itAtom.getfAliasAB() != null)
				atomMol.setAlias(new QString(itAtom.getfAliasAB().getqString()));
			atomMol.setfCharge(itAtom.getfChargeAB());
			if(itAtom.getfElementAB() != null)
			{
				
				TElement element = new TElement();
				
				element.setfAtomicNumber(itAtom.getfElementAB().getfAtomicNumberAB());
				element.setfAverageMass(itAtom.getfElementAB().getfAverageMassAB());
				element.setfElementName(new QString(itAtom.getfElementAB().getfElementNameAB().getqString()));
				element.setfElementSymbol(new QString(itAtom.getfElementAB().getfElementSymbolAB().getqString()));
				element.setfElementValences(new QString(itAtom.getfElementAB().getfElementValencesAB().getqString()));
				element.setfMonoisotopicMass(itAtom.getfElementAB().getfMonoisotopicMassAB());
				// Isotopes come from the periodic table entry for the atomic number, not from the
				// transfer object.
				element.setfIsotopes(TPeriodicTable.getInstance().operatorAtomicNumber(element.getfAtomicNumber()).getfIsotopes());
				
				atomMol.setfElement(element);
			}
			atomMol.setfIsotope(itAtom.getfIsotopeAB());
			atomMol.setFnH(itAtom.getFnHAB());
			// Valence and hydrogen count are taken as stored, with no recheck.
			atomMol.setfValence(itAtom.getfValenceAB());
			
			if(itAtom.getTatomDataAB() != null)
			{
				TAtomData atomDataMol = new TAtomData();
				Map<String, String> dataMap = itAtom.getTatomDataAB().getfDataMapAB();
				
				for (String key : dataMap.keySet()) 
				{
					atomDataMol.setData(new QString(key), new QString(dataMap.get(key)));
				}
				atomMol.setTatomData(atomDataMol);
			}
			atomMol.setX(itAtom.getxp());
			atomMol.setY(itAtom.getxy());
			atomMol.setZ(itAtom.getxz());
			
			// All atoms are added before any bond, so every bond index already refers to an
			// existing atom.
			mol.addAtom(atomMol);
		}
		
		for (ITBond bond :  molecule.getfBondsAB()) 
		{
			TBond bondMol = new TBond(bond.getfAtom1AB(),bond.getfAtom2AB(),bond.getfBondTypeAB(),bond.getfBondStereoAB());
			
			if(bond.getTbondDataAB() != null)
			{
				TBondData bondDataMol = new TBondData();
				Map<String, String> dataMap = bond.getTbondDataAB().getfDataMapAB();
				
				for (String key : dataMap.keySet()) 
				{
					bondDataMol.setData(new QString(key), new QString(dataMap.get(key)));
				}
				bondMol.setTbondData(bondDataMol);
			}
			// addBond(TBond) builds neighbour entries without rechecking valences.
			mol.addBond(bondMol);
		}
		
		for (ITPolymer polymer :  molecule.getfPolymersAB()) 
		{
			TPolymer polymerMol = new TPolymer();
			polymerMol.setNum(polymer.getNumAB());
			polymerMol.setSgAtomList(new QString(polymer.getSgAtomListAB().getqString()));
			polymerMol.setSgBondList(new QString(polymer.getSgBondListAB().getqString()));
			polymerMol.setSgBrStyle(polymer.getSgBrStyleAB());
			polymerMol.setSgCompNum(polymer.getSgCompNumAB());
			polymerMol.setSgConn(new QString(polymer.getSgConnAB().getqString()));
			polymerMol.setSgLabels(polymer.getSgLabelsAB());
			polymerMol.setSgSubscript(new QString(polymer.getSgSubscriptAB().getqString()));
			polymerMol.setSgSubType(new QString(polymer.getSgSubTypeAB().getqString()));
			polymerMol.setSgType(new QString(polymer.getSgTypeAB().getqString()));
			polymerMol.setSpAtomList(new QString(polymer.getSpAtomListAB().getqString()));
			polymerMol.setSgDataDescription(new QString(polymer.getSgDataDescriptionAB().getqString()));
			polymerMol.setSgDataDisplay(new QString(polymer.getSgDataDisplayAB().getqString()));
			polymerMol.setSgDataEnd(new QString(polymer.getSgDataEndAB().getqString()));
			mol.getfPolymers().append(polymerMol);
			
			for (ITBracket bracket :  polymer.getBracketsAB()) 
			{
				TBracket bracketMol = new TBracket(
						new QRectF(bracket.getxp(),bracket.getyp(),bracket.getw(),bracket.geth()),
						bracket.getBracketTypeAB(),
						new QString(bracket.getTopTextAB().getqString()),
						new QString(bracket.getBottomTextAB().getqString()));
				// Brackets go to the polymer just appended, which is the last one in the list.
				mol.getfPolymers()
					.last()
					.getBrackets()
					.append( bracketMol );
			}
		}
		
		// An empty map keeps the timestamp and origin set by the constructor; otherwise the store
		// is cleared and filled from the map.
		if(!molecule.getTvariantDataAB().isEmpty())
		{
			mol.tVariantData.clear();
			for (String key : molecule.getTvariantDataAB().keySet()) 
			{
				mol.tVariantData.setData(new QString(key), new QString(molecule.getTvariantDataAB().get(key)));
			}
		}
		
		return mol;
	}

	@Override
	public Map<String, String> getTvariantDataAB()
	{
		// Returns a new map of string copies, so changes to it do not reach the molecule.
		Map<String, String> result = new HashMap<String, String>();
		
		for (QString key : tVariantData.keys()) 
		{
			result.put(key.toString(), tVariantData.data(key).toString());
		}
		
		return result;
	}

	public void setTvariantDataAB(Map<String, String> tvariantData)
	{
		// Clearing first also removes the timestamp and origin that init() stored.
		tVariantData.clear();
		
		for (String key : tvariantData.keySet()) 
		{
			tVariantData.setData(new QString(key), new QString(tvariantData.get(key)));
		}
		
	}
	
	/**
	 * Returns the live store shared with this molecule.
	 */
	public TVariantData<QString, QString> gettVariantData() {
		return tVariantData;
	}
	public void settVariantData(TVariantData<QString, QString> tVariantData) {
		this.tVariantData = tVariantData;
	}
	
}
