/*
 * Stand-in for everything the app reaches over the network, for tests and the start on this machine:
 * the app's backend (form POSTs to /bvbfans/<area>/<action> on any of its host names, http and https),
 * its file hosts (pictures and the HTML pages of news and player hero pages), Qiniu's upload host
 * (http://upload.qiniu.com/) and the SMS gateway (verify codes go to target/sms-outbox.txt).
 * stubs/hosts maps every host name to 127.0.0.1. State is in memory (see StubApi), seeded from seed.json.
 * Usage: java -Djdk.net.hosts.file=stubs/hosts StubServer stubs/server/seed.json target/stub.jks
 */
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

/**
 * Routes each request by path and content type: /bvbfans/ calls merge query, JSON or form fields
 * into one map for StubApi; multipart POSTs go to the upload handler; all other paths are served
 * from uploads, seeded pages or generated pictures. Any exception becomes a 500 JSON reply, and
 * the exchange is always closed.
 */
public class StubServer {
	static StubApi api;
	/** Uploaded files by key: content type and bytes. */
	static final Map<String, Object[]> files = new ConcurrentHashMap<>();

	public static void main(String[] args) throws Exception {
		System.setProperty("java.awt.headless", "true");
		api = new StubApi(new String(Files.readAllBytes(Paths.get(args[0])), StandardCharsets.UTF_8));
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 64);
		HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 64);
		char[] pw = "changeit".toCharArray();
		KeyStore ks = KeyStore.getInstance("JKS");
		try (FileInputStream in = new FileInputStream(args[1])) {
			ks.load(in, pw);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, pw);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);
		https.setHttpsConfigurator(new HttpsConfigurator(ssl));
		for (HttpServer s : new HttpServer[] { http, https }) {
			s.createContext("/", StubServer::handle);
			s.setExecutor(Executors.newFixedThreadPool(6));
			s.start();
		}
		System.out.println("StubServer ready");
	}

	static void handle(HttpExchange ex) throws IOException {
		try {
			byte[] body = ex.getRequestBody().readAllBytes();
			String path = ex.getRequestURI().getPath();
			String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
			if (path.startsWith("/bvbfans/")) {
				Map<String, String> p = new HashMap<>();
				form(ex.getRequestURI().getRawQuery(), p);
				if (type.contains("json") && body.length > 0) {
					JSONObject o = JSON.parseObject(new String(body, StandardCharsets.UTF_8));
					for (String k : o.keySet()) p.put(k, o.getString(k));
				} else {
					form(new String(body, StandardCharsets.UTF_8), p);
				}
				JSONObject r = api.call(path.substring(9), p);
				System.out.println("stub " + ex.getRequestMethod() + " " + path + " -> " + (r == null ? "404" : r.getString("state")));
				send(ex, r == null ? 404 : 200, "application/json; charset=utf-8",
						(r == null ? "{\"state\":\"404\",\"msg\":\"no such endpoint\"}" : JSON.toJSONString(r, SerializerFeature.DisableCircularReferenceDetect)).getBytes(StandardCharsets.UTF_8));
			} else if ("POST".equals(ex.getRequestMethod()) && type.startsWith("multipart/form-data")) {
				upload(ex, type, body);
			} else {
				serveFile(ex, path);
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "application/json; charset=utf-8", "{\"state\":\"500\",\"msg\":\"服务器异常\"}".getBytes(StandardCharsets.UTF_8));
		} finally {
			ex.close();
		}
	}

	static void form(String s, Map<String, String> p) {
		if (s == null || s.isEmpty()) return;
		for (String kv : s.split("&")) {
			int i = kv.indexOf('=');
			if (i > 0) p.put(URLDecoder.decode(kv.substring(0, i), StandardCharsets.UTF_8), URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
		}
	}

	/** Qiniu form upload: fields token, key, file. */
	static void upload(HttpExchange ex, String type, byte[] body) throws Exception {
		String boundary = type.substring(type.indexOf("boundary=") + 9).replace("\"", "").split(";")[0].trim();
		String all = new String(body, StandardCharsets.ISO_8859_1); // one char per byte
		Map<String, String> fields = new HashMap<>();
		String fileType = "application/octet-stream";
		byte[] file = null;
		for (String part : all.split("--" + boundary)) {
			int h = part.indexOf("\r\n\r\n");
			if (h < 0) continue;
			String head = part.substring(0, h), data = part.substring(h + 4);
			if (data.endsWith("\r\n")) data = data.substring(0, data.length() - 2);
			int n = head.indexOf("name=\"");
			if (n < 0) continue;
			String name = head.substring(n + 6, head.indexOf('"', n + 6));
			byte[] bytes = data.getBytes(StandardCharsets.ISO_8859_1);
			if (name.equals("file")) {
				file = bytes;
				int t = head.toLowerCase().indexOf("content-type:");
				if (t >= 0) fileType = head.substring(t + 13).split("\r\n")[0].trim();
			} else {
				fields.put(name, new String(bytes, StandardCharsets.UTF_8));
			}
		}
		if (!api.validUploadToken(fields.get("token"))) {
			send(ex, 401, "application/json", "{\"error\":\"bad token\"}".getBytes(StandardCharsets.UTF_8));
			return;
		}
		if (file == null) {
			send(ex, 400, "application/json", "{\"error\":\"file is empty\"}".getBytes(StandardCharsets.UTF_8));
			return;
		}
		StringBuilder hash = new StringBuilder();
		for (byte b : MessageDigest.getInstance("SHA-1").digest(file)) hash.append(String.format("%02x", b));
		String key = fields.getOrDefault("key", hash.toString());
		if (fileType.startsWith("application/octet-stream") && key.matches("(?i).*\\.jpe?g")) fileType = "image/jpeg";
		files.put(key, new Object[] { fileType, file });
		JSONObject r = new JSONObject(true);
		r.put("key", key);
		// Unlike Qiniu, whose hash is its own URL-safe Base64 etag, this reply gives the hex SHA-1
		// of the file bytes. The same string is used as the key when no key field was sent.
		r.put("hash", hash.toString());
		send(ex, 200, "application/json", r.toJSONString().getBytes(StandardCharsets.UTF_8));
	}

	/** GET of a key on any file host: the upload, else a seeded HTML page, else a seeded picture as a PNG of one colour. */
	static void serveFile(HttpExchange ex, String path) throws IOException {
		String key = path.startsWith("/") ? path.substring(1) : path;
		Object[] f = files.get(key);
		if (f != null) {
			send(ex, 200, (String) f[0], (byte[]) f[1]);
		} else if (api.pages.containsKey(path)) {
			send(ex, 200, "text/html; charset=utf-8", api.pages.get(path).getBytes(StandardCharsets.UTF_8));
		} else if (api.pictures.contains(path)) {
			BufferedImage img = new BufferedImage(240, 240, BufferedImage.TYPE_INT_RGB);
			int rgb = Color.HSBtoRGB((path.hashCode() & 0xffff) / 65536f, 0.55f, 0.85f);
			for (int y = 0; y < 240; y++) for (int x = 0; x < 240; x++) img.setRGB(x, y, rgb);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(img, "png", out);
			send(ex, 200, "image/png", out.toByteArray());
		} else {
			send(ex, 404, "text/plain", ("not found: " + path).getBytes(StandardCharsets.UTF_8));
		}
	}

	static void send(HttpExchange ex, int code, String type, byte[] b) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, b.length == 0 ? -1 : b.length);
		try (OutputStream o = ex.getResponseBody()) {
			o.write(b);
		}
	}
}
