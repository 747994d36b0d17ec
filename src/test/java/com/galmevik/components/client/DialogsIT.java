/*
 * Drives the editor's dialogs in the browser (atom and bond data, molecule properties, file save
 * and import, drag and drop, About) and checks each effect through the exported molfile or JSON,
 * the downloaded file, an alert or the dialog text. Every test starts on a freshly loaded host
 * page and must leave no severe browser log entry, which the base class asserts after each test.
 */
package com.galmevik.components.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import com.galmevik.components.TestMolfiles;

import org.junit.Test;
import org.openqa.selenium.By;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.ui.WebDriverWait;

public class DialogsIT extends BrowserTestBase {

	@Test
	public void atomDataDialogSetsSymbolChargeAndIsotope() {
		drawAtom();
		doubleClick(200, 200);
		fill("Name", "O");
		fill("Charge", "-1");
		fill("Isotope", "18");
		press("Apply");
		String molfile = exportMolfile();
		// V2000 property lines: CHG with one entry giving atom 1 charge -1, ISO giving atom 1 mass
		// 18; " O   0" is the atom line's symbol followed by a zero mass difference.
		assertTrue(molfile, molfile.contains("M  CHG  1   1  -1"));
		assertTrue(molfile, molfile.contains(" O   0"));
		assertTrue(molfile, molfile.contains("M  ISO  1   1  18"));
	}

	@Test
	public void saveFileDownloadsTheServersAnswer() throws Exception {
		drawAtom();
		doubleClick(200, 200);
		// The % and & in the annotation are characters that must be encoded in a form body.
		fill("Annotation", "50% & +1");
		press("Apply");
		File saved = new File(DOWNLOADS, "molfile.mol");
		// The old download is removed first so the wait below sees only a file this test wrote;
		// delete just returns false when none exists.
		saved.delete();
		driver.findElement(By.xpath("//td[text()='File']")).click();
		driver.findElement(By.xpath("//td[text()='Save File']")).click();
		new WebDriverWait(driver, Duration.ofSeconds(10)).until(d -> saved.length() > 0);
		// The expected text is whatever the war answers to a molfile it cannot read, so the check
		// holds whether that answer is the licence error or empty.
		assertEquals(serverAnswer("molfile=x"), new String(Files.readAllBytes(saved.toPath()), "UTF-8"));
	}

	@Test
	public void bondLabelDialogSetsTheLabel() {
		drawEthane();
		// (247, 203) lies just below the middle of the bond from (200, 200) to about (295, 200).
		doubleClick(247, 203);
		fill("Label", "b1");
		press("Apply");
		assertTrue(exportJson(), exportJson().contains("\"STEREO_NOTATION\":\"b1\""));
	}

	@Test
	public void moleculePropertiesShowTheLabelAndUndoRevertsIt() {
		drawAtom();
		byName("moleculeProperties").click();
		driver.findElement(By.xpath("//div[text()='Molecule']")).click();
		// Both XPaths are scoped to the fieldset whose legend is Molecule, so same-named controls
		// elsewhere in the dialog are not hit.
		driver.findElement(By.xpath("//legend[text()='Molecule']/..//label[text()='Show Label']")).click();
		WebElement format = driver.findElement(By.xpath("//legend[text()='Molecule']/..//div[text()='Format:']/../..//input"));
		format.clear();
		format.sendKeys("{MF}");
		press("Apply");
		assertTrue(exportJson(), exportJson().contains("\"fShowMoleculeLabelAB\":true"));
		assertTrue(exportJson(), exportJson().contains("\"fMoleculeLabelMacroAB\":\"{MF}\""));
		// Undo takes back the property change just as it takes back a drawing step.
		byName("undo").click();
		assertFalse(exportJson(), exportJson().contains("\"fShowMoleculeLabelAB\":true"));
	}

	@Test
	public void importFileRefusesOtherFilesAndShowsTheServersAnswer() throws Exception {
		File other = File.createTempFile("molecule", ".txt");
		driver.findElement(By.xpath("//td[text()='File']")).click();
		driver.findElement(By.xpath("//td[text()='Import File']")).click();
		// other is an empty .txt file, which must bring up the alert checked below.
		byName("uploadFormElement").sendKeys(other.getAbsolutePath());
		press("Submit");
		assertEquals("File is empty or format invalid.", driver.switchTo().alert().getText());
		driver.switchTo().alert().accept();

		byName("uploadFormElement").sendKeys(new File("src/test/resources/molfiles/ethanol.mol").getAbsolutePath());
		press("Submit");
		// switchTo().alert() throws NoAlertPresentException until the answer's alert opens; that
		// exception is a NotFoundException, which WebDriverWait ignores by default, so the call is
		// retried for up to ten seconds.
		String answer = new WebDriverWait(driver, Duration.ofSeconds(10)).until(d -> d.switchTo().alert()).getText();
		driver.switchTo().alert().accept();
		assertEquals(serverAnswer("molfile=x"), answer);
	}

	@Test
	public void droppingAMolfileLoadsIt() throws Exception {
		// The drop is dispatched from script with a DataTransfer holding a File built from the
		// molfile text.
		script("var data = new DataTransfer();"
				+ " data.items.add(new File([arguments[1]], 'benzene.mol'));"
				+ " arguments[0].dispatchEvent(new DragEvent('drop', {bubbles: true, cancelable: true, dataTransfer: data}));",
				canvas(), TestMolfiles.text("benzene.mol"));
		// The formula is polled because the dropped file may load after the event has returned.
		new WebDriverWait(driver, Duration.ofSeconds(5)).until(d -> "C6H6".equals(formula()));
	}

	@Test
	public void aboutShowsNameAndVersion() {
		driver.findElement(By.xpath("//td[text()='Help']")).click();
		driver.findElement(By.xpath("//td[text()='About']")).click();
		String about = driver.findElement(By.className("gwt-DialogBox")).getText();
		// Both properties must be set for the test run; without them this line looks for
		// "Version:null" and the next one throws a NullPointerException from contains(null).
		assertTrue(about, about.contains("Version:" + System.getProperty("project.version")));
		assertTrue(about, about.contains(System.getProperty("project.name")));
	}
}
