/*
 * Stand-in for the feed server that the app reads today's papers from
 * (http://www.newsfeed.example/android/gazetashqip/api.php), which can't be had here.
 * It serves the papers a folder holds:
 *   Title.pdf   a paper to download; Title.png or Title.jpg is its cover, Title.txt its description
 *   Title.html  a paper that lives on the web (web true): its download_url is this page
 * api.php answers with the JSON array the app reads, built anew from the folder on each call, its
 * URLs leading back to the host the client asked for. The papers' files are served with their
 * Content-Length; any other path gets 404. A folder that can't be read gets a JSON object, not an
 * array.
 *
 * Run: java stubs/feed/feedserver/FeedServer.java FOLDER PORT
 * The app reaches it through the JVM's proxy: -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT.
 */
package feedserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.Executors;

public class FeedServer {

	private static final String FEED = "/android/gazetashqip/api.php";
	private static final Map<String, String> TYPES = Map.of("pdf", "application/pdf", "png", "image/png",
			"jpg", "image/jpeg", "html", "text/html; charset=utf-8");

	public static void main(String[] args) throws IOException {
		HttpServer server = start(new File(args[0]), Integer.parseInt(args[1]));
		System.out.println("Feed stand-in serving " + args[0] + " on 127.0.0.1:" + server.getAddress().getPort());
	}

	/** Serves the folder on 127.0.0.1 at the port (0: one the system picks) until stopped. */
	public static HttpServer start(File folder, int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", exchange -> {
			try {
				serve(folder, exchange);
			} finally {
				exchange.close();
			}
		});
		// The app opens a second connection to a file before it reads the first one.
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
		return server;
	}

	private static void serve(File folder, HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String name = path.substring(1);
		String type = TYPES.get(name.substring(name.lastIndexOf('.') + 1));
		File file = new File(folder, name);
		byte[] body;
		if (path.equals(FEED)) {
			body = feed(folder, exchange.getRequestHeaders().getFirst("Host")).getBytes(StandardCharsets.UTF_8);
			type = "application/json; charset=utf-8";
		} else if (type != null && !name.contains("/") && !name.startsWith(".") && file.isFile()) {
			body = Files.readAllBytes(file.toPath());
		} else {
			exchange.sendResponseHeaders(404, -1);
			return;
		}
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	static String feed(File folder, String host) throws IOException {
		String[] names = folder.list();
		if (names == null)
			return "{\"gabim\":" + quote("no folder " + folder) + "}";
		Arrays.sort(names);
		StringBuilder json = new StringBuilder("[");
		for (String name : names) {
			boolean web = name.endsWith(".html");
			if (name.startsWith(".") || !web && !name.endsWith(".pdf"))
				continue;
			String title = name.substring(0, name.lastIndexOf('.'));
			File description = new File(folder, title + ".txt");
			String cover = new File(folder, title + ".jpg").isFile() ? title + ".jpg" : title + ".png";
			String url = url(host, name);
			json.append(json.length() > 1 ? "," : "").append("{\"titulli\":").append(quote(title))
					.append(",\"pershkrimi\":").append(quote(description.isFile() ? Files.readString(description.toPath()).trim() : ""))
					.append(",\"foto_url\":").append(quote(url(host, cover)))
					.append(",\"download_url\":").append(quote(url))
					.append(",\"web_url\":").append(quote(url))
					.append(",\"web\":").append(web).append('}');
		}
		return json.append(']').toString();
	}

	private static String url(String host, String name) {
		try {
			return new URI("http", host, "/" + name, null, null).toASCIIString();
		} catch (URISyntaxException e) {
			throw new IllegalArgumentException(name, e);
		}
	}

	private static String quote(String s) {
		StringBuilder out = new StringBuilder("\"");
		for (char c : s.toCharArray()) {
			if (c == '"' || c == '\\')
				out.append('\\').append(c);
			else if (c < ' ')
				out.append(String.format("\\u%04x", (int) c));
			else
				out.append(c);
		}
		return out.append('"').toString();
	}
}
