/*
 * Stand-in for the apps server that OurAppsActivity asks for its page, which can't be had here.
 * It keeps a small list of apps and answers the page's POST (pkg, token, platform, framework) with
 * an HTML page of those apps, the requesting package left out, each with an image that it serves
 * from /images/. Start it with: java stubs/ourapps/OurAppsServer.java PORT
 */
package ourapps;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

public class OurAppsServer {
	/** Package, title and image colour of each app that the page lists. */
	private static final String[][] APPS = {
			{"mk.g6.crackyourscreenhd", "Crack Your Screen HD", "c81e1e"},
			{"mk.g6.millionaire", "Millionaire", "e6b414"},
			{"mk.g6.pockettools", "Pocket Tools", "3c78dc"},
			{"mk.g6.tictactoe", "Tic Tac Toe", "28aa5a"},
			{"mk.g6.unlockpattern", "Unlock Pattern", "9646c8"},
	};

	private final HttpServer server;

	public OurAppsServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		if (path.startsWith("/images/")) {
			String[] app = find(path.substring(8).replace(".png", ""));
			if (app == null) send(exchange, 404, "text/plain", "no such image".getBytes());
			else send(exchange, 200, "image/png", image(app[2]));
		} else if ("POST".equals(exchange.getRequestMethod())) {
			Map<String, String> form = parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			send(exchange, 200, "text/html; charset=utf-8", page(form.get("pkg"), form.get("platform")).getBytes(StandardCharsets.UTF_8));
		} else {
			send(exchange, 405, "text/plain", "POST pkg, token, platform and framework".getBytes());
		}
	}

	private String page(String requester, String platform) {
		String base = "http://" + server.getAddress().getAddress().getHostAddress() + ":" + getPort() + "/images/";
		StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\" /><title>Our apps</title></head><body>\n");
		for (String[] app : APPS) {
			if (app[0].equals(requester)) continue;
			String link = "Android".equals(platform) ? "market://details?id=" + app[0] : "#";
			html.append("<div class=\"app\"><a href=\"").append(link).append("\"><img src=\"").append(base).append(app[0])
					.append(".png\" /><p>").append(app[1]).append("</p></a></div>\n");
		}
		return html.append("</body></html>\n").toString();
	}

	private static String[] find(String pkg) {
		for (String[] app : APPS) {
			if (app[0].equals(pkg)) return app;
		}
		return null;
	}

	private static Map<String, String> parseForm(String body) {
		Map<String, String> form = new HashMap<String, String>();
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
					URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
		}
		return form;
	}

	/** A 48x48 image of one solid circle in the app's colour. */
	private static byte[] image(String colour) throws IOException {
		BufferedImage img = new BufferedImage(48, 48, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = img.createGraphics();
		g.setColor(new Color(Integer.parseInt(colour, 16)));
		g.fillOval(0, 0, 48, 48);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	public static void main(String[] args) throws IOException {
		OurAppsServer server = new OurAppsServer(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
		System.out.println("apps server stand-in on 127.0.0.1:" + server.getPort());
	}
}
