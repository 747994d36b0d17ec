/*
 * Checks that writing one molecule as a molfile does not disturb later reads. Benzene read
 * afterwards must still give C6H6 and an average mass near 78.11.
 */
package com.galmevik.components.server;

import static com.galmevik.components.TestMolfiles.readFile;
import static org.junit.Assert.assertEquals;

import com.galmevik.components.shared.TMolecule;

import org.junit.Test;

public class Utils_MolfileServerTest {

	@Test
	public void writeLeavesThePeriodicTableAlone() throws Exception {
		Utils_MolfileServer.write(readFile("ethanol.mol"));
		TMolecule benzene = readFile("benzene.mol");
		assertEquals("C6H6", benzene.molecularFormula().toString());
		assertEquals(78.11, benzene.averageMass(), 0.01);
	}
}
