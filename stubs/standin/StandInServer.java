// Stand-in for the app's server, which cannot be had here: a small HTTP server on loopback.
package standin;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.function.BiFunction;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import telderia.com.hzqx.uitl.EncryptAsDoNet;

/**
 * Serves what the app asks of its server: POST /api/DataInfo (see Api),
 * POST /api/AppCrash, GET /api/Update, /download/hzqx.apk, images under /upload/, attachments
 * under /files/, the detail, share, service and old web pages, and the QR login of
 * www.qrlogin.example reached through the proxy setting (/HomePage/QRUpdate.aspx, with
 * /HomePage/QRCode to make a pending key). Listens on 127.0.0.1, port 18080 or the system
 * property standin.port. Start alone: java -cp ... standin.StandInServer [port]
 */
public class StandInServer {
	/**
	 * The running server's control, kept in the system properties: copies of this class loaded by
	 * other class loaders (each Robolectric sandbox has its own) then reach the same server.
	 */
	private static final String CONTROL = "standin.control";
	private static final Object LOCK = new Object();
	private static final long QR_LIFETIME = 5 * 60 * 1000;
	private static HttpServer server;
	private static Store store;
	private static String base;
	private static CountDownLatch stopped;
	private static volatile String version = System.getProperty("standin.version", "1");

	public static void main(String[] args) throws Exception {
		start(args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("standin.port", 18080));
		System.out.println("Stand-in server on " + base);
		stopped.await();
	}

	public static void start() {
		start(Integer.getInteger("standin.port", 18080));
	}

	/** Starts the server with fresh state; does nothing while one is running in this JVM. */
	public static void start(int port) {
		synchronized (System.getProperties()) {
			if (System.getProperties().get(CONTROL) != null) {
				return;
			}
			try {
				store = new Store();
				HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
				s.createContext("/", StandInServer::handle);
				s.setExecutor(Executors.newCachedThreadPool(r -> {
					Thread t = new Thread(r, "standin-http");
					t.setDaemon(true);
					return t;
				}));
				s.start();
				server = s;
				base = "http://127.0.0.1:" + s.getAddress().getPort();
				stopped = new CountDownLatch(1);
				BiFunction<String, Object, Object> control = StandInServer::control;
				System.getProperties().put(CONTROL, control);
			} catch (Exception e) {
				throw new IllegalStateException("stand-in server cannot start on port " + port, e);
			}
		}
	}

	/** Asks the running server (whichever class loader started it); null when none runs. */
	@SuppressWarnings("unchecked")
	private static Object call(String op, Object arg) {
		Object c = System.getProperties().get(CONTROL);
		return c == null ? null : ((BiFunction<String, Object, Object>) c).apply(op, arg);
	}

	private static Object control(String op, Object arg) {
		synchronized (LOCK) {
			switch (op) {
			case "stop":
				server.stop(0);
				System.getProperties().remove(CONTROL);
				stopped.countDown();
				return null;
			case "reset":
				store = new Store();
				return null;
			case "version":
				version = (String) arg;
				return null;
			case "lastCode":
				return store.lastCodes.get(arg);
			case "crashReports":
				return new ArrayList<>(store.crashes);
			case "feedbacks":
				return new ArrayList<>(store.feedback);
			case "newQrKey":
				String guid = UUID.randomUUID().toString();
				store.qrKeys.put(guid, new String[] { "pending", "", String.valueOf(System.currentTimeMillis()) });
				return guid;
			case "qrState":
				String[] k = store.qrKeys.get(arg);
				return k == null ? null : k[0].equals("confirmed") ? "confirmed:" + k[1] : k[0];
			default:
				return base;
			}
		}
	}

	public static void stop() {
		synchronized (System.getProperties()) {
			call("stop", null);
		}
	}

	/** Drops everything learnt since the start (users, tokens, codes, collections, ...). */
	public static void reset() {
		call("reset", null);
	}

	/** http://127.0.0.1:<port> of the running server, or null. */
	public static String baseUrl() {
		return (String) call("base", null);
	}

	/** The last code issued for a phone number or e-mail address, or null. */
	public static String lastCode(String phoneOrEmail) {
		return (String) call("lastCode", phoneOrEmail);
	}

	/** The versionCode that /api/Update offers (default: system property standin.version or "1"). */
	public static void setVersion(String v) {
		version = v;
		call("version", v);
	}

	/** Crash reports received on /api/AppCrash, oldest first (their keys plus "time"). */
	@SuppressWarnings("unchecked")
	public static List<Map<String, String>> crashReports() {
		Object r = call("crashReports", null);
		return r == null ? new ArrayList<Map<String, String>>() : (List<Map<String, String>>) r;
	}

	/** Feedback received with type=feedback, oldest first (userid, content, time). */
	@SuppressWarnings("unchecked")
	public static List<Map<String, String>> feedbacks() {
		Object r = call("feedbacks", null);
		return r == null ? new ArrayList<Map<String, String>>() : (List<Map<String, String>>) r;
	}

	/** A new pending QR login key (as GET /HomePage/QRCode makes), or null when none runs. */
	public static String newQrKey() {
		return (String) call("newQrKey", null);
	}

	/** "pending", "scanned", "confirmed:<userid>", or null for an unknown key. */
	public static String qrState(String guid) {
		return (String) call("qrState", guid);
	}

	// ---- dispatch

	private static void handle(HttpExchange ex) {
		try {
			String path = ex.getRequestURI().getPath(), low = path.toLowerCase();
			Map<String, String> query = form(ex.getRequestURI().getRawQuery());
			Map<String, String> p = low.startsWith("/api/") ? payload(ex, query) : null;
			String type = "text/plain; charset=utf-8";
			byte[] body;
			synchronized (LOCK) {
				if (low.equals("/api/datainfo") || low.equals("/api/appcrash")) {
					Map<String, Object> reply;
					if (p == null) {
						reply = Api.fail("请求数据无法解密");
					} else if (low.equals("/api/appcrash")) {
						p.put("time", Store.now());
						store.crashes.add(p);
						reply = Api.ok(null);
					} else {
						reply = new Api(store, base).answer(p);
					}
					body = utf8(EncryptAsDoNet.encryptAsDoNet(Json.write(reply)));
				} else if (low.equals("/api/update")) {
					Map<String, Object> m = new LinkedHashMap<>();
					m.put("version", version);
					m.put("url", base + "/download/hzqx.apk");
					type = "application/json; charset=utf-8";
					body = utf8(Json.write(m));
				} else if (low.equals("/download/hzqx.apk")) {
					type = "application/vnd.android.package-archive";
					body = apk();
				} else if (low.startsWith("/upload/")) {
					type = "image/png";
					// Every known /upload/ path gets the same kind of generated 200x100 picture,
					// whose colour comes from the path's hash. Unknown paths get the 404 page.
					body = store.images.contains(path) ? png(path) : null;
				} else if (low.startsWith("/files/")) {
					String name = path.substring(7);
					type = URLConnection.guessContentTypeFromName(name);
					type = type == null ? "application/octet-stream" : type;
					body = store.files.contains(name) ? attachment(name) : null;
				} else if (low.equals("/homepage/qrcode")) {
					body = utf8((String) control("newQrKey", null));
				} else if (low.equals("/homepage/qrupdate.aspx")) {
					type = "text/plain; charset=GBK";
					body = qrUpdate(query.get("key")).getBytes(Charset.forName("GBK"));
				} else {
					String html = new Pages(store, base).page(low, query);
					type = "text/html; charset=utf-8";
					body = html == null ? null : utf8(html);
				}
			}
			if (body == null) {
				send(ex, 404, "text/html; charset=utf-8", utf8(Pages.html("找不到网页", "<p>找不到网页</p>")));
			} else {
				send(ex, 200, type, body);
			}
		} catch (Throwable t) {
			t.printStackTrace();
			try {
				send(ex, 500, "text/plain; charset=utf-8", utf8("stand-in server error: " + t));
			} catch (Exception ignored) {
			}
		} finally {
			ex.close();
		}
	}

	private static byte[] utf8(String text) {
		return text.getBytes(StandardCharsets.UTF_8);
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws Exception {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	/** key=value pairs joined by &, values URL-decoded (UTF-8). */
	static Map<String, String> form(String text) {
		Map<String, String> m = new HashMap<>();
		if (text == null) {
			return m;
		}
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			if (pair.length() == 0) {
				continue;
			}
			try {
				m.put(eq < 0 ? pair : pair.substring(0, eq), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			} catch (Exception e) {
				m.put(eq < 0 ? pair : pair.substring(0, eq), pair.substring(eq + 1));
			}
		}
		return m;
	}

	/** The plain payload: the body's (or query's) data value opened and split on "@|@". */
	private static Map<String, String> payload(HttpExchange ex, Map<String, String> query) throws Exception {
		Map<String, String> body = form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
		String data = body.containsKey("data") ? body.get("data") : query.get("data");
		return plain(data);
	}

	/** Opens an encrypted data value and splits it into its pairs; null when it cannot. */
	static Map<String, String> plain(String data) {
		String text = data == null ? null : EncryptAsDoNet.decode(data.replace(' ', '+'));
		if (text == null || text.length() == 0) {
			return null;
		}
		Map<String, String> p = new LinkedHashMap<>();
		for (String pair : text.split("@\\|@")) {
			int eq = pair.indexOf('=');
			p.put(eq < 0 ? pair : pair.substring(0, eq), eq < 0 ? "" : pair.substring(eq + 1));
		}
		return p;
	}

	// ---- QR login

	/** key = URL-encoded encryptAsDoNetEMED("guid@userid@usertype[@confirm]"). */
	private static String qrUpdate(String key) {
		String text = key == null ? null : EncryptAsDoNet.decodeEMED(key.replace(' ', '+'));
		String[] parts = text == null ? new String[0] : text.split("@");
		if (parts.length < 3) {
			return "二维码无效";
		}
		String[] k = store.qrKeys.get(parts[0]);
		if (k == null) {
			return "二维码无效";
		}
		if (System.currentTimeMillis() - Long.parseLong(k[2]) > QR_LIFETIME) {
			store.qrKeys.remove(parts[0]);
			return "二维码已过期";
		}
		if (k[0].equals("confirmed")) {
			return "二维码已使用";
		}
		if (store.byUserid(parts[1]) == null) {
			return "用户不存在";
		}
		k[1] = parts[1];
		if (parts.length > 3 && parts[3].equals("confirm")) {
			k[0] = "scanned";
			return "扫描成功，请确认登录";
		}
		k[0] = "confirmed";
		return "登录成功";
	}

	// ---- generated bytes

	private static byte[] apk() {
		// The update package served here is generated, not a real build: 32 KiB made of a short
		// text head that begins with "PK" and then a filler pattern. It is not a ZIP archive, so
		// an Android installer cannot open it, whereas an APK offered for update is one.
		byte[] b = new byte[32 * 1024];
		byte[] head = ("PK stand-in apk, version " + version).getBytes(StandardCharsets.UTF_8);
		System.arraycopy(head, 0, b, 0, head.length);
		for (int i = head.length; i < b.length; i++) {
			b[i] = (byte) (i * 31 + 7);
		}
		return b;
	}

	private static byte[] attachment(String name) throws Exception {
		if (name.toLowerCase().endsWith(".png") || name.toLowerCase().endsWith(".jpg")) {
			// Image attachments are answered with a flat-colour picture from png(), built from the
			// name alone, rather than with stored image data.
			return png(name);
		}
		StringBuilder b = new StringBuilder();
		if (name.toLowerCase().endsWith(".pdf")) {
			// Only the first line of a PDF header is written; the rest is the forty plain text
			// lines below, so a PDF reader will not open the result as a document.
			b.append("%PDF-1.4\n");
		}
		for (int i = 1; i <= 40; i++) {
			b.append("Attachment ").append(name).append(" from the stand-in server, line ").append(i).append('\n');
		}
		return utf8(b.toString());
	}

	/** A 200x100 PNG of one colour taken from the name, with a white band. */
	static byte[] png(String name) throws Exception {
		int w = 200, h = 100, rgb = name.hashCode() & 0xffffff;
		ByteArrayOutputStream raw = new ByteArrayOutputStream();
		for (int y = 0; y < h; y++) {
			raw.write(0);
			for (int x = 0; x < w; x++) {
				int c = y > 40 && y < 60 ? 0xffffff : rgb;
				raw.write(new byte[] { (byte) (c >> 16), (byte) (c >> 8), (byte) c });
			}
		}
		ByteArrayOutputStream z = new ByteArrayOutputStream();
		DeflaterOutputStream d = new DeflaterOutputStream(z);
		d.write(raw.toByteArray());
		d.close();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
		chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put(new byte[] { 8, 2, 0, 0, 0 }).array());
		chunk(out, "IDAT", z.toByteArray());
		chunk(out, "IEND", new byte[0]);
		return out.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws Exception {
		byte[] t = type.getBytes(StandardCharsets.US_ASCII);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		out.write(ByteBuffer.allocate(4).putInt(data.length).array());
		out.write(t);
		out.write(data);
		out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
	}
}
