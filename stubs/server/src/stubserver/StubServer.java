// A stand-in for the app's backend: a small loopback HTTP server keeping the state in one JSON object.
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class StubServer {
	static final ZoneId ZONE = ZoneId.of("Asia/Shanghai");
	static final SecureRandom RND = new SecureRandom();

	interface Handler {
		Object handle(Req r) throws Exception;
	}

	private final Map<String, Handler> routes = new HashMap<>();
	private final Map<String, Boolean> needSession = new HashMap<>();
	private final JSONObject db;
	final File files;
	private HttpServer http;
	private ExecutorService pool;
	/** Each request's address as sent, path and query, so that a test can see what went in the open. */
	public final List<String> requested = Collections.synchronizedList(new ArrayList<>());

	private StubServer(JSONObject db) throws IOException {
		this.db = db;
		this.files = Files.createTempDirectory("stubserver-files").toFile();
		AccountApi.register(this);
		OrderApi.register(this);
		MoneyApi.register(this);
	}

	public static StubServer start(int port) throws IOException {
		String seed = System.getProperty("stubserver.seed", "stubs/server/seed.json");
		String text = new String(Files.readAllBytes(new File(seed).toPath()), StandardCharsets.UTF_8);
		JSONObject db = (JSONObject) resolveTimes(JSON.parseObject(text));
		StubServer s = new StubServer(db);
		s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		s.http.createContext("/", s::serve);
		s.pool = Executors.newCachedThreadPool();
		s.http.setExecutor(s.pool);
		s.http.start();
		System.out.println("[stubserver] listening on 127.0.0.1:" + s.port());
		return s;
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
		pool.shutdownNow();
	}

	public JSONObject db() {
		return db;
	}

	public static void main(String[] args) throws Exception {
		start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		Thread.currentThread().join();
	}

	/** Registers a JSON handler; session-requiring paths answer ret 20001 without a known session. */
	void on(String path, boolean session, Handler h) {
		routes.put(path.toLowerCase(), h);
		needSession.put(path.toLowerCase(), session);
	}

	// ------------------------------------------------------------------ transport

	private void serve(HttpExchange ex) throws IOException {
		requested.add(ex.getRequestURI().toString());
		try {
			String path = ex.getRequestURI().getRawPath();
			if (path.toLowerCase().startsWith("/v3e7/") || path.equalsIgnoreCase("/v3e7")) {
				path = path.substring(5);
			}
			while (path.length() > 1 && path.endsWith("/")) {
				path = path.substring(0, path.length() - 1);
			}
			if (path.isEmpty()) {
				path = "/";
			}
			Req r = new Req(this, ex, path);
			String key = path.toLowerCase();
			Handler h = routes.get(key);
			Object out;
			if (h == null) {
				out = MoneyApi.staticContent(r);
				if (out == null) {
					send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
					return;
				}
			} else {
				synchronized (db) {
					OrderApi.advance(db);
					r.uid = db.getJSONObject("sessions").getString(r.sessionId());
					if (r.uid != null) {
						r.me = teacher(r.uid);
					}
					if (needSession.get(key) && r.me == null) {
						out = reply(20001, "登录已失效，请重新登录", null);
					} else {
						out = h.handle(r);
					}
				}
			}
			if (out instanceof byte[]) {
				send(ex, 200, r.contentType, (byte[]) out);
			} else {
				String json = JSON.toJSONString(out, SerializerFeature.DisableCircularReferenceDetect);
				send(ex, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "application/json; charset=utf-8",
					JSON.toJSONString(reply(500, "服务器错误", null)).getBytes(StandardCharsets.UTF_8));
		}
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		OutputStream os = ex.getResponseBody();
		os.write(body);
		os.close();
	}

	/** One request: merged query + form params, uploaded file parts, and the session's teacher. */
	static final class Req {
		final StubServer server;
		final JSONObject db;
		final HttpExchange ex;
		final String path;
		final Map<String, String> params = new HashMap<>();
		final Map<String, byte[]> files = new HashMap<>();
		final Map<String, String> fileNames = new HashMap<>();
		String uid;
		JSONObject me;
		String contentType = "text/html; charset=utf-8";

		Req(StubServer server, HttpExchange ex, String path) throws IOException {
			this.server = server;
			this.db = server.db;
			this.ex = ex;
			this.path = path;
			parseForm(ex.getRequestURI().getRawQuery());
			byte[] body = readAll(ex.getRequestBody());
			String ct = ex.getRequestHeaders().getFirst("Content-Type");
			if (ct != null && ct.toLowerCase().startsWith("multipart/")) {
				parseMultipart(body, ct);
			} else if (body.length > 0) {
				parseForm(new String(body, StandardCharsets.UTF_8));
			}
		}

		String p(String... names) {
			for (String n : names) {
				String v = params.get(n);
				if (v != null && !v.isEmpty()) {
					return v.trim();
				}
			}
			return "";
		}

		int i(String name, int def) {
			try {
				return (int) Double.parseDouble(p(name));
			} catch (NumberFormatException e) {
				return def;
			}
		}

		String sessionId() {
			String sid = p("PHPSESSID", "sessionId");
			if (sid.isEmpty()) {
				sid = header("PHPSESSID");
			}
			String cookie = header("Cookie");
			if (sid.isEmpty() && cookie != null) {
				for (String c : cookie.split(";")) {
					String[] kv = c.trim().split("=", 2);
					if (kv.length == 2 && kv[0].equalsIgnoreCase("PHPSESSID")) {
						sid = kv[1].trim();
					}
				}
			}
			return sid == null ? "" : sid;
		}

		String header(String name) {
			String v = ex.getRequestHeaders().getFirst(name);
			return v == null ? "" : v;
		}

		/** Base of this server as the client reached it, e.g. http://127.0.0.1:18080 */
		String base() {
			String host = header("Host");
			return "http://" + (host.isEmpty() ? "127.0.0.1:" + server.port() : host);
		}

		/** The teacher a uid parameter names (null when none is), or the session's when no uid is sent. */
		JSONObject teacherParam(String... names) {
			return p(names).isEmpty() ? me : server.teacher(p(names));
		}

		private void parseForm(String raw) {
			if (raw == null) {
				return;
			}
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				String k = (eq < 0 ? pair : pair.substring(0, eq)).trim();
				String v = eq < 0 ? "" : pair.substring(eq + 1);
				if (!k.isEmpty()) {
					params.put(decode(k), decode(v).trim());
				}
			}
		}

		private void parseMultipart(byte[] body, String ct) {
			Matcher m = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(ct);
			if (!m.find()) {
				return;
			}
			byte[] sep = ("--" + m.group(1)).getBytes(StandardCharsets.ISO_8859_1);
			int pos = indexOf(body, sep, 0);
			while (pos >= 0) {
				int start = pos + sep.length;
				if (start + 2 > body.length || (body[start] == '-' && body[start + 1] == '-')) {
					break;
				}
				int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
				int next = indexOf(body, sep, start);
				if (headEnd < 0 || next < 0) {
					break;
				}
				String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
				int dataEnd = next - 2 >= headEnd + 4 ? next - 2 : headEnd + 4;
				byte[] data = new byte[dataEnd - headEnd - 4];
				System.arraycopy(body, headEnd + 4, data, 0, data.length);
				Matcher n = Pattern.compile("name=\"([^\"]*)\"").matcher(head);
				Matcher f = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
				if (n.find()) {
					if (f.find()) {
						files.put(n.group(1), data);
						fileNames.put(n.group(1), f.group(1));
					} else {
						params.put(n.group(1), new String(data, StandardCharsets.UTF_8).trim());
					}
				}
				pos = next;
			}
		}
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0) {
			bo.write(buf, 0, n);
		}
		return bo.toByteArray();
	}

	static int indexOf(byte[] a, byte[] b, int from) {
		outer:
		for (int i = from; i <= a.length - b.length; i++) {
			for (int j = 0; j < b.length; j++) {
				if (a[i + j] != b[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	/** Lenient percent-decoding: a bad escape stays as it is, '+' stays literal (the app sends raw text). */
	static String decode(String s) {
		byte[] in = s.getBytes(StandardCharsets.UTF_8);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int i = 0; i < in.length; i++) {
			if (in[i] == '%' && i + 2 < in.length && hex(in[i + 1]) >= 0 && hex(in[i + 2]) >= 0) {
				out.write(hex(in[i + 1]) * 16 + hex(in[i + 2]));
				i += 2;
			} else {
				out.write(in[i]);
			}
		}
		return new String(out.toByteArray(), StandardCharsets.UTF_8);
	}

	private static int hex(byte b) {
		return Character.digit((char) b, 16);
	}

	// ------------------------------------------------------------------ state helpers

	JSONObject teacher(String uid) {
		return uid == null || uid.isEmpty() ? null : db.getJSONObject("teachers").getJSONObject(uid);
	}

	JSONObject student(String uid) {
		JSONObject s = db.getJSONObject("students").getJSONObject(uid == null ? "" : uid);
		return s != null ? s : new JSONObject();
	}

	static String nextId(JSONObject db) {
		int seq = db.getIntValue("seq") + 1;
		db.put("seq", seq);
		return String.valueOf(seq);
	}

	static JSONArray arr(JSONObject db, String key) {
		JSONArray a = db.getJSONArray(key);
		if (a == null) {
			a = new JSONArray();
			db.put(key, a);
		}
		return a;
	}

	static JSONObject obj(JSONObject parent, String key) {
		JSONObject o = parent.getJSONObject(key);
		if (o == null) {
			o = new JSONObject();
			parent.put(key, o);
		}
		return o;
	}

	/** Items of a collection whose field equals value. */
	static List<JSONObject> where(JSONObject db, String key, String field, String value) {
		List<JSONObject> out = new ArrayList<>();
		for (Object o : arr(db, key)) {
			JSONObject j = (JSONObject) o;
			if (value.equals(j.getString(field))) {
				out.add(j);
			}
		}
		return out;
	}

	static JSONObject find(JSONObject db, String key, String field, String value) {
		List<JSONObject> l = where(db, key, field, value);
		return l.isEmpty() ? null : l.get(0);
	}

	static void sortDesc(List<JSONObject> l, String field) {
		Collections.sort(l, Comparator.comparingLong((JSONObject j) -> j.getLongValue(field)).reversed());
	}

	static long nowS() {
		return System.currentTimeMillis() / 1000;
	}

	static String money(double v) {
		return String.format("%.2f", v);
	}

	static String token() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < 26; i++) {
			sb.append("0123456789abcdefghijklmnopqrstuv".charAt(RND.nextInt(32)));
		}
		return sb.toString();
	}

	// ------------------------------------------------------------------ envelope

	static JSONObject reply(int ret, Object msg, Object datas) {
		JSONObject o = new JSONObject(true);
		o.put("ret", ret);
		o.put("msg", msg == null ? "" : msg);
		if (datas != null) {
			o.put("datas", datas);
		}
		return o;
	}

	static JSONObject ok(Object datas) {
		return reply(0, "ok", datas);
	}

	static JSONObject ok(Object datas, String msg) {
		return reply(0, msg, datas);
	}

	static JSONObject fail(String msg) {
		return reply(1, msg, null);
	}

	/** A page of rows as {content, data_total_num, page}; page counts from 1 (≤0 taken as 1). */
	static JSONObject page(Req r, List<?> rows, int defSize) {
		int size = r.i("pagesize", defSize);
		if (size <= 0) {
			size = defSize;
		}
		int page = Math.max(1, r.i("page", 1));
		JSONArray content = new JSONArray();
		for (int i = (page - 1) * size; i < rows.size() && i < page * size; i++) {
			content.add(rows.get(i));
		}
		JSONObject d = new JSONObject(true);
		d.put("content", content);
		d.put("data_total_num", rows.size());
		d.put("page", page);
		return d;
	}

	// ------------------------------------------------------------------ seed times

	private static final Pattern REL = Pattern.compile("@(ms|s)([+-]\\d+)d(\\d+)?");

	/** Seed values "@ms-3d10" / "@s+2d" mean a day offset from today (Asia/Shanghai) at an hour, as epoch ms (number) or s (string). */
	static Object resolveTimes(Object o) {
		if (o instanceof JSONObject) {
			JSONObject j = (JSONObject) o;
			for (String k : new ArrayList<>(j.keySet())) {
				j.put(k, resolveTimes(j.get(k)));
			}
		} else if (o instanceof JSONArray) {
			JSONArray a = (JSONArray) o;
			for (int i = 0; i < a.size(); i++) {
				a.set(i, resolveTimes(a.get(i)));
			}
		} else if (o instanceof String) {
			Matcher m = REL.matcher((String) o);
			if (m.matches()) {
				long ms = LocalDate.now(ZONE).plusDays(Long.parseLong(m.group(2))).atStartOfDay(ZONE).toInstant().toEpochMilli()
						+ (m.group(3) == null ? 0 : Long.parseLong(m.group(3)) * 3600000L);
				return m.group(1).equals("ms") ? (Object) ms : String.valueOf(ms / 1000);
			}
		}
		return o;
	}
}
