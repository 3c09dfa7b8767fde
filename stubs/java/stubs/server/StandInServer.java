// Stand-in for the outside servers the app names (the ROM site freeroms.com and its mirrors, the
// site servlet on romsite.example and romhost.example, the licence servlet on
// license-server.example and romhost.example), for tests and for running the app here. One HTTP
// server on 127.0.0.1:80 (the host names reach it through stubs/hosts, given to the JVM with
// -Djdk.net.hosts.file):
// - /servlet/ROMGetSiteServlet?gametype=T answers a serialized AuthData "success" holding the ROM
//   site for a known type, else a failure;
// - /servlet/AuthServlet always answers a refusal;
// - anything else is the file stubs/site/<Host header without port>/<path> (stubs/ from the
//   system property stubs.dir), or 404. ROM files (all but .htm pages) are sent slowly (512 bytes
//   every 200 ms), as over a slow line, so that a running download can be seen and paused.
// Start it alone with: java -cp <classes> -Djdk.net.hosts.file=stubs/hosts stubs.server.StandInServer
package stubs.server;

import com.aldaria.util.AuthData;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StandInServer {

	/** The ROM site the site servlet gives for each type the app asks about. */
	private static final String ROM_SITE = "http://freeroms.com";

	private static final List<String> TYPES = Arrays.asList("Snes", "Nes", "Genesis", "Gba", "Gbc", "GameGear");

	private static final int CHUNK = 512;

	private static final int CHUNK_DELAY_MS = 200;

	private static HttpServer server;

	private static ExecutorService executor;

	public static synchronized void ensureStarted() {
		if (server != null)
			return;
		try {
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		} catch (IOException e) {
			throw new IllegalStateException("Cannot bind 127.0.0.1:80", e);
		}
		executor = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "StandInServer");
			t.setDaemon(true);
			return t;
		});
		server.setExecutor(executor);
		server.createContext("/", new Handler());
		server.start();
	}

	public static synchronized void stop() {
		if (server == null)
			return;
		server.stop(0);
		executor.shutdownNow();
		server = null;
	}

	public static void main(String[] args) throws InterruptedException {
		ensureStarted();
		System.out.println("Stand-in server on 127.0.0.1:80, site " + siteRoot().getAbsolutePath());
		Thread.currentThread().join();
	}

	private static File siteRoot() {
		return new File(System.getProperty("stubs.dir", "stubs"), "site");
	}

	private static class Handler implements HttpHandler {
		public void handle(HttpExchange ex) throws IOException {
			try {
				String path = ex.getRequestURI().getPath();
				if (path.equals("/servlet/ROMGetSiteServlet")) {
					String query = ex.getRequestURI().getQuery();
					String type = query != null && query.startsWith("gametype=") ? query.substring(9) : "";
					send(ex, TYPES.contains(type) ? new AuthData("success", ROM_SITE.getBytes("UTF-8"))
							: new AuthData("failure", null));
				} else if (path.equals("/servlet/AuthServlet")) {
					send(ex, new AuthData("refused", null));
				} else {
					sendFile(ex, path);
				}
			} finally {
				ex.close();
			}
		}

		private void send(HttpExchange ex, AuthData data) throws IOException {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(bytes);
			out.writeObject(data);
			out.close();
			ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
			ex.sendResponseHeaders(200, bytes.size());
			ex.getResponseBody().write(bytes.toByteArray());
		}

		private void sendFile(HttpExchange ex, String path) throws IOException {
			String host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "");
			File root = siteRoot().getCanonicalFile();
			File file = new File(new File(root, host), path).getCanonicalFile();
			if (!file.toPath().startsWith(root.toPath()) || !file.isFile()) {
				ex.sendResponseHeaders(404, -1);
				return;
			}
			byte[] body = Files.readAllBytes(file.toPath());
			boolean page = file.getName().endsWith(".htm");
			ex.getResponseHeaders().set("Content-Type", page ? "text/html" : "application/octet-stream");
			ex.sendResponseHeaders(200, body.length);
			OutputStream out = ex.getResponseBody();
			for (int i = 0; i < body.length; i += CHUNK) {
				out.write(body, i, Math.min(CHUNK, body.length - i));
				out.flush();
				if (!page)
					sleep();
			}
		}

		private void sleep() {
			try {
				Thread.sleep(CHUNK_DELAY_MS);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
	}
}
