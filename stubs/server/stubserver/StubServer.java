// Server stand-in: answers the app's servers (the example hosts in its code) on 127.0.0.1, reached
// through the JVM's proxy settings. Plain http goes to the HTTP server as a proxy request; https goes
// through CONNECT to a TLS tunnel (certificate made by keytool at build time) into the same server.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

public class StubServer {
	/** One request as the handlers see it: host, path, and the query and form parameters merged. */
	public static class Req {
		public String method, host, path;
		public final Map<String, String> params = new LinkedHashMap<String, String>();
		public final Map<String, String> headers = new HashMap<String, String>();
		public byte[] body;

		public String p(String name) {
			return params.get(name);
		}

		public String p(String name, String def) {
			String v = params.get(name);
			return v == null || v.length() == 0 ? def : v;
		}

		public int i(String name, int def) {
			try {
				return Integer.parseInt(params.get(name));
			} catch (Exception e) {
				return def;
			}
		}
	}

	public interface Handler {
		/** Returns a JSONObject, JSONArray, String or byte[]; an HttpError sets the status. */
		Object handle(Req r) throws Exception;
	}

	public static class HttpError extends RuntimeException {
		final int status;

		public HttpError(int status) {
			super("HTTP " + status);
			this.status = status;
		}
	}

	public static final String DATA_DIR = System.getProperty("stub.data", "stubs/server/data");

	private final Map<String, Handler> routes = new HashMap<String, Handler>();
	public final Store store = new Store(this);
	private HttpServer http;
	private ServerSocket tunnel;
	/** Set by a test to make every answer an HTTP 500 (the server "breaks"). */
	public volatile boolean broken;

	/** Registers a handler for host+path, e.g. "m.api.shopdemo.example/app/v1/9/cats.htm". */
	public void route(String hostAndPath, Handler h) {
		routes.put(hostAndPath, h);
	}

	/** The handler registered for host+path, or null: a group may add to another group's answer. */
	public Handler handler(String hostAndPath) {
		return routes.get(hostAndPath);
	}

	public StubServer start() throws Exception {
		InetAddress lo = InetAddress.getLoopbackAddress();
		http = HttpServer.create(new InetSocketAddress(lo, 0), 0);
		http.createContext("/", this::serve);
		http.setExecutor(Executors.newCachedThreadPool());
		http.start();
		tunnel = new ServerSocket(0, 50, lo);
		Thread t = new Thread(this::acceptTunnels, "stub-tunnel");
		t.setDaemon(true);
		t.start();
		Routes.registerAll(this);
		return this;
	}

	public int port() {
		return http.getAddress().getPort();
	}

	/** Points the JVM's proxy settings at this server: the app's own clients follow them. */
	public StubServer useAsProxy() {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port()));
		System.setProperty("https.proxyHost", "127.0.0.1");
		System.setProperty("https.proxyPort", String.valueOf(tunnel.getLocalPort()));
		System.setProperty("http.nonProxyHosts", "");
		return this;
	}

	public void stop() {
		http.stop(0);
		try {
			tunnel.close();
		} catch (Exception e) {
		}
	}

	private void serve(HttpExchange ex) {
		try {
			Req r = new Req();
			r.method = ex.getRequestMethod();
			String host = ex.getRequestHeaders().getFirst("Host");
			if (ex.getRequestURI().getHost() != null) host = ex.getRequestURI().getHost();
			r.host = host == null ? "" : host.replaceAll(":\\d+$", "").toLowerCase();
			r.path = ex.getRequestURI().getRawPath();
			for (Map.Entry<String, java.util.List<String>> e : ex.getRequestHeaders().entrySet())
				r.headers.put(e.getKey().toLowerCase(), e.getValue().get(0));
			parseForm(ex.getRequestURI().getRawQuery(), r.params);
			r.body = readAll(ex.getRequestBody());
			String type = r.headers.get("content-type");
			if (type == null || type.contains("x-www-form-urlencoded"))
				parseForm(new String(r.body, StandardCharsets.UTF_8), r.params);
			store.log(r);
			byte[] out;
			int status = 200;
			String ctype = "application/json; charset=utf-8";
			try {
				if (broken) throw new HttpError(500);
				Object res;
				Handler h = routes.get(r.host + r.path);
				if (h != null) res = h.handle(r);
				else if (r.path.matches(".*\\.(png|jpg|jpeg|gif|webp)$")) res = placeholderPng(r.path);
				else {
					System.err.println("stub server: no route for " + r.host + r.path);
					throw new HttpError(404);
				}
				if (res instanceof byte[]) {
					out = (byte[]) res;
					ctype = r.path.endsWith(".apk") ? "application/vnd.android.package-archive" : "image/png";
				} else {
					out = String.valueOf(res).getBytes(StandardCharsets.UTF_8);
					if (res instanceof String && !((String) res).startsWith("{") && !((String) res).startsWith("["))
						ctype = "text/plain; charset=utf-8";
				}
			} catch (HttpError e) {
				status = e.status;
				out = e.getMessage().getBytes(StandardCharsets.UTF_8);
			}
			ex.getResponseHeaders().set("Content-Type", ctype);
			ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
			OutputStream os = ex.getResponseBody();
			os.write(out);
			os.close();
		} catch (Exception e) {
			e.printStackTrace();
			try {
				ex.sendResponseHeaders(500, -1);
			} catch (Exception ignored) {
			}
		} finally {
			ex.close();
		}
	}

	static void parseForm(String s, Map<String, String> into) {
		if (s == null || s.isEmpty()) return;
		for (String kv : s.split("&")) {
			int i = kv.indexOf('=');
			try {
				if (i > 0) into.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
			} catch (Exception e) {
			}
		}
	}

	static byte[] readAll(InputStream in) throws java.io.IOException {
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		byte[] b = new byte[8192];
		for (int n; (n = in.read(b)) > 0;) bo.write(b, 0, n);
		return bo.toByteArray();
	}

	// ---- https: CONNECT, then TLS with the build's certificate, then into the HTTP server ----

	private SSLContext tls;

	private synchronized SSLContext tls() throws Exception {
		if (tls == null) {
			KeyStore ks = KeyStore.getInstance("PKCS12");
			char[] pw = "changeit".toCharArray();
			ks.load(new FileInputStream(System.getProperty("stub.tls", "target/stub-tls.p12")), pw);
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(ks, pw);
			tls = SSLContext.getInstance("TLS");
			tls.init(kmf.getKeyManagers(), null, null);
		}
		return tls;
	}

	private void acceptTunnels() {
		while (!tunnel.isClosed()) {
			try {
				final Socket s = tunnel.accept();
				new Thread(() -> tunnel(s), "stub-tunnel-conn").start();
			} catch (Exception e) {
				return;
			}
		}
	}

	private void tunnel(Socket s) {
		try {
			InputStream in = s.getInputStream();
			StringBuilder head = new StringBuilder();
			while (!head.toString().endsWith("\r\n\r\n")) {
				int c = in.read();
				if (c < 0) return;
				head.append((char) c);
			}
			if (!head.toString().startsWith("CONNECT ")) {
				s.close();
				return;
			}
			s.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
			s.getOutputStream().flush();
			SSLSocket ssl = (SSLSocket) tls().getSocketFactory().createSocket(s, null, s.getPort(), true);
			ssl.setUseClientMode(false);
			Socket plain = new Socket(InetAddress.getLoopbackAddress(), port());
			pipe(ssl.getInputStream(), plain.getOutputStream(), plain);
			pipe(plain.getInputStream(), ssl.getOutputStream(), ssl);
		} catch (Exception e) {
			try {
				s.close();
			} catch (Exception ignored) {
			}
		}
	}

	private static void pipe(final InputStream in, final OutputStream out, final Socket closeAfter) {
		Thread t = new Thread(() -> {
			byte[] b = new byte[8192];
			try {
				for (int n; (n = in.read(b)) > 0;) {
					out.write(b, 0, n);
					out.flush();
				}
			} catch (Exception e) {
			}
			try {
				closeAfter.close();
			} catch (Exception e) {
			}
		}, "stub-pipe");
		t.setDaemon(true);
		t.start();
	}

	// ---- helpers for the handlers ----

	public static JSONObject ok(Object data) throws Exception {
		return new JSONObject().put("status", 1).put("info", "").put("data", data == null ? JSONObject.NULL : data);
	}

	public static JSONObject fail(int code, String info) throws Exception {
		return new JSONObject().put("status", 0).put("errcode", code).put("info", info);
	}

	public static String readData(String name) throws Exception {
		return new String(Files.readAllBytes(Paths.get(DATA_DIR, name)), StandardCharsets.UTF_8);
	}

	public static JSONArray dataArray(String name) throws Exception {
		return new JSONArray(readData(name));
	}

	public static String img(String name) {
		return "http://img.shopdemo.example/" + name + ".png";
	}

	/** A plain placeholder PNG: 16x16, one solid colour taken from the path. */
	static byte[] placeholderPng(String path) throws Exception {
		int rgb = path.hashCode() & 0x7f7f7f | 0x404040;
		int w = 16, h = 16;
		byte[] raw = new byte[h * (1 + 3 * w)];
		for (int y = 0, k = 0; y < h; y++) {
			raw[k++] = 0;
			for (int x = 0; x < w; x++) {
				raw[k++] = (byte) (rgb >> 16);
				raw[k++] = (byte) (rgb >> 8);
				raw[k++] = (byte) rgb;
			}
		}
		Deflater d = new Deflater();
		d.setInput(raw);
		d.finish();
		byte[] z = new byte[raw.length + 64];
		int zl = d.deflate(z);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		png.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
		byte[] ihdr = { 0, 0, 0, (byte) w, 0, 0, 0, (byte) h, 8, 2, 0, 0, 0 };
		chunk(png, "IHDR", ihdr, ihdr.length);
		chunk(png, "IDAT", z, zl);
		chunk(png, "IEND", new byte[0], 0);
		return png.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream o, String type, byte[] data, int len) {
		byte[] t = type.getBytes(StandardCharsets.US_ASCII);
		o.write(len >>> 24);
		o.write(len >>> 16);
		o.write(len >>> 8);
		o.write(len);
		o.write(t, 0, 4);
		o.write(data, 0, len);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data, 0, len);
		long c = crc.getValue();
		o.write((int) (c >>> 24));
		o.write((int) (c >>> 16));
		o.write((int) (c >>> 8));
		o.write((int) c);
	}
}
