/*
 * Stand-in for the app's HTTP API backend (the placeholder hosts api.example, api.radio.example, ...
 * which stubs/hosts maps to 127.0.0.1). One small server on 127.0.0.1:80 and, with TLS, :443.
 * State lives in memory as gson objects, seeded from one data file (stubs/standin-data.json, or
 * the system property apistandin.data); every answer is computed from it and writes change it.
 * Endpoints: route(path, handler); the handler gets a Request and returns the JSON to send.
 */
package apistandin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.Map;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.concurrent.FutureTask;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class ApiStandIn {

	/** One endpoint: reads the request, returns the JSON object to send. */
	public interface Handler {
		JsonObject handle(Request r) throws Exception;
	}

	/** the keys the app hands XorValue.init */
	public static final String LOGIN_KEY = "USER_LOGIN_KEY_PLACEHOLDER", PASSWORD_KEY = "PASSWORD_KEY_PLACEHOLDER";

	/** exact path, case-insensitive */
	static final Map<String, Handler> ROUTES = new TreeMap<String, Handler>(String.CASE_INSENSITIVE_ORDER);
	private static final int MIDDAY = 12 * 60;
	private static ApiStandIn instance;
	private static JsonObject state;
	private static byte[] png;
	/** files sent to the stand-in (avatars, ...), served at their path */
	public static final Map<String, byte[]> uploads = new TreeMap<String, byte[]>(String.CASE_INSENSITIVE_ORDER);

	public static synchronized ApiStandIn start() {
		if (instance != null) return instance;
		try {
			// The app runs in this JVM and reads the same clock: the day is laid in a zone where it is now midday,
			// so the schedule seeded around now (hours back and ahead) keeps within one day at any hour.
			long minute = System.currentTimeMillis() / 60000 % 1440;
			TimeZone.setDefault(new SimpleTimeZone((int) (MIDDAY - minute) * 60000, "standin-day"));
			state = seed(System.getProperty("apistandin.data", "stubs/standin-data.json"));
			BufferedImage img = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
			for (int i = 0; i < 64; i++) img.setRGB(i % 8, i / 8, 0xE8A040);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(img, "png", out);
			png = out.toByteArray();
			routes();
			// the servers' threads inherit daemon from the thread that starts them
			FutureTask<Void> listen = new FutureTask<Void>(ApiStandIn::listen, null);
			Thread t = new Thread(listen, "apistandin-start");
			t.setDaemon(true);
			t.start();
			listen.get();
		} catch (Exception e) {
			throw new IllegalStateException("API stand-in did not start", e);
		}
		instance = new ApiStandIn();
		return instance;
	}

	public static void main(String[] args) throws InterruptedException {
		start();
		Thread.currentThread().join();
	}

	/** Every endpoint; each area adds its registrations here. */
	static void routes() {
		route("/User/VersionCheck.aspx", ApiStandIn::versionCheck);
		AccountApi.register();
		ProgramApi.register();
		SearchApi.register();
		ProfileApi.register();
		HomeApi.register();
		RedPacketApi.register();
		AnchorApi.register();
		PlayApi.register();
		MineApi.register();
	}

	public static void route(String path, Handler h) {
		ROUTES.put(path, h);
	}

	/** The live state; handlers run synchronized on it, so may tests. */
	public static JsonObject state() {
		return state;
	}

	public static void log(String s) {
		System.out.println("[apistandin] " + s);
	}

	private static void listen() {
		try {
			HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
			http.createContext("/", ApiStandIn::serve);
			http.start();
			String ks = System.getProperty("javax.net.ssl.trustStore");
			if (ks == null) {
				log("no javax.net.ssl.trustStore: https not served");
				return;
			}
			char[] pw = System.getProperty("javax.net.ssl.trustStorePassword", "standin").toCharArray();
			KeyStore store = KeyStore.getInstance("JKS");
			try (InputStream in = new FileInputStream(ks)) {
				store.load(in, pw);
			}
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(store, pw);
			SSLContext ssl = SSLContext.getInstance("TLS");
			ssl.init(kmf.getKeyManagers(), null, null);
			HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
			https.setHttpsConfigurator(new HttpsConfigurator(ssl));
			https.createContext("/", ApiStandIn::serve);
			https.start();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static void serve(HttpExchange ex) {
		// one request a connection: a kept-alive connection the server has dropped would hold a request back
		ex.getResponseHeaders().set("Connection", "close");
		try {
			String path = ex.getRequestURI().getPath();
			if (uploads.containsKey(path)) {
				send(ex, 200, "image/jpeg", uploads.get(path));
				return;
			}
			if (path.toLowerCase().startsWith("/download/")) {
				MineApi.download(ex);
				return;
			}
			if (path.toLowerCase().startsWith("/upload/")) {
				send(ex, 200, "image/png", png);
				return;
			}
			Handler h = ROUTES.get(path);
			if (h == null) {
				log("404 " + path);
				send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
				return;
			}
			Request r = new Request(ex);
			JsonObject reply;
			synchronized (state) {
				reply = h.handle(r);
			}
			log(r.method + " " + path + " ClientId=" + r.headers.getFirst("ClientId") + " " + r.params + " -> " + reply.getAsJsonObject("ret_result"));
			send(ex, 200, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
		} catch (Exception e) {
			e.printStackTrace();
			try {
				send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
			} catch (Exception ignored) {
			}
		} finally {
			ex.close();
		}
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws java.io.IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length);
		ex.getResponseBody().write(body);
	}

	// ---- state ----

	/** Reads the data file; lays "dailies" (start/end in minutes from now) on the clock. */
	private static JsonObject seed(String file) throws Exception {
		JsonObject s;
		try (Reader in = Files.newBufferedReader(Paths.get(file), StandardCharsets.UTF_8)) {
			s = JsonParser.parseReader(in).getAsJsonObject();
		}
		long now = System.currentTimeMillis() / 60000 * 60000;
		for (JsonElement e : s.getAsJsonArray("dailies")) {
			JsonObject d = e.getAsJsonObject();
			Date begin = new Date(now + d.get("start").getAsLong() * 60000), end = new Date(now + d.get("end").getAsLong() * 60000);
			d.addProperty("begintime", time("yyyy-MM-dd HH:mm:ss", begin));
			d.addProperty("endtime", time("yyyy-MM-dd HH:mm:ss", end));
			d.addProperty("short_begintime", time("HH:mm", begin));
			d.addProperty("short_endtime", time("HH:mm", end));
			d.addProperty("program_date", time("yyyy-MM-dd", begin));
		}
		log("seeded from " + file);
		return s;
	}

	public static String time(String format, Date d) {
		return new SimpleDateFormat(format).format(d);
	}

	/** a top-level array of the state: users, radios, programs, dailies, anchors, ... */
	public static JsonArray arr(String name) {
		return state.getAsJsonArray(name);
	}

	/** first object of the array whose field, as text, equals value; null if none */
	public static JsonObject find(String array, String field, String value) {
		for (JsonElement e : arr(array)) {
			JsonElement f = e.getAsJsonObject().get(field);
			if (f != null && !f.isJsonNull() && f.getAsString().equals(value)) return e.getAsJsonObject();
		}
		return null;
	}

	/** a new id for anything created (counter "lastid" in state) */
	public static int nextId() {
		int id = state.get("lastid").getAsInt() + 1;
		state.addProperty("lastid", id);
		return id;
	}

	// ---- envelopes ----

	public static JsonObject ok(String message) {
		return result(1, message);
	}

	public static JsonObject fail(String message) {
		return result(0, message);
	}

	private static JsonObject result(int code, String message) {
		JsonObject ret = new JsonObject(), reply = new JsonObject();
		ret.addProperty("ret_code", code);
		ret.addProperty("ret_message", message);
		reply.add("ret_result", ret);
		return reply;
	}

	/** adds "detail", "userinfo", "info", ... to a reply */
	public static JsonObject with(JsonObject reply, String key, JsonElement value) {
		reply.add(key, value);
		return reply;
	}

	/** ok with "list": the page pageIndex (1-based) of items */
	public static JsonObject list(Iterable<? extends JsonElement> items, int pageIndex, int pageSize) {
		JsonArray all = new JsonArray(), page = new JsonArray();
		for (JsonElement e : items) all.add(e);
		for (int i = (pageIndex - 1) * pageSize; i < Math.min(all.size(), pageIndex * pageSize); i++) page.add(all.get(i));
		JsonObject list = new JsonObject();
		list.add("item", page);
		list.addProperty("pageindex", pageIndex);
		list.addProperty("pagecount", (all.size() + pageSize - 1) / pageSize);
		list.addProperty("totalcount", all.size());
		list.addProperty("count", all.size());
		return with(ok("成功"), "list", list);
	}

	/** list paged by the request's PageIndex/PageSize */
	public static JsonObject list(Iterable<? extends JsonElement> items, Request r) {
		return list(items, r.pageIndex(), r.pageSize());
	}

	// ---- users ----

	/** XorValue's scheme: Base64, then XOR with the key's bytes; "" if it does not decode */
	public static String decode(String encoded, String key) {
		try {
			byte[] b = Base64.getMimeDecoder().decode(encoded), k = key.getBytes(StandardCharsets.UTF_8);
			for (int i = 0; i < b.length; i++) b[i] ^= k[i % k.length];
			return new String(b, StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			return "";
		}
	}

	public static JsonObject user(String username) {
		return username.isEmpty() ? null : find("users", "username", username);
	}

	/** the user named by UN (or LDUN); null if none */
	public static JsonObject currentUser(Request r) {
		String un = r.param("UN").isEmpty() ? r.param("LDUN") : r.param("UN");
		return user(decode(un, LOGIN_KEY));
	}

	/** the user as UserInfo reads it: counts computed, password and private lists left out */
	public static JsonObject userInfo(JsonObject u) {
		JsonObject info = u.deepCopy();
		info.remove("pwd");
		info.remove("binds");
		info.remove("follows");
		int fans = 0;
		for (JsonElement e : arr("users"))
			if (e.getAsJsonObject().getAsJsonArray("follows").contains(u.get("id"))) fans++;
		info.addProperty("follower_count", u.getAsJsonArray("follows").size());
		info.addProperty("fans_count", fans);
		return info;
	}

	/** the user with this bound third-party account; null if none */
	public static JsonObject boundUser(String platform, String openId, String token) {
		for (JsonElement e : arr("users"))
			for (JsonElement b : e.getAsJsonObject().getAsJsonArray("binds")) {
				JsonObject o = b.getAsJsonObject();
				if (o.get("platform").getAsString().equals(platform) && o.get("openid").getAsString().equals(openId)
						&& o.get("token").getAsString().equals(token)) return e.getAsJsonObject();
			}
		return null;
	}

	// ---- endpoints ----

	/**
	 * every call a new client id; the user when a bound account or UN+PWD match (UN alone: an
	 * account with no password yet, as registered here); with neither, a new account; the version
	 */
	static JsonObject versionCheck(Request r) {
		int clientId = state.get("clientid").getAsInt() + 1;
		state.addProperty("clientid", clientId);
		JsonObject u;
		if (!r.param("OpenId").isEmpty()) {
			u = boundUser(r.param("Platform"), r.param("OpenId"), r.param("Token"));
		} else if (!r.param("UN").isEmpty()) {
			u = user(decode(r.param("UN"), LOGIN_KEY));
			if (u != null && !u.get("pwd").getAsString().equals(decode(r.param("PWD"), PASSWORD_KEY))) u = null;
		} else {
			u = AccountApi.newUser("", "");
		}
		JsonObject info = new JsonObject();
		info.addProperty("clientid", clientId);
		if (u != null) info.add("userinfo", AccountApi.me(u));
		info.add("version", state.get("version").deepCopy());
		return with(ok("成功"), "info", info);
	}
}
