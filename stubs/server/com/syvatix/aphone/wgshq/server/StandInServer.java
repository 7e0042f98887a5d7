// The stand-in of the app's backend, which can't be had. It keeps everything in memory and does the
// real work from what the app sends (users, tokens, codes, pictures, paged lists). Areas register
// their routes in their own classes (UserArea, CommonArea, NoticeArea, ...).
package com.syvatix.aphone.wgshq.server;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class StandInServer {
	public interface Handler {
		Object handle(Call c) throws Exception;
	}

	static final String PREFIX = "/v1_9";
	private static final Pattern NAME = Pattern.compile("[; ]name=\"([^\"]*)\"");

	public final Store store = new Store();
	private final Map<String, Handler> routes = new HashMap<>();
	private final Map<String, Boolean> open = new HashMap<>();
	private HttpServer http;
	private ExecutorService pool;
	private String base;

	public StandInServer() {
		CommonArea.register(this);
		UserArea.register(this);
		NoticeArea.register(this);
		DynamicArea.register(this);
		OrderArea.register(this);
		ProductArea.register(this);
		AccountArea.register(this);
		SellerArea.register(this);
		CircleArea.register(this);
		MyProductArea.register(this);
	}

	/** A route anyone may call. */
	public void open(String path, Handler h) {
		routes.put(path, h);
		open.put(path, true);
	}

	/** A route that needs a signed-in user (a valid token). */
	public void user(String path, Handler h) {
		routes.put(path, h);
		open.put(path, false);
	}

	/** The handler of a route (to put it back after a test has swapped it). */
	public Handler route(String path) {
		return routes.get(path);
	}

	public String start() throws IOException {
		http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
		pool = Executors.newCachedThreadPool();
		http.setExecutor(pool);
		http.createContext("/", this::exchange);
		http.start();
		base = "http://127.0.0.1:" + http.getAddress().getPort();
		return root();
	}

	public void stop() {
		http.stop(0);
		pool.shutdownNow();
	}

	public String root() {
		return base + PREFIX;
	}

	public String fileUrl(int n) {
		return base + "/files/" + n + ".jpg";
	}

	public String downloadUrl() {
		return base + "/download/";
	}

	private void exchange(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			if (path.startsWith("/files/")) {
				byte[] f = store.file(path.replaceAll("\\D", ""));
				send(ex, f == null ? 404 : 200, "image/jpeg", f == null ? new byte[0] : f);
				return;
			}
			if (path.startsWith("/download/")) {
				send(ex, 200, "application/vnd.android.package-archive", apk());
				return;
			}
			Handler h = path.startsWith(PREFIX) ? routes.get(path.substring(PREFIX.length())) : null;
			JSONObject reply;
			if (h == null) {
				reply = envelope(999, "接口不存在", null);
			} else {
				Call c = new Call(this);
				parse(ex, c);
				synchronized (store) {
					try {
						if (!open.get(path.substring(PREFIX.length()))) {
							c.user = store.byToken(c.params.get("token"));
							if (c.user == null) {
								throw new Call.Fail(4, "token错误");
							}
						}
						reply = envelope(0, "成功", h.handle(c));
					} catch (Call.Fail f) {
						reply = envelope(f.status, f.getMessage(), null);
					} catch (Exception e) {
						reply = envelope(999, "服务器错误：" + e, null);
					}
				}
			}
			send(ex, 200, "application/json; charset=UTF-8", reply.toJSONString().getBytes(UTF_8));
		} finally {
			ex.close();
		}
	}

	private static JSONObject envelope(int status, String message, Object data) {
		JSONObject o = new JSONObject();
		o.put("status", status);
		o.put("message", message);
		o.put("data", data == null ? new JSONObject() : data);
		return o;
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	/** Query, form-urlencoded body or multipart/form-data (text fields and file parts). */
	private static void parse(HttpExchange ex, Call c) throws IOException {
		form(ex.getRequestURI().getRawQuery(), c.params);
		byte[] body = ex.getRequestBody().readAllBytes();
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if (type == null || !type.startsWith("multipart/form-data")) {
			form(new String(body, UTF_8), c.params);
			return;
		}
		String boundary = type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
		for (String part : new String(body, ISO_8859_1).split(Pattern.quote("--" + boundary))) {
			int h = part.indexOf("\r\n\r\n");
			Matcher m = NAME.matcher(h < 0 ? "" : part.substring(0, h));
			if (!m.find()) {
				continue;
			}
			byte[] bytes = part.substring(h + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length()).getBytes(ISO_8859_1);
			if (part.substring(0, h).contains("filename=")) {
				c.files.put(m.group(1), bytes);
			} else {
				c.params.put(m.group(1), new String(bytes, UTF_8));
			}
		}
	}

	private static void form(String s, Map<String, String> into) {
		if (s == null || s.isEmpty()) {
			return;
		}
		for (String kv : s.split("&")) {
			int i = kv.indexOf('=');
			if (i > 0) {
				into.put(URLDecoder.decode(kv.substring(0, i), UTF_8), URLDecoder.decode(kv.substring(i + 1), UTF_8));
			}
		}
	}

	/** The "new version" package the update screens download: a small zip of the APK's shape. */
	private byte[] apk() throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		try (ZipOutputStream z = new ZipOutputStream(b)) {
			z.putNextEntry(new ZipEntry("AndroidManifest.xml"));
			z.write(("sequence " + store.appSequence).getBytes(UTF_8));
		}
		return b.toByteArray();
	}
}
