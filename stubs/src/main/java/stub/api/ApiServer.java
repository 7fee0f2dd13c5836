/*
 * Stands in for the app's HTTP API server, which cannot be had. It serves every path that the app
 * calls from a seed data file (stubs/data/seed.json) and keeps what the app changes (comments,
 * likes, collected destinations) in memory. Every answer is computed from the data and the request.
 * The host of a request is ignored; parameters come from the query and from a form body alike.
 */
package stub.api;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ApiServer implements HttpHandler {

	private static final Pattern ID = Pattern.compile("/(\\d{1,9})(?=/|$)");
	private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssxxx");

	private final HttpServer server;
	private final JsonObject data;
	private final Gson gson = new GsonBuilder().serializeNulls().create();
	private final Map<String, Integer> lastIds = new HashMap<>();

	/** An HTTP status other than 200, answered with {"error":1}. */
	private static class Status extends RuntimeException {
		final int code;

		Status(int code) {
			this.code = code;
		}
	}

	private ApiServer(HttpServer server, JsonObject data) {
		this.server = server;
		this.data = data;
	}

	/** Starts on 127.0.0.1 at port (0: any free port) with the data of the given seed file. */
	public static ApiServer start(int port, File data) throws IOException {
		JsonObject json;
		try (Reader r = new InputStreamReader(new FileInputStream(data), StandardCharsets.UTF_8)) {
			json = new JsonParser().parse(r).getAsJsonObject();
		}
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		ApiServer api = new ApiServer(server, json);
		server.createContext("/", api);
		server.start();
		return api;
	}

	public String url() {
		InetSocketAddress a = server.getAddress();
		return "http://" + a.getAddress().getHostAddress() + ":" + a.getPort();
	}

	public void stop() {
		server.stop(0);
	}

	/** Arguments: port (default 8080) and data file (default stubs/data/seed.json). */
	public static void main(String[] args) throws IOException {
		ApiServer api = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080,
				new File(args.length > 1 ? args[1] : "stubs/data/seed.json"));
		System.out.println("API stand-in serving at " + api.url());
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		Map<String, String> p = new HashMap<>();
		params(ex.getRequestURI().getRawQuery(), p);
		params(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
		String path = ex.getRequestURI().getPath().replaceFirst("\\.json$", "");
		List<Integer> ids = new ArrayList<>();
		Matcher m = ID.matcher(path);
		while (m.find()) {
			ids.add(Integer.valueOf(m.group(1)));
		}
		String route = ex.getRequestMethod() + " " + m.replaceAll("/#");
		int code = 200;
		JsonElement out;
		try {
			out = answer(route, ids, p);
		} catch (Status s) {
			code = s.code;
			out = obj("error", 1);
		} catch (RuntimeException e) {
			code = 400;
			out = obj("error", 1);
		}
		byte[] bytes = gson.toJson(out).getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		ex.sendResponseHeaders(code, bytes.length);
		OutputStream os = ex.getResponseBody();
		os.write(bytes);
		os.close();
	}

	private synchronized JsonElement answer(String route, List<Integer> ids, Map<String, String> p) {
		JsonObject me = null;
		for (JsonObject u : all("users")) {
			if (str(u, "token").equals(p.get("access_token")) && !str(u, "token").isEmpty()) {
				me = u;
			}
		}
		if (!route.startsWith("GET ") && !route.equals("POST /v1/users/sign_in") && me == null) {
			throw new Status(401);
		}
		int id = ids.isEmpty() ? 0 : ids.get(0);
		String parentKey = route.contains("/short_articles/") ? "short_article_id" : "article_id";
		switch (route) {
		case "POST /v1/users/sign_in":
			for (JsonObject u : all("users")) {
				if (str(u, "login").equals(p.get("login")) && str(u, "password").equals(p.get("password"))) {
					JsonObject reg = obj("access_token", obj("token", str(u, "token")));
					reg.add("user", user(u));
					return reg;
				}
			}
			throw new Status(401);
		case "GET /v1/users/#":
			return obj("user", user(find("users", id)));
		case "GET /v1/users/#/short_articles":
			find("users", id);
			return obj("short_articles", posts(where("short_articles", "user_id", id), p));
		case "GET /v1/short_articles/#":
			return obj("short_article", post(find("short_articles", id)));
		case "GET /v1/short_articles/#/comments":
		case "GET /v1/articles/#/comments": {
			find(parentKey.equals("article_id") ? "articles" : "short_articles", id);
			List<JsonObject> list = where("comments", parentKey, id);
			Collections.reverse(list);
			JsonArray a = new JsonArray();
			for (JsonObject c : page(list, p)) {
				a.add(comment(c));
			}
			return obj("comments", a);
		}
		case "POST /v1/short_articles/#/comments":
		case "POST /v1/articles/#/comments": {
			find(parentKey.equals("article_id") ? "articles" : "short_articles", id);
			String content = p.get("comment[content]");
			if (content == null || content.trim().isEmpty()) {
				throw new Status(422);
			}
			JsonObject c = obj("id", nextId("comments"));
			c.addProperty(parentKey, id);
			c.addProperty("user_id", num(me, "id"));
			c.addProperty("content", content);
			c.addProperty("created_at", ZonedDateTime.now(ZoneId.of("Asia/Shanghai")).format(TIME));
			data.getAsJsonArray("comments").add(c);
			return obj("comment", comment(c));
		}
		case "DELETE /v1/short_articles/#/comments/#":
		case "DELETE /v1/articles/#/comments/#":
			for (JsonObject c : where("comments", parentKey, id)) {
				if (num(c, "id") == ids.get(1) && num(c, "user_id") == num(me, "id")) {
					return remove("comments", c);
				}
			}
			return obj("error", 1);
		case "GET /v1/short_articles/#/ups/status": {
			find("short_articles", id);
			JsonObject res = obj("error", 0);
			res.add("up", JsonNull.INSTANCE);
			for (JsonObject up : where("ups", "short_article_id", id)) {
				if (me != null && num(up, "user_id") == num(me, "id")) {
					res.add("up", up(up));
				}
			}
			return res;
		}
		case "POST /v1/short_articles/#/ups": {
			find("short_articles", id);
			for (JsonObject up : where("ups", "short_article_id", id)) {
				if (num(up, "user_id") == num(me, "id")) {
					return obj("error", 1);
				}
			}
			JsonObject up = obj("id", nextId("ups"));
			up.addProperty("short_article_id", id);
			up.addProperty("user_id", num(me, "id"));
			data.getAsJsonArray("ups").add(up);
			JsonObject res = obj("error", 0);
			res.add("up", up(up));
			return res;
		}
		case "DELETE /v1/short_articles/#/ups":
			for (JsonObject up : where("ups", "short_article_id", id)) {
				if (num(up, "user_id") == num(me, "id")) {
					return remove("ups", up);
				}
			}
			return obj("error", 1);
		case "GET /v2/destinations/#":
			return obj("destination", dest(find("destinations", id)));
		case "GET /v2/destinations/#/short_articles": {
			find("destinations", id);
			List<JsonObject> list = new ArrayList<>();
			for (JsonObject a : where("short_articles", "destination_id", id)) {
				if (tagged(a, p.get("crowd")) && tagged(a, p.get("feature"))) {
					list.add(a);
				}
			}
			return obj("short_articles", posts(list, p));
		}
		case "GET /v2/destinations/#/products": {
			find("destinations", id);
			JsonArray a = new JsonArray();
			for (JsonObject pr : page(where("products", "destination_id", id), p)) {
				a.add(copy(pr, "id", "name", "price", "cover"));
			}
			return obj("products", a);
		}
		case "GET /v2/destinations/#/relate_destinations": {
			JsonObject top = top(find("destinations", id));
			String category = p.get("category_id");
			List<JsonObject> list = new ArrayList<>();
			for (JsonObject d : all("destinations")) {
				if (num(d, "id") != id && d != top && top(d) == top && tagged(d, p.get("crowd")) && tagged(d, p.get("feature"))
						&& (category == null || category.isEmpty() || num(d, "category_id") == Integer.parseInt(category))) {
					list.add(d);
				}
			}
			JsonArray a = new JsonArray();
			for (JsonObject d : page(list, p)) {
				a.add(dest(d));
			}
			return obj("relate_destinations", a);
		}
		case "GET /v2/destinations/#/relate_destinations/info": {
			find("destinations", id);
			JsonArray a = new JsonArray();
			for (String s : (p.containsKey("ids") ? p.get("ids") : "").split(",")) {
				for (JsonObject d : all("destinations")) {
					if (String.valueOf(num(d, "id")).equals(s.trim())) {
						a.add(copy(dest(d), "id", "name", "destination_detail", "cover"));
					}
				}
			}
			return obj("destinations", a);
		}
		case "GET /v2/personalize/destinations/#/cover": {
			JsonObject d = find("destinations", id);
			JsonObject o = obj("id", id);
			o.add("cover", d.has("personalize_cover") ? d.get("personalize_cover") : d.get("cover"));
			return obj("destination", o);
		}
		case "GET /v2/personalize/destinations/#/description": {
			find("destinations", id);
			JsonArray a = new JsonArray();
			for (JsonObject d : where("descriptions", "destination_id", id)) {
				JsonObject o = copy(d, "id", "content");
				if (d.has("user_id")) {
					o.add("user", author(find("users", num(d, "user_id"))));
				}
				a.add(o);
			}
			return obj("descriptions", a);
		}
		case "POST /v1/wants": {
			int destId = Integer.parseInt(p.get("destination_id"));
			find("destinations", destId);
			JsonObject want = null;
			for (JsonObject w : where("wants", "user_id", num(me, "id"))) {
				if (num(w, "destination_id") == destId) {
					want = w;
				}
			}
			if (want == null) {
				want = obj("id", nextId("wants"));
				want.addProperty("user_id", num(me, "id"));
				want.addProperty("destination_id", destId);
				data.getAsJsonArray("wants").add(want);
			}
			return obj("want", copy(want, "id", "destination_id"));
		}
		case "DELETE /v1/wants/#":
			for (JsonObject w : where("wants", "user_id", num(me, "id"))) {
				if (num(w, "id") == id) {
					return remove("wants", w);
				}
			}
			return obj("error", 1);
		default:
			throw new Status(404);
		}
	}

	// ---- answers built from the data ----

	private JsonObject author(JsonObject u) {
		return copy(u, "id", "nickname", "photo");
	}

	private JsonObject user(JsonObject u) {
		return copy(u, "id", "nickname", "photo", "cover", "tags_str", "intro");
	}

	private JsonObject up(JsonObject up) {
		JsonObject o = copy(up, "id");
		o.add("user", author(find("users", num(up, "user_id"))));
		return o;
	}

	private JsonObject comment(JsonObject c) {
		JsonObject o = copy(c, "id", "content", "created_at");
		o.add("user", author(find("users", num(c, "user_id"))));
		return o;
	}

	private JsonObject dest(JsonObject d) {
		int id = num(d, "id");
		JsonObject o = copy(d, "id", "name", "cover", "latitude", "longitude", "description", "tags_str", "category_id");
		o.add("destination_detail", obj("full_address", str(d, "address")));
		o.addProperty("products_count", where("products", "destination_id", id).size());
		o.addProperty("short_articles_count", where("short_articles", "destination_id", id).size());
		int articles = 0;
		for (JsonObject a : all("articles")) {
			for (JsonElement e : a.getAsJsonArray("destination_ids")) {
				articles += e.getAsInt() == id ? 1 : 0;
			}
		}
		o.addProperty("articles_count", articles);
		o.add("top_parent", copy(top(d), "id", "name"));
		return o;
	}

	private JsonObject post(JsonObject a) {
		int id = num(a, "id");
		JsonObject o = copy(a, "id", "content", "photos", "tags_str", "consumption", "published_at");
		o.addProperty("ups_count", String.valueOf(where("ups", "short_article_id", id).size()));
		o.addProperty("comments_count", String.valueOf(where("comments", "short_article_id", id).size()));
		o.add("user", author(find("users", num(a, "user_id"))));
		o.add("destination", dest(find("destinations", num(a, "destination_id"))));
		return o;
	}

	/** One page of posts, newest first. */
	private JsonArray posts(List<JsonObject> list, Map<String, String> p) {
		list.sort((a, b) -> str(b, "published_at").compareTo(str(a, "published_at")));
		JsonArray out = new JsonArray();
		for (JsonObject a : page(list, p)) {
			out.add(post(a));
		}
		return out;
	}

	// ---- helpers ----

	/** The destination at the top of d's parent chain (d itself when it has no parent). */
	private JsonObject top(JsonObject d) {
		while (d.has("parent_id") && !d.get("parent_id").isJsonNull()) {
			d = find("destinations", num(d, "parent_id"));
		}
		return d;
	}

	/** True when o's space-separated tags hold each of the comma-joined words (none: true). */
	private boolean tagged(JsonObject o, String words) {
		List<String> tags = Arrays.asList(str(o, "tags_str").split(" "));
		for (String w : words == null ? new String[0] : words.split(",")) {
			if (!w.trim().isEmpty() && !tags.contains(w.trim())) {
				return false;
			}
		}
		return true;
	}

	/** page (from 1) of per_page (or per) items, 20 by default. */
	private List<JsonObject> page(List<JsonObject> list, Map<String, String> p) {
		int page = p.containsKey("page") ? Integer.parseInt(p.get("page")) : 1;
		String per = p.containsKey("per_page") ? p.get("per_page") : p.get("per");
		int size = per != null ? Integer.parseInt(per) : 20;
		int from = (int) Math.min(list.size(), (long) Math.max(page - 1, 0) * size);
		return list.subList(from, (int) Math.min(list.size(), (long) from + size));
	}

	private List<JsonObject> all(String table) {
		if (!data.has(table)) {
			data.add(table, new JsonArray());
		}
		List<JsonObject> list = new ArrayList<>();
		for (JsonElement e : data.getAsJsonArray(table)) {
			list.add(e.getAsJsonObject());
		}
		return list;
	}

	private List<JsonObject> where(String table, String field, int value) {
		List<JsonObject> list = new ArrayList<>();
		for (JsonObject o : all(table)) {
			if (o.has(field) && num(o, field) == value) {
				list.add(o);
			}
		}
		return list;
	}

	private JsonObject find(String table, int id) {
		for (JsonObject o : all(table)) {
			if (num(o, "id") == id) {
				return o;
			}
		}
		throw new Status(404);
	}

	private JsonObject remove(String table, JsonObject o) {
		data.getAsJsonArray(table).remove(o);
		return obj("error", 0);
	}

	/** An id that no record of the table has had, even one since removed. */
	private int nextId(String table) {
		int max = lastIds.containsKey(table) ? lastIds.get(table) : 0;
		for (JsonObject o : all(table)) {
			max = Math.max(max, num(o, "id"));
		}
		lastIds.put(table, max + 1);
		return max + 1;
	}

	private static int num(JsonObject o, String field) {
		return o.has(field) && !o.get(field).isJsonNull() ? o.get(field).getAsInt() : 0;
	}

	private static String str(JsonObject o, String field) {
		return o.has(field) && !o.get(field).isJsonNull() ? o.get(field).getAsString() : "";
	}

	/** The named fields of o that it has. */
	private static JsonObject copy(JsonObject o, String... fields) {
		JsonObject c = new JsonObject();
		for (String f : fields) {
			if (o.has(f)) {
				c.add(f, o.get(f));
			}
		}
		return c;
	}

	private static JsonObject obj(String key, Object value) {
		JsonObject o = new JsonObject();
		if (value instanceof JsonElement) {
			o.add(key, (JsonElement) value);
		} else if (value instanceof Number) {
			o.addProperty(key, (Number) value);
		} else {
			o.addProperty(key, (String) value);
		}
		return o;
	}

	private static void params(String s, Map<String, String> p) throws UnsupportedEncodingException {
		if (s == null || s.isEmpty()) {
			return;
		}
		for (String pair : s.split("&")) {
			String[] kv = pair.split("=", 2);
			p.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
		}
	}
}
