/*
 * Checks the served host page: the editor's menu bar, draw button and canvas are shown, and the
 * page's editor object imports ethanol and reports its formula, atom count and masses, the masses
 * as text with two decimals.
 */
package com.galmevik.components.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.galmevik.components.TestMolfiles;

import org.junit.Test;
import org.openqa.selenium.By;

public class HostPageIT extends BrowserTestBase {

	@Test
	public void hostPageShowsEditorAndImportsMolfile() throws Exception {
		assertTrue(driver.findElement(By.cssSelector("#editorPanel .gwt-MenuBar")).isDisplayed());
		assertTrue(byName("moleculeDraw").isDisplayed());
		assertTrue(driver.findElement(By.cssSelector("#editorPanel canvas")).isDisplayed());

		script("editor.importMolfile(arguments[0])", TestMolfiles.text("ethanol.mol"));
		assertEquals("C2H6O", script("return editor.getMoleculeFormula()"));
		// 3L because WebDriver hands back whole JavaScript numbers as Long, and assertEquals on
		// objects would not match an Integer.
		assertEquals(3L, script("return editor.getNumberAtoms()"));
		assertEquals("46.07", script("return editor.getAverageMass()"));
		assertEquals("46.04", script("return editor.getMonoisotopicMass()"));
	}
}
