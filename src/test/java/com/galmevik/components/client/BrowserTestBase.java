package com.galmevik.components.client;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.openqa.selenium.By;
import org.openqa.selenium.JavascriptExecutor;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.chrome.ChromeDriver;
import org.openqa.selenium.chrome.ChromeDriverService;
import org.openqa.selenium.chrome.ChromeOptions;
import org.openqa.selenium.logging.LogEntry;
import org.openqa.selenium.logging.LogType;
import org.openqa.selenium.logging.LoggingPreferences;
import org.openqa.selenium.interactions.Actions;
import org.openqa.selenium.support.ui.WebDriverWait;

/**
 * Opens the host page of the war (served by Jetty during the integration tests) in Debian's headless
 * Chromium and gives the tests page script and the browser's uncaught errors.
 */
public abstract class BrowserTestBase {

	protected static final File DOWNLOADS = new File("target/downloads");

	protected static ChromeDriver driver;

	@BeforeClass
	public static void startBrowser() {
		ChromeOptions options = new ChromeOptions();
		options.setBinary("/usr/bin/chromium");
		options.addArguments("--headless", "--no-sandbox", "--disable-gpu", "--disable-quic", "--no-first-run",
				"--disable-background-networking", "--disable-component-update", "--disable-sync",
				"--window-size=1200,900");
		Map<String, Object> prefs = new HashMap<String, Object>();
		prefs.put("download.default_directory", DOWNLOADS.getAbsolutePath());
		options.setExperimentalOption("prefs", prefs);
		LoggingPreferences logs = new LoggingPreferences();
		logs.enable(LogType.BROWSER, Level.ALL);
		options.setCapability("goog:loggingPrefs", logs);
		ChromeDriverService service = new ChromeDriverService.Builder()
				.usingDriverExecutable(new File("/usr/bin/chromedriver")).build();
		driver = new ChromeDriver(service, options);
	}

	@AfterClass
	public static void stopBrowser() {
		driver.quit();
	}

	@Before
	public void openHostPage() {
		driver.get(System.getProperty("it.url", "http://localhost:18080/"));
		new WebDriverWait(driver, Duration.ofSeconds(30))
				.until(d -> Boolean.TRUE.equals(script("return !!window.editor")));
	}

	@After
	public void noUncaughtError() {
		assertEquals(new ArrayList<String>(), severeLogs());
	}

	protected List<String> severeLogs() {
		List<String> severe = new ArrayList<String>();
		for (LogEntry entry : driver.manage().logs().get(LogType.BROWSER)) {
			if (entry.getLevel().intValue() >= Level.SEVERE.intValue() && !entry.getMessage().contains("favicon")) {
				severe.add(entry.getMessage());
			}
		}
		return severe;
	}

	protected Object script(String js, Object... args) {
		return ((JavascriptExecutor) driver).executeScript(js, args);
	}

	protected WebElement byName(String name) {
		return driver.findElement(By.name(name));
	}

	protected WebElement canvas() {
		return driver.findElement(By.cssSelector("#editorPanel canvas"));
	}

	/** Actions that start with the pointer at (x, y) from the canvas' top left corner. */
	protected Actions at(int x, int y) {
		WebElement canvas = canvas();
		return new Actions(driver).moveToElement(canvas, x - canvas.getSize().getWidth() / 2,
				y - canvas.getSize().getHeight() / 2);
	}

	protected void click(int x, int y) {
		at(x, y).click().perform();
	}

	/** Draws one atom at (200, 200) on the empty canvas. */
	protected void drawAtom() {
		byName("moleculeDraw").click();
		click(200, 200);
	}

	/** Draws ethane: atom 1 at (200, 200), atom 2 at about (295, 200); a third grows to (342, 282). */
	protected void drawEthane() {
		drawAtom();
		click(200, 200);
	}

	/** Opens the data dialog of what lies at (x, y), as a user does in move mode. */
	protected void doubleClick(int x, int y) {
		byName("moleculeMove").click();
		at(x, y).doubleClick().perform();
	}

	/** Fills the text box in the dialog row whose first cell reads label. */
	protected void fill(String label, String value) {
		WebElement box = driver.findElement(By.xpath("//td[text()='" + label + "']/following-sibling::td//input"));
		box.clear();
		box.sendKeys(value);
	}

	protected void press(String button) {
		driver.findElement(By.xpath("//button[text()='" + button + "']")).click();
	}

	/** What the war answers to a form posted to its import/export servlet. */
	protected String serverAnswer(String form) {
		return (String) script("var x = new XMLHttpRequest(); x.open('POST', 'moleditor/importexport', false);"
				+ " x.setRequestHeader('Content-Type', 'application/x-www-form-urlencoded');"
				+ " x.send(arguments[0]); return x.responseText;", form);
	}

	protected String formula() {
		return (String) script("return editor.getMoleculeFormula()");
	}

	protected long atoms() {
		return (Long) script("return editor.getNumberAtoms()");
	}

	/** The box [left, top, right, bottom] in pixels round what is drawn dark on the canvas. */
	protected List<?> drawingBox() {
		return (List<?>) script("var c = arguments[0], d = c.getContext('2d').getImageData(0, 0, c.width, c.height).data;"
				+ " var box = [c.width, c.height, -1, -1];"
				+ " for (var i = 0; i < d.length; i += 4) if (d[i + 3] > 0 && d[i] < 128) {"
				+ "   var x = (i / 4) % c.width, y = Math.floor(i / 4 / c.width);"
				+ "   box = [Math.min(box[0], x), Math.min(box[1], y), Math.max(box[2], x), Math.max(box[3], y)]; }"
				+ " return box;", canvas());
	}

	/** The width in pixels of what is drawn on the canvas. */
	protected long drawingWidth() {
		List<?> box = drawingBox();
		return (Long) box.get(2) - (Long) box.get(0);
	}

	protected String exportJson() {
		return (String) script("return editor.exportJson()");
	}

	protected String exportMolfile() {
		return (String) ((JavascriptExecutor) driver).executeAsyncScript(
				"var done = arguments[0]; editor.exportMolfile(function(molfile) { done(molfile); });");
	}
}
