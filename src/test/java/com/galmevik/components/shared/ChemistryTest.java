/*
 * Tests the shared molecule code the way the server and client call it. Molecules come from
 * molfile fixtures through TestMolfiles. They are checked after molfile write and read, after a
 * copy, and after a JSON round trip through AutoBean transfer objects. Stereo descriptors are read
 * only after stereoProc has run, and aromatic atoms only after detectAromaticAtoms. The helpers
 * clientRead, number and stereo turn molecules into values the assertions can compare.
 */
package com.galmevik.components.shared;

import static com.galmevik.components.TestMolfiles.read;
import static com.galmevik.components.TestMolfiles.readFile;
import static com.galmevik.components.TestMolfiles.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.galmevik.components.client.util.Utils_Molfile;
import com.galmevik.components.server.Utils_MolfileServer;
import com.galmevik.components.shared.qt.QByteArray;
import com.galmevik.components.shared.qt.QString;
import com.google.web.bindery.autobean.shared.AutoBeanCodex;
import com.google.web.bindery.autobean.vm.AutoBeanFactorySource;

import org.junit.Test;

/**
 * The shared chemistry as the servlets and the page API call it.
 */
public class ChemistryTest {

	@Test
	public void molfileReadKeepsChargesIsotopesStereoAndNumbering() throws Exception {
		// Runs each check twice: once through the server-side readFile and once through the client
		// reader over the same fixture text, so both readers must agree.
		for (boolean client : new boolean[] { false, true }) {
			TMolecule acetate = client ? clientRead(text("acetate.mol")) : readFile("acetate.mol");
			assertEquals(4, acetate.atoms().size());
			assertEquals(3, acetate.bonds().size());
			assertEquals(-1, acetate.atom(3).getfCharge());
			// Atom numbers come from the file as text, so atom index 0 carries "2" rather than an
			// index-based value.
			assertEquals("2", acetate.atom(0).getTatomData().number().toString());
			assertEquals("3", acetate.atom(2).getTatomData().number().toString());

			TMolecule methanol = client ? clientRead(text("methanol-13c.mol")) : readFile("methanol-13c.mol");
			assertEquals(13, methanol.atom(0).getfIsotope());

			TMolecule alanine = client ? clientRead(text("alanine.mol")) : readFile("alanine.mol");
			assertEquals(TBondStereo.bsUp, alanine.bond(4).bondStereo());
		}
	}

	@Test
	public void malformedMolfilesAreRefused() throws Exception {
		String ethanol = text("ethanol.mol");
		// A title followed only by blank lines has no counts line, so the read must give null.
		assertNull(read("ethanol\n\n"));
		assertNull(read(ethanol.replace("V2000", "V3000")));
		assertNull(read(ethanol.replace("M  END", "")));
		// Puts a charge property line where the bond block expects its first bond, so the block no
		// longer matches its declared count.
		assertNull(read(ethanol.replace("  1  2  1  0  0  0  0", "M  CHG  1   1  -1")));
	}

	@Test
	public void elementListsRGroupsAndZeroValenceSurviveWriteAndRead() throws Exception {
		// The fixture is written and then read back, so these asserts cover the writer as well as
		// the reader.
		TMolecule again = read(Utils_MolfileServer.write(readFile("list-rgroup.mol")).toString());
		assertEquals("NOT[Cl,Br]", again.atom(0).getfAlias().toString());
		// Switching the list flag from T to F turns the excluded list "NOT[Cl,Br]" into the plain
		// list "[Cl,Br]" after a write and read.
		TMolecule plain = read(text("list-rgroup.mol").replace(" T Cl", " F Cl"));
		assertEquals("[Cl,Br]", read(Utils_MolfileServer.write(plain).toString()).atom(0).getfAlias().toString());
		assertEquals(0, again.atom(1).getfValence());
		assertEquals("R2", again.atom(2).getfAlias().toString());
	}

	/**
	 * Puts the whole molfile into one QString inside a QByteArray, the input form the client
	 * reader takes; the second argument stays false for every call here.
	 */
	static TMolecule clientRead(String molfile) {
		QByteArray<QString> content = new QByteArray<QString>();
		content.append(new QString(molfile));
		return Utils_Molfile.read(content, false);
	}

	@Test
	public void writeUniqueReadsBackToTheSameMolecule() throws Exception {
		TMolecule alanine = readFile("alanine.mol");
		TMolecule again = read(Utils_MolfileServer.writeUnique(alanine).toString());
		assertEquals(alanine.molecularFormula().toString(), again.molecularFormula().toString());
		assertEquals(alanine.bonds().size(), again.bonds().size());
		// Descriptors exist only after stereoProc, so both molecules are processed before the
		// first non-None descriptor is compared.
		again.stereoProc();
		alanine.stereoProc();
		assertEquals(stereo(alanine), stereo(again));

		// Works on a copy so the original alanine keeps its numbering. After setUniqueNumbering
		// and sortBonds, the first bond's first atom must carry a lower number than the last
		// bond's.
		TMolecule sorted = new TMolecule(alanine);
		sorted.setUniqueNumbering();
		sorted.sortBonds();
		assertTrue(number(sorted, 0) < number(sorted, sorted.bonds().size() - 1));
	}

	/**
	 * Parses the number text of the bond's first atom as a double, so non-numeric text throws
	 * NumberFormatException.
	 */
	static double number(TMolecule molecule, int bond) {
		return Double.parseDouble(molecule.atom(molecule.bond(bond).atom1()).getTatomData().number().toString());
	}

	@Test
	public void assignmentQualityAndStabilitySurviveACopy() throws Exception {
		TMolecule ethanol = readFile("ethanol.mol");
		ethanol.atom(0).getTatomData().setAssignmentQuality(0.5);
		ethanol.atom(0).getTatomData().setAssignmentStability(TAssignmentStability.sStable);
		// The copy constructor must carry both the assignment quality and the stability, not only
		// the structure.
		TAtomData copy = new TMolecule(ethanol).atom(0).getTatomData();
		assertEquals(0.5, copy.assignmentQuality(), 0);
		assertEquals(TAssignmentStability.sStable, copy.assignmentStability());
	}

	/**
	 * Scans atoms in index order and returns the first descriptor other than sd_None. It gives
	 * sd_None when no atom has one.
	 */
	static TStereoDescriptor stereo(TMolecule molecule) {
		for (int i = 0; i < molecule.atoms().size(); i++) {
			TStereoDescriptor descriptor = molecule.atom(i).getTatomData().stereoDescriptor();
			if (descriptor != TStereoDescriptor.sd_None) {
				return descriptor;
			}
		}
		return TStereoDescriptor.sd_None;
	}

	@Test
	public void formulaAndMasses() throws Exception {
		TMolecule ethanol = readFile("ethanol.mol");
		assertEquals("C2H6O", ethanol.molecularFormula().toString());
		assertEquals(46.07, ethanol.averageMass(), 0.005);
		assertEquals(46.04, ethanol.monoisotopicMass(), 0.005);
		TMolecule benzene = readFile("benzene.mol");
		assertEquals("C6H6", benzene.molecularFormula().toString());
		assertEquals(78.11, benzene.averageMass(), 0.005);
		assertEquals(78.05, benzene.monoisotopicMass(), 0.005);
		TMolecule methanol = readFile("methanol-13c.mol");
		// An isotope label appears in the formula as ^13^ before the element; here it shifts the
		// monoisotopic mass to about 33.03.
		assertEquals("^13^CH4O", methanol.molecularFormula().toString());
		assertEquals(33.03, methanol.monoisotopicMass(), 0.005);
		assertEquals("C2H3O2", readFile("acetate.mol").molecularFormula().toString());
	}

	@Test
	public void jsonTransferKeepsFormulaMassesAndCoordinates() throws Exception {
		IMoleculeTOFactory factory = AutoBeanFactorySource.create(IMoleculeTOFactory.class);
		TMolecule alanine = readFile("alanine.mol");
		// Builds a transfer object from the molecule, wraps it in an AutoBean and encodes it to a
		// JSON string. The JSON is then decoded into a fresh TMolecule.
		String json = AutoBeanCodex.encode(factory.create(IMoleculeTO.class, alanine.moleculeTOJson(factory, alanine))).getPayload();
		TMolecule again = new TMolecule().jsonTOMolecule(factory, AutoBeanCodex.decode(factory, IMoleculeTO.class, json).as());
		assertEquals(alanine.molecularFormula().toString(), again.molecularFormula().toString());
		assertEquals(alanine.averageMass(), again.averageMass(), 1e-9);
		assertEquals(alanine.monoisotopicMass(), again.monoisotopicMass(), 1e-9);
		for (int i = 0; i < alanine.atoms().size(); i++) {
			assertEquals(alanine.atom(i).x(), again.atom(i).x(), 1e-9);
			assertEquals(alanine.atom(i).y(), again.atom(i).y(), 1e-9);
		}
	}

	@Test
	public void stereoAromaticityAndNumbering() throws Exception {
		TMolecule alanine = readFile("alanine.mol");
		alanine.stereoProc();
		assertEquals(TStereoDescriptor.sd_SAtom, alanine.atom(0).getTatomData().stereoDescriptor());

		TMolecule butene = readFile("but-2-ene.mol");
		butene.stereoProc();
		assertEquals(TStereoDescriptor.sd_EBond, butene.atom(1).getTatomData().stereoDescriptor());
		// For butan-2-ol, looking up atom 3 in the diastereotopic map must give 1.
		assertEquals(Integer.valueOf(1), readFile("butan-2-ol.mol").diasterotopicAtoms().find(3));

		TMolecule benzene = readFile("benzene.mol");
		benzene.detectAromaticAtoms();
		assertEquals(6, benzene.aromaticAtoms().size());
		TMolecule ethanol = readFile("ethanol.mol");
		ethanol.detectAromaticAtoms();
		assertFalse(ethanol.containsAromaticAtoms());

		TMolecule acetate = readFile("acetate.mol");
		acetate.setUniqueNumbering();
		String first = Utils_MolfileServer.write(acetate).toString();
		// Numbering twice must give byte-identical molfiles, so setUniqueNumbering has to depend
		// only on the structure. The charge must still be written as an M  CHG line.
		acetate.setUniqueNumbering();
		assertEquals(first, Utils_MolfileServer.write(acetate).toString());
		assertTrue(first.contains("M  CHG"));
	}
}
