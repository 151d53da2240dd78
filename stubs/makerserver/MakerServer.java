/*
 * Stand-in for the maker's file server, which cannot be had here: a small HTTP server on this
 * machine that serves the files under the folder stubs/ by URL path, whatever host the app names
 * (http://any.host/uploads/x/version.txt -> stubs/uploads/x/version.txt), and 404 for any other.
 * The app reaches it as its HTTP proxy, so the URLs in the code stay as they are.
 */
package makerserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class MakerServer {
	private static HttpServer server;

	/** Starts the server once, on a free port of 127.0.0.1, and makes it the JVM's HTTP proxy. */
	public static synchronized int start() throws IOException {
		if (server == null) {
			final File root = new File("stubs").getCanonicalFile();
			server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
			server.createContext("/", new HttpHandler() {
				public void handle(HttpExchange ex) throws IOException {
					File f = new File(root, ex.getRequestURI().getPath()).getCanonicalFile();
					boolean found = f.isFile() && f.getPath().startsWith(root.getPath() + File.separator);
					byte[] body = found ? Files.readAllBytes(f.toPath()) : new byte[0];
					boolean head = ex.getRequestMethod().equals("HEAD");
					ex.sendResponseHeaders(found ? 200 : 404, head ? -1 : (body.length == 0 ? -1 : body.length));
					if (!head && body.length > 0) {
						OutputStream o = ex.getResponseBody();
						o.write(body);
						o.close();
					}
					ex.close();
				}
			});
			server.start();
		}
		int port = server.getAddress().getPort();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
		System.setProperty("http.nonProxyHosts", "");
		return port;
	}

	/** Stops the server and drops the proxy, so that the app is offline again. */
	public static synchronized void stop() {
		if (server != null)
			server.stop(0);
		server = null;
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}
}
