/*
 * Exercises the drawing tools through real pointer and keyboard input on the canvas, then checks
 * the result through the editor's formula, atom count, exported molfile or the box of dark pixels
 * on the canvas. Coordinates are pixels from the canvas' top left, turned into offsets from its
 * centre by the base class's at helper. Spots such as (247, 200) for the first bond's middle and
 * (342, 282) for a third atom depend on the editor's fixed bond length and angles.
 */
package com.galmevik.components.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.galmevik.components.TestMolfiles;

import java.util.List;

import org.junit.Test;
import org.openqa.selenium.By;
import org.openqa.selenium.Keys;
import org.openqa.selenium.interactions.Actions;
import org.openqa.selenium.interactions.WheelInput.ScrollOrigin;
import org.openqa.selenium.support.ui.Select;

/**
 * Drawing on the canvas with the pointer and the keyboard, as a user does. An atom drawn at (200,
 * 200) on the empty canvas grows its first bond to the right, to about (295, 200).
 */
public class DrawingIT extends BrowserTestBase {

	@Test
	public void drawAtomsBondsAndChains() {
		byName("moleculeDraw").click();
		click(200, 200);
		// A lone carbon reads CH4 because implicit hydrogens fill its valence.
		assertEquals("CH4", formula());
		click(200, 200);
		assertEquals("C2H6", formula());
		// Dragging from atom 2 in two steps up and to the right draws a bond to the release point,
		// which gives propane.
		at(295, 200).clickAndHold().moveByOffset(10, -40).moveByOffset(10, -40).release().perform();
		assertEquals("C3H8", formula());
		// Repeated clicks on the first bond's middle step its order: single to double (C3H6),
		// double to triple (C3H4), then back to single (C3H8).
		click(247, 200);
		assertEquals("C3H6", formula());
		click(247, 200);
		assertEquals("C3H4", formula());
		click(247, 200);
		assertEquals("C3H8", formula());

		byName("new").click();
		byName("moleculeDrawChain").click();
		// A 250 pixel chain drag yields four carbons here.
		at(100, 300).clickAndHold().moveByOffset(100, 0).moveByOffset(150, 0).release().perform();
		assertEquals("C4H10", formula());
		String[] lines = exportMolfile().split("\r?\n");
		// In a V2000 atom line columns 10 to 19 hold y; lines[4] is atom 1 after three header
		// lines and the counts line. Atoms 1 and 2 differ in y while atoms 1 and 3 match, which is
		// the zigzag.
		assertNotEquals(lines[4].substring(10, 20), lines[5].substring(10, 20));
		assertEquals(lines[4].substring(10, 20), lines[6].substring(10, 20));
	}

	@Test
	public void stereoBondsAreWedgeAndHash() {
		drawAtom();
		byName("moleculeUp").click();
		click(200, 200);
		byName("moleculeDown").click();
		click(200, 200);
		String molfile = exportMolfile();
		// Bond lines read first atom, second atom, order, stereo: stereo 1 is the wedge and 6 the
		// hash; (?s) lets the dots span lines.
		assertTrue(molfile, molfile.matches("(?s).*\n  1  2  1  1.*"));
		assertTrue(molfile, molfile.matches("(?s).*\n  1  3  1  6.*"));
	}

	@Test
	public void aromaticRingCircleLiesInsideTheRing() throws Exception {
		String benzene = TestMolfiles.text("benzene.mol");
		script("editor.importMolfile(arguments[0])", benzene);
		List<?> kekule = drawingBox();
		// The regex turns each bond order 1 or 2 into 4 (aromatic) while group 1 keeps the atom
		// pair; it matches single-digit atom numbers only, which covers benzene's six. An
		// unchanged box means the ring's circle stays inside the ring's outline.
		script("editor.importMolfile(arguments[0])", benzene.replaceAll("(  \\d  \\d)  [12]  0", "$1  4  0"));
		assertEquals(kekule, drawingBox());
	}

	/** Picks an entry of the toolbar's template lists. */
	private void choose(String value) {
		// Finds the select that holds an option with this value; a value found in no list throws
		// NoSuchElementException.
		new Select(driver.findElement(By.xpath("//option[@value='" + value + "']/.."))).selectByValue(value);
	}

	@Test
	public void ringTemplatesOnEmptyCanvasAtomAndBond() {
		byName("moleculeTemplateBenzene").click();
		click(200, 200);
		assertEquals("C6H6", formula());
		choose("moleculeTemplateRing6");
		click(200, 105);
		// On an atom the ring template adds six atoms (6 to 12); on a bond it adds four (12 to 16)
		// because it shares that bond's two atoms.
		assertEquals(12, atoms());
		click(285, 200);
		assertEquals(16, atoms());
	}

	@Test
	public void chargesOnAnAtom() {
		drawAtom();
		byName("moleculeAtomChargeMinus").click();
		click(200, 200);
		assertTrue(exportMolfile().contains("M  CHG  1   1  -1"));
		choose("moleculeAtomChargePlus");
		click(200, 200);
		// After the minus, two plus clicks take the charge from -1 through 0 to +1, written in CHG
		// as 1.
		click(200, 200);
		assertTrue(exportMolfile().contains("M  CHG  1   1   1"));
	}

	@Test
	public void typingOverAnAtomChangesIt() throws InterruptedException {
		drawAtom();
		at(200, 200).keyDown(Keys.SHIFT).sendKeys("o").keyUp(Keys.SHIFT).perform();
		assertEquals("H2O", formula());
		// Keys typed within a second build one label
		Thread.sleep(1100);
		// N with + gives ammonium, read as H4N.
		at(200, 200).keyDown(Keys.SHIFT).sendKeys("n").keyUp(Keys.SHIFT).sendKeys("+").perform();
		assertEquals("H4N", formula());
		Thread.sleep(1100);
		// B, o and c typed within one second form the label Boc, which the editor reads as a group
		// with formula C5H9O2.
		at(200, 200).keyDown(Keys.SHIFT).sendKeys("b").keyUp(Keys.SHIFT).sendKeys("oc").perform();
		assertEquals("C5H9O2", formula());
	}

	private String coordinates() {
		StringBuilder text = new StringBuilder();
		for (String line : exportMolfile().split("\r?\n")) {
			// Column 31 holds the first letter of a V2000 atom line's symbol; the length check
			// skips shorter lines. The first 20 characters kept are x and y.
			if (line.length() > 31 && line.charAt(31) == 'C') {
				text.append(line, 0, 20).append('|');
			}
		}
		return text.toString();
	}

	@Test
	public void moveMergeAndLasso() {
		drawEthane();
		click(295, 200);
		byName("moleculeMove").click();
		String before = coordinates();
		// Atom 3 is dragged 60 pixels down, to (342, 342).
		at(342, 282).clickAndHold().moveByOffset(0, 30).moveByOffset(0, 30).release().perform();
		assertNotEquals(before, coordinates());
		assertEquals("C3H8", formula());
		// The offsets add up to (-142, -142), which takes atom 3 from (342, 342) to (200, 200),
		// onto atom 1, where the two merge and propane becomes ethane.
		at(342, 342).clickAndHold().moveByOffset(-70, -70).moveByOffset(-72, -72).release().perform();
		assertEquals("C2H6", formula());

		byName("new").click();
		drawEthane();
		byName("moleculeMove").click();
		before = coordinates();
		// The drag traces a 200 by 100 rectangle from (150, 150) back to its start, a lasso round
		// both atoms at (200, 200) and (295, 200).
		at(150, 150).clickAndHold().moveByOffset(200, 0).moveByOffset(0, 100).moveByOffset(-200, 0)
				.moveByOffset(0, -100).release().perform();
		at(200, 200).clickAndHold().moveByOffset(0, 30).moveByOffset(0, 30).release().perform();
		String[] was = before.split("\\|"), now = coordinates().split("\\|");
		// Dragging one selected atom moves the whole lasso selection, so every carbon's
		// coordinates must change.
		for (int i = 0; i < was.length; i++) {
			assertNotEquals(was[i], now[i]);
		}
	}

	@Test
	public void deleteAtomOrBond() {
		drawEthane();
		click(295, 200);
		byName("moleculeDelete").click();
		click(342, 282);
		assertEquals("C2H6", formula());
		byName("new").click();
		drawEthane();
		byName("moleculeDelete").click();
		// Deleting the only bond leaves no atoms: its two ends go with it.
		click(247, 200);
		assertEquals(0, atoms());
	}

	@Test
	public void undoRedoAndNew() {
		drawEthane();
		byName("undo").click();
		assertEquals("CH4", formula());
		byName("redo").click();
		assertEquals("C2H6", formula());
		// Ctrl+Z and Ctrl+Y, sent with the pointer over the canvas, act as undo and redo.
		at(300, 300).keyDown(Keys.CONTROL).sendKeys("z").keyUp(Keys.CONTROL).perform();
		assertEquals("CH4", formula());
		at(300, 300).keyDown(Keys.CONTROL).sendKeys("y").keyUp(Keys.CONTROL).perform();
		assertEquals("C2H6", formula());
		byName("new").click();
		assertEquals(0, atoms());
		drawAtom();
		byName("moleculeDelete").click();
		click(200, 200);
		drawAtom();
		// Undo takes back only the last draw, leaving the empty canvas that the delete made.
		byName("undo").click();
		assertEquals(0, atoms());
		drawAtom();
		assertEquals("CH4", formula());
	}

	@Test
	public void zoomChangesTheDrawingsSize() throws Exception {
		script("editor.importMolfile(arguments[0])", TestMolfiles.text("benzene.mol"));
		long full = drawingWidth();
		byName("zoomOut").click();
		long out = drawingWidth();
		assertTrue(out + " < " + full, out < full);
		byName("zoomIn").click();
		byName("zoomIn").click();
		assertTrue(drawingWidth() > out);
		byName("zoomFull").click();
		// zoomFull must restore the exact first width; the wheel scroll over the canvas below then
		// changes the zoom as well.
		assertEquals(full, drawingWidth());
		new Actions(driver).scrollFromOrigin(ScrollOrigin.fromElement(canvas()), 0, 100).perform();
		assertNotEquals(full, drawingWidth());
	}
}
