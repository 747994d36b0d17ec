/*
 * Converts between TMolecule objects and text in the fixed-column V2000 molfile layout, writing
 * with write or writeUnique and parsing with read. write builds the header, counts line, atom,
 * bond and property blocks as separate strings and joins them at the end with CRLF line endings.
 * read normalizes line endings and lets searchCountLine find and realign the counts line. It then
 * gathers property lines into maps before building atoms and bonds, and derives valences last. The
 * column offsets read uses match the padding write produces through prependSymbols and
 * appendSymbols, so a field width changed on one side needs the same change on the other.
 */
package com.galmevik.components.client.util;

import com.google.gwt.i18n.client.NumberFormat;
import com.galmevik.components.shared.TAtom;
import com.galmevik.components.shared.TBond;
import com.galmevik.components.shared.TBondStereo;
import com.galmevik.components.shared.TBondType;
import com.galmevik.components.shared.TBracket;
import com.galmevik.components.shared.TBracketType;
import com.galmevik.components.shared.TMolecule;
import com.galmevik.components.shared.TPeriodicTable;
import com.galmevik.components.shared.TPolymer;
import com.galmevik.components.shared.qt.QByteArray;
import com.galmevik.components.shared.qt.QDateTime;
import com.galmevik.components.shared.qt.QList;
import com.galmevik.components.shared.qt.QMap;
import com.galmevik.components.shared.qt.QPoint;
import com.galmevik.components.shared.qt.QRectF;
import com.galmevik.components.shared.qt.QRegExp;
import com.galmevik.components.shared.qt.QString;
import com.galmevik.components.shared.util.T3DPointF;
import com.galmevik.components.shared.util.UtilsString;

import java.io.Serializable;

/**
 * Every member is static, so the class is used without creating instances.
 */
public class Utils_Molfile implements Serializable {

	// Constants
	static public int cHeaderBlock = 3;    // Zero based index
	/**
	 * Number of lines the counts line takes; read adds it to cHeaderBlock to get index 4, the
	 * first atom line.
	 */
	static public int cCountsLine = 1; 
	
	/**
	 * read treats a line starting with this SD record separator, like a property prefix, as the
	 * end of the atom and bond lines.
	 */
	static public QString cSDFileSeparator = new QString("$$$$");

	/**
	 * searchCountLine accepts a counts line whose version field equals this text or whose trimmed
	 * text ends with it, while write emits the same text as a literal.
	 */
	static public QString cVersion = new QString("V2000"); 
	
	static public QString cSDFTagRegExp =  new QString(">([^\\n]*)<([^\\n]+)>([^\\n]*)\\n{$1}"); 

	// Polymers
	static public QString sdf_SGType = new QString("M  STY"); // keyword used to print group type 
	/**
	 * STY, SST, SNC, SLB, SCN and SBT are each written as one counted line holding entries for all
	 * polymers; the other keywords are written once per polymer with the polymer number followed
	 * by text from column 11.
	 */
	static public QString sdf_SGSubType = new QString("M  SST"); // keyword used to print group subtype 
	static public QString sdf_SGCompNum = new QString("M  SNC"); // keyword used to print component repeat number 
	static public QString sdf_SGLabels = new QString("M  SLB"); // keyword used to print component repeat labels 
	static public QString sdf_SGConn = new QString("M  SCN"); // keyword used to print component repeat connectivities 
	static public QString sdf_SGAtomList = new QString("M  SAL"); // keyword used to print atom list 
	static public QString sdf_SPAtomList = new QString("M  SPA"); // keyword used to print atom list 
	static public QString sdf_SGBondList = new QString("M  SBL"); // keyword used to print bond list 
	static public QString sdf_SGBrackets = new QString("M  SDI"); // keyword used to print coordinates for 
	//  polymer borders
	static public QString sdf_SGSubscript = new QString("M  SMT"); // keyword used to print subscript 
	static public QString sdf_SGBrStyle = new QString("M  SBT"); // keyword used to print bracket style 
	static public QString sdf_SGDataDescription = new QString("M  SDT"); // keyword common to SDDataDescription 
	static public QString sdf_SGDataDisplay = new QString("M  SDD"); // keyword common to SDDataDisplay 
	static public QString sdf_SGDataEnd = new QString("M  SED"); // keyword common to SDDataEnd

	/**
	 * Keyword for per-atom numbering lines; write emits them only when numbering is saved and
	 * differs from indexes, and read stores them back into each atom's data.
	 */
	static public QString sdf_ACDNumbering = new QString("M  ZZC");

	
	/**
	 * Works on a new TMolecule built from the argument: setUniqueNumbering and sortBonds give a
	 * canonical atom and bond order. When numbering is saved to molfiles, the numbers taken before
	 * renumbering are put back afterwards, so the M  ZZC lines carry them.
	 */
	public static QByteArray writeUnique(TMolecule aMolecule) {
		TMolecule newMol = new TMolecule(aMolecule);
		boolean doStore = TMolecule.saveNumberingToMolfiles();
		// Stays empty when numbering is not saved, and restoreNumbers is then never called.
		QList<QString> numbers = new QList<QString>();
		if(doStore){
			numbers = newMol.storeNumbers();
		}
		newMol.setUniqueNumbering();
		newMol.sortBonds();
		if(doStore){
			newMol.restoreNumbers(numbers);
		}
		return write(newMol);
	}

	/**
	 * Right-aligns with spaces, e.g. "12" in a field of 3 gives " 12"; every fixed-width numeric
	 * column in the molfile depends on this.
	 */
	public static QString prependSymbols(QString aString, int aSize) {
		return prependSymbols(aString,aSize,' ');
	}

	public static QString prependSymbols(QString aString, int aSize, char aSymbol) {
		// A string already aSize or longer comes back unchanged, not truncated, so an oversized
		// value shifts every later column on its line.
		if(aString.size()>=aSize){
			return aString;
		}
		QString str = new QString();
		str.fill(aSymbol,aSize - aString.size());
		return aString.prepend(str);
	}

	public static QString appendSymbols(QString aString, int aSize) {
		return appendSymbols(aString,aSize,' ');
	}

	/**
	 * Left-aligns with trailing padding; used for the atom symbol, so "C" becomes "C  " in its
	 * 3-wide field.
	 */
	public static QString appendSymbols(QString aString, int aSize, char aSymbol) {
		if(aString.size()>=aSize){
			return aString;
		}
		QString str = new QString();
		str.fill(aSymbol,aSize - aString.size());
		return aString.append(str);
	}

	/**
	 * Always four decimals with at least one integer digit and no grouping, e.g. 1.5 gives
	 * "1.5000" and -0.25 gives "-0.2500"; GWT NumberFormat takes the decimal symbol from the
	 * current locale.
	 */
	private static String format(Number number){
		return NumberFormat.getFormat("####0.0000").format(number.doubleValue());
	}

	/**
	 * The counts line and the property lines need totals (charges, isotopes, element lists,
	 * R-groups) gathered while atoms are written, so each block is built separately and the five
	 * blocks are joined in file order only at the end, finishing with M  END.
	 */
	public static QByteArray write(TMolecule aMolecule) {
		QByteArray molfile = new QByteArray();
		int nAtoms = aMolecule.atoms().size();
		int nBonds = aMolecule.bonds().size();

		QString newLine = new QString("\r\n");

		int nBlocks;
		int sizeBlock;
		QString emptyBlocks = new QString();

		// write header block
		QString headerBlock = new QString("");
		QDateTime timestamp = aMolecule.timestamp();
		// A molecule without a timestamp gets a new QDateTime, so the second line still carries a
		// date field.
		if(timestamp.isNull()){
			timestamp = new QDateTime();
		}
		headerBlock.append(aMolecule.name(true).toString() + newLine.toString()); // first line
		// Two spaces plus the origin padded to 8 put the timestamp at columns 10-19, where read
		// takes it with mid(10,10), and the origin at columns 2-9, read with mid(2,8).
		headerBlock.append("  " + aMolecule.origin(true).leftJustified(8,' ') + timestamp.toString("MMddyyhhmm") + "2D" + newLine); // second line
		headerBlock.append(aMolecule.comment(true).toString() + newLine.toString()); // third line

		// write counts line
		QString countsLine = new QString();

		// The counts line holds atoms, bonds and eight zero fields, each 3 wide, then "999 V2000".
		// With 5 atoms and 4 bonds it begins "  5  4  0" and is 39 characters long, so
		// searchCountLine finds the version from column 34.
		nBlocks = 10;
		sizeBlock = 3; 
		for (int b = 0; b < (nBlocks-2); b++) {
			QString emptyBlock = new QString("0");
			emptyBlocks.append(prependSymbols(emptyBlock, sizeBlock)); 
		}

		countsLine.append(prependSymbols(new QString(""+nAtoms), sizeBlock));
		countsLine.append(prependSymbols(new QString(""+nBonds), sizeBlock));
		countsLine.append(emptyBlocks); 
		countsLine.append("999 V2000" + newLine);



		// write atom block
		QString atomBlock = new  QString("");
		
		// The same buffer is reused for the six trailing zero fields of every atom line.
		emptyBlocks.clear();
		for (int b = 0; b < 6; b++) { // first six zeros
			QString emptyBlock = new QString("0");
			emptyBlocks.append(prependSymbols(emptyBlock,sizeBlock)); 
		}

		// Each coordinate is right-aligned in 10 columns, so x, y and z fill columns 0-29,
		// matching read's mid(0,10), mid(10,10) and mid(20,10).
		int posSizeBlock = 10;
		int decimals = 4;

		QString atomLine = new QString();
		int nCharges = 0;
		int nIsotopes = 0;
		QString chargeLine = new QString();
		QString isotopeLine = new QString() ;
		// rgp collects M  RGP entries and allAls collects M  ALS lines. specialAliases records
		// atoms whose label is carried by those lines, so the alias loop skips them.
		QList<QString> rgp = new QList<QString>();
		QList<QString> allAls = new QList<QString>();
		QList<Integer> specialAliases = new QList<Integer>();
		
		// Value passed to normalizedCoords when the molecule has no original molfile text.
		double refValue = aMolecule.maxCoords(aMolecule.atoms()); 

		for (int ai = 0; ai < nAtoms; ai++) {
			atomLine.clear();
			T3DPointF pointAi = aMolecule.atom(ai);
			// We check whether the molecule comes from an original file or not
			if (aMolecule.getfOriginalMolfile().isEmpty()) {
				// A molecule parsed by read keeps its source text, so its coordinates are written
				// as stored; other molecules are rescaled against refValue.
				pointAi = aMolecule.atom(ai).normalizedCoords(refValue);
			}
			QString posX = new QString(format(pointAi.x()));
			QString posY = new QString(format(pointAi.y()));
			QString posZ = new QString(format(pointAi.z()));
			QString symbol = new QString(aMolecule.atom(ai).elementSymbol().toString());
			// "*" only survives when the atom's element is not the null element; otherwise the
			// branch below rewrites the symbol.
			if (symbol.equals("?")) {
				symbol = new QString("*");
			}
			// Element lists are saved as L, numbered R-groups as R#, anything else unknown as carbon

			if (aMolecule.atom(ai).getfElement().getfElementName().equals(TPeriodicTable.getInstance().nullElement().getfElementName())) {
				// TList
				QRegExp listRegExp = new QRegExp("(NOT)?\\[(.*)\\]");
				// A symbol such as "NOT[N,O]" matches with cap(1) "NOT" and cap(2) "N,O", so the
				// atom is written as L with a two-element list flagged T.
				if (listRegExp.exactMatch(symbol)) {
					symbol = new QString("L");
					// Element list
					String[] list = listRegExp.cap(2).split(",");
					QString als = new QString("M  ALS ");
					// Marks the list "F", or "T" when it had a NOT prefix; read() turns "T" back
					// into NOT[...].
					als = als.arg((ai+1),3,' ').arg(list.length,3,' ').append(" ").arg(listRegExp.cap(1).isEmpty()? "F":"T",1,' ').append(" ");
					for (int i = 0; i <  list.length; i++) {
						QString elem = new QString(list[i]);
						// One entry that is not a known operator element drops the whole list: the
						// atom becomes C, and its ALS line is neither kept nor its index added to
						// specialAliases.
						if ((TPeriodicTable.getInstance().operatorElementSymbol(elem) ==TPeriodicTable.getInstance().nullElement())) {
							symbol = new QString("C");
							break;
						}
						als = als.arg(elem.toString(),-4,' ');
					}
					if (symbol.equals(new QString("L"))) {
						allAls.append(als);
						specialAliases.append(ai);
					}
					// numbered R-groups
				}else  if (symbol.size() > 1 && symbol.toString().charAt(0) == 'R') {
					boolean ok = false;
					// toInt gives 0 for a label that is not a number, which is written as carbon.
					int rIndex = symbol.mid(1).toInt();
					ok = true;
					// Only R1 to R32 are written as R#; other indexes fall back to carbon.
					if (!ok || rIndex < 1 || rIndex > 32) {
						symbol = new QString("C");
					} else {
						symbol = new QString("R#");
						specialAliases.append(ai);
						// Each entry is 8 characters, e.g. atom 1 in group 3 gives "   1   3".
						// After the 9-character "M  RGP  n" prefix, this puts the atom at columns
						// 10-12 and the group at 14-16, where read looks.
						rgp.append(new QString(" ").arg(ai+1,3,' ').append(" ").arg(rIndex,3,' '));
					}
				} else {
					// Any other symbol on a null element is written as carbon.
					symbol = new QString("C");
				}
			}
			int intValence = aMolecule.atom(ai).getfValence();
			// An unset valence (-1) and any stable valence are both written as 0, which read()
			// derives again with findValence. An explicit zero is written as 15.
			if (intValence == -1) {
				intValence = 0;
			} else if (intValence == 0) {
				intValence = 15;
			}
			if (aMolecule.atom(ai).stableValences().contains(intValence)) {
				intValence = 0;
			}
			QString valence = new QString(""+intValence);
			int charge = aMolecule.atom(ai).getfCharge();
			QString atomNumber = new QString("" + (ai + 1));

			QString chargeAtomLine = new QString();
			// Each charged atom adds an 8-character entry of atom number and charge, each 3 wide
			// and each followed by a space, e.g. atom 2 with charge -1 gives "  2  -1 ".
			if (charge != 0) {
				nCharges++;
				chargeAtomLine.append(prependSymbols(atomNumber, sizeBlock));
				chargeAtomLine.append(" ");
				chargeAtomLine.append(prependSymbols(new QString(""+charge), sizeBlock));
				chargeLine.append(chargeAtomLine + " ");
				chargeAtomLine.clear();
			}
			int isotope = aMolecule.atom(ai).getfIsotope();
			QString isotopeAtomLine = new QString();
			// Isotopes use the same 8-character entries and feed the M  ISO lines.
			if (isotope != 0) {
				nIsotopes++;
				isotopeAtomLine.append(prependSymbols(atomNumber, sizeBlock));
				isotopeAtomLine.append(" ");
				isotopeAtomLine.append(prependSymbols(new QString(""+isotope), sizeBlock));
				isotopeLine.append(isotopeAtomLine + " ");
				isotopeAtomLine.clear();
			}
			// Columns: coordinates 0-29, a space, symbol 31-33, then zero fields for mass
			// difference, charge, stereo parity, hydrogen count and stereo care. Charges and
			// isotopes go only in M  CHG and M  ISO. Valence follows at 48-50, where read takes
			// it, then six zero fields.
			atomLine.append(prependSymbols(posX, posSizeBlock));
			atomLine.append(prependSymbols(posY, posSizeBlock));
			atomLine.append(prependSymbols(posZ, posSizeBlock));
			atomLine.append(" ");
			atomLine.append(appendSymbols(symbol, sizeBlock));
			atomLine.append(" 0");
			atomLine.append("  0");
			atomLine.append("  0");
			atomLine.append("  0");
			atomLine.append("  0");
			atomLine.append(prependSymbols(valence, sizeBlock));
			atomLine.append(emptyBlocks);
			atomBlock.append(atomLine.toString() + newLine.toString());
		}


		// write bond block
		QString bondBlock = new QString();
		
		// Bond lines carry 1-based atom numbers, type and stereo codes, each 3 wide, then three
		// zero fields; read subtracts 1 from the atom numbers it takes with mid(0,3) and mid(3,3).
		nBlocks = 7;       
		emptyBlocks.clear();
		for (int b = 0; b < (nBlocks-4); b++) { // three trailing zeros
			QString emptyBlock = new QString("0");
			emptyBlocks.append(prependSymbols(emptyBlock, sizeBlock)); 
		}

		QString bondLine = new QString();
		for (int bi = 0; bi < nBonds; bi++) {
			bondLine.clear();
			QString atom1 = new QString(""+ (aMolecule.bond(bi).atom1() + 1));
			QString atom2 = new QString(""+ (aMolecule.bond(bi).atom2() + 1));
			QString bondType = new QString(""+ aMolecule.bond(bi).bondType().getValue());
			QString bondStereo  = new QString(""+ aMolecule.bond(bi).bondStereo().getValue());      			

			bondLine.append(prependSymbols(atom1, sizeBlock));
			bondLine.append(prependSymbols(atom2, sizeBlock));                   
			bondLine.append(prependSymbols(bondType, sizeBlock));       
			bondLine.append(prependSymbols(bondStereo, sizeBlock));
			bondLine.append(emptyBlocks);
			bondBlock.append(bondLine.toString() + newLine.toString());
		}

		// write properties block
		QString propBlock = new QString();

		// atom aliases
		for (int ai = 0; ai < nAtoms; ai++) {
			// Atoms written as L or R# already have their label in M  ALS or M  RGP, so they get
			// no A line.
			if (specialAliases.contains(ai)) {
				continue;
			}
			QString alias = aMolecule.atom(ai).getfAlias();
			if (!alias.isEmpty()) {
				// An alias takes two lines: "A  " with the 3-wide atom number, then the alias text
				// alone; read takes the line after the A line as the label.
				QString aliasLine = new QString("A  ");
				aliasLine.append(prependSymbols(new QString(""+(ai+1)), sizeBlock));
				aliasLine.append(newLine);
				aliasLine.append(alias);
				propBlock.append(aliasLine.toString() + newLine.toString());
			}
		}


		// write M  CHG properties (charges)
		if (nCharges != 0) {
			// Full lines hold 8 entries and the last line holds the rest. With 10 charges,
			// nCompleteLines is 1: one line of 8 from offset 0, then a line of 2 from offset 64.
			// With exactly 8 it is 0, so all 8 go on the final line.
			int nCompleteLines = ((nCharges-1)/8);
			for (int i = 0; i < nCompleteLines; i++) {
				QString chargeProp = new QString("M  CHG" + prependSymbols(new QString("8"), sizeBlock).toString() + " ");
				// An entry is 2*(sizeBlock+1) = 8 characters, so 8 entries span 64; the next step
				// drops the trailing space of the last entry.
				chargeProp.append(chargeLine.mid(i*8*2*(sizeBlock+1), 16 * (sizeBlock+1)));
				chargeProp = chargeProp.mid(0,chargeProp.size()-1);
				propBlock.append(chargeProp.toString() + newLine.toString());
			}
			QString chargeProp = new QString("M  CHG" + prependSymbols(new QString(""+(nCharges-(nCompleteLines * 8))), sizeBlock) + " ");
			chargeProp.append(chargeLine.mid(nCompleteLines * 8*2*(sizeBlock+1), 16 * (sizeBlock+1)));
			chargeProp = chargeProp.mid(0,chargeProp.size()-1);                                    
			propBlock.append(chargeProp.toString() + newLine.toString());
		}

		// write M  ISO properties (isotopes)
		if (nIsotopes != 0){
			// Split into lines of up to 8 entries in the same way as the charges.
			int nCompleteLines = ((nIsotopes-1)/8);
			for (int i = 0; i < nCompleteLines; i++) {
				QString isotopeProp = new QString("M  ISO" + prependSymbols(new QString("8"), sizeBlock) + " ");
				isotopeProp.append(isotopeLine.mid(i * 8*2*(sizeBlock+1), 16 * (sizeBlock+1)));
				isotopeProp =  isotopeProp.mid(0,isotopeProp.size()-1);
				propBlock.append(isotopeProp.toString() + newLine.toString());
			}          
			QString isotopeProp = new QString("M  ISO" + prependSymbols(new QString(""+(nIsotopes - (nCompleteLines * 8))), sizeBlock) + " ");
			isotopeProp.append(isotopeLine.mid(nCompleteLines * 8 *2*(sizeBlock+1), 16 * (sizeBlock+1)));
			isotopeProp = isotopeProp.mid(0,isotopeProp.size()-1);
			propBlock.append(isotopeProp.toString() + newLine.toString());
		}

		// write M  ALS properties (element lists)
		if (!allAls.isEmpty()) {
			// One M  ALS line per list atom, in atom order, as built in the atom loop.
			propBlock.append(allAls.join(newLine.toString()) + newLine.toString());
		}

		// write M  RGP properties (numbered TRgroups)
		if (!rgp.isEmpty()) {
			int rgpSize = rgp.size();
			for (int i = 0; i < rgpSize; i++) {
				if (i % 8 == 0) {
					// A header with that line's entry count starts every eighth entry: with 10
					// R-groups the first line says 8, the second 2.
					propBlock.append(new QString("M  RGP").arg(Math.min(8,rgpSize-i),3,' '));
				}
				propBlock.append(rgp.at(i));
				if (i % 8 == 7 || i == rgpSize - 1) {
					propBlock.append(newLine);
				}
			}
		}

		// write M  ZZC properties (allows to save numbering)
		if (TMolecule.saveNumberingToMolfiles() && aMolecule.numberingDiffersFromIndexes()) {
			for (int ai = 0; ai < nAtoms; ai++) {
				QString num = aMolecule.atom(ai).getTatomData().number();
				// Atoms with an empty number get no line.
				if (!num.toString().equals("")) {
					// Keyword, atom number right-aligned in columns 6-9, a space and the number
					// text from column 11; read trims what it takes with mid(11).
					propBlock.append(new QString(sdf_ACDNumbering.toString() + prependSymbols(new QString(""+(ai+1)), sizeBlock+1).toString() + " " + num.toString() + newLine.toString()));
				}
			}
		}



		int nPolymers = aMolecule.polymerCount();
		if(nPolymers != 0){
			// we collect the information for polymer properties
			QString sType = new QString(""); int nType = 0;
			QString sSubType = new QString(""); int nSubType = 0;
			QString sCompNum = new QString(""); int nCompNum = 0;
			QString sLabels = new QString(""); int nLabels = 0;
			QString sConn = new QString(""); int nConn = 0;
			QString sBrStyle = new QString(""); int nBrStyle = 0;
			// getPolymer is addressed from 1 to polymerCount here and in read.
			for (int pNum = 1; pNum <= nPolymers; pNum++) {
				TPolymer poly = aMolecule.getPolymer(pNum);

				if(!poly.getSgType().isEmpty()){
					nType++;
					// An entry is a space, the polymer number 3 wide and the value right-aligned
					// in 4. A 3-character value thus sits at columns 14-16 for the first entry,
					// where read takes mid(14+li*8,3); polymer 1 with value SRU gives "   1 SRU".
					// All entries of one keyword share a single line.
					sType.append(" " + prependSymbols(new QString(""+pNum), sizeBlock).toString() + (prependSymbols(poly.typeForExport(),sizeBlock+1).toString()));
				}
				if(!poly.getSgSubType().isEmpty()){
					nSubType++;
					sSubType.append(" " + prependSymbols(new QString(""+pNum), sizeBlock).toString() + (prependSymbols(poly.getSgSubType(),sizeBlock+1).toString()));
				}
				if(poly.getSgCompNum() != 0){
					nCompNum++;
					sCompNum.append(" " + prependSymbols(new QString(""+pNum), sizeBlock).toString() + (prependSymbols(new QString(""+poly.getSgCompNum()),sizeBlock+1).toString()));
				}
				if(poly.getSgLabels() != 0){
					nLabels++;
					sLabels.append(" " + prependSymbols(new QString(""+pNum), sizeBlock).toString() + (prependSymbols(new QString(""+poly.getSgLabels()),sizeBlock+1).toString()));
				}
				if(!poly.getSgConn().isEmpty()){
					nConn++;
					// The connectivity gets a trailing space before padding, so "HT" becomes " HT
					// " and still starts at column 14; read trims it.
					sConn.append(" " + prependSymbols(new QString(""+pNum), sizeBlock).toString() + prependSymbols(new QString(""+poly.getSgConn().toString()+ " "),sizeBlock+1).toString());
				}
				if(poly.getSgBrStyle() != 0){
					nBrStyle++;
					sBrStyle.append(" " + prependSymbols(new QString(""+pNum), sizeBlock).toString() + (prependSymbols(new QString(""+poly.getSgBrStyle()),sizeBlock+1).toString()));
				}
			}
			// A keyword line is written only when at least one polymer has that value, and its
			// count is the number of entries that follow.
			if(nType != 0)
				propBlock.append(sdf_SGType + prependSymbols(new QString(""+nType),sizeBlock).toString() + sType + newLine);
			if(nSubType != 0)
				propBlock.append(sdf_SGSubType + prependSymbols(new QString(""+nSubType),sizeBlock).toString() + sSubType + newLine);
			if(nCompNum != 0)
				propBlock.append(sdf_SGCompNum + prependSymbols(new QString(""+nCompNum),sizeBlock).toString() + sCompNum + newLine);
			if(nLabels != 0)
				propBlock.append(sdf_SGLabels + prependSymbols(new QString(""+nLabels),sizeBlock).toString() + sLabels + newLine);
			if(nConn != 0)
				propBlock.append(sdf_SGConn + prependSymbols(new QString(""+nConn),sizeBlock).toString() + sConn + newLine);
			if(nBrStyle != 0)
				propBlock.append(sdf_SGBrStyle + prependSymbols(new QString(""+nBrStyle),sizeBlock).toString() + sBrStyle + newLine);

			// Now the per-polymer lists, brackets and data
			for (int pNum = 1; pNum <= nPolymers; pNum++) {
				TPolymer poly = aMolecule.getPolymer(pNum);
				if(!poly.getSgAtomList().isEmpty()){
					// Keyword, polymer number in columns 6-9, a space and the text from column 11,
					// matching read's mid(6,4) and mid(11).
					propBlock.append(sdf_SGAtomList + prependSymbols(new QString(""+pNum), sizeBlock+1).toString() + " " + poly.getSgAtomList() + newLine.toString());
				}
				if(!poly.getSpAtomList().isEmpty()){
					propBlock.append(sdf_SPAtomList + prependSymbols(new QString(""+pNum), sizeBlock+1).toString() + " " + poly.getSpAtomList() + newLine.toString());
				}
				if(!poly.getSgBondList().isEmpty()){
					propBlock.append(sdf_SGBondList + prependSymbols(new QString(""+pNum), sizeBlock+1).toString() + " " + poly.getSgBondList() + newLine.toString());
				}
				for(int i=0; i<poly.getBrackets().size(); i++){
					TBracket bracket;
					bracket = poly.getBrackets().at(i);
					// Polymer number 4 wide at 6-9, the count 4 at 10-12, then four 10-wide
					// coordinates from column 13, the offsets read() uses. These coordinates are
					// passed through format() so that each fits its field.
					propBlock.append(
							sdf_SGBrackets + prependSymbols(new QString(""+pNum), sizeBlock+1).toString()
							 + prependSymbols(new QString("4"), sizeBlock).toString()
							 + prependSymbols(new QString(format(bracket.getRect().topLeft().x())), 10).toString()
							 + prependSymbols(new QString(format(bracket.getRect().topLeft().y())), 10).toString()
							 + prependSymbols(new QString(format(bracket.getRect().bottomRight().x())), 10).toString()
							 + prependSymbols(new QString(format(bracket.getRect().bottomRight().y())), 10).toString()
							 + newLine.toString()
							);
				}
				if(!poly.getSgSubscript().isEmpty()){
					propBlock.append(sdf_SGSubscript + prependSymbols(new QString(""+pNum), sizeBlock+1).toString() + " " + poly.getSgSubscript().toString() + newLine.toString());
				}
				if(!poly.getSgDataDescription().isEmpty()){
					propBlock.append(sdf_SGDataDescription + prependSymbols(new QString(""+pNum), sizeBlock+1).toString() + " " + poly.getSgDataDescription().toString() + newLine.toString());
				}
				if(!poly.getSgDataDisplay().isEmpty()){
					propBlock.append(sdf_SGDataDisplay + prependSymbols(new QString(""+pNum), sizeBlock+1).toString() + " " + poly.getSgDataDisplay().toString() + newLine.toString());
				}
				if(!poly.getSgDataEnd().isEmpty()){
					propBlock.append(sdf_SGDataEnd + prependSymbols(new QString(""+pNum), sizeBlock+1).toString() + " " + poly.getSgDataEnd().toString() + newLine.toString());
				}
			}
		}

		//written last line
		propBlock.append("M  END" + newLine.toString());

		molfile.append(headerBlock);
		molfile.append(countsLine);
		molfile.append(atomBlock);
		molfile.append(bondBlock);
		molfile.append(propBlock);

		return molfile;
	}




	/**
	 * Reads the entry count from columns 6-8 and adds each atom-value pair found at offsets 10+8e
	 * and 14+8e into the map passed in, which is the map returned. For example, "M  CHG  2   1   1
	 * 3  -1" adds 1 to 1 and 3 to -1, with atom numbers kept 1-based.
	 */
	private static QMap<Integer,Integer> insertMap(QMap<Integer,Integer> aMap, QString aLine){
		QMap<Integer,Integer> result = aMap;
		for(int e = 0; e < aLine.mid(6,3).toInt(); e++){
			result.add(aLine.mid(10+8*e,3).toInt(),aLine.mid(14+8*e,3).toInt());
		}
		return result;
	}

	/**
	 * Scans from index cHeaderBlock, so extra lines before the counts line are tolerated. A line
	 * qualifies when it is at least 33 characters long, its first three columns pass the parse
	 * check, and its version field from column 34 is blank or V2000 (or the trimmed line ends in
	 * V2000). On success it removes lines from the front of aList so that read finds the counts
	 * line at cHeaderBlock.
	 */
	private static boolean searchCountLine(QList<QString> aList){
		boolean ok = false;
		int currHeaderBlock = cHeaderBlock;
		while(!ok && currHeaderBlock < aList.size()){
			QString str = aList.at(currHeaderBlock);
			int startWithInt = Integer.MIN_VALUE;
			boolean endWithVersion = false;
			if(str.size()<33){
				startWithInt = Integer.MIN_VALUE;
				endWithVersion = false;
			} else {
				startWithInt = str.mid(0,3).toInt();
				QString version = str.mid(34,6).trimmed().toUpper();
				if( version.isEmpty() || version.equals(cVersion) || str.trimmed().endsWith(cVersion)){
					endWithVersion = true;
				} else {
					endWithVersion = false;
				}
			}
			if(!(startWithInt == Integer.MIN_VALUE) && endWithVersion){
				ok = true;
				break;
			}
			currHeaderBlock++;
		}
		if(!ok){ 
			return false;
		}


		int nAtoms = aList.at(currHeaderBlock).mid(0,3).toInt();
		int nBonds = aList.at(currHeaderBlock).mid(3,3).toInt();

		// Rejects counts that fail the parse check, or atom and bond totals that reach past the
		// end of the list.
		if (nAtoms == Integer.MIN_VALUE || nBonds == Integer.MIN_VALUE || currHeaderBlock+nAtoms+nBonds>aList.size()) {
			return false;
		} 
		// With the counts line found at index 5, the first two lines are dropped, so the header
		// becomes the three lines just before the counts line.
		if(currHeaderBlock>cHeaderBlock){
			for(int i=0; i<currHeaderBlock-cHeaderBlock; i++){
				aList.removeAt(0);   
			}
		}
		return true;
	}

	/**
	 * Both inputs are normalized to CRLF and compared line by line from index cHeaderBlock. Files
	 * that differ only in their name, program/timestamp or comment line therefore compare equal.
	 * Empty input on either side, or a different line count, gives false.
	 */
	public static boolean equalMolFiles(QByteArray<QString> aMolContent1, QByteArray<QString> aMolContent2) {
		if (aMolContent1.isEmpty() || aMolContent2.isEmpty())
			return false;
		QByteArray<QString> molContent1 = new QByteArray<QString>(UtilsString.normalizedEOL_RN(new QString(new String(aMolContent1.toString()))));
		QList<QString> molList1 = molContent1.split("\r\n");
		QByteArray<QString> molContent2 = new QByteArray<QString>(UtilsString.normalizedEOL_RN(new QString(new String(aMolContent2.toString()))));
		QList<QString> molList2 = molContent2.split("\r\n");
		if (molList1.size() != molList2.size())
			return false;
		for(int i=cHeaderBlock; i<molList1.size(); i++){
			if(!molList1.at(i).toString().equals(molList2.at(i).toString())){
				return false;
			}
		}
		return true;
	}

	/**
	 * Returns null when the content is empty, has fewer than four lines, has no usable counts
	 * line, or has a property or separator line before the end of its atom and bond lines.
	 * Otherwise it fills the header, collects property lines into maps, then builds atoms, bonds
	 * and valences in that order.
	 */
	public static TMolecule read(QByteArray<QString> aMolContent, boolean aImportMnovaSDData) {
		TMolecule molecule = new TMolecule();
		if (aMolContent.isEmpty())
			return null;
		// Line endings are normalized to CRLF before splitting, so LF-only input splits the same
		// way.
		QByteArray<QString> molContent = new QByteArray<QString>(UtilsString.normalizedEOL_RN(new QString(aMolContent.toString())));
		QList<QString> molList = molContent.split("\r\n");

		if (molList.size() < (cHeaderBlock+1)){
			return null;
		}

		// Search for the counts line
		if(!searchCountLine(molList)){
			return null;
		}

		QString line = molList.at(cHeaderBlock);
		int nAtoms = line.mid(0, 3).toInt();
		int nBonds = line.mid(3, 3).toInt();

		int firstAtomLine = cHeaderBlock + cCountsLine;
		int firstEntry = firstAtomLine;
		// Finds the first line that starts like a property line or SD separator. With 3 atoms and
		// 2 bonds, atoms sit at indexes 4-6 and bonds at 7-8, so no such line may appear before
		// index 9.
		for (int k = firstAtomLine; k < molList.size(); k++) {
			QString str = molList.at(k);
			if (str.startsWith("M")
					|| str.startsWith("A")
					|| str.startsWith("V")
					|| str.startsWith("G")
					|| str.startsWith("S")
					|| str.startsWith(cSDFileSeparator)) {
				firstEntry = k;
				break;
			} 
		}          
		if (firstEntry < firstAtomLine + nAtoms + nBonds) {
			return null;
		}

		molecule.setName(molList.at(0));
		line = molList.at(1);
		// The timestamp comes from columns 10-19 of the second line; a value that does not parse
		// leaves the molecule's timestamp untouched.
		QDateTime timestamp = QDateTime.fromString(line.mid(10, 10), "MMddyyhhmm");
		if(!timestamp.isNull()){
			molecule.setTimestamp(timestamp);
		}
		molecule.setOrigin(line.mid(2, 8));
		molecule.setComment(molList.at(2));
		// Keeping the normalized source text makes write output these coordinates without
		// rescaling.
		molecule.setfOriginalMolfile(molContent);

		QMap<Integer,Integer> charges = new QMap<Integer,Integer>();
		QMap<Integer,Integer> isotopes = new QMap<Integer,Integer>();

		QMap<Integer,QString> labels = new QMap<Integer,QString>();
		QMap<Integer,QString> numbering = new QMap<Integer,QString>();
		// Property parsing starts at the line after the last bond line.
		int k = molList.indexOf(molList.at(firstAtomLine + nAtoms + nBonds));
		for (; k < molList.size(); k++) {
			QString str = molList.at(k);
			if(str.left(6).toString().equals("M  END")){
				break;
			}else if(str.left(6).toString().equals("S  SKP")){
				// Skips the number of lines given in columns 6-8; the loop's own increment then
				// moves past the last skipped line.
				k += str.mid(6,3).toInt();
			}else if(str.left(6).toString().equals("M  CHG")){
				charges = insertMap(charges,str);
			}else if(str.left(6).toString().equals("M  ISO")){
				isotopes = insertMap(isotopes,str);
			}else if(str.left(6).toString().equals("M  ALS")){
				int atomIndex = str.mid(7,3).toInt();
				if(!(atomIndex == Integer.MIN_VALUE)){
					int size = str.mid(10,3).toInt();
					// Lists of 1 to 16 elements become labels such as "[N,O]", keyed by the
					// 1-based atom number.
					if(!(size == Integer.MIN_VALUE) && size>0 && size<=16){
						QString list = new QString("[");
						for(int li = 0; li < size; li++){
							list.append(str.mid(16+li*4,4).trimmed());
							if(li<size-1){
								list.append(",");
							}
						}
						list.append("]");
						// "T" in column 14 marks a NOT list. read() expects the atom number at
						// 7-9, the count at 10-12 and 4-wide elements from column 16.
						if(str.mid(14,1).toString().equals("T")){
							list = new QString("NOT" + list.toString());
						}
						labels.add(atomIndex, list);
					}
				}
			}else if(str.left(6).toString().equals("M  RGP")){
				int size = str.mid(6,3).toInt();
				// Each entry becomes the label "R" plus the group index, e.g. atom 1 in group 3
				// gets "R3"; parsing stops at the first entry that fails the check.
				if(!(size == Integer.MIN_VALUE) && size>0 && size<=16){
					for(int li = 0; li < size; li++){
						int atomIndex = str.mid(10+li*8,3).toInt();
						if(atomIndex == Integer.MIN_VALUE){
							break;
						} 
						int rIndex = str.mid(14+li*8,3).toInt();
						if(rIndex == Integer.MIN_VALUE){
							break;
						}
						labels.add(atomIndex, new QString("R" + rIndex));
					}
				}
			}else if(str.left(3).toString().equals("A  ")){
				// The alias text is on the line after the A line, so an A line that is the last
				// line yields nothing.
				if(molList.at(k)!=molList.last()){
					int atomIndex = str.mid(3,3).toInt();
					if(!(atomIndex == Integer.MIN_VALUE)){
						labels.add(atomIndex, molList.at(k+1));
					}
				}
			}else if(str.left(6).toString().equals(sdf_SGType.toString())){
				// For the counted polymer keywords, each 8-character entry has the polymer number
				// at 10+8*li and a 3-character value at 14+8*li, mirroring write.
				int size = str.mid(6,3).toInt();
				if(!(size == Integer.MIN_VALUE) && size>0){
					for(int li = 0; li < size; li++){
						int pNum = str.mid(10+li*8,3).toInt();
						QString sgS = str.mid(14+li*8,3).toUpper();
						if(!(pNum == Integer.MIN_VALUE)){
							TPolymer poly = molecule.getPolymer(pNum);
							poly.setSgType(sgS);
						}
					}
				}
			}else if(str.left(6).toString().equals(sdf_SGSubType.toString())){
				int size = str.mid(6,3).toInt();
				if(!(size == Integer.MIN_VALUE) && size>0){
					for(int li = 0; li < size; li++){
						int pNum = str.mid(10+li*8,3).toInt();
						QString sgS = str.mid(14+li*8,3).toUpper();
						if(!(pNum == Integer.MIN_VALUE)){
							TPolymer poly = molecule.getPolymer(pNum);
							poly.setSgSubType(sgS);
						}
					}
				}
			}else if(str.left(6).toString().equals(sdf_SGCompNum.toString())){
				int size = str.mid(6,3).toInt();
				if(!(size == Integer.MIN_VALUE) && size>0){
					for(int li = 0; li < size; li++){
						int pNum = str.mid(10+li*8,3).toInt();
						int sgV = str.mid(14+li*8,3).toInt();
						if(!(sgV == Integer.MIN_VALUE) && !(pNum == Integer.MIN_VALUE)){
							TPolymer poly = molecule.getPolymer(pNum);
							poly.setSgCompNum(sgV);
						}
					}
				}
			}else if(str.left(6).toString().equals(sdf_SGConn.toString())){
				int size = str.mid(6,3).toInt();
				if(!(size == Integer.MIN_VALUE) && size>0){
					for(int li = 0; li < size; li++){
						int pNum = str.mid(10+li*8,3).toInt();
						QString sgS = str.mid(14+li*8,3).toUpper().trimmed();
						if(!(pNum == Integer.MIN_VALUE)){
							TPolymer poly = molecule.getPolymer(pNum);
							poly.setSgConn(sgS);
						}
					}
				}
			}else if(str.left(6).toString().equals(sdf_SGBrStyle.toString())){
				int size = str.mid(6,3).toInt();
				if(!(size == Integer.MIN_VALUE) && size>0){
					for(int li = 0; li < size; li++){
						int pNum = str.mid(10+li*8,3).toInt();
						int sgV = str.mid(14+li*8,3).toInt();
						if(!(sgV == Integer.MIN_VALUE) && !(pNum == Integer.MIN_VALUE)){
							TPolymer poly = molecule.getPolymer(pNum);
							poly.setSgBrStyle(sgV);
						}
					}
				}
			}else if(str.left(6).toString().equals(sdf_SGSubscript.toString())){
				// Per-polymer text keywords keep everything from column 11 as it stands.
				int pNum = str.mid(6,4).toInt();
				if(!(pNum == Integer.MIN_VALUE)){
					TPolymer poly = molecule.getPolymer(pNum);
					poly.setSgSubscript(str.mid(11));
				}
			}else if(str.left(6).toString().equals(sdf_SGBrackets.toString())){
				int pNum = str.mid(6,4).toInt();
				if(!(pNum == Integer.MIN_VALUE)){
					TPolymer poly = molecule.getPolymer(pNum);
					// Bracket corners come from four 10-wide fields starting at column 13, and
					// every bracket read here gets type btBrackets.
					QRectF rect = new QRectF(new QPoint(Double.valueOf(str.mid(13,10).toFloat()),Double.valueOf(str.mid(23,10).toFloat())),new QPoint(Double.valueOf(str.mid(33,10).toFloat()),Double.valueOf(str.mid(43,10).toFloat())));
					TBracket bracket = new TBracket(rect,TBracketType.btBrackets);
					poly.getBrackets().append(bracket);
				}
			}else if(str.left(6).toString().equals(sdf_SGLabels.toString())){
				int size = str.mid(6,3).toInt();
				if(!(size == Integer.MIN_VALUE) && size>0){
					for(int li = 0; li < size; li++){
						int pNum = str.mid(10+li*8,3).toInt();
						int sgV = str.mid(14+li*8,3).toInt();
						if(!(sgV == Integer.MIN_VALUE) && !(pNum == Integer.MIN_VALUE)){
							TPolymer poly = molecule.getPolymer(pNum);
							poly.setSgLabels(sgV);
						}
					}
				}
			}else if(str.left(6).toString().equals(sdf_SGAtomList.toString())){
				int pNum = str.mid(6,4).toInt();
				if(!(pNum == Integer.MIN_VALUE)){
					TPolymer poly = molecule.getPolymer(pNum);
					poly.mergeAtomList(str.mid(11),false);
				}
			}else if(str.left(6).toString().equals(sdf_SPAtomList.toString())){
				int pNum = str.mid(6,4).toInt();
				if(!(pNum == Integer.MIN_VALUE)){
					TPolymer poly = molecule.getPolymer(pNum);
					// Handled by the same mergeAtomList call as M  SAL lines.
					poly.mergeAtomList(str.mid(11),false);
				}
			}else if(str.left(6).toString().equals(sdf_SGBondList.toString())){
				int pNum = str.mid(6,4).toInt();
				if(!(pNum == Integer.MIN_VALUE)){
					TPolymer poly = molecule.getPolymer(pNum);
					poly.setSgBondList(str.mid(11));
				}
			}else if(str.left(6).toString().equals(sdf_SGDataDescription.toString())){
				int pNum = str.mid(6,4).toInt();
				if(!(pNum == Integer.MIN_VALUE)){
					TPolymer poly = molecule.getPolymer(pNum);
					poly.setSgDataDescription(str.mid(11));
				}
			}else if(str.left(6).toString().equals(sdf_SGDataDisplay.toString())){
				int pNum = str.mid(6,4).toInt();
				if(!(pNum == Integer.MIN_VALUE)){
					TPolymer poly = molecule.getPolymer(pNum);
					poly.setSgDataDisplay(str.mid(11));
				}
			}else if(str.left(6).toString().equals(sdf_SGDataEnd.toString())){
				int pNum = str.mid(6,4).toInt();
				if(!(pNum == Integer.MIN_VALUE)){
					TPolymer poly = molecule.getPolymer(pNum);
					poly.setSgDataEnd(str.mid(11));
				}
			}else if(str.left(6).toString().equals(sdf_ACDNumbering.toString())){
				int atomIndex = str.mid(7,4).toInt();
				if(!(atomIndex == Integer.MIN_VALUE)){
					// Stored under the 0-based index, so the atom loop finds it by k.
					numbering.add(atomIndex-1,str.mid(11).trimmed());
				}
			}
		}

		// Charges, isotopes and labels are looked up by k+1 because property lines use 1-based
		// atom numbers, while numbering uses k. An atom without an M  ZZC number gets its 1-based
		// position, and one without an M  ISO entry gets isotope 0.
		for (k = 0; k < nAtoms; k++) {
			TAtom myAtom = new TAtom();
			line = molList.at(k + firstAtomLine);
			double x = line.mid(0, 10).toDouble();
			double y = line.mid(10, 10).toDouble();
			double z = line.mid(20, 10).toDouble();
			// Symbol from columns 31-33 where write places it, trimmed, so "C  " gives "C".
			QString symbol = line.mid(31, 3).trimmed();
			myAtom.setX(x);
			myAtom.setY(y);
			myAtom.setZ(z);
			myAtom.setElementSymbol(symbol);
			if (!charges.isEmpty() && charges.contains(k + 1))
				myAtom.setfCharge(charges.find(k + 1));
			if (!isotopes.isEmpty() && isotopes.contains(k + 1))
				myAtom.setfIsotope(isotopes.find(k + 1));
			else
				myAtom.setfIsotope(0);
			if (!labels.isEmpty() && labels.contains(k + 1))
				myAtom.setAlias(labels.find(k + 1));
			QByteArray<QString> num = new QByteArray<QString>();
			num.append(numbering.find(k)!=null ? (numbering.find(k)): (new QString("")));
			if(!(num.toString().equals(""))){
				myAtom.getTatomData().setNumber(new QString(num.toString()));
			} else {
				myAtom.getTatomData().setNumberAsInt(k+1);
			}
			molecule.addAtom(myAtom);
		}

		for (int j = 0; j < nBonds; j++) {
			line = molList.at(j + firstAtomLine + nAtoms);
			// Atom numbers become 0-based indexes; type and stereo codes are mapped by
			// TBondType.getType and TBondStereo.getType.
			int indexAtom1 = line.mid(0, 3).toInt() - 1;
			int indexAtom2 = line.mid(3, 3).toInt() - 1;
			TBondType bondType = TBondType.getType(line.mid(6, 3).toInt());
			TBondStereo bondStereo = TBondStereo.getType(line.mid(9, 3).toInt());
			TBond bond = new TBond(indexAtom1, indexAtom2, bondType, bondStereo);
			molecule.addBond(bond);
		}
		// Valences are set in a separate pass after every bond is added, so findValence runs on
		// the complete molecule. Mirroring write, a stored 15 means an explicit zero and 0 means
		// no stored valence.
		for (k = 0; k < nAtoms; k++) {
			line = molList.at(k + firstAtomLine);
			int molfileValence = line.mid(48, 3).toInt();
			if (molfileValence != 0) 
				if (molfileValence == 15)
					molecule.atoms().at(k).setfValence(0);
				else
					molecule.atoms().at(k).setfValence(molfileValence);
			else {
				int minValence = molecule.findValence(molecule.atoms().at(k));
				molecule.atoms().at(k).setfValence(minValence);
			}
		}
		// These steps run last, once all atoms, bonds, labels and polymers are in place.
		molecule.expandSimpleAliases();
		molecule.mergeMultiPolymers();
		molecule.setStereoNotations();
		molecule.addChargedNO();
		return molecule;
	}
}
