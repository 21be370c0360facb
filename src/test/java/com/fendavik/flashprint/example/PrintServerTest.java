/*
 * Starts the example Jetty server on a free port over the test web root, then checks its two
 * endpoints over HTTP for statuses and bodies. /flashPrint answers with comma-separated SWF URLs,
 * one per page, which are fetched in turn. /dashboard answers with the written SWF's file path,
 * which is read from disk. Errors come back as status 500 with the exception message in the body.
 * The server is stopped in finally, even when an assertion fails.
 */
package com.fendavik.flashprint.example;

import static cn.com.ixbeto.javaswf.SwfTestSupport.*;
import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.junit.Test;

/** The example started as the README starts it, asked as the README's curl lines ask it. */
public class PrintServerTest {

	/**
	 * Checks the status before reading, then reads the whole body and decodes it as UTF-8.
	 */
	private static String get(String url, int status) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		assertEquals(url, status, c.getResponseCode());
		// HttpURLConnection throws from getInputStream on an error status, so error bodies are
		// read from the error stream.
		InputStream in = status == 200 ? c.getInputStream() : c.getErrorStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		for (int n; (n = in.read(b)) > 0;) {
			out.write(b, 0, n);
		}
		return out.toString("UTF-8");
	}

	@Test
	public void printsReportsAndDashboardsOverHttp() throws Exception {
		File root = webRoot();
		// Port 0 lets the system choose a free port; the actual port is read back from the first
		// connector.
		Server server = PrintServer.start(0, root);
		try {
			String base = "http://localhost:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort();
			// sales.xml prints as two page URLs, and the first one must serve a compressed SWF,
			// whose header starts with CWS.
			String[] urls = get(base + "/flashPrint?report=sales.xml&reportObject=normal", 200).split(",");
			assertEquals(2, urls.length);
			assertTrue(get(urls[0], 200).startsWith("CWS"));
			// %3D is an encoded '=', so the report receives name=Ada.
			String one = get(base + "/flashPrint?report=hello.xml&params=name%3DAda&reportObject=normal", 200);
			assertTrue(texts(readSwf(swfFile(root, one))).contains("Hello Ada"));
			get(base + "/flashPrint?report=none.xml&reportObject=normal", 500);

			String path = get(base + "/dashboard?gezResId=1&gezClientWidth=800&gezClientHeight=600", 200);
			assertTrue(texts(readSwf(new File(path))).contains("Greeting"));
			// Both a resource that is not a dashboard and an empty id are refused, and their
			// messages reach the body.
			assertTrue(get(base + "/dashboard?gezResId=2&gezClientWidth=800&gezClientHeight=600", 500)
					.contains("2 is not ixbeto dashBoard res!"));
			assertTrue(get(base + "/dashboard?gezResId=&gezClientWidth=800&gezClientHeight=600", 500)
					.contains("请传入正确的DBD资源ID!"));
		} finally {
			server.stop();
		}
	}
}
