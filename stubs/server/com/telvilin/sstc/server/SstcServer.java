// A small working replacement for the app's own JSON server (not the real one); see the class comment.
package com.telvilin.sstc.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.telvilin.sstc.service.ServerIP;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * Stands in for the app's own JSON server (not the real one): a small working replacement on the
 * JDK's HttpServer at ServerIP.BASE, answering the ServerIP addresses from the data in
 * stubs/server/data.json, with the pictures in stubs/server/pic, uploaded pictures and the files
 * in stubs/server/update. Stored "pic/..." and "update/..." names are answered as absolute URLs.
 */
public final class SstcServer {
	private static final String KEY = "sstc.server.instance";
	private static final URI BASE = URI.create(ServerIP.BASE);
	private static final Map<String, byte[]> uploads = new HashMap<>();
	private static HttpServer server;
	private static JsonObject data;
	private static Path dir;

	private SstcServer() {
	}

	/** Starts serving (once); a server left by another class loader gives way to this one. */
	public static synchronized void start() {
		Object old = System.getProperties().get(KEY);
		if (server != null && old == server) {
			return;
		}
		if (old instanceof HttpServer) {
			((HttpServer) old).stop(0);
		}
		if (data == null) {
			reset();
		}
		try {
			server = HttpServer.create(new InetSocketAddress(BASE.getHost(), BASE.getPort()), 0);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		server.createContext(BASE.getPath(), SstcServer::handle);
		server.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread d = new Thread(r, "sstc-server");
			d.setDaemon(true);
			return d;
		}));
		// Started from a daemon thread, whose daemon state its dispatcher thread inherits.
		Thread t = new Thread(server::start);
		t.setDaemon(true);
		t.start();
		try {
			t.join();
		} catch (InterruptedException e) {
			throw new IllegalStateException(e);
		}
		System.getProperties().put(KEY, server);
	}

	public static synchronized void stop() {
		if (server != null) {
			server.stop(0);
			System.getProperties().remove(KEY, server);
			server = null;
		}
	}

	/** Reloads the seed from data.json and forgets uploads and feedback. */
	public static synchronized void reset() {
		if (dir == null) {
			for (Path p = Paths.get("").toAbsolutePath(); p != null && dir == null; p = p.getParent()) {
				if (Files.exists(p.resolve("stubs/server/data.json"))) {
					dir = p.resolve("stubs/server");
				}
			}
			if (dir == null) {
				throw new IllegalStateException("stubs/server/data.json not found above the working directory");
			}
		}
		try (Reader r = Files.newBufferedReader(dir.resolve("data.json"))) {
			data = new Gson().fromJson(r, JsonObject.class);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		uploads.clear();
	}

	/** The live data (as in data.json, plus "feedback" once some arrives). */
	public static synchronized JsonObject data() {
		if (data == null) {
			reset();
		}
		return data;
	}

	private static class No extends RuntimeException {
		No(String message) {
			super(message);
		}
	}

	private static void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getRawPath().substring(BASE.getPath().length());
		byte[] body = ex.getRequestBody().readAllBytes();
		byte[] out = null;
		String type = "application/json; charset=utf-8";
		synchronized (SstcServer.class) {
			String name = path.substring(path.indexOf('/') + 1);
			Path file = dir.resolve(path);
			if (path.startsWith("pic/") || path.startsWith("update/")) {
				out = path.startsWith("pic/") ? uploads.get(name) : null;
				if (out == null && !name.contains("/") && !name.startsWith(".") && Files.isRegularFile(file)) {
					out = Files.readAllBytes(file);
				}
				type = out == null ? type : path.startsWith("update/") ? "application/vnd.android.package-archive"
						: URLConnection.guessContentTypeFromStream(new ByteArrayInputStream(out));
			} else if (data.getAsJsonObject("pages").has(path)) {
				out = data.getAsJsonObject("pages").get(path).getAsString().getBytes(StandardCharsets.UTF_8);
				type = "text/html; charset=utf-8";
			} else {
				JsonObject reply = new JsonObject();
				try {
					JsonElement d = api(path, query(ex.getRequestURI().getRawQuery()), body);
					if (d != null) {
						reply.addProperty("success", "1");
						reply.add("data", absolute(d));
					}
				} catch (No e) {
					reply.addProperty("success", "0");
					reply.addProperty("error_msg", e.getMessage());
				} catch (RuntimeException e) {
					reply.addProperty("success", "0");
					reply.addProperty("error_msg", "参数错误");
				}
				out = reply.size() == 0 ? null : reply.toString().getBytes(StandardCharsets.UTF_8);
			}
		}
		ex.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
		ex.sendResponseHeaders(out == null ? 404 : 200, out == null ? -1 : out.length);
		if (out != null) {
			ex.getResponseBody().write(out);
		}
		ex.close();
	}

	/** Query parameters, URL-decoded as UTF-8; raw (unencoded) UTF-8 bytes are taken as they are. */
	private static Map<String, String> query(String raw) {
		Map<String, String> q = new HashMap<>();
		if (raw != null) {
			raw = new String(raw.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
			for (String kv : raw.split("&")) {
				int i = kv.indexOf('=');
				if (i > 0) {
					q.put(decode(kv.substring(0, i)), decode(kv.substring(i + 1)));
				}
			}
		}
		return q;
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			return s;
		}
	}

	private static String arg(Map<String, String> q, String name) {
		String v = q.get(name);
		if (v == null) {
			throw new No("缺少参数" + name);
		}
		return v;
	}

	private static JsonElement api(String path, Map<String, String> q, byte[] body) {
		JsonObject user;
		switch (path) {
		case "version":
			return data.get("version");
		case "parklist":
			return new Gson().toJsonTree(near(q, "mapx", "mapy", Double.parseDouble(arg(q, "distance"))));
		case "recomm":
			for (JsonObject p : near(q, "mapx", "mapy", Double.parseDouble(arg(q, "distance")))) {
				if (p.get("isbusy").getAsString().equals("0")) {
					return p;
				}
			}
			return new JsonObject();
		case "parkdetail":
			for (JsonObject p : near(q, "mapx", "mapy", Double.MAX_VALUE)) {
				if (p.get("parkid").getAsString().equals(arg(q, "parkid"))) {
					return p;
				}
			}
			throw new No("停车场不存在");
		case "carpoolmap":
			Map<String, JsonObject> found = new LinkedHashMap<>();
			List<JsonObject> all = near(q, "mapx", "mapy", 1);
			all.addAll(near(q, "emapx", "emapy", 1));
			all.sort(Comparator.comparingDouble(p -> p.get("distance").getAsDouble()));
			for (JsonObject p : all) {
				found.putIfAbsent(p.get("parkid").getAsString(), p);
			}
			return new Gson().toJsonTree(found.values());
		case "login":
			for (JsonElement e : data.getAsJsonArray("users")) {
				user = e.getAsJsonObject().deepCopy();
				if (user.get("phone").getAsString().equals(arg(q, "phone"))
						&& user.remove("password").getAsString().equals(arg(q, "password"))) {
					return user;
				}
			}
			throw new No("手机号或密码错误");
		case "addrlist":
			return addresses(user(q));
		case "addaddress":
			JsonArray list = addresses(user(q));
			String kind = arg(q, "type");
			if (!kind.matches("[123]")) {
				throw new No("地址类型错误");
			}
			JsonObject a = new JsonObject();
			a.addProperty("addressname", arg(q, "addressname"));
			for (String k : new String[] { "mapx", "mapy" }) {
				Double.parseDouble(arg(q, k));
				a.addProperty(k, arg(q, k));
			}
			a.addProperty("type", kind);
			int id = 0;
			for (Map.Entry<String, JsonElement> e : data.getAsJsonObject("addresses").entrySet()) {
				for (JsonElement old : e.getValue().getAsJsonArray()) {
					id = Math.max(id, old.getAsJsonObject().get("addressid").getAsInt());
				}
			}
			a.addProperty("addressid", String.valueOf(id + 1));
			for (Iterator<JsonElement> i = list.iterator(); i.hasNext();) {
				if (i.next().getAsJsonObject().get("type").getAsString().equals(kind) && !kind.equals("3")) {
					i.remove();
				}
			}
			list.add(a);
			return a;
		case "changesex":
			user = user(q);
			String sex = arg(q, "sex");
			if (!sex.matches("[12]")) {
				throw new No("性别错误");
			}
			user.addProperty("sex", sex.equals("1") ? "男" : "女");
			return new JsonPrimitive("修改成功");
		case "changeliveaddr":
		case "changeworkaddr":
			user = user(q);
			String[] keys = path.equals("changeliveaddr")
					? new String[] { "mapx", "mapy", "provinceName", "cityName", "garden" }
					: new String[] { "wMapx", "wMapy", "wProvince", "wCity", "wGarden" };
			String[] args = { "mapx", "mapy", "province", "city", "garden" };
			for (int i = 0; i < keys.length; i++) {
				user.addProperty(keys[i], arg(q, args[i]));
			}
			return new JsonPrimitive("修改成功");
		case "changeinfo":
			user = user(q);
			String field = Map.of("1", "nickName", "5", "carNo", "6", "carfnum", "7", "phone").get(arg(q, "type"));
			if (field == null) {
				throw new No("类型错误");
			}
			user.addProperty(field, arg(q, "content"));
			return new JsonPrimitive("修改成功");
		case "changepass":
			user = user(q);
			if (!user.get("password").getAsString().equals(arg(q, "oldpass"))) {
				throw new No("原密码错误");
			}
			user.addProperty("password", arg(q, "newpass"));
			return new JsonPrimitive("修改成功");
		case "carbrand":
			return data.get("brands");
		case "changecarinfo":
		case "editcarinfo":
			user = user(q);
			String carNo = path.equals("editcarinfo") ? arg(q, "carno") : null;
			for (JsonElement b : data.getAsJsonArray("brands")) {
				JsonObject brand = b.getAsJsonObject();
				for (JsonElement t : brand.getAsJsonArray("types")) {
					JsonObject ct = t.getAsJsonObject();
					if (brand.get("id").getAsString().equals(arg(q, "carbrand"))
							&& ct.get("id").getAsString().equals(arg(q, "cartype"))) {
						user.add("carBrandId", brand.get("id"));
						user.add("carBrand", brand.get("name"));
						user.add("carTypeId", ct.get("id"));
						user.add("carType", ct.get("name"));
						user.add("carbrandicon", ct.get("icon"));
						if (carNo != null) {
							user.addProperty("carNo", carNo);
						}
						return ct.get("icon");
					}
				}
			}
			throw new No("车型不存在");
		case "feedback":
			user = user(q);
			if (!data.has("feedback")) {
				data.add("feedback", new JsonArray());
			}
			JsonObject f = new JsonObject();
			f.add("userid", user.get("userId"));
			f.addProperty("content", arg(q, "content"));
			data.getAsJsonArray("feedback").add(f);
			return new JsonPrimitive("提交成功");
		case "uploadhead":
			user = user(q);
			String name = "head" + user.get("userId").getAsString() + "_" + (uploads.size() + 1);
			uploads.put(name, body);
			user.addProperty("userPic", "pic/" + name);
			return user.get("userPic");
		default:
			return null;
		}
	}

	private static JsonObject user(Map<String, String> q) {
		for (JsonElement e : data.getAsJsonArray("users")) {
			if (e.getAsJsonObject().get("userId").getAsString().equals(q.get("userid"))) {
				return e.getAsJsonObject();
			}
		}
		throw new No("用户不存在");
	}

	private static JsonArray addresses(JsonObject user) {
		JsonObject all = data.getAsJsonObject("addresses");
		String id = user.get("userId").getAsString();
		if (!all.has(id)) {
			all.add(id, new JsonArray());
		}
		return all.getAsJsonArray(id);
	}

	/** The parks within the given km of the query's point, nearest first, with their distance. */
	private static List<JsonObject> near(Map<String, String> q, String x, String y, double km) {
		double lng = Math.toRadians(Double.parseDouble(arg(q, x)));
		double lat = Math.toRadians(Double.parseDouble(arg(q, y)));
		List<JsonObject> list = new ArrayList<>();
		for (JsonElement e : data.getAsJsonArray("parks")) {
			JsonObject p = e.getAsJsonObject().deepCopy();
			double plng = Math.toRadians(p.get("mapX").getAsDouble());
			double plat = Math.toRadians(p.get("mapY").getAsDouble());
			double h = Math.pow(Math.sin((plat - lat) / 2), 2)
					+ Math.cos(lat) * Math.cos(plat) * Math.pow(Math.sin((plng - lng) / 2), 2);
			double d = 12742 * Math.asin(Math.sqrt(h));
			if (d <= km) {
				p.addProperty("distance", String.format(Locale.US, "%.3f", d));
				list.add(p);
			}
		}
		list.sort(Comparator.comparingDouble(p -> p.get("distance").getAsDouble()));
		return list;
	}

	/** A copy with each stored "pic/..." or "update/..." name made an absolute URL. */
	private static JsonElement absolute(JsonElement e) {
		if (e.isJsonObject()) {
			JsonObject o = new JsonObject();
			e.getAsJsonObject().entrySet().forEach(m -> o.add(m.getKey(), absolute(m.getValue())));
			return o;
		}
		if (e.isJsonArray()) {
			JsonArray a = new JsonArray();
			e.getAsJsonArray().forEach(m -> a.add(absolute(m)));
			return a;
		}
		String s = e.isJsonPrimitive() ? e.getAsString() : "";
		return s.startsWith("pic/") || s.startsWith("update/") ? new JsonPrimitive(ServerIP.BASE + s) : e;
	}
}
