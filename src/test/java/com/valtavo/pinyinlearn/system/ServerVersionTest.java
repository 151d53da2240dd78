/*
 * Checks how the served version file is read at application start. LazyApplication ON creates the
 * application only at RuntimeEnvironment.getApplication, so each test can first run Host.start or
 * point HTTP at its own server. The second test serves a body from a local HttpServer set as the
 * HTTP proxy.
 */
package com.valtavo.pinyinlearn.system;

import static org.junit.Assert.assertEquals;

import com.valtavo.pinyinlearn.Host;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

import java.net.InetAddress;
import java.net.InetSocketAddress;

/** At start the app reads the served version.txt (stubs/uploads/MyAndroidApp/ChinesePinYinLearn). */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ServerVersionTest {
	@Test
	public void startReadsTheServedVersionAndAds() throws Exception {
		Host.start();
		Global global = (Global) RuntimeEnvironment.getApplication();
		assertEquals("1.0", global.URLVersion);
		assertEquals("pinyinlearn.apk", global.URLApkName);
		assertEquals(1, global.ADFlag);
	}

	@Test
	public void aBlankLineOrALineWithoutEqualsIsPassedOver() throws Exception {
		// Port 0 takes any free loopback port.
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", ex -> {
			// The blank line and "new lessons" have no '=', so they are skipped and reading goes
			// on to Ads=0.
			byte[] body = "Version=2.0\n\nnew lessons\nAds=0\nEND\n".getBytes("UTF-8");
			ex.sendResponseHeaders(200, body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		server.start();
		String host = System.getProperty("http.proxyHost"), port = System.getProperty("http.proxyPort");
		// With http.proxyHost set, every plain HTTP request goes to this server whatever its host,
		// so the "/" context answers them all.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
		try {
			// The application is created only here, after the proxy is set, so its start reads
			// this body.
			Global global = (Global) RuntimeEnvironment.getApplication();
			assertEquals("2.0", global.URLVersion);
			assertEquals(0, global.ADFlag);
		} finally {
			server.stop(0);
			// The old properties are put back so later tests in the same JVM do not use the
			// stopped server.
			if (host == null) {
				System.clearProperty("http.proxyHost");
				System.clearProperty("http.proxyPort");
			} else {
				System.setProperty("http.proxyHost", host);
				System.setProperty("http.proxyPort", port);
			}
		}
	}
}
