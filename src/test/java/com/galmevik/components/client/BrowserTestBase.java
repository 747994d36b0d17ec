package com.galmevik.components.client;

import static org.junit.Assert.assertEquals;

import java.io.IOException;
import java.io.InputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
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
import org.openqa.selenium.support.ui.WebDriverWait;

/**
 * Opens the host page of the war (served by Jetty during the integration tests) in Debian's headless
 * Chromium and gives the tests page script and the browser's uncaught errors.
 */
public abstract class BrowserTestBase {

	protected static ChromeDriver driver;

	@BeforeClass
	public static void startBrowser() {
		ChromeOptions options = new ChromeOptions();
		options.setBinary("/usr/bin/chromium");
		options.addArguments("--headless", "--no-sandbox", "--disable-gpu", "--disable-quic", "--no-first-run",
				"--disable-background-networking", "--disable-component-update", "--disable-sync",
				"--window-size=1200,900");
		LoggingPreferences logs = new LoggingPreferences();
		logs.enable(LogType.BROWSER, Level.ALL);
		options.setCapability("goog:loggingPrefs", logs);
		ChromeDriverService service = new ChromeDriverService.Builder()
				.usingDriverExecutable(new java.io.File("/usr/bin/chromedriver")).build();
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

	protected static String molfile(String name) throws IOException {
		try (InputStream in = BrowserTestBase.class.getResourceAsStream("/molfiles/" + name)) {
			return new String(in.readAllBytes(), "UTF-8");
		}
	}
}
