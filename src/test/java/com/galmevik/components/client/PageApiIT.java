/*
 * Each of the first three tests adds its own div, builds an editor in it through the page API and
 * inspects it by DOM query or callback; the rest work on the host page's editor object. Settings
 * go in as JSON with text values and come back with keys ending in AB and typed values, as "true"
 * in fShowAllC returns as fShowAllCAB true. Asynchronous API calls are bridged with
 * executeAsyncScript, whose callback is handed straight to the editor.
 */
package com.galmevik.components.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.galmevik.components.TestMolfiles;

import java.util.List;

import org.junit.Test;
import org.openqa.selenium.By;
import org.openqa.selenium.JavascriptExecutor;

/**
 * The page API, galmevik.JsMoleculeEditor and galmevik.MolEditor, as page script uses it.
 */
public class PageApiIT extends BrowserTestBase {

	/** Adds a div with this id to the page. */
	private void div(String id) {
		script("var d = document.createElement('div'); d.id = arguments[0]; document.body.appendChild(d);", id);
	}

	private List<?> canvasSize(String id) {
		// '#' + id is a CSS selector, so the id must be a plain word; width and height are the
		// canvas bitmap's size, not its CSS size.
		return (List<?>) script("var c = document.querySelector('#' + arguments[0] + ' canvas'); return [c.width, c.height];", id);
	}

	@Test
	public void readOnlyViewerTakesTheMoleculesSize() throws Exception {
		div("viewer");
		// 'false' as the fourth argument gives a viewer with no menu bar and no named buttons,
		// which the next line checks.
		script("window.viewer = new galmevik.JsMoleculeEditor('viewer', 500, 400, 'false', '{\"sameScale\":\"true\"}');"
				+ " viewer.importMolfile(arguments[0]);", TestMolfiles.text("benzene.mol"));
		assertTrue(driver.findElements(By.cssSelector("#viewer .gwt-MenuBar, #viewer [name]")).isEmpty());
		assertEquals("C6H6", script("return viewer.getMoleculeFormula()"));
		// With sameScale the canvas takes the molecule's size, so it no longer equals the asked
		// 500 by 400.
		assertNotEquals(List.of(500L, 400L), canvasSize("viewer"));
	}

	@Test
	public void createEditorMakesA400By400Editor() {
		div("created");
		// createEditor takes no size and gives a 400 by 400 canvas; 'true' brings the menu bar.
		script("new galmevik.MolEditor().createEditor('created', 'true')");
		assertEquals(List.of(400L, 400L), canvasSize("created"));
		assertFalse(driver.findElements(By.cssSelector("#created .gwt-MenuBar")).isEmpty());
	}

	@Test
	public void settingsAreAppliedAndHandedBack() {
		div("styled");
		String settings = (String) ((JavascriptExecutor) driver).executeAsyncScript("var done = arguments[0];"
				+ " var styled = new galmevik.JsMoleculeEditor('styled', 300, 300, 'true', '{\"fShowAllC\":\"true\",\"fAtomFontColor\":\"#ff0000\"}');"
				+ " styled.setDefaultSetting(function(json) { done(json); });");
		assertTrue(settings, settings.contains("\"fShowAllCAB\":true"));
		assertTrue(settings, settings.contains("\"fAtomFontColorAB\":\"#ff0000\""));
	}

	@Test
	public void exportedMolfileAndJsonCarryTheDrawing() {
		byName("moleculeTemplateBenzene").click();
		click(200, 200);
		String molfile = exportMolfile();
		// The V2000 counts line: 6 atoms and 6 bonds, other counts zero, and 999 in the field
		// V2000 writers fill with it.
		assertTrue(molfile, molfile.contains("  6  6  0  0  0  0  0  0  0  0999 V2000"));
		div("copy");
		// The copy gets no settings argument; a matching formula shows the main editor's JSON
		// reads back in.
		script("window.copy = new galmevik.JsMoleculeEditor('copy', 300, 300, 'true'); copy.importJson(editor.exportJson());");
		assertEquals("C6H6", script("return copy.getMoleculeFormula()"));
	}

	@Test
	public void elementListsAndRGroupsAreExportedAsRead() throws Exception {
		script("editor.importMolfile(arguments[0])", TestMolfiles.text("list-rgroup.mol"));
		String molfile = exportMolfile();
		// ALS gives the atom, 2 entries, T for a NOT list, then Cl and Br padded to four
		// characters; the JSON writes the same list as NOT[Cl,Br].
		assertTrue(molfile, molfile.matches("(?s).*\nM  ALS   \\d  2 T Cl  Br  \r?\n.*"));
		assertTrue(exportJson().contains("NOT[Cl,Br]"));
		// Changing T to F makes it a plain list, which must come back out with F.
		script("editor.importMolfile(arguments[0])", TestMolfiles.text("list-rgroup.mol").replace(" T Cl", " F Cl"));
		assertTrue(exportMolfile().contains(" F Cl  Br  "));
		// molfile still holds the first export; RGP has one entry and gives its atom R-group
		// number 2.
		assertTrue(molfile, molfile.matches("(?s).*\nM  RGP  1   \\d   2\r?\n.*"));
	}

	@Test
	public void exportedImagesHaveTheAskedSize() throws Exception {
		script("editor.importMolfile(arguments[0])", TestMolfiles.text("ethanol.mol"));
		// done is the last argument because the data URL is passed first; the Image reports the
		// PNG's own pixel size once loaded.
		String size = "var done = arguments[arguments.length - 1], image = new Image();"
				+ " image.onload = function() { done([image.width, image.height]); }; image.src = arguments[0];";
		String png = (String) script("return editor.exportImage(200, 100)");
		assertTrue(png.startsWith("data:image/png;base64,"));
		assertEquals(List.of(200L, 100L), ((JavascriptExecutor) driver).executeAsyncScript(size, png));
		// A 0.2 margin must not change the asked size.
		png = (String) script("return editor.exportImageMargin(300, 150, 0.2)");
		assertEquals(List.of(300L, 150L), ((JavascriptExecutor) driver).executeAsyncScript(size, png));
	}

	@Test
	public void structureModifiedUntilMemoryIsReset() {
		assertEquals(false, script("return editor.isStructureModified()"));
		drawAtom();
		assertEquals(true, script("return editor.isStructureModified()"));
		script("editor.resetMemory()");
		// resetMemory clears the modified flag that drawing set.
		assertEquals(false, script("return editor.isStructureModified()"));
	}

	@Test
	public void storedSettingsButtonsAndRestore() {
		// After activeStoreSetting, the properties dialog offers Set Default and Restore.
		script("editor.activeStoreSetting()");
		byName("moleculeProperties").click();
		assertTrue(driver.findElement(By.xpath("//button[text()='Set Default']")).isDisplayed());
		assertTrue(driver.findElement(By.xpath("//button[text()='Restore']")).isDisplayed());
		press("Close");
		String settings = (String) ((JavascriptExecutor) driver).executeAsyncScript(
				"var done = arguments[0]; editor.setDefaultSetting(function(json) { done(json); });");
		// The replacement only works if the handed-back settings hold a #000000 atom font colour;
		// otherwise nothing changes and the last check fails.
		script("editor.setRestoreSetting(arguments[0])", settings.replace("\"fAtomFontColorAB\":\"#000000\"", "\"fAtomFontColorAB\":\"#0000ff\""));
		assertTrue(exportJson(), exportJson().contains("\"fAtomFontColorAB\":\"#0000ff\""));
	}
}
