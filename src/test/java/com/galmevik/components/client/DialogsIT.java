package com.galmevik.components.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Test;
import org.openqa.selenium.By;
import org.openqa.selenium.support.ui.WebDriverWait;

public class DialogsIT extends BrowserTestBase {

	@Test
	public void atomDataDialogSetsSymbolChargeAndIsotope() {
		byName("moleculeDraw").click();
		click(200, 200);
		doubleClick(200, 200);
		fill("Name", "O");
		fill("Charge", "-1");
		fill("Isotope", "18");
		press("Apply");
		String molfile = exportMolfile();
		assertTrue(molfile, molfile.contains("M  CHG  1   1  -1"));
		assertTrue(molfile, molfile.contains(" O   0"));
		assertTrue(molfile, molfile.contains("M  ISO  1   1  18"));
	}

	@Test
	public void saveFileDownloadsTheServersAnswer() throws Exception {
		byName("moleculeDraw").click();
		click(200, 200);
		doubleClick(200, 200);
		fill("Annotation", "50% & +1");
		press("Apply");
		File saved = new File(DOWNLOADS, "molfile.mol");
		saved.delete();
		driver.findElement(By.xpath("//td[text()='File']")).click();
		driver.findElement(By.xpath("//td[text()='Save File']")).click();
		new WebDriverWait(driver, Duration.ofSeconds(10)).until(d -> saved.length() > 0);
		assertEquals(serverAnswer("molfile=x"), new String(Files.readAllBytes(saved.toPath()), "UTF-8"));
	}
}
