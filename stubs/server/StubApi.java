/*
 * State and endpoints of the backend stand-in (StubServer). Everything is kept in memory, seeded from
 * seed.json, and every answer is computed from that state and the request; writes change the state.
 * Answers: "state" "0" success, "2" bad token (a uid other than "0" whose token is not that user's;
 * uid "0" is a guest), other codes as the app reads them, with a "msg".
 */
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

public class StubApi {
	final Map<String, List<JSONObject>> db = new HashMap<>();
	final Map<String, String> pages = new HashMap<>();
	/** Paths of the picture URLs that the seed names (served as generated PNGs until uploaded). */
	final Set<String> pictures = new HashSet<>();
	final Set<String> uploadTokens = new HashSet<>();
	final Map<String, String> smsCodes = new HashMap<>();
	final Random rnd = new Random();
	JSONObject config;

	static final Set<String> LOGIN_ONLY = new HashSet<>(Arrays.asList("feed/del", "feed/create", "like/create",
			"comment/create", "user/edit_info", "user/accept_push", "activity/sign_up_precheck", "activity/sign_up",
			"activity/sign_out", "order/create_alipay", "order/create_weixin", "club/apply_join",
			"club/apply_history_info", "message/recv_list", "message/batch_update_status", "message/update_status"));

	StubApi(String seedText) {
		JSONObject seed = (JSONObject) resolve(JSON.parseObject(seedText), System.currentTimeMillis() / 1000);
		config = seed.getJSONObject("config");
		JSONObject pg = seed.getJSONObject("pages");
		for (String k : pg.keySet()) pages.put(k, pg.getString(k));
		Matcher m = Pattern.compile("https?://[^/\"'\\s<>]+(/[^\"'\\s<>?]+\\.(?:png|jpe?g|gif))").matcher(seedText);
		while (m.find()) pictures.add(m.group(1));
		for (String k : seed.keySet()) {
			if (!(seed.get(k) instanceof JSONArray) || k.equals("comments") || k.equals("likes")) continue;
			List<JSONObject> l = L(k);
			for (Object o : seed.getJSONArray(k)) l.add((JSONObject) o);
		}
		// Seeded comments and likes go in through the same path as new ones, so they make their messages.
		List<JSONObject> writes = new ArrayList<>();
		for (String k : new String[] { "comments", "likes" })
			for (Object o : seed.getJSONArray(k)) writes.add(((JSONObject) o).fluentPut("_coll", k));
		writes.sort(Comparator.comparingLong(o -> num(o.containsKey("comment_time") ? o.getString("comment_time") : o.getString("like_time"))));
		for (JSONObject w : writes) {
			L((String) w.remove("_coll")).add(w);
			if (w.containsKey("comment_id")) commentMessages(w);
			else likeMessages(w);
		}
	}

	/** Seed times written as "+3d" / "-0.5d" become epoch seconds relative to the start. */
	static Object resolve(Object v, long now) {
		if (v instanceof JSONObject) {
			JSONObject o = (JSONObject) v;
			for (String k : o.keySet()) o.put(k, resolve(o.get(k), now));
		} else if (v instanceof JSONArray) {
			JSONArray a = (JSONArray) v;
			for (int i = 0; i < a.size(); i++) a.set(i, resolve(a.get(i), now));
		} else if (v instanceof String && ((String) v).matches("[+-]\\d+(\\.\\d+)?d")) {
			String s = (String) v;
			return String.valueOf(now + (long) (Double.parseDouble(s.substring(0, s.length() - 1)) * 86400));
		}
		return v;
	}

	// ---- helpers ----
	List<JSONObject> L(String n) {
		return db.computeIfAbsent(n, k -> new ArrayList<>());
	}

	JSONObject get(String coll, String key, String id) {
		if (id == null) return null;
		for (JSONObject o : L(coll)) if (id.equals(o.getString(key))) return o;
		return null;
	}

	List<JSONObject> where(String coll, Predicate<JSONObject> f) {
		return L(coll).stream().filter(f).collect(Collectors.toList());
	}

	static boolean is(JSONObject o, String key, String v) {
		return v != null && v.equals(o.getString(key));
	}

	static JSONObject obj(Object... kv) {
		JSONObject o = new JSONObject(true);
		for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
		return o;
	}

	static JSONObject ok(Object... kv) {
		JSONObject o = obj("state", "0");
		o.putAll(obj(kv));
		return o;
	}

	static JSONObject fail(String state, String msg) {
		return obj("state", state, "msg", msg);
	}

	static long num(String s) {
		try {
			return Long.parseLong(s.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	static String now() {
		return String.valueOf(System.currentTimeMillis() / 1000);
	}

	String nextId(String coll, String key) {
		long max = 0;
		for (JSONObject o : L(coll)) max = Math.max(max, num(o.getString(key)));
		return String.valueOf(max + 1);
	}

	/** Newest first by a time key, then by id. */
	static List<JSONObject> newest(List<JSONObject> l, String time, String id) {
		l.sort(Comparator.comparingLong((JSONObject o) -> num(o.getString(time))).thenComparingLong(o -> num(o.getString(id))).reversed());
		return l;
	}

	/** Page p (0-based) of size c; without c, the whole list. */
	static List<JSONObject> page(List<JSONObject> l, Map<String, String> p) {
		if (!p.containsKey("c")) return l;
		int c = (int) Math.max(1, num(p.get("c"))), from = (int) Math.min(l.size(), num(p.get("p")) * c);
		return l.subList(from, Math.min(l.size(), from + c));
	}

	static JSONArray out(List<JSONObject> l, java.util.function.Function<JSONObject, JSONObject> f) {
		JSONArray a = new JSONArray();
		for (JSONObject o : l) a.add(f.apply(o));
		return a;
	}

	boolean liked(String uid, String type, String id) {
		return get2("likes", o -> is(o, "like_subject_id", uid) && is(o, "like_type", type) && is(o, "like_object_id", id)) != null;
	}

	JSONObject get2(String coll, Predicate<JSONObject> f) {
		for (JSONObject o : L(coll)) if (f.test(o)) return o;
		return null;
	}

	int likes(String type, String id) {
		return where("likes", o -> is(o, "like_type", type) && is(o, "like_object_id", id)).size();
	}

	int comments(String type, String id) {
		return where("comments", o -> is(o, "comment_type", type) && is(o, "comment_object_id", id)).size();
	}

	/** A fan or a footballer (footballers post the 墙外 feeds). */
	JSONObject person(String id) {
		JSONObject u = get("users", "user_id", id);
		return u != null ? u : get("footballers", "user_id", id);
	}

	JSONObject userOut(String id) {
		JSONObject u = person(id);
		if (u == null) return obj("user_id", id, "nick_name", "", "avatar", "", "city", "", "gender", "1", "identity", "");
		return obj("user_id", id, "nick_name", u.getString("nick_name"), "avatar", u.getString("avatar"), "city", u.getString("city"),
				"gender", u.getString("gender"), "identity", u.getString("identity"));
	}

	String status(String club, String uid) {
		JSONObject m = get2("members", o -> is(o, "club_id", club) && is(o, "user_id", uid));
		return m == null ? null : m.getString("join_status");
	}

	List<String> memberIds(String club) {
		return where("members", o -> is(o, "club_id", club) && is(o, "join_status", "1")).stream().map(o -> o.getString("user_id")).collect(Collectors.toList());
	}

	// ---- renderings ----
	JSONObject feedOut(JSONObject f, String uid) {
		JSONObject o = obj("feed_id", f.getString("feed_id"), "app_id", "1", "txt_content", f.getString("txt_content"), "create_time", f.getString("create_time"),
				"creater_id", f.getString("creater_id"), "type", f.getString("type"), "edit_status", "0");
		JSONArray pics = new JSONArray();
		for (Object u : f.getJSONArray("pics")) pics.add(obj("pic_url", u));
		o.put("pics", pics);
		o.put("pic_url", pics.isEmpty() ? "" : pics.getJSONObject(0).getString("pic_url"));
		JSONObject a = userOut(f.getString("creater_id"));
		for (String k : new String[] { "nick_name", "avatar", "gender", "identity" }) o.put(k, a.getString(k));
		String id = f.getString("feed_id");
		o.put("feed_like_count", String.valueOf(likes("2", id)));
		o.put("feed_comment_count", String.valueOf(comments("2", id)));
		o.put("feed_share_count", String.valueOf(where("shares", s -> is(s, "share_type", "2") && is(s, "share_object_id", id)).size()));
		o.put("is_liked", liked(uid, "2", id) ? "1" : "0");
		o.put("share_url", "http://api.fanclub.example/share/feed/" + id + ".html");
		if (f.containsKey("activity_id")) {
			o.put("activity_id", f.getString("activity_id"));
			JSONObject act = get("activities", "activity_id", f.getString("activity_id"));
			o.put("activity_name", act == null ? "" : act.getString("name"));
		}
		for (String k : new String[] { "trans_name", "trans_txt", "trans_time" }) if (f.containsKey(k)) o.put(k, f.getString(k));
		return o;
	}

	JSONObject commentOut(JSONObject c, String uid) {
		JSONObject o = obj("comment_id", c.getString("comment_id"), "app_id", "1");
		for (String k : new String[] { "comment_type", "comment_object_id", "comment_subject_id", "comment_time", "comment_content", "reply_type" }) o.put(k, c.getString(k));
		JSONObject a = userOut(c.getString("comment_subject_id"));
		o.put("comment_subject_name", a.getString("nick_name"));
		o.put("comment_subject_avatar", a.getString("avatar"));
		o.put("gender", a.getString("gender"));
		o.put("identity", a.getString("identity"));
		o.put("comment_like_count", String.valueOf(likes("3", c.getString("comment_id"))));
		o.put("is_liked", liked(uid, "3", c.getString("comment_id")) ? "1" : "0");
		if ("1".equals(c.getString("reply_type"))) {
			JSONObject r = get("comments", "comment_id", c.getString("reply_comment_id"));
			o.put("reply_comment_id", c.getString("reply_comment_id"));
			o.put("reply_user", userOut(r == null ? "0" : r.getString("comment_subject_id")));
		}
		return o;
	}

	JSONObject newsOut(JSONObject n, String uid) {
		JSONObject o = obj();
		for (String k : new String[] { "id", "category", "title", "digest", "picture_url", "content_url", "tag" }) o.put(k, n.getString(k));
		o.put("share_url", n.getString("content_url"));
		o.put("create_time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(num(n.getString("create_time")) * 1000)));
		o.put("comment_count", String.valueOf(comments(n.getString("category"), n.getString("id"))));
		o.put("like_count", String.valueOf(likes(n.getString("category"), n.getString("id"))));
		o.put("is_liked", liked(uid, n.getString("category"), n.getString("id")) ? "1" : "0");
		return o;
	}

	JSONObject activityOut(JSONObject a, String uid) {
		JSONObject o = obj();
		o.putAll(a);
		String id = a.getString("activity_id");
		JSONObject club = get("clubs", "organization_id", a.getString("organiser_id"));
		o.put("organiser_name", club == null ? "" : club.getString("name"));
		for (String[] d : new String[][] { { "sign_up_close_time", "0" }, { "member_limit", "0" }, { "need_pay", "0" }, { "charge_type", "0" },
				{ "charge_amount", "0" }, { "description", "" }, { "app_id", "1" }, { "status", "1" } }) o.putIfAbsent(d[0], d[1]);
		o.putIfAbsent("skuInfo", new JSONArray());
		o.put("like_count", String.valueOf(likes("4", id)));
		o.put("is_liked", liked(uid, "4", id) ? "1" : "0");
		o.put("is_signed_up", signup(id, uid) != null ? "1" : "0");
		o.put("comment_count", String.valueOf(where("feeds", f -> is(f, "activity_id", id)).size()));
		o.put("share_url", "http://api.fanclub.example/share/activity/" + id + ".html");
		return o;
	}

	JSONObject signup(String aid, String uid) {
		return get2("signups", o -> is(o, "activity_id", aid) && is(o, "user_id", uid));
	}

	JSONObject clubOut(JSONObject c, String uid) {
		JSONObject o = obj();
		o.putAll(c);
		String id = c.getString("organization_id");
		JSONObject creater = userOut(c.getString("creater_id"));
		o.put("creater_name", creater.getString("nick_name"));
		o.put("creater_avatar", creater.getString("avatar"));
		o.put("app_id", "1");
		List<String> ids = memberIds(id);
		JSONArray ml = new JSONArray();
		for (String m : ids.subList(0, Math.min(5, ids.size()))) ml.add(userOut(m));
		o.put("member_list", ml);
		o.put("total_member_num", String.valueOf(ids.size()));
		o.put("total_content_num", String.valueOf(where("feeds", f -> ids.contains(f.getString("creater_id")) && !is(f, "source", "2")).size()));
		o.put("join_status", status(id, uid)); // absent = not joined
		o.put("share_url", "http://api.fanclub.example/share/club/" + id + ".html");
		return o;
	}

	JSONObject tournamentOut(JSONObject t) {
		JSONObject o = obj();
		o.putAll(t);
		String team = config.getString("team");
		boolean away = is(t, "field_type", "2");
		o.put("homecourt", away ? t.getString("opponent") : team);
		o.put("guest", away ? team : t.getString("opponent"));
		String st = t.getString("match_status");
		o.put("display_status_txt", "1".equals(st) ? "未开始" : "2".equals(st) ? "延迟" : "已结束");
		o.putIfAbsent("medias", new JSONArray());
		o.putIfAbsent("communique", "0");
		o.put("app_id", "1");
		return o;
	}

	JSONObject feedBrief(String id) {
		JSONObject f = get("feeds", "feed_id", id);
		if (f == null) return obj("feed_id", id, "pic_url", "", "nick_name", "", "txt_content", "该动态已删除");
		JSONObject o = feedOut(f, "0");
		return obj("feed_id", id, "pic_url", o.getString("pic_url"), "nick_name", o.getString("nick_name"), "txt_content", o.getString("txt_content"));
	}

	JSONObject msgOut(JSONObject m, String uid) {
		JSONObject o = obj();
		for (String k : new String[] { "message_id", "message_type", "message_content", "create_time", "status", "from_id" }) o.put(k, m.getString(k));
		JSONObject from = userOut(m.getString("from_id"));
		o.put("from_nick_name", from.getString("nick_name"));
		o.put("from_avatar", from.getString("avatar"));
		o.put("identifying", from.getString("identity").split(",")[0]); // one badge: the first code
		o.put("gender", from.getString("gender"));
		if (m.containsKey("feed_id")) o.put("feed", feedBrief(m.getString("feed_id")));
		for (String[] k : new String[][] { { "comment_id", "comment" }, { "object_comment_id", "object_comment" } })
			if (m.containsKey(k[0])) {
				JSONObject c = get("comments", "comment_id", m.getString(k[0]));
				o.put(k[1], c == null ? obj("comment_id", m.getString(k[0]), "comment_content", "", "reply_type", "0", "comment_type", "2") : commentOut(c, uid));
			}
		if (m.containsKey("article_id")) {
			JSONObject n = get("news", "id", m.getString("article_id"));
			o.put("article", n == null ? obj("id", m.getString("article_id"), "picture_url", "") : newsOut(n, uid));
		}
		if (m.containsKey("activity_id")) {
			JSONObject a = get("activities", "activity_id", m.getString("activity_id"));
			o.put("activity", a == null ? obj("activity_id", m.getString("activity_id"), "name", "") : activityOut(a, uid));
		}
		return o;
	}

	// ---- messages made by writes ----
	/** message_index 0 comments, 1 likes, 2 activities. Nothing is sent to oneself or to a footballer. */
	void message(String to, String index, String type, String from, String time, Object... refs) {
		if (to == null || to.equals(from) || get("users", "user_id", to) == null) return;
		JSONObject m = obj("message_id", nextId("messages", "message_id"), "to_uid", to, "message_index", index, "message_type", type,
				"message_content", "", "create_time", time, "status", "0", "from_id", from);
		m.putAll(obj(refs));
		L("messages").add(m);
	}

	void commentMessages(JSONObject c) {
		String type = c.getString("comment_type"), obj = c.getString("comment_object_id"), from = c.getString("comment_subject_id"), t = c.getString("comment_time");
		String ref = "0".equals(type) || "1".equals(type) ? "article_id" : "2".equals(type) || "3".equals(type) ? "feed_id" : null;
		if (ref == null) return; // comments on players have no message screen
		if ("1".equals(c.getString("reply_type"))) {
			JSONObject r = get("comments", "comment_id", c.getString("reply_comment_id"));
			if (r != null) message(r.getString("comment_subject_id"), "0", "102", from, t, "comment_id", c.getString("comment_id"),
					"object_comment_id", r.getString("comment_id"), ref, obj);
		} else if (ref.equals("feed_id")) {
			JSONObject f = get("feeds", "feed_id", obj);
			if (f != null) message(f.getString("creater_id"), "0", "101", from, t, "comment_id", c.getString("comment_id"), "feed_id", obj);
		}
	}

	void likeMessages(JSONObject l) {
		String type = l.getString("like_type"), id = l.getString("like_object_id"), from = l.getString("like_subject_id"), t = l.getString("like_time");
		if ("2".equals(type)) {
			JSONObject f = get("feeds", "feed_id", id);
			if (f != null) message(f.getString("creater_id"), "1", "100", from, t, "feed_id", id);
		} else if ("3".equals(type)) {
			JSONObject c = get("comments", "comment_id", id);
			if (c == null) return;
			String ct = c.getString("comment_type");
			String ref = "0".equals(ct) || "1".equals(ct) ? "article_id" : "2".equals(ct) || "3".equals(ct) ? "feed_id" : "footballer_id";
			message(c.getString("comment_subject_id"), "1", "103", from, t, "comment_id", id, ref, c.getString("comment_object_id"));
		}
	}

	void activityMessage(JSONObject a, String to, String content) {
		message(to, "2", "16", a.getString("publisher_id"), now(), "activity_id", a.getString("activity_id"), "message_content", content);
	}

	/** What a like (like=true: 0/1 news, 2 feed, 3 comment, 4 activity) or a comment (0/1 news, 2/3 feed, 4 player) is about. */
	boolean exists(boolean like, String type, String id) {
		switch (String.valueOf(type)) {
		case "0": case "1": return get("news", "id", id) != null;
		case "2": return get("feeds", "feed_id", id) != null;
		case "3": return like ? get("comments", "comment_id", id) != null : get("feeds", "feed_id", id) != null;
		case "4": return like ? get("activities", "activity_id", id) != null : get("footballers", "user_id", id) != null;
		default: return false;
		}
	}

	synchronized boolean validUploadToken(String t) {
		return t != null && uploadTokens.contains(t);
	}

	// ---- endpoints ----
	synchronized JSONObject call(String ep, Map<String, String> p) throws Exception {
		if (p.containsKey("feed_info")) { // feed/create, version 1: every field inside one JSON string
			JSONObject fi = JSON.parseObject(p.get("feed_info"));
			for (String k : fi.keySet()) p.putIfAbsent(k, fi.get(k) instanceof JSONArray ? fi.getJSONArray(k).toJSONString() : fi.getString(k));
		}
		String uid = p.get("uid") == null || p.get("uid").isEmpty() ? "0" : p.get("uid");
		JSONObject me = null;
		if (!uid.equals("0")) {
			me = get("users", "user_id", uid);
			if (me == null || !me.getString("token").equals(p.get("token"))) return fail("2", "登录已失效，请重新登录");
		}
		if (me == null && LOGIN_ONLY.contains(ep)) return fail("2", "请先登录");
		String now = now();
		switch (ep) {
		case "common/list_v2": {
			String city = p.get("city") == null || p.get("city").isEmpty() ? "北京市" : p.get("city");
			List<JSONObject> acts = where("activities", a -> is(a, "city", city) && num(a.getString("end_time")) > num(now));
			acts.sort(Comparator.comparingLong(a -> num(a.getString("start_time"))));
			List<JSONObject> news = newest(where("news", n -> is(n, "category", "0") && !n.getString("picture_url").isEmpty()), "create_time", "id");
			JSONObject r = ok("banner_activity", out(acts.subList(0, Math.min(3, acts.size())), a -> activityOut(a, uid)),
					"rec_activity", out(acts, a -> activityOut(a, uid)), "rec_new", out(news.subList(0, Math.min(2, news.size())), n -> newsOut(n, uid)));
			for (JSONObject t : L("tournaments"))
				if (num(t.getString("start_time")) > num(now) && (!r.containsKey("recent_match")
						|| num(t.getString("start_time")) < num(r.getJSONObject("recent_match").getString("start_time"))))
					r.put("recent_match", obj("title", t.getString("racetype"), "start_time", t.getString("start_time"), "team", config.getString("team"),
							"team_logo", config.getString("team_logo"), "rival", t.getString("opponent"), "rival_logo", t.getString("opponent_img_url")));
			return r;
		}
		case "feed/list": {
			Set<String> types = p.containsKey("type") ? new HashSet<>(Arrays.asList(p.get("type").split(","))) : null;
			String source = p.getOrDefault("source", "1"), aid = p.get("activity_id");
			List<JSONObject> l = where("feeds", f -> (types == null || types.contains(f.getString("type"))) && source.equals(f.getString("source"))
					&& (aid == null || is(f, "activity_id", aid)));
			return ok("feed_list", out(page(newest(l, "create_time", "feed_id"), p), f -> feedOut(f, uid)));
		}
		case "feed/my_list": {
			String dest = p.getOrDefault("dest_uid", uid);
			return ok("feed_list", out(page(newest(where("feeds", f -> is(f, "creater_id", dest)), "create_time", "feed_id"), p), f -> feedOut(f, uid)));
		}
		case "feed/org_list": {
			List<String> ids = memberIds(p.get("oid"));
			List<JSONObject> l = where("feeds", f -> ids.contains(f.getString("creater_id")) && !is(f, "source", "2"));
			return ok("feed_list", out(page(newest(l, "create_time", "feed_id"), p), f -> feedOut(f, uid)));
		}
		case "feed/detail": {
			JSONObject f = get("feeds", "feed_id", p.get("feed_id"));
			return f == null ? fail("3", "该动态已删除") : ok("feed", feedOut(f, uid));
		}
		case "feed/del": {
			JSONObject f = get("feeds", "feed_id", p.get("feed_id"));
			if (f == null) return fail("3", "该动态已删除");
			if (!is(f, "creater_id", uid)) return fail("4", "只能删除自己的动态");
			L("feeds").remove(f);
			return ok();
		}
		case "feed/create": {
			JSONArray pics = new JSONArray();
			if (p.get("pics") != null && p.get("pics").startsWith("[")) pics.addAll(JSON.parseArray(p.get("pics"), String.class));
			else if (p.get("pic_url") != null && !p.get("pic_url").isEmpty()) pics.add(p.get("pic_url"));
			String txt = p.getOrDefault("txt_content", ""), type = p.getOrDefault("type", "0");
			if (txt.trim().isEmpty() && pics.isEmpty()) return fail("3", "内容不能为空");
			if (type.equals("2") && get("activities", "activity_id", p.get("activity_id")) == null) return fail("3", "活动不存在");
			JSONObject f = obj("feed_id", nextId("feeds", "feed_id"), "creater_id", uid, "txt_content", txt, "pics", pics, "create_time", now, "type", type, "source", "1");
			if (type.equals("2")) f.put("activity_id", p.get("activity_id"));
			L("feeds").add(f);
			return ok("feed_id", f.getString("feed_id"));
		}
		case "like/create": {
			String type = p.get("like_type"), id = p.get("like_object_id");
			if (!exists(true, type, id)) return fail("3", "点赞对象不存在");
			JSONObject l = get2("likes", o -> is(o, "like_subject_id", uid) && is(o, "like_type", type) && is(o, "like_object_id", id));
			if (l != null) L("likes").remove(l); // a second like takes the first back
			else {
				l = obj("like_id", nextId("likes", "like_id"), "like_type", type, "like_object_id", id, "like_subject_id", uid, "like_time", now);
				L("likes").add(l);
				likeMessages(l);
			}
			return ok("is_liked", liked(uid, type, id) ? "1" : "0", "like_count", String.valueOf(likes(type, id)));
		}
		case "like/list":
		case "share/list": {
			String k = ep.substring(0, ep.indexOf('/'));
			List<JSONObject> l = newest(where(k + "s", o -> is(o, k + "_type", p.get(k + "_type")) && is(o, k + "_object_id", p.get(k + "_object_id"))), k + "_time", k + "_id");
			return ok(k + "_list", out(page(l, p), o -> {
				JSONObject g = obj("app_id", "1", "check_status", "1");
				g.putAll(o);
				JSONObject u = userOut(o.getString(k + "_subject_id"));
				g.put(k + "_subject_name", u.getString("nick_name"));
				g.put(k + "_subject_avatar", u.getString("avatar"));
				return g;
			}));
		}
		case "comment/list":
		case "comment/footballer_comment_list": {
			String type = ep.equals("comment/list") ? p.get("comment_type") : "4", id = ep.equals("comment/list") ? p.get("comment_object_id") : p.get("dest_uid");
			List<JSONObject> l = newest(where("comments", c -> is(c, "comment_type", type) && is(c, "comment_object_id", id)), "comment_time", "comment_id");
			return ok("comment_list", out(page(l, p), c -> commentOut(c, uid)));
		}
		case "comment/create": {
			String type = p.get("comment_type"), id = p.get("comment_object_id"), txt = p.getOrDefault("comment_content", "").trim();
			String reply = p.getOrDefault("reply_type", "0"), rid = p.getOrDefault("reply_comment_id", "0");
			if (txt.isEmpty()) return fail("3", "评论内容不能为空");
			if (!exists(false, type, id)) return fail("3", "评论对象不存在");
			JSONObject replied = get("comments", "comment_id", rid);
			if (reply.equals("1") && (replied == null || !is(replied, "comment_object_id", id))) return fail("3", "回复的评论不存在");
			JSONObject c = obj("comment_id", nextId("comments", "comment_id"), "comment_type", type, "comment_object_id", id, "comment_subject_id", uid,
					"comment_time", now, "comment_content", txt, "reply_type", reply.equals("1") ? "1" : "0");
			if (reply.equals("1")) c.put("reply_comment_id", rid);
			L("comments").add(c);
			commentMessages(c);
			return ok("comment", commentOut(c, uid));
		}
		case "news/list": {
			String cat = p.getOrDefault("category", "0");
			return ok("list", out(page(newest(where("news", n -> is(n, "category", cat)), "create_time", "id"), p), n -> newsOut(n, uid)));
		}
		case "news/detail": {
			JSONObject n = get("news", "id", p.get("news_id"));
			return n == null ? fail("3", "资讯不存在") : ok("news", newsOut(n, uid));
		}
		case "tournament/list": {
			List<JSONObject> l = new ArrayList<>(L("tournaments"));
			l.sort(Comparator.comparingLong(t -> num(t.getString("start_time"))));
			return ok("tournament_list", out(page(l, p), this::tournamentOut));
		}
		case "footballer/list": {
			List<JSONObject> l = new ArrayList<>(L("footballers"));
			l.sort(Comparator.comparingLong((JSONObject f) -> num(f.getString("pos"))).thenComparingLong(f -> num(f.getString("footbaler_no"))));
			return ok("list", out(page(l, p), f -> f));
		}
		case "footballer/footballer_info": {
			JSONObject f = get("footballers", "user_id", p.get("footballer_uid"));
			return f == null ? fail("3", "球员不存在") : ok("info", f);
		}
		case "qiniu/get_upload_token": {
			String t = "stub-up-" + UUID.randomUUID();
			uploadTokens.add(t);
			return ok("upload_token", t);
		}
		case "user/get_verify_code": {
			String phone = p.getOrDefault("phone", "");
			if (!phone.matches("\\d{11}")) return fail("3", "手机号格式有误");
			String code = String.format("%06d", rnd.nextInt(1000000));
			smsCodes.put(phone, code);
			Path out = Paths.get("target", "sms-outbox.txt");
			Files.createDirectories(out.getParent());
			Files.write(out, (phone + " " + code + "\n").getBytes(StandardCharsets.UTF_8), StandardOpenOption.CREATE, StandardOpenOption.APPEND);
			return ok();
		}
		case "user/register": {
			String phone = p.getOrDefault("phone", "");
			if (get("users", "phone", phone) != null) return fail("17", "该账号已存在");
			if (!Objects.equals(smsCodes.get(phone), p.get("authcode"))) return fail("16", "验证码错误");
			String pwd = p.getOrDefault("passwd_md5", "");
			if (pwd.isEmpty()) return fail("3", "密码不能为空");
			smsCodes.remove(phone);
			JSONObject u = obj("user_id", nextId("users", "user_id"), "phone", phone, "passwd_md5", pwd.toLowerCase(), "token", UUID.randomUUID().toString().replace("-", ""),
					"nick_name", "", "avatar", "", "city", "", "gender", "", "identity", "8", "jpush_id", p.getOrDefault("jpush_id", ""), "expressInfo", new JSONObject());
			L("users").add(u);
			return ok("token", u.getString("token"), "user", userOut(u.getString("user_id")));
		}
		case "user/login": {
			JSONObject u = get("users", "phone", p.get("phone"));
			if (u == null || !u.getString("passwd_md5").equalsIgnoreCase(p.getOrDefault("passwd_md5", ""))) return fail("3", "手机号或密码错误");
			if (p.containsKey("jpush_id")) u.put("jpush_id", p.get("jpush_id"));
			return ok("token", u.getString("token"), "user", userOut(u.getString("user_id")));
		}
		case "user/get_info": {
			return userInfo(p.getOrDefault("dest_uid", uid), uid);
		}
		case "user/edit_info": {
			String nick = p.get("nick_name");
			if (nick != null) {
				for (Object w : config.getJSONArray("banned_words")) if (nick.contains((String) w)) return fail("1111", "这昵称真调皮");
				if (get2("users", o -> is(o, "nick_name", nick) && !is(o, "user_id", uid)) != null) return fail("1112", "这昵称太受欢迎了");
			}
			for (String k : new String[] { "nick_name", "city", "gender", "avatar" }) if (p.containsKey(k)) me.put(k, p.get(k));
			JSONObject ex = me.getJSONObject("expressInfo");
			for (String k : new String[] { "province_name", "city_name", "express_address", "express_user", "express_phone", "remarks" }) if (p.containsKey(k)) ex.put(k, p.get(k));
			return userInfo(uid, uid);
		}
		case "user/accept_push": {
			for (String k : p.keySet()) if (k.startsWith("accept_push")) me.put(k, p.get(k));
			return ok();
		}
		case "activity/list": {
			String city = p.get("city");
			List<JSONObject> l = where("activities", a -> city == null || city.isEmpty() || is(a, "city", city));
			return ok("activity_list", out(page(newest(l, "start_time", "activity_id"), p), a -> activityOut(a, uid)));
		}
		case "activity/detail": {
			JSONObject a = get("activities", "activity_id", p.get("activity_id"));
			return a == null ? fail("3", "活动不存在") : ok("activity", activityOut(a, uid));
		}
		case "activity/sign_up_list": {
			List<JSONObject> l = where("signups", s -> is(s, "activity_id", p.get("activity_id")));
			l.sort(Comparator.comparingLong(s -> num(s.getString("time"))));
			return ok("total", String.valueOf(l.size()), "sign_up_list", out(page(l, p), s -> {
				JSONObject u = userOut(s.getString("user_id"));
				u.put("num", s.getString("num"));
				u.put("skuInfo", s.getString("skuInfo"));
				return u;
			}));
		}
		case "activity/sign_up_precheck":
		case "activity/sign_up": {
			JSONObject a = get("activities", "activity_id", p.get("activity_id"));
			JSONObject bad = signUpCheck(a, uid);
			if (bad != null) return bad;
			if (ep.endsWith("precheck")) return ok();
			if (is(a, "need_pay", "1")) return fail("3", "该活动需购票报名");
			signUp(a, uid, "[]", "1");
			return ok();
		}
		case "activity/sign_out": {
			JSONObject a = get("activities", "activity_id", p.get("activity_id"));
			JSONObject s = a == null ? null : signup(a.getString("activity_id"), uid);
			if (s == null) return fail("3", "您还没有报名");
			if (is(a, "need_pay", "1")) return fail("3", "本活动不支持取消及退票");
			L("signups").remove(s);
			activityMessage(a, uid, "报名状态：已取消报名");
			return ok();
		}
		case "activity/my_activity_list": {
			String dest = p.getOrDefault("dest_uid", uid);
			List<JSONObject> l = where("activities", a -> signup(a.getString("activity_id"), dest) != null);
			return ok("my_activity", out(page(newest(l, "start_time", "activity_id"), p), a -> activityOut(a, uid)));
		}
		case "order/create_alipay":
		case "order/create_weixin": {
			JSONObject a = get("activities", "activity_id", p.get("activity_id"));
			JSONObject bad = signUpCheck(a, uid);
			if (bad != null) return bad;
			if (!is(a, "need_pay", "1")) return fail("3", "该活动无需支付");
			JSONArray skus = new JSONArray();
			double total = 0;
			int count = 0;
			for (JSONObject s : JSON.parseArray(p.getOrDefault("skuInfo", "[]"), JSONObject.class)) {
				JSONObject sku = null;
				for (Object o : a.getJSONArray("skuInfo")) if (is((JSONObject) o, "sku_id", s.getString("sku_id"))) sku = (JSONObject) o;
				int n = (int) num(s.getString("sku_num"));
				if (sku == null || n <= 0) continue;
				skus.add(obj("sku_id", sku.getString("sku_id"), "sku_name", sku.getString("sku_name"), "sku_price", sku.getString("sku_price"), "sku_num", String.valueOf(n)));
				total += n * Double.parseDouble(sku.getString("sku_price"));
				count += n;
			}
			if (count == 0) return fail("3", "请至少选择一种门票");
			String id = "DM" + now + (L("orders").size() + 1);
			L("orders").add(obj("order_id", id, "uid", uid, "activity_id", a.getString("activity_id"), "skuInfo", skus.toJSONString(), "num", String.valueOf(count),
					"total_fee", String.format("%.2f", total), "pay_way", ep.endsWith("alipay") ? "alipay" : "weixin", "status", "0", "create_time", now));
			return ok("order_id", id, "notify_url", "http://api.tickets.example/bvbfans/order/notify", "total_fee", String.format("%.2f", total));
		}
		case "order/notify": { // the payment service's notice that an order is paid: the sign-up is made then
			JSONObject o = get("orders", "order_id", p.containsKey("order_id") ? p.get("order_id") : p.get("out_trade_no"));
			if (o == null) return fail("3", "订单不存在");
			if (is(o, "status", "0")) {
				o.put("status", "1");
				JSONObject a = get("activities", "activity_id", o.getString("activity_id"));
				if (a != null && signup(a.getString("activity_id"), o.getString("uid")) == null) signUp(a, o.getString("uid"), o.getString("skuInfo"), o.getString("num"));
			}
			return ok();
		}
		case "club/full_list": {
			return ok("club_list", out(page(L("clubs"), p), c -> clubOut(c, uid)));
		}
		case "club/list": {
			String dest = p.getOrDefault("dest_uid", uid);
			return ok("club_list", out(page(where("clubs", c -> "1".equals(status(c.getString("organization_id"), dest))), p), c -> clubOut(c, uid)));
		}
		case "club/detail": {
			JSONObject c = get("clubs", "organization_id", p.get("club_id"));
			return c == null ? fail("3", "球迷会不存在") : ok("club", clubOut(c, uid));
		}
		case "club/get_member_list": {
			List<JSONObject> l = new ArrayList<>();
			for (String id : memberIds(p.get("club_id"))) l.add(userOut(id).fluentPut("num", "").fluentPut("skuInfo", ""));
			return ok("member_list", page(l, p));
		}
		case "club/apply_history_info": {
			List<JSONObject> l = newest(where("applications", o -> is(o, "uid", uid)), "apply_time", "apply_time");
			if (l.isEmpty()) return fail("3", "暂无申请记录");
			JSONObject info = obj();
			info.putAll(l.get(0));
			info.remove("apply_time");
			return ok("info", info);
		}
		case "club/apply_join": {
			String club = p.get("club_id");
			if (get("clubs", "organization_id", club) == null) return fail("3", "球迷会不存在");
			if ("1".equals(status(club, uid))) return fail("3", "您已是该球迷会会员");
			JSONObject app = obj("apply_time", now);
			for (String k : p.keySet()) if (!k.equals("token")) app.put(k, p.get(k));
			L("applications").add(app);
			JSONObject m = get2("members", o -> is(o, "club_id", club) && is(o, "user_id", uid));
			if (m == null) L("members").add(obj("club_id", club, "user_id", uid, "join_status", "0"));
			else m.put("join_status", "0");
			return ok();
		}
		case "message/recv_list": {
			String index = p.get("message_index");
			List<JSONObject> l = where("messages", m -> is(m, "to_uid", uid) && !is(m, "status", "2") && (index == null || is(m, "message_index", index)));
			return ok("message_list", out(page(newest(l, "create_time", "message_id"), p), m -> msgOut(m, uid)));
		}
		case "message/batch_update_status": {
			for (JSONObject m : where("messages", m -> is(m, "to_uid", uid) && is(m, "message_index", p.get("message_index")) && !is(m, "status", "2")))
				m.put("status", p.getOrDefault("status", "1"));
			return ok();
		}
		case "message/update_status": {
			JSONObject m = get("messages", "message_id", p.get("message_id"));
			if (m == null || !is(m, "to_uid", uid)) return fail("3", "消息不存在");
			m.put("status", p.getOrDefault("status", "1"));
			return ok();
		}
		default:
			return null;
		}
	}

	JSONObject userInfo(String dest, String uid) {
		JSONObject u = person(dest);
		if (u == null) return fail("3", "用户不存在");
		JSONObject r = ok("user", userOut(dest));
		JSONObject club = get2("clubs", c -> "1".equals(status(c.getString("organization_id"), dest)));
		if (club != null) {
			JSONObject org = clubOut(club, uid);
			JSONArray ml = org.getJSONArray("member_list");
			r.put("my_org", org);
			r.put("member_list", new JSONArray(ml.subList(0, Math.min(4, ml.size()))));
		}
		JSONObject ex = obj("province_name", "", "city_name", "", "express_address", "", "express_user", "", "express_phone", "", "remarks", "");
		if (dest.equals(uid) && u.getJSONObject("expressInfo") != null) ex.putAll(u.getJSONObject("expressInfo"));
		r.put("expressInfo", ex);
		return r;
	}

	/** Why uid may not sign up for a (null when it may): 9 = the organiser club is not joined. */
	JSONObject signUpCheck(JSONObject a, String uid) {
		if (a == null) return fail("3", "活动不存在");
		if (num(a.getString("end_time")) < num(now())) return fail("3", "活动已结束");
		if (signup(a.getString("activity_id"), uid) != null) return fail("3", "您已报名");
		if (!"1".equals(status(a.getString("organiser_id"), uid))) return fail("9", "报名活动需要先加入球迷会");
		long limit = num(a.getString("member_limit"));
		if (limit > 0 && where("signups", s -> is(s, "activity_id", a.getString("activity_id"))).size() >= limit) return fail("3", "报名人数已满");
		return null;
	}

	void signUp(JSONObject a, String uid, String skuInfo, String count) {
		L("signups").add(obj("activity_id", a.getString("activity_id"), "user_id", uid, "skuInfo", skuInfo, "num", count, "time", now()));
		activityMessage(a, uid, "报名状态：报名成功");
	}
}
