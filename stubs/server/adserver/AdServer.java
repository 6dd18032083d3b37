package adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the offer wall's ad server, which cannot be had here: a small HTTP server on
 * loopback that serves the client info, pages of the ad list, and the logo and APK files that the
 * ads link to, all from the data files beside it. Links in its answers point back at itself.
 */
public class AdServer {
	public static final Path DATA = Paths.get("stubs/server/adserver/data");
	final HttpServer server;
	final String host;

	public AdServer() throws IOException {
		this(0);
	}

	/** On the given loopback port, or a free one for 0. */
	public AdServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		host = "http://127.0.0.1:" + server.getAddress().getPort();
		server.createContext("/json/client.jsp", ex -> send(ex, text("client.json")));
		server.createContext("/json/advertise_list.jsp", ex -> send(ex, adPage(ex)));
		server.createContext("/logo/", this::sendFile);
		server.createContext("/apk/", this::sendFile);
		server.start();
	}

	/** The address to give Mainhome.baseUrl. */
	public String url() {
		return host;
	}

	public void stop() {
		server.stop(0);
	}

	byte[] text(String name) throws IOException {
		String s = new String(Files.readAllBytes(DATA.resolve(name)), StandardCharsets.UTF_8);
		return s.replace("{host}", host).getBytes(StandardCharsets.UTF_8);
	}

	/**
	 * Page p of size ads from ads.tsv, on one line as the app's regexes read it. An empty page is
	 * the list's brackets with eight spaces between them.
	 */
	byte[] adPage(HttpExchange ex) throws IOException {
		int page = 1, size = 20;
		for (String pair : ex.getRequestURI().getQuery().split("&")) {
			String[] kv = pair.split("=", 2);
			if (kv[0].equals("p")) page = Integer.parseInt(kv[1]);
			if (kv[0].equals("size")) size = Integer.parseInt(kv[1]);
		}
		List<String> ads = new ArrayList<>();
		for (String line : Files.readAllLines(DATA.resolve("ads.tsv"), StandardCharsets.UTF_8)) {
			if (!line.isEmpty() && !line.startsWith("#")) ads.add(line);
		}
		List<String> entries = new ArrayList<>();
		for (int i = (page - 1) * size; i >= 0 && i < Math.min(ads.size(), page * size); i++) {
			// package, title, memo, size, version, point, pointType, logo
			String[] f = ads.get(i).split("\t");
			entries.add("{\"id\":" + (i + 1) + ",\"title\":\"" + f[1] + "\",\"realName\":\"" + f[1]
					+ "\",\"memo\":\"" + f[2] + "\",\"logo\":\"" + host + "/logo/" + f[7]
					+ "\",\"link\":\"" + host + "/apk/" + f[0] + ".apk\",\"appPackage\":\"" + f[0]
					+ "\",\"size\":\"" + f[3] + "\",\"appVer\":\"" + f[4] + "\",\"point\":" + f[5]
					+ ",\"pointType\":" + f[6] + "}");
		}
		String list = entries.isEmpty() ? "        " : String.join(",", entries);
		return ("{\"total\":" + ads.size() + ",\"list\":[" + list + "]}").getBytes(StandardCharsets.UTF_8);
	}

	void sendFile(HttpExchange ex) throws IOException {
		Path file = DATA.resolve(ex.getRequestURI().getPath().substring(1)).normalize();
		if (file.startsWith(DATA) && Files.isRegularFile(file)) {
			send(ex, Files.readAllBytes(file));
		} else {
			ex.sendResponseHeaders(404, -1);
			ex.close();
		}
	}

	static void send(HttpExchange ex, byte[] body) throws IOException {
		ex.sendResponseHeaders(200, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}
}
