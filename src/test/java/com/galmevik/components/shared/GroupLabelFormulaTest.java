package com.galmevik.components.shared;

import static org.junit.Assert.assertEquals;

import com.galmevik.components.TestMolfiles;

import org.junit.Test;

/**
 * Runs in a JVM of its own (surefire does not reuse forks), where no TMoleculeAnalyzer has been
 * built before.
 */
public class GroupLabelFormulaTest {

	@Test
	public void groupLabelIsExpandedWithoutAnAnalyzer() throws Exception {
		TMolecule molecule = TestMolfiles.readFile("boc.mol");
		assertEquals("C6H13NO2", molecule.molecularFormula().toString());
	}
}
