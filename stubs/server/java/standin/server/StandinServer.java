/*
 * Stand-in for the app's backend (the server behind BaseConfig), which cannot be had here: a small
 * working replacement on the JDK's HTTP server. It keeps its state in memory, seeded from
 * stubs/server/seed.json (setting dadajs.seed), and serves the paths the app calls:
 * POST /dds/api/web/index.php/v1/<path> with form fields, GET /app/android_update_user.txt,
 * the web pages the app opens, and the images its data names.
 * Run alone: mvn -q compile exec:java (setting dadajs.port, default 8080).
 */
package standin.server;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

public class StandinServer {
	static final String API = "/dds/api/web/index.php/v1/";

	/** One call of the API: the form fields in, the reply out. */
	public interface Endpoint {
		Reply handle(Request request);
	}

	public final Store store;
	private final Map<String, Endpoint> endpoints = new HashMap<>();
	private final HttpServer http;

	public StandinServer(Store store, int port) throws IOException {
		this.store = store;
		new AccountApi(store).register(endpoints);
		new AddressApi(store).register(endpoints);
		new MineApi(store).register(endpoints);
		new WalletApi(store).register(endpoints);
		new PointsApi(store).register(endpoints);
		new OrderApi(store).register(endpoints);
		new ShopApi(store).register(endpoints);
		new TechnicianApi(store).register(endpoints);
		new CollectionApi(store).register(endpoints);
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this::serve);
		http.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "standin-server");
			t.setDaemon(true);
			return t;
		}));
	}

	public static void main(String[] args) throws IOException {
		int port = Integer.parseInt(System.getProperty("dadajs.port", "8080"));
		StandinServer server = new StandinServer(Store.seeded(), port);
		server.start();
		System.out.println("backend stand-in on " + server.getUrl() + " (the app's setting: -Ddadajs.server="
				+ server.getUrl() + ")");
	}

	public void start() {
		http.start();
	}

	public void stop() {
		http.stop(0);
	}

	public int getPort() {
		return http.getAddress().getPort();
	}

	/** Where the app reaches this server: the value for the setting dadajs.server. */
	public String getUrl() {
		return "http://127.0.0.1:" + getPort();
	}

	private void serve(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getPath();
			byte[] body = readAll(exchange.getRequestBody());
			if (path.startsWith(API)) {
				Endpoint endpoint = endpoints.get(path.substring(API.length()));
				if (endpoint == null) {
					send(exchange, 404, "text/plain", "no such call".getBytes(StandardCharsets.UTF_8));
					return;
				}
				Request request = new Request(store, exchange.getRequestHeaders().getFirst("Host"),
						exchange.getRequestHeaders().getFirst("Content-Type"), body);
				Reply reply;
				synchronized (store) {
					reply = endpoint.handle(request);
				}
				send(exchange, 200, "application/json; charset=utf-8", reply.toJson().getBytes(StandardCharsets.UTF_8));
			} else if (path.equals("/app/android_update_user.txt")) {
				JsonObject update;
				synchronized (store) {
					update = store.update.deepCopy();
				}
				Request.linked(update, "apkUrl", exchange.getRequestHeaders().getFirst("Host"));
				send(exchange, 200, "text/plain; charset=utf-8", update.toString().getBytes(StandardCharsets.UTF_8));
			} else if (path.contains("/pages/") || path.equals("/app/about-user.html")) {
				String page = "<html><head><meta charset=\"utf-8\"></head><body><h3>"
						+ path.substring(path.lastIndexOf('/') + 1) + "</h3></body></html>";
				send(exchange, 200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
			} else if (store.files.containsKey(path)) {
				send(exchange, 200, "image/jpeg", store.files.get(path));
			} else if (path.matches(".*\\.(png|jpg|jpeg|gif)$")) {
				send(exchange, 200, "image/png", placeholder(path));
			} else {
				send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	/** A plain image, one colour a path, for the pictures the data names. */
	private static byte[] placeholder(String path) throws IOException {
		BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
		Color color = Color.getHSBColor((path.hashCode() & 0xff) / 255f, 0.35f, 0.85f);
		for (int x = 0; x < 64; x++) {
			for (int y = 0; y < 64; y++) {
				image.setRGB(x, y, color.getRGB());
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(code, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}
}
