/*
 * Stand-in for the app's HTTP API backend: playback endpoints (stations, the daily schedule,
 * program detail, server time, listen records, bookmarks and program comments).
 * A schedule entry ("dailies", with its own "title" when the episode has one) is answered as the app's FmProgram: id is the daily id, linkurl its
 * recording (once begun), daily_linkurl the station's live stream while it is on air.
 */
package apistandin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import static apistandin.ApiStandIn.*;

public class PlayApi {

	static void register() {
		route("/Product/List.aspx", PlayApi::stations);
		route("/Product/Program/Detail.aspx", PlayApi::detail);
		route("/Product/Program/DailyList.aspx", PlayApi::dailyList);
		route("/Product/GetTime.aspx", r -> with(ok("成功"), "info", time(new Date())));
		route("/User/ListenRecord/Add.aspx", PlayApi::listenRecord);
		route("/User/Bookmark/Add.aspx", PlayApi::bookmark);
		route("/Product/Comment/List.aspx", PlayApi::comments);
		route("/Product/Comment/Send.aspx", PlayApi::sendComment);
	}

	private static JsonObject time(Date d) {
		JsonObject o = new JsonObject();
		o.addProperty("time", ApiStandIn.time("yyyy-MM-dd HH:mm:ss", d));
		return o;
	}

	private static long millis(JsonObject daily, String field) {
		try {
			return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(daily.get(field).getAsString()).getTime();
		} catch (java.text.ParseException e) {
			throw new IllegalStateException(e);
		}
	}

	static boolean live(JsonObject d) {
		long now = System.currentTimeMillis();
		return millis(d, "begintime") <= now && now < millis(d, "endtime");
	}

	private static String s(JsonObject o, String field) {
		return o.get(field).getAsString();
	}

	/** a schedule entry as FmProgram reads it, for the user (bookmark_status) */
	static JsonObject program(JsonObject d, JsonObject user) {
		JsonObject p = find("programs", "id", s(d, "program_id")), radio = find("radios", "id", s(d, "radio_id"));
		JsonObject anchor = find("anchors", "id", s(p, "announcer_id"));
		JsonObject o = new JsonObject();
		String id = s(d, "id");
		boolean live = live(d), begun = millis(d, "begintime") <= System.currentTimeMillis();
		o.addProperty("id", id);
		o.addProperty("program_daily_id", id);
		o.addProperty("radio_id", s(d, "radio_id"));
		o.addProperty("radio_daily_id", s(d, "radio_id") + "_" + s(d, "program_date"));
		o.addProperty("program_id", s(p, "id"));
		o.addProperty("title", s(p, "title"));
		o.addProperty("daily_title", d.has("title") ? s(d, "title") : s(p, "title"));
		o.addProperty("program_title", s(p, "title"));
		o.addProperty("radio_title", s(radio, "title"));
		o.addProperty("announcer_nickname", anchor == null ? "" : s(anchor, "nickname"));
		for (String f : new String[] { "begintime", "endtime", "short_begintime", "short_endtime", "program_date" })
			o.add(f, d.get(f));
		for (String f : new String[] { "large_cover", "small_cover", "thumb_cover", "listen_count", "fav_count", "share_count", "shortdesc", "longdesc", "classid" })
			o.add(f, p.get(f));
		o.addProperty("linkurl", begun ? "http://api.radio.example/Record/" + id + ".mp3" : "");
		o.addProperty("daily_linkurl", live ? s(radio, "linkurl") : "");
		o.addProperty("daily_type", live ? "current" : begun ? "pass" : "next");
		o.addProperty("iscurprogram", live ? "yes" : "no");
		boolean faved = false;
		if (user != null)
			for (JsonElement e : arr("bookmarks"))
				faved |= e.getAsJsonObject().get("userid").getAsInt() == user.get("id").getAsInt() && s(e.getAsJsonObject(), "programdailyid").equals(id);
		o.addProperty("bookmark_status", faved ? "yes" : "no");
		return o;
	}

	/** the station's daily that is on air now; null if none */
	static JsonObject liveDaily(String radioId) {
		for (JsonElement e : arr("dailies"))
			if (s(e.getAsJsonObject(), "radio_id").equals(radioId) && live(e.getAsJsonObject())) return e.getAsJsonObject();
		return null;
	}

	/** stations as FmInfo: with the title of what is on air */
	static JsonObject stations(Request r) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonElement e : arr("radios")) {
			JsonObject radio = e.getAsJsonObject();
			if (!s(radio, "title").contains(r.param("Keyword"))) continue;
			JsonObject o = new JsonObject(), now = liveDaily(s(radio, "id"));
			o.addProperty("id", s(radio, "id"));
			o.addProperty("title", s(radio, "title"));
			o.addProperty("thumb_cover", s(radio, "thumb_cover"));
			o.addProperty("now_programtitle", now == null ? "" : s(find("programs", "id", s(now, "program_id")), "title"));
			o.addProperty("now_listencount", s(radio, "listen_count"));
			out.add(o);
		}
		return list(out, r);
	}

	/** one daily by RadioProgramDailyId; with only RadioId, that station's live program; livelinkurl for a video program on air */
	static JsonObject detail(Request r) {
		JsonObject d = find("dailies", "id", r.param("RadioProgramDailyId"));
		if (d == null && r.param("RadioProgramDailyId").isEmpty() && !r.param("RadioId").isEmpty()) d = liveDaily(r.param("RadioId"));
		if (d == null) return fail("节目不存在");
		JsonObject p = program(d, currentUser(r)), program = find("programs", "id", s(d, "program_id"));
		// a video program on air: its video stream
		if (program.has("video") && live(d)) p.add("livelinkurl", program.get("video"));
		return with(ok("成功"), "detail", p);
	}

	/** a station's programs of one date (by begin time), a program's past episodes (newest first), or the live video programs */
	static JsonObject dailyList(Request r) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		JsonObject user = currentUser(r);
		for (JsonElement e : arr("dailies")) {
			JsonObject d = e.getAsJsonObject();
			if (!r.param("RadioId").isEmpty() && !s(d, "radio_id").equals(r.param("RadioId"))) continue;
			if (!r.param("date").isEmpty() && !s(d, "program_date").equals(r.param("date"))) continue;
			if ("yes".equals(r.param("IsLiveVideo")) && !(live(d) && find("programs", "id", s(d, "program_id")).has("video"))) continue;
			if (!r.param("ProgramId").isEmpty() && !(s(d, "program_id").equals(r.param("ProgramId")) && millis(d, "endtime") <= System.currentTimeMillis())) continue;
			out.add(program(d, user));
		}
		out.sort((a, b) -> s(a, "begintime").compareTo(s(b, "begintime")));
		if ("newest".equals(r.param("Sort"))) java.util.Collections.reverse(out);
		return list(out, r);
	}

	/** the user's progress in a daily: one record each, updated */
	static JsonObject listenRecord(Request r) {
		JsonObject u = currentUser(r), d = find("dailies", "id", r.param("RadioProgramDailyId"));
		if (u == null) return fail("请先登录");
		if (d == null) return fail("节目不存在");
		JsonObject rec = null;
		for (JsonElement e : arr("listenrecords")) {
			JsonObject o = e.getAsJsonObject();
			if (o.get("userid").getAsInt() == u.get("id").getAsInt() && s(o, "programdailyid").equals(s(d, "id"))) rec = o;
		}
		if (rec == null) {
			rec = new JsonObject();
			rec.add("userid", u.get("id"));
			rec.addProperty("programdailyid", s(d, "id"));
			arr("listenrecords").add(rec);
		}
		rec.addProperty("listen_progress", r.param("ListenProgress"));
		rec.addProperty("recentlistentime", ApiStandIn.time("yyyy-MM-dd HH:mm:ss", new Date()));
		return ok("成功");
	}

	static JsonObject bookmark(Request r) {
		JsonObject u = currentUser(r), d = find("dailies", "id", r.param("RadioProgramDailyId"));
		if (u == null) return fail("请先登录");
		if (d == null) return fail("节目不存在");
		if ("yes".equals(s(program(d, u), "bookmark_status"))) return fail("已收藏");
		JsonObject b = new JsonObject();
		b.add("userid", u.get("id"));
		b.addProperty("programdailyid", s(d, "id"));
		b.addProperty("addtime", ApiStandIn.time("yyyy-MM-dd HH:mm:ss", new Date()));
		arr("bookmarks").add(b);
		return ok("收藏成功");
	}

	/** a daily's comments, newest first */
	static JsonObject comments(Request r) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonElement e : arr("comments"))
			if (s(e.getAsJsonObject(), "programdailyid").equals(r.param("RadioProgramDailyId"))) out.add(0, e.getAsJsonObject());
		return list(out, r);
	}

	static JsonObject sendComment(Request r) {
		JsonObject u = currentUser(r), d = find("dailies", "id", r.param("RadioProgramDailyId"));
		if (u == null) return fail("请先登录");
		if (d == null) return fail("节目不存在");
		if (r.param("Message").trim().isEmpty()) return fail("内容不能为空");
		JsonObject c = new JsonObject();
		c.addProperty("id", String.valueOf(nextId()));
		c.addProperty("functype", "comment");
		c.addProperty("programdailyid", s(d, "id"));
		c.addProperty("userid", s(u, "id"));
		c.add("nickname", u.get("nickname"));
		c.add("icon", u.get("icon"));
		c.add("usertype", u.get("usertype"));
		c.addProperty("message", r.param("Message"));
		c.addProperty("props_count", "0");
		c.addProperty("addtime", ApiStandIn.time("yyyy-MM-dd HH:mm:ss", new Date()));
		arr("comments").add(c);
		return ok("发送成功");
	}
}
