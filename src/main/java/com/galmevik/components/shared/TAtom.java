/*
 * Models one atom of a molecule as a 3D point that carries an element, charge, isotope, valence,
 * alias and a list of bonded neighbours. From these it derives bond-order sums, implicit hydrogen
 * counts, display labels and masses. The implicit hydrogen count is cached in fnH, where -1 means
 * not yet computed. nH() fills the cache and checknH() and clear() reset it, but the setters for
 * charge, valence and neighbours leave it alone. Element identity comes from the TPeriodicTable
 * singleton, whose null element marks an atom known only by its alias. Alias parsing turns short
 * labels such as 13CH3 into element, isotope, hydrogen count and charge.
 */
package com.galmevik.components.shared;

import com.galmevik.components.shared.qt.QList;
import com.galmevik.components.shared.qt.QString;
import com.galmevik.components.shared.qt.QVariant;
import com.galmevik.components.shared.util.SimpleAliasVO;
import com.galmevik.components.shared.util.T3DPointF;
import com.galmevik.components.shared.util.TDataStream;

import java.io.Serializable;

public class TAtom extends T3DPointF implements Serializable, ITAtom {

	private int fCharge;

	private int fIsotope;

	private int fValence;

	/**
	 * Cached implicit hydrogen count, where -1 means nH() must recompute it from valence, bonds
	 * and charge; expandSimpleAlias and setFnH write it directly.
	 */
	private int fnH;

	/**
	 * Free-text label for atoms that are not a known element; when non-empty it takes precedence
	 * in text().
	 */
	private QString fAlias;

	/**
	 * The constructors start it at the periodic table's null element, which stands for an atom
	 * described only by its alias.
	 */
	private TElement fElement;

	private QList<TNeighbour> fNeighbours;

	private TAtomData TatomData;

	/**
	 * @return the tatomData
	 */
	public TAtomData getTatomData() {
		return TatomData;
	}

	/**
	 * @param tatomData
	 *            the TatomData to set
	 */
	public void setTatomData(TAtomData tatomData) {
		TatomData = tatomData;
	}

	/**
	 * Starts at the origin with no element, an empty alias, empty atom data and no neighbours; fnH
	 * is -1, so the first nH() call computes the count.
	 */
	public TAtom() {
		super(new Double(0), new Double(0));
		fCharge = 0;
		fIsotope = 0;
		fValence = 0;
		fnH = -1;
		fElement = TPeriodicTable.getInstance().nullElement();
		fAlias = new QString("");
		TatomData = new TAtomData();
		fNeighbours = new QList<TNeighbour>();

	}

	/**
	 * Copies x and y, the scalar properties including the cached fnH, the alias and the atom data.
	 * The element is rebuilt from its fields, with isotopes taken from the periodic table entry of
	 * the same atomic number. The neighbour list starts empty, so bonds are not carried over, and
	 * atom data stays null when the source has none.
	 */
	public TAtom(TAtom atom) {
		super(new Double(atom.x().doubleValue()), new Double(atom.y()
				.doubleValue()));
		this.fCharge = atom.getfCharge();
		this.fIsotope = atom.getfIsotope();
		this.fValence = atom.getfValence();
		this.fnH = atom.getFnH();

		fNeighbours = new QList<TNeighbour>();

		this.fElement = new TElement(atom.getfElement().getfAtomicNumber(),
				atom.getfElement().getfElementName().toString(),
				atom.getfElement().getfElementSymbol().toString(), atom
						.getfElement().getfElementValences().toString(),
				atom.getfElement().getfAverageMass(), atom.getfElement()
						.getfMonoisotopicMass(), TPeriodicTable.getInstance()
						.operatorAtomicNumber(
								atom.getfElement().getfAtomicNumber())
						.getfIsotopes());

		this.fAlias = new QString(atom.getfAlias().toString());

		if (atom.getTatomData() != null) {
			this.TatomData = new TAtomData();
			TatomData.setAnnotation(atom.getTatomData().annotation());
			TatomData
					.setAssignmentQuality(atom.getTatomData()
							.assignmentQuality());
			TatomData.setAssignmentStability(atom.getTatomData()
					.assignmentStability());
			TatomData.setColor(atom.getTatomData().color());
			TatomData.setCustomData(atom.getTatomData().customData());
			// Copies every custom key/value pair, passing each value through as returned.
			for (QString key : atom.getTatomData().keys()) {
				TatomData.setData(key, atom.getTatomData().value(key));
			}
			TatomData.setHighlightColor(atom.getTatomData().highlightColor());
			TatomData.setLabelMatcro(atom.getTatomData().labelMacro());
			TatomData.setNumber(new QString(atom.getTatomData().number()
					.toString()));
			TatomData.setProtonNotation(atom.getTatomData().protonNotation());
		}

	}

	/**
	 * Empties the atom data and drops the cached hydrogen count so the next nH() recomputes it;
	 * atom data must be non-null here.
	 */
	public void clear() {
		getTatomData().clear();
		fnH = -1;
	}

	/**
	 * Both stream methods always throw, so an atom cannot be written or read through TDataStream.
	 */
	public void store(TDataStream aStream) throws Exception {
		throw new Exception("method not implemented");
	}

	public void load(TDataStream aStream) throws Exception {
		throw new Exception("method not implemented");
	}

	/**
	 * Sums bond orders over neighbours: single counts 1, double 2 and triple 3. Aromatic bonds add
	 * nothing unless aCheckAromaBonds is set, in which case n aromatic bonds add n + 1. For
	 * example, two aromatic bonds and one single bond give 4 with the flag and 1 without it.
	 */
	public int getConnCount(boolean aCheckAromaBonds) {
		int numAromaBonds = 0;
		int neigh = 0;

		for (TNeighbour nb : fNeighbours) {
			TBond bond = nb.getfBond();
			if (bond.bondType() == TBondType.btSingle)
				neigh++;
			if (bond.bondType() == TBondType.btDouble)
				neigh += 2;
			if (bond.bondType() == TBondType.btTriple)
				neigh += 3;
			else if (bond.bondType() == TBondType.btAromatic)
				numAromaBonds++;
		}
		if (aCheckAromaBonds && numAromaBonds != 0)
			neigh += numAromaBonds + 1;

		return neigh;
	}

	/**
	 * Toggles a charge between 0 and +1 so the bond-order sum matches one of the element's stable
	 * valences. Hydrogen, carbon and elements without listed valences are left alone, and aromatic
	 * bonds are ignored in the sum.
	 */
	public void correctCharge() {
		int neigh;
		// get the possible stable valences
		QList<Integer> valences = stableValences();
		if (valences.isEmpty() || isHydrogen() || isCarbon())
			return;
		neigh = getConnCount(false);
		// A sum below the first listed valence never changes the charge.
		if (neigh < valences.at(0).intValue())
			return;
		// For example, with valences [3, 5] and a sum of 4, a neutral atom becomes +1, while a +1
		// atom with a sum of 3 or 5 becomes neutral; other charges are never changed.
		if (getfCharge() == 1 && valences.contains(neigh)) {
			setfCharge(0);
		} else if (getfCharge() == 0 && !valences.contains(neigh)
				&& valences.contains(neigh - 1)) {
			setfCharge(1);
		}

	}

	/**
	 * Returns the cached count when present. Otherwise it takes the valence minus the
	 * aromatic-aware bond-order sum, adds a positive charge on heteroatoms, subtracts it on carbon
	 * or hydrogen, and subtracts a negative charge's magnitude. For example, valence 3 with one
	 * single and one double bond and charge +1 on a non-carbon gives 3 - 3 + 1 = 1. A valence of
	 * -1 yields 0 without caching, and the result is not clamped.
	 */
	public int nH() {
		int numH;

		if (fnH != -1)
			return fnH;
		numH = getfValence();
		if (numH == -1)
			return 0;

		numH -= getConnCount(true);
		int charge = getfCharge();
		if (charge > 0) {
			if (!isCarbon() && !isHydrogen())
				numH += charge;
			else
				numH -= charge;
		}
		if (charge < 0)
			numH += charge;
		fnH = numH;
		return numH;
	}

	/**
	 * Forces a fresh computation, which is needed after charge, valence or bonds change.
	 */
	public int checknH() {
		fnH = -1;
		return nH();
	}

	/**
	 * Adds hydrogen neighbours to the implicit count, so nExplicitH() reduces to the number of
	 * hydrogen neighbours.
	 */
	public int nHAll() {
		int numH = nH();
		for (TNeighbour nb : fNeighbours) {
			TAtom atom = nb.getfAtom();
			if (atom.isHydrogen())
				numH++;
		}
		return numH;
	}

	public int nExplicitH() {
		return nHAll() - nH();
	}

	/**
	 * Evaluating each neighbour's nH() may fill that neighbour's cache.
	 */
	public int nCH3() {
		int num = 0;

		for (int i = 0; i < fNeighbours.count(); i++) {
			TAtom atom = fNeighbours.at(i).getfAtom();
			if (atom.isCH3())
				num++;
		}
		return num;
	}

	/**
	 * Uses the same test as nCH3 but collects the atoms, skipping null neighbour entries.
	 */
	public QList<TAtom> ch3Neighbours() {
		QList<TAtom> ch3s = new QList<TAtom>();
		for (TNeighbour nb : fNeighbours) {
			TAtom atom = nb.getfAtom();
			if (atom != null && atom.isCH3())
				ch3s.append(atom);
		}
		return ch3s;
	}

	/**
	 * Builds a label such as NH2 or CH from the symbol and implicit hydrogens, or returns the
	 * alias when one is set. For a hydrogen atom the count is raised by one to include the atom
	 * itself, so H with one implicit hydrogen reads H2.
	 */
	public QString text() {
		if (!fAlias.isEmpty())
			return fAlias;

		QString symbol = getfElement().getfElementSymbol();
		int nProtons = nH();
		QString atomText = symbol;
		if (nProtons > 0) {
			if (!atomText.toString().equals("H"))
				atomText = new QString(symbol.toString() + "H");
			else
				nProtons++;
		}
		if (nProtons > 1)
			atomText = atomText.append("" + nProtons);
		return atomText;
	}

	/**
	 * Prefers a real element's symbol, judged by comparing names with the null element, then the
	 * alias, and only then the null element's symbol.
	 */
	public QString elementSymbol() {
		if (fElement != null
				&& !fElement.getfElementName().equals(
						TPeriodicTable.getInstance().nullElement()
								.getfElementName()))
			return fElement.getfElementSymbol();
		if (!fAlias.isEmpty())
			return fAlias;
		return TPeriodicTable.getInstance().nullElement().getfElementSymbol();
	}

	/**
	 * Normalizes case before the lookup, so CL becomes Cl, and skips this for an empty symbol. An
	 * unknown symbol is kept verbatim as the alias alongside the null element; a known one clears
	 * the alias.
	 */
	public void setElementSymbol(QString aSymbol) {
		QString symb = aSymbol;
		if (!symb.isEmpty())
			symb = new QString(symb.toString().substring(0, 1).toUpperCase()
					+ symb.toString().substring(1).toLowerCase());

		fElement = TPeriodicTable.getInstance().operatorElementSymbol(symb);
		if (fElement.equals(TPeriodicTable.getInstance().nullElement()))
			fAlias = aSymbol;
		else
			fAlias = new QString("");
	}

	/**
	 * Turns the atom into a pure alias atom, trimming surrounding whitespace from the label.
	 */
	public void setAlias(QString aAlias) {
		fElement = TPeriodicTable.getInstance().nullElement();
		fAlias = aAlias.trimmed();

	}

	/**
	 * Reads the element's valence string one character at a time, each digit being one valence, so
	 * the string 24 gives [2, 4]. An empty string gives an empty list, which correctCharge treats
	 * as nothing to check.
	 */
	public QList<Integer> stableValences() {
		QList<Integer> result = new QList<Integer>();
		byte[] chars = fElement.getfElementValences().getChars();
		int len = chars.length;
		for (int i = 0; i < len; i++) {
			result.append(Integer
					.parseInt("" + (chars[i] - '0')));
		}
		return result;
	}

	/**
	 * Scales each coordinate so that a value equal to aMaxValue maps to 100; for example, x = 2.5
	 * with aMaxValue 10 gives 25. A zero aMaxValue yields infinite or NaN coordinates.
	 */
	public T3DPointF normalizedCoords(double aMaxValue) {
		T3DPointF newPoint = new T3DPointF();
		newPoint.setX(x() * 100.0 / aMaxValue);
		newPoint.setY(y() * 100.0 / aMaxValue);
		newPoint.setZ(z() * 100.0 / aMaxValue);
		return newPoint;
	}

	public boolean isCarbon() {
		return (getfElement() != null)
				&& getfElement().getfElementSymbol().toString().equals("C");
	}

	public boolean isHydrogen() {
		return (getfElement() != null)
				&& getfElement().getfElementSymbol().toString().equals("H");
	}

	public boolean isNitrogen() {
		return (getfElement() != null)
				&& getfElement().getfElementSymbol().toString().equals("N");
	}

	public boolean isOxygen() {
		return (getfElement() != null)
				&& getfElement().getfElementSymbol().toString().equals("O");
	}

	public boolean isSulfur() {
		return (getfElement() != null)
				&& getfElement().getfElementSymbol().toString().equals("S");
	}

	public boolean isFluorine() {
		return (getfElement() != null)
				&& getfElement().getfElementSymbol().toString().equals("F");
	}

	/**
	 * Uses elementSymbol(), so an alias atom labelled X, R, *, A, Q or ? also counts as a
	 * wildcard.
	 */
	public boolean isWildcardAtom() {
		QString s = elementSymbol();
		return s.toString().equals("X") || s.toString().equals("R")
				|| s.toString().equals("*") || s.toString().equals("A")
				|| s.toString().equals("Q") || s.toString().equals("?");
	}

	public boolean isRXAtom() {
		QString s = elementSymbol();
		return s.toString().equals("X") || s.toString().equals("R");
	}

	public boolean isAromaRadical() {
		return fAlias.toString().equals("Aryl");
	}

	public boolean isAlkyl() {
		return fAlias.toString().equals("Alkyl");
	}

	/**
	 * Anything that is not carbon, hydrogen or a wildcard qualifies, including atoms with other
	 * aliases.
	 */
	public boolean isHeteroAtom() {
		return !isCarbon() && !isHydrogen() && !isWildcardAtom();
	}

	/**
	 * Rejects the null element, elements without isotope data and mass numbers outside 1..300,
	 * then scans the isotope table for an exact mass-number match.
	 */
	public static boolean isValidIsotope(TElement aEl, int aIsotope) {
		if ((aEl.equals(TPeriodicTable.getInstance().nullElement()))
				|| (aEl.getfIsotopes().getfCount() == 0) || (aIsotope <= 0)
				|| (aIsotope > 300)) {
			return false;
		}

		for (int i = 0; i < aEl.getfIsotopes().getfCount(); i++) {
			TIsotope it = aEl.getfIsotopes().getfArray()[i];
			if (it.getfMassNumber() == aIsotope)
				return true;

		}
		return false;
	}

	/**
	 * A set isotope found in the element's table returns that isotope's mass regardless of
	 * aAverage. An unmatched or unset isotope falls back to the element's average or monoisotopic
	 * mass.
	 */
	public double mass(boolean aAverage) {
		if (fElement == null)
			return 0.0;
		if (fIsotope != 0 && fElement.getfIsotopes().getfCount() > 0) {
			for (int i = 0; i < fElement.getfIsotopes().getfCount(); i++) {
				TIsotope it = fElement.getfIsotopes().getfArray()[i];
				if (it.getfMassNumber() == fIsotope)
					return it.getfMass();
			}
		}

		if (aAverage)
			return fElement.getfAverageMass();
		else
			return fElement.getfMonoisotopicMass();
	}

	/**
	 * Parses a short label into element symbol, hydrogen count, charge and isotope, returned in
	 * the value object. s, nh, chrg and iso come back unchanged when the alias is empty or longer
	 * than 9 characters; otherwise the parse overwrites them even if the element lookup then
	 * fails. For example, 13CH3 loses H3 (nh 3) and then the leading 13 (iso 13), leaving C.
	 */
	public static SimpleAliasVO staticExpandSimpleAlias(QString aAlias,
			QString s, int nh, int chrg, int iso) {
		SimpleAliasVO result = new SimpleAliasVO();
		result.setResult(false);
		result.setChrg(chrg);
		result.setIso(iso);
		result.setNh(nh);
		result.setS(s);
		int i;
		if (aAlias.isEmpty() || aAlias.size() > 9) // Too long alias cannot be
													// simple
			return result;

		result.setS(aAlias);
		result.setNh(0);

		// Only the first H is taken, with at most one following digit as its count.
		int ind = result.getS().getqString().indexOf("H");
		byte[] chars = result.getS().getChars();

		if (ind >= 0) {
			result.setNh(1);
			int lh = 1;
			if (ind < result.getS().size() - 1
					&& Character.isDigit((char) chars[ind + 1])) {
				result.setNh(Integer.parseInt(""
						+ (chars[ind + 1] - '0')));
				lh++;
			}
			result.setS(result.getS().remove(ind, lh));
			// The byte array is refreshed after each removal so that later index checks match the
			// shortened string.
			chars = result.getS().getChars();
		}
		result.setChrg(0);
		// A plus sign is looked for first, and a minus only when there is no plus. A single digit
		// just before the sign multiplies it, so O2- gives charge -2 and leaves O.
		ind = result.getS().indexOf("+");
		if (ind >= 0)
			result.setChrg(1);
		else {
			ind = result.getS().indexOf("-");
			if (ind >= 0)
				result.setChrg(-1);
		}
		if (result.getChrg() != 0) {
			int lch = 1;
			if (ind > 0 && Character.isDigit((char) chars[ind - 1])) {
				result.setChrg(result.getChrg() * Integer.parseInt(""
						+ (chars[ind - 1] - '0')));
				--ind;
				lch++;
			}
			result.setS(result.getS().remove(ind, lch));
			chars = result.getS().getChars();
		}
		i = 0;
		QString si = new QString();
		while ((i < result.getS().size() && Character
				.isDigit((char) chars[i])))
			si = si.append(new String("" + (char) chars[i++]));
		// An Integer.MIN_VALUE result from toInt is mapped to isotope 0.
		result.setIso(si.toInt() == Integer.MIN_VALUE ? 0 : si.toInt());
		if (i != 0)

			result.setS(result.getS().remove(0, i));

		// A lone dot is read as carbon.
		if (result.getS().toString().equals("."))
			result.setS(new QString("C"));

		if (!result.getS().isEmpty())
			result.getS().toUpperFirstLeter();

		TElement el = TPeriodicTable.getInstance().operatorElementSymbol(
				result.getS());
		// Compares by identity with the singleton null element; on failure the result flag stays
		// false.
		if (el == TPeriodicTable.getInstance().nullElement())
			return result;

		result.setResult(true);
		if (el.getfIsotopes() != null && el.getfIsotopes().getfCount() != 0) {
			if (!isValidIsotope(el, iso))
				return result;
			else
				return result;
		}
		return result;
	}

	/**
	 * Applies a successful parse to this atom and leaves the atom untouched on failure. fnH is set
	 * after setElementSymbol, so nH() returns the parsed hydrogen count instead of computing one
	 * from the valence.
	 */
	public boolean expandSimpleAlias() {
		QString s = new QString();
		int nh = 0;
		int chrg = 0;
		int iso = 0;
		SimpleAliasVO vo = staticExpandSimpleAlias(fAlias, s, nh, chrg, iso);
		if (vo.isResult()) {
			setfCharge(vo.getChrg());
			setElementSymbol(vo.getS());
			fnH = vo.getNh();
			fIsotope = vo.getIso();
			fAlias = new QString("");
			return true;
		}
		return false;

	}

	/**
	 * Returns -1 for an index outside the neighbour list; otherwise it asks that neighbour's bond
	 * for getSecond with aAtomIndex.
	 */
	public int getNeighByNum(int aNeighNum, int aAtomIndex) {
		if (aNeighNum >= 0 && aNeighNum < fNeighbours.size())
			return fNeighbours.at(aNeighNum).getfBond()
					.getSecond(aAtomIndex);
		else
			return -1;
	}

	/**
	 * Counts neighbours whose element symbol is not H, so alias-only neighbours count as heavy.
	 */
	public int heavyNeighsCount() {
		int n = 0;
		int _size = fNeighbours.size();
		for (int i = 0; i < _size; i++) {
			QString element = fNeighbours.at(i).getfAtom().getfElement()
					.getfElementSymbol();
			if (!(element.toString().equals("H")))
				n++;
		}
		return n;
	}

	/**
	 * aHIndex is 1-based: it is decremented at each neighbour with a matching symbol, and the
	 * match that brings it to zero is resolved through getNeighByNum. For example, aHIndex 2
	 * returns the second match; values of 0 or less, or too few matches, give -1.
	 */
	public int getNeighByName(int aAtomIndex, int aHIndex, String aName) {
		for (int i = 0; i < fNeighbours.size(); i++) {
			if (fNeighbours.at(i).getfAtom().getfElement().getfElementSymbol()
					.toString().equals(aName)) {
				if (--aHIndex == 0)
					return getNeighByNum(i, aAtomIndex);
			}
		}

		return -1;
	}

	public int getExplicitHIndex(int aAtomIndex, int aHIndex) {
		return getNeighByName(aAtomIndex, aHIndex, "H");
	}

	/**
	 * True for oxygen, nitrogen or sulfur carrying any hydrogen, implicit or explicit.
	 */
	public boolean checkForLabileProton() {
		return nHAll() > 0
				&& (isOxygen() || isNitrogen() || isSulfur());
	}

	/**
	 * Tests only whether the key is present in the atom data map; the stored value is not read.
	 */
	public boolean fixedNumber() {
		return TatomData.getfDataMap().contains(
				new QString("FIXED_NUMBERING"));
	}

	public void setFixedNumber(boolean aFixedNumber) {
		TatomData.setData(new QString("FIXED_NUMBERING"), new QString(
				new Boolean(aFixedNumber).toString()));
	}

	/**
	 * Returns a new QString copy of the stored value, or an empty one when the key is absent.
	 */
	public QString stereoNotation() {
		if (TatomData.getfDataMap().find(
				new QString("STEREO_NOTATION")) != null)
			return new QString(TatomData.getfDataMap().find(
					new QString("STEREO_NOTATION")).toString());
		else
			return new QString();

	}

	public void setStereoNotation(QString aStereoNotation) {
		TatomData.setData(new QString("STEREO_NOTATION"), aStereoNotation);
	}

	public boolean isCH2() {
		return nH() == 2 && isCarbon();
	}

	public boolean isCH3() {
		return nH() == 3 && isCarbon();
	}

	public int getfCharge() {
		return fCharge;
	}

	public void setfCharge(int fCharge) {
		this.fCharge = fCharge;
	}

	public int getfIsotope() {
		return fIsotope;
	}

	public void setfIsotope(int fIsotope) {
		this.fIsotope = fIsotope;
	}

	public int getfValence() {
		return fValence;
	}

	/**
	 * Leaves fnH untouched, so nH() keeps returning the old cached count until checknH() or
	 * clear() runs.
	 */
	public void setfValence(int fValence) {
		this.fValence = fValence;
	}

	public int getFnH() {
		return fnH;
	}

	/**
	 * Writing -1 makes the next nH() recompute; any other value is returned by nH() as it stands.
	 */
	public void setFnH(int fnH) {
		this.fnH = fnH;
	}

	public QString getfAlias() {
		return fAlias;
	}

	public void setfAlias(QString fAlias) {
		this.fAlias = fAlias;
	}

	public TElement getfElement() {
		return fElement;
	}

	public void setfElement(TElement fElement) {
		this.fElement = fElement;
	}

	public QList<TNeighbour> getfNeighbours() {
		return fNeighbours;
	}

	public void setfNeighbours(QList<TNeighbour> fNeighbours) {
		this.fNeighbours = fNeighbours;
	}

	/**
	 * Mixes the superclass hash with every field, including the neighbour list and the cached fnH.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = super.hashCode();
		result = prime * result
				+ ((TatomData == null) ? 0 : TatomData.hashCode());
		result = prime * result + ((fAlias == null) ? 0 : fAlias.hashCode());
		result = prime * result + fCharge;
		result = prime * result
				+ ((fElement == null) ? 0 : fElement.hashCode());
		result = prime * result + fIsotope;
		result = prime * result
				+ ((fNeighbours == null) ? 0 : fNeighbours.hashCode());
		result = prime * result + fValence;
		result = prime * result + fnH;
		return result;
	}

	/**
	 * Requires the same concrete class. Because the cached fnH is compared, two atoms that differ
	 * only in whether nH() has run compare unequal.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!super.equals(obj))
			return false;
		if (getClass() != obj.getClass())
			return false;
		TAtom other = (TAtom) obj;
		if (TatomData == null) {
			if (other.TatomData != null)
				return false;
		} else if (!TatomData.equals(other.TatomData))
			return false;
		if (fAlias == null) {
			if (other.fAlias != null)
				return false;
		} else if (!fAlias.equals(other.fAlias))
			return false;
		if (fCharge != other.fCharge)
			return false;
		if (fElement == null) {
			if (other.fElement != null)
				return false;
		} else if (!fElement.equals(other.fElement))
			return false;
		if (fIsotope != other.fIsotope)
			return false;
		if (fNeighbours == null) {
			if (other.fNeighbours != null)
				return false;
		} else if (!fNeighbours.equals(other.fNeighbours))
			return false;
		if (fValence != other.fValence)
			return false;
		if (fnH != other.fnH)
			return false;
		return true;
	}

	/**
	 * The AB accessors expose the same fields through the ITAtom interface types.
	 */
	public int getFnHAB() {
		return getFnH();
	}

	public IQString getfAliasAB() {
		return fAlias;
	}

	public int getfChargeAB() {
		return getfCharge();
	}

	public int getfIsotopeAB() {
		return getfIsotope();
	}

	public int getfValenceAB() {
		return getfValence();
	}

	public void setFnHAB(int fnH) {
		this.fnH = fnH;
	}

	/**
	 * Casts to QString, so another IQString implementation throws ClassCastException.
	 */
	public void setfAliasAB(IQString fAlias) {
		this.fAlias = (QString) fAlias;
	}

	public void setfChargeAB(int fCharge) {
		this.fCharge = fCharge;
	}

	public void setfIsotopeAB(int fIsotope) {
		this.fIsotope = fIsotope;
	}

	public void setfValenceAB(int fValence) {
		this.fValence = fValence;
	}

	public ITElement getfElementAB() {
		return getfElement();
	}

	public void setfElementAB(ITElement el) {
		fElement = (TElement) el;
	}

	public ITAtomData getTatomDataAB() {
		return getTatomData();
	}

	/**
	 * Copies only the data map into the existing atom data object rather than replacing that
	 * object.
	 */
	public void setTatomDataAB(ITAtomData tatomData) {
		TatomData.setfDataMapAB(tatomData.getfDataMapAB());

	}

	/**
	 * getxp, getxy and getxz return x, y and z from the point superclass, and the matching setters
	 * write them.
	 */
	public double getxp() {
		return super.x();
	}

	public double getxy() {
		return super.y();
	}

	public double getxz() {
		return super.z();
	}

	public void setxp(double value) {
		super.setX(value);
	}

	public void setxy(double value) {
		super.setY(value);
	}

	public void setxz(double value) {
		super.setZ(value);
	}

}
