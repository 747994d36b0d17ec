package com.galmevik.components.server;

import static com.galmevik.components.TestMolfiles.read;
import static com.galmevik.components.TestMolfiles.readFile;
import static org.junit.Assert.assertEquals;

import com.galmevik.components.shared.TMolecule;

import org.junit.Test;

public class Utils_MolfileServerTest {

	@Test
	public void readAndWriteKeepAtomsAndBonds() throws Exception {
		TMolecule ethanol = readFile("ethanol.mol");
		assertEquals(3, ethanol.atoms().size());
		assertEquals(2, ethanol.bonds().size());

		TMolecule again = read(Utils_MolfileServer.write(ethanol).toString());
		assertEquals(3, again.atoms().size());
		assertEquals(2, again.bonds().size());
	}

	@Test
	public void writeLeavesThePeriodicTableAlone() throws Exception {
		Utils_MolfileServer.write(readFile("ethanol.mol"));
		TMolecule benzene = readFile("benzene.mol");
		assertEquals("C6H6", benzene.molecularFormula().toString());
		assertEquals(78.11, benzene.averageMass(), 0.01);
	}
}
