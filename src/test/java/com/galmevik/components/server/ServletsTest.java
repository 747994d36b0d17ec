package com.galmevik.components.server;

import static com.galmevik.components.TestMolfiles.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.galmevik.components.TestMolfiles;
import com.galmevik.components.shared.util.StringHEX;
import com.galmevik.license.TLicenseValidator;

import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpRequest.BodyPublishers;
import java.net.http.HttpResponse;
import java.net.http.HttpResponse.BodyHandlers;
import java.nio.charset.StandardCharsets;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The servlets as the war's web.xml joins them, on Jetty on a localhost port. Tests of what lies
 * behind the licence check set the licence valid themselves.
 */
public class ServletsTest {

	private static Server server;
	private static WebAppContext war;
	private static String base;
	private static String licenceText;
	private final HttpClient client = HttpClient.newHttpClient();

	@BeforeClass
	public static void startWar() throws Exception {
		server = new Server();
		// No port is set, so Jetty picks a free one; getLocalPort gives it only after start.
		ServerConnector connector = new ServerConnector(server);
		connector.setHost("127.0.0.1");
		server.addConnector(connector);
		war = new WebAppContext("src/main/webapp", "/");
		// Parent-first loading makes the war use the test classpath's classes, so the static
		// licence flag the tests set is the one the servlets read.
		war.setParentLoaderPriority(true);
		server.setHandler(war);
		server.start();
		// Every servlet path below is relative to /moleditor/.
		base = "http://127.0.0.1:" + connector.getLocalPort() + "/moleditor/";
		// The expected error comes from TLicenseValidator for Utils.PRODUCT_ID rather than being
		// written out, and is checked to be non-empty before the equality tests use it.
		licenceText = new TLicenseValidator("").errorString(Utils.PRODUCT_ID);
	}

	@AfterClass
	public static void stopWar() throws Exception {
		server.stop();
	}

	private HttpResponse<String> post(String path, String contentType, String body) throws Exception {
		return client.send(HttpRequest.newBuilder(URI.create(base + path)).header("Content-Type", contentType)
				.POST(BodyPublishers.ofString(body)).build(), BodyHandlers.ofString());
	}

	private String form(String path, String name, String value) throws Exception {
		return post(path, "application/x-www-form-urlencoded",
				name + "=" + URLEncoder.encode(value, StandardCharsets.UTF_8)).body();
	}

	private HttpResponse<String> get(String pathAndQuery) throws Exception {
		return client.send(HttpRequest.newBuilder(URI.create(base + pathAndQuery)).build(), BodyHandlers.ofString());
	}

	@Test
	public void asShippedTheServicesAnswerWithTheLicenceError() throws Exception {
		// A fresh start, so that ConfigListener checks the licence again
		war.stop();
		war.start();
		assertFalse(licenceText.isEmpty());
		assertEquals(licenceText, form("importexport", "molfile", text("ethanol.mol")));
		assertEquals(licenceText, form("importexport", "moleculeJSON", "{}"));
		// All three entry points answer with the licence error instead of converting.
		assertEquals(licenceText, upload("ethanol.mol").body());
		// GWT RPC: importMolfile("x") from the moleditor module
		String call = "7|0|6|" + base + "|0123456789ABCDEF|com.galmevik.components.client.ImportExportService"
				+ "|importMolfile|java.lang.String/2004016611|x|1|2|3|4|1|5|6|";
		HttpResponse<String> rpc = client.send(HttpRequest.newBuilder(URI.create(base + "ImportExportService"))
				.header("Content-Type", "text/x-gwt-rpc; charset=utf-8").header("X-GWT-Permutation", "0123456789ABCDEF")
				.header("X-GWT-Module-Base", base).POST(BodyPublishers.ofString(call)).build(), BodyHandlers.ofString());
		assertEquals(200, rpc.statusCode());
		// //OK means the RPC call returned normally, with the error text as its string result.
		assertTrue(rpc.body(), rpc.body().startsWith("//OK") && rpc.body().contains("\"" + licenceText + "\""));
	}

	@Test
	public void importExportServletConvertsBothWays() throws Exception {
		ImportExportServiceImpl.setValidLicense(true, "");
		String json = form("importexport", "molfile", text("alanine.mol"));
		assertTrue(json, json.startsWith("{") && json.contains("Nitrogen") && json.contains("fBondsAB"));
		String molfile = form("importexport", "moleculeJSON", json);
		assertTrue(molfile, molfile.contains("V2000"));
		// Reading the exported molfile back must give alanine's formula, C3H7NO2.
		assertEquals("C3H7NO2", TestMolfiles.read(molfile).molecularFormula().toString());
		// Empty input answers {}, while text that is no molfile answers empty.
		assertEquals("{}", form("importexport", "molfile", ""));
		assertEquals("", form("importexport", "molfile", "not a molfile"));
	}

	@Test
	public void saveFileHandsTheMolfileOutOnce() throws Exception {
		ImportExportServiceImpl.setValidLicense(true, "");
		String json = form("importexport", "molfile", text("ethanol.mol"));
		String id = form("filesave", "moleculeJSON", json);
		// The POST answers an id made of hex digits and dashes, in the form of a QUuid.
		assertTrue(id, id.matches("[0-9a-f-]+"));
		HttpResponse<String> file = get("filesave?id=" + id);
		assertEquals("attachment; filename=\"molfile.mol\"", file.headers().firstValue("Content-Disposition").get());
		assertEquals("C2H6O", TestMolfiles.read(file.body()).molecularFormula().toString());
		// A second GET with the same id answers empty: the file is handed out once.
		assertEquals("", get("filesave?id=" + id).body());
	}

	private HttpResponse<String> upload(String name) throws Exception {
		String body = "--b\r\nContent-Disposition: form-data; name=\"uploadFormElement\"; filename=\"" + name + "\"\r\n"
				+ "Content-Type: application/octet-stream\r\n\r\n" + text(name) + "\r\n--b--\r\n";
		return post("fileupload", "multipart/form-data; boundary=b", body);
	}

	@Test
	public void uploadAnswersTheMoleculeJsonAsHtml() throws Exception {
		ImportExportServiceImpl.setValidLicense(true, "");
		HttpResponse<String> answer = upload("benzene.mol");
		assertTrue(answer.headers().firstValue("Content-Type").get().startsWith("text/html"));
		// The upload must answer exactly what the import/export servlet gives for the same
		// molfile.
		assertEquals(form("importexport", "molfile", text("benzene.mol")), answer.body());
	}

	@Test
	public void proxyAnswersJsonp() throws Exception {
		// The molfile goes in the id parameter as hex of its platform-default-charset bytes.
		String hex = StringHEX.hexlate(text("ethanol.mol").getBytes());
		assertEquals("cb(\n[{\"result\":\"ok\"}]);\n", get("proxymolecule?id=" + hex + "&callback=cb").body());
		// An empty id answers the error JSON bare, with no callback wrapper.
		assertEquals("[{\"result\":\"error\"}]", get("proxymolecule?id=").body());
	}
}
