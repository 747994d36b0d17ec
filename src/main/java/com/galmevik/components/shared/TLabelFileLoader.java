/*
 * Resolves short chemical labels, such as amino-acid abbreviations and protecting-group names, to
 * their elemental formula strings. The label-to-formula map starts empty and is filled from a
 * built-in tab-separated table the first time loadFile runs; later calls see a non-empty map and
 * return at once. getFormula calls loadFile first, so callers need not load explicitly, and it
 * returns an empty QString for unknown labels. Only the first two columns of each row are stored;
 * the one-letter code and the full name are skipped.
 */
package com.galmevik.components.shared;

import com.galmevik.components.shared.qt.QList;
import com.galmevik.components.shared.qt.QMap;
import com.galmevik.components.shared.qt.QString;

public class TLabelFileLoader {
	/**
	 * Keyed by the label exactly as written in the table's first column; for example, "Pyr,Glp" is
	 * a single key that includes the comma.
	 */
	private QMap<QString,QString> label2Formula = new QMap<QString, QString>();
	
	/**
	 * Always returns true. The non-empty check makes repeated calls cheap and keeps the table from
	 * being added twice.
	 */
	public boolean loadFile(){
		// Anything already put into the map through getLabel2Formula also makes this return early,
		// which skips the built-in table.
		if (!getLabel2Formula().isEmpty())
			return true;
		
		// Rows of: label, formula, one-letter code, full name (tab separated)
		QString formulaTable = new QString( "(Cys)2\tC6H12N2O4S2\t\tCystine\r\n" +
			"2,6-di-Cl-Bzl\tC7H5Cl2\t\t2,6-Dichlorobenzyl\r\n" +
			"2-Br-Z\tC8H6BrO2\t\t2-Bromobenzyloxycarbonyl\r\n" +
			"2-ClTrt\tC19H14Cl\r\n" +
			"2-Cl-Z\tC8H6ClO2\t\t2-Chlorobenzyloxycarbonyl\r\n" +
			"4-MeBzl\tC8H9\r\n" +
			"4-MeOBzl\tC8H9O\r\n" +
			"Abu\tC4H9NO2\t\t2-Aminobutyric Acid\r\n" +
			"Ac\tC2H3O\t\tAcetyl\r\n" +
			"Ac3AcNH-a-Gal\tC14H20NO8\r\n" +
			"Acm\tC3H6NO\t\tAcetamidomethyl\r\n" +
			"AdaO\tC10H13O\t\tAdamantyloxy\r\n" +
			"Aib\tC4H9NO2\t\ta-Aminoisobutyric Acid\r\n" +
			"Ala\tC3H7NO2\tA\tAlanine\r\n" +
			"All\tC3H5\t\tAllyl\r\n" +
			"Alloc\tC4H5O2\r\n" +
			"Arg\tC6H14N4O2\tR\tArginine\r\n" +
			"Asn\tC4H8N2O3\tN\tAsparagine\r\n" +
			"Asp\tC4H7NO4\tD\tAspartic Acid\r\n" +
			"Asu\tC8H15NO4\t\ta-Aminosuberic Acid\r\n" +
			"b-Ala\tC3H7NO2\t\tb-Alanine\r\n" +
			"biotin\tC10H15N2O2S\t\tBiotin\r\n" +
			"biotinyl-e-aminocaproyl\tC16H26N3O3S\r\n" +
			"Bn\tCH2C6H5\r\n" +
			"Boc\tC5H9O2\t\tt-Butoxycarbonyl\r\n" +
			"Bom\tC8H9O\t\tBenzyloxymethyl\r\n" +
			"Bu\tC4H9\r\n" +
			"Bum\tC5H11O\t\tt-Butoxymethyl\r\n" +
			"But\tC4H9\r\n" +
			"Bz\tC7H5O\t\tBenzoyl\r\n" +
			"Bzl\tC7H7\t\tBenzyl\r\n" +
			"BzlO\tC7H7O\t\tBenzyloxy\r\n" +
			"Cha\tC9H17NO2\t\tb-Cyclohexylalanine\r\n" +
			"cHx\tC6H11\t\tCycohexyl\r\n" +
			"cHxO\tC6H11O\t\tCyclohexyloxy\r\n" +
			"Cit\tC6H13N3O3\t\tCitrulline\r\n" +
			"Cys\tC3H7NO2S\tC\tCysteine\r\n" +
			"Dabcyl\tC15H14N3O\r\n" +
			"Dde\tC10H13O2\r\n" +
			"di-Z\tC16H14O4\r\n" +
			"Dmab\tC20H26NO2\r\n" +
			"Dmb\tC9H11O2\r\n" +
			"Dmcp\tC6H11\t\t1-Cyclopropyl-1-methylethyl\r\n" +
			"Dnp\tC6H3N2O4\t\t2,4-Dinitrophenyl\r\n" +
			"D-Pro\tC5H7NO2\t\t3,4-Dehydroproline\r\n" +
			"eAhx\tC6H13NO2\t\t6-Aminocaproic Acid\r\n" +
			"EDANS\tC12H13N2O3S\r\n" +
			"Fmoc\tC15H11O2\t\tFluorenylmethoxycarbonyl\r\n" +
			"FmocHmb\tC23H19O4\r\n" +
			"For\tCHO\t\tFormyl\r\n" +
			"Gln\tC5H10N2O3\tQ\tGlutamine\r\n" +
			"Glu\tC5H9NO4\tE\tGlutamic Acid\r\n" +
			"Gly\tC2H5NO2\tG\tGlycine\r\n" +
			"Hci\tC7H15N3O3\t\tHomocitrulline\r\n" +
			"His\tC6H9N3O2\tH\tHistidine\r\n" +
			"hSer\tC4H9NO3\t\tHomoserine\r\n" +
			"Hyp\tC5H9NO3\t\tHydroxyproline\r\n" +
			"Ile\tC6H13NO2\tI\tIsoleucine\r\n" +
			"ivDde\tC13H19O2\t\t1-(4,4-Dimethyl-2,6-dioxo-cyclohexylidene)-3-methylbutyl\r\n" +
			"Leu\tC6H13NO2\tL\tLeucine\r\n" +
			"Lys\tC6H14N2O2\tK\tLysine\r\n" +
			"Mbh\tC15H15O2\t\t4-4'-Dimethoxybenzydryl\r\n" +
			"Mca\tC12H9O4\r\n" +
			"Me\tCH3\t\tMethyl\r\n" +
			"MeBzl\tC8H9\t\t4_methylbenzyl\r\n" +
			"MeOBzl\tC8H9O\t\t4-Methoxybenzyl\r\n" +
			"Met\tC5H11NO2S\tM\tMethionine\r\n" +
			"Mmt\tC20H17O\t\t4-Methoxytrityl\r\n" +
			"Mpe\tC7H15\t\t3-Methylpent-3-yl\r\n" +
			"Mtr\tC10H13O3S\t\t4-Methoxy-2,3,6-trimethylbenzenesulfonyl\r\n" +
			"Mts\tC9H11O2S\t\tMesitylene-2-sulfonyl\r\n" +
			"Mtt\tC20H17\t\t4-Methyltrityl\r\n" +
			"Nle\tC6H13NO2\t\tNorleucine\r\n" +
			"Npys\tC5H3N2O2S\t\t3-Nitro-2-pyridinesulfenyl\r\n" +
			"Nva\tC5H11NO2\t\tNorvaline\r\n" +
			"Odmab\tC20H26NO3\t\t4{N-[4,4-Dimethyl-2,6-dioxo-cyclohexylidene)-3-methylbutyl]-amino}benzyloxy\r\n" +
			"Orn\tC5H12N2O2\t\tOrnithine\r\n" +
			"Pbf\tC13H17O3S\t\t2,2,4,6,7-Pentamethyldihydrobenzofurane-5-sulfonyl\r\n" +
			"Pen\tC5H11NO2S\t\tPenicillamine\r\n" +
			"Pfp\tC6F5O\r\n" +
			"Ph\tC6H5\r\n" +
			"Phe\tC9H11NO2\tF\tPhenylalanine\r\n" +
			"Phe(2-F)\tC9H10FNO2\t\t2-Fluorophenylalanine\r\n" +
			"Phe(3-Fl)\tC9H10FNO2\t\t3-Fluorophenylalanine\r\n" +
			"Phe(4-Cl)\tC9H10ClNO2\t\t4-Chlorophenylalanine\r\n" +
			"Phe(4-Fl)\tC9H10FNO2\t\t4-Fluorophenylalanine\r\n" +
			"Phe(4-NO2)\tC9H10N2O4\t\t4-Nitrophenylalanine\r\n" +
			"Phenyl\tC6H5\r\n" +
			"Phg\tC8H9NO2\t\tPhenylglycine\r\n" +
			"PhiPr\tC9H11\t\t1-Methyl-1-phenylethyl\r\n" +
			"Pmc\tC14H19O3S\t\t2,2,5,7,8-Pentamethylchromane-6-sulfonyl\r\n" +
			"PO(NMe2)2\tC4H12N2OP\r\n" +
			"PO(OBzl)OH\tC7H7O3P\r\n" +
			"PO3H2\tH2O3P\r\n" +
			"Pro\tC5H9NO2\tP\tProline\r\n" +
			"Pyr,Glp\tC5H7NO3\t\tPyroglutamic Acid\r\n" +
			"Sar\tC3H7NO2\t\tSarcosine\r\n" +
			"Ser\tC3H7NO3\tS\tSerine\r\n" +
			"SO3.NnBu4\tC16H36NO3S\r\n" +
			"Sta\tC8H17NO3\t\tStatine\r\n" +
			"Tacm\tC6H12NO\t\tTrimethylacetamidomethyl\r\n" +
			"tBu\tC4H9\t\tt-Butyl\r\n" +
			"t-Bu\tC(CH3)3\r\n" +
			"tBuO\tC4H9O\t\tt-Butoxy\r\n" +
			"t-But\tC(CH3)3\r\n" +
			"tButhio\tC4H9S\t\tt-Butylthio\r\n" +
			"Tfa\tC2F3O\t\tTrifluoroacetyl\r\n" +
			"Thi\tC7H9NO2S\t\tb-(2-Thienyl)alanine\r\n" +
			"Thr\tC4H9NO3\tT\tThreonine\r\n" +
			"TMSEt\tC5H13Si\r\n" +
			"Tos\tC7H7O2S\t\tTosyl\r\n" +
			"Trp\tC11H12N2O2\tW\tTryptophan\r\n" +
			"Trt\tC19H15\t\tTrityl\r\n" +
			"Tyr\tC9H11NO3\tY\tTyrosine\r\n" +
			"Tyr(3,5-di-I)\tC9H9I2NO3\t\t3,5-Diiodotyrosine\r\n" +
			"Val\tC5H11NO2\tV\tValine\r\n" +
			"Val(bOH)\tC5H11NO3\t\tb-Hydroxyvaline\r\n" +
			"Xan\tC13H9O\t\tXanthyl\r\n" +
			"Z\tC8H7O2\t\tBezyloxycarbonyl");
		
		// The final row has no trailing line break, so splitting yields no empty last row lacking
		// a second field.
		QList<QString> rows = formulaTable.split("\r\n");
        for (QString row : rows) {
            // Some rows hold only label and formula, e.g. "2-ClTrt\tC19H14Cl", while others have
            // four fields, e.g. "Ala\tC3H7NO2\tA\tAlanine". Only fields 0 and 1 are read, so both
            // shapes load.
            QList<QString> strs = row.split("\t");
            // For example, "Ala\tC3H7NO2\tA\tAlanine" stores the key "Ala" with the value
            // "C3H7NO2".
            label2Formula.add(strs.at(0), strs.at(1));
        }
        
		return true;
	}
	
	/**
	 * For example, "Gly" gives "C2H5NO2". This method looks up the label as given, with no
	 * trimming or case folding.
	 */
	public QString getFormula(QString aLabel) {
		if (!loadFile())
			return new QString("");
		
		// A null from find, meaning the label is absent, is turned into an empty QString, so
		// callers never receive null.
		QString result = label2Formula.find(aLabel);
		return result != null ? result : new QString("");
	}

	/**
	 * Returns the live map, not a copy. Entries added through it are seen by getFormula and by
	 * loadFile's emptiness check.
	 */
	public QMap<QString, QString> getLabel2Formula() {
		return label2Formula;
	}
	
	
}
