/*
 * Stand-in for the app's HTTP API backend: Home's lists (ads, live and hot programs, stations,
 * categories, ranks) and the server clock, computed from the state's ads, programs, dailies,
 * radios, anchors, categories, users and presents (gifts sent: userid, announcer_id, fee).
 */
package apistandin;

import static apistandin.ApiStandIn.arr;
import static apistandin.ApiStandIn.find;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class HomeApi {

	static void register() {
		ApiStandIn.route("/Product/Ad/List.aspx", HomeApi::ads);
		ApiStandIn.route("/Product/Program/DailyList.aspx", HomeApi::dailyList);
		ApiStandIn.route("/Product/Program/List.aspx", r -> sorted(programs(r.param("ClassId"), r.param("Keyword")), r));
		// Sort recommend: the recommended stations; listen: most listened first (AreaId: the state has no areas)
		ApiStandIn.route("/Product/List.aspx", r -> sorted(radios(r.param("Keyword"), "recommend".equals(r.param("Sort"))), r));
		ApiStandIn.route("/Product/Program/Class/List.aspx", r -> ApiStandIn.list(arr("categories"), 1, Math.max(1, arr("categories").size())));
		ApiStandIn.route("/Rank/Announcer/List.aspx", HomeApi::rankAnnouncers);
		ApiStandIn.route("/Rank/User/List.aspx", HomeApi::rankUsers);
		ApiStandIn.route("/Product/GetTime.aspx", r -> {
			JsonObject info = new JsonObject();
			info.addProperty("time", ApiStandIn.time("yyyy-MM-dd HH:mm:ss", new Date()));
			return ApiStandIn.with(ApiStandIn.ok("成功"), "info", info);
		});
	}

	/** a page of the items; a page past the last one answers ret_code 0 */
	static JsonObject page(List<JsonObject> items, Request r) {
		int pages = (items.size() + r.pageSize() - 1) / r.pageSize();
		if (r.pageIndex() > Math.max(1, pages)) return ApiStandIn.fail("没有更多数据了");
		return ApiStandIn.list(items, r);
	}

	static long millis(JsonObject d, String field) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(d.get(field).getAsString()).getTime();
		} catch (Exception e) {
			return 0;
		}
	}

	static boolean live(JsonObject d) {
		long now = System.currentTimeMillis();
		return millis(d, "begintime") <= now && now < millis(d, "endtime");
	}

	/** on air now, of a program with a video stream */
	static boolean liveVideo(JsonObject d) {
		return live(d) && find("programs", "id", stringOf(d, "program_id")).has("video");
	}

	static String stringOf(JsonObject o, String field) {
		JsonElement e = o == null ? null : o.get(field);
		return e == null || e.isJsonNull() ? "" : e.getAsString();
	}

	static int intOf(JsonObject o, String field) {
		try {
			return Integer.parseInt(stringOf(o, field));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** the program's live daily, else its latest begun one, else its first */
	static JsonObject dailyOf(String programId) {
		JsonObject best = null;
		long now = System.currentTimeMillis();
		for (JsonElement e : arr("dailies")) {
			JsonObject d = e.getAsJsonObject();
			if (!stringOf(d, "program_id").equals(programId)) continue;
			if (live(d)) return d;
			if (best == null || millis(d, "begintime") <= now && (millis(best, "begintime") > now || millis(d, "begintime") > millis(best, "begintime"))) best = d;
		}
		return best;
	}

	static JsonObject liveOnRadio(String radioId) {
		for (JsonElement e : arr("dailies"))
			if (stringOf(e.getAsJsonObject(), "radio_id").equals(radioId) && live(e.getAsJsonObject())) return e.getAsJsonObject();
		return null;
	}

	static JsonObject daily(JsonObject d) {
		return daily(d, null);
	}

	/** a daily as FmProgram reads it, for the user (bookmark_status): linkurl its recording once ended, daily_linkurl the station's live stream */
	static JsonObject daily(JsonObject d, JsonObject user) {
		JsonObject p = find("programs", "id", stringOf(d, "program_id")), radio = find("radios", "id", stringOf(d, "radio_id"));
		JsonObject anchor = find("anchors", "id", stringOf(p, "announcer_id"));
		JsonObject o = new JsonObject();
		for (String f : new String[] { "begintime", "endtime", "short_begintime", "short_endtime", "program_date", "radio_id", "program_id" })
			o.addProperty(f, stringOf(d, f));
		for (String f : new String[] { "shortdesc", "longdesc", "large_cover", "small_cover", "thumb_cover", "listen_count", "fav_count", "share_count", "classid" })
			o.addProperty(f, stringOf(p, f));
		for (String f : new String[] { "id", "program_daily_id", "radio_daily_id", "radio_program_daily_id" })
			o.addProperty(f, stringOf(d, "id"));
		for (String f : new String[] { "title", "daily_title", "program_title" })
			o.addProperty(f, stringOf(p, "title"));
		if (d.has("title")) o.addProperty("daily_title", stringOf(d, "title"));
		o.addProperty("radio_title", stringOf(radio, "title"));
		o.addProperty("announcer_nickname", stringOf(anchor, "nickname"));
		boolean live = live(d), past = millis(d, "endtime") <= System.currentTimeMillis();
		o.addProperty("iscurprogram", live ? "yes" : "no");
		o.addProperty("daily_type", live ? "current" : past ? "past" : "future");
		o.addProperty("daily_linkurl", stringOf(radio, "linkurl"));
		o.addProperty("linkurl", live ? stringOf(radio, "linkurl") : past ? "http://api.radio.example/Record/" + stringOf(d, "id") + ".mp3" : "");
		o.addProperty("bookmark_status", PlayApi.bookmarked(user, stringOf(d, "id")) ? "yes" : "no");
		return o;
	}

	static boolean match(Request r, String param, JsonObject o, String field) {
		return r.param(param).isEmpty() || r.param(param).equals(stringOf(o, field));
	}

	static void sort(List<JsonObject> items, Request r) {
		if ("listen".equals(r.param("Sort"))) items.sort(Comparator.comparingInt((JsonObject o) -> intOf(o, "listen_count")).reversed());
		else if ("newest".equals(r.param("Sort"))) items.sort(Comparator.comparing((JsonObject o) -> stringOf(o, "begintime")).reversed());
	}

	static JsonObject sorted(List<JsonObject> items, Request r) {
		sort(items, r);
		return page(items, r);
	}

	/** dailies by IsLiveVideo (on air now, with a video stream), RadioId, date; with a ProgramId its past episodes (finished ones) */
	static JsonObject dailyList(Request r) {
		List<JsonObject> items = new ArrayList<JsonObject>();
		JsonObject user = ApiStandIn.currentUser(r);
		for (JsonElement e : arr("dailies")) {
			JsonObject d = e.getAsJsonObject();
			if ("yes".equals(r.param("IsLiveVideo")) && !liveVideo(d) || !r.param("ProgramId").isEmpty() && millis(d, "endtime") > System.currentTimeMillis()) continue;
			if (match(r, "RadioId", d, "radio_id") && match(r, "ProgramId", d, "program_id") && match(r, "date", d, "program_date"))
				items.add(daily(d, user));
		}
		items.sort(Comparator.comparing((JsonObject o) -> stringOf(o, "begintime")));
		return sorted(items, r);
	}

	/** programs by ClassId and Keyword (in title or description): with a Keyword (search) each of their broadcasts begun so far, else each as its live or latest daily */
	static List<JsonObject> programs(String classId, String keyword) {
		List<JsonObject> items = new ArrayList<JsonObject>();
		for (JsonElement e : arr("programs")) {
			JsonObject p = e.getAsJsonObject(), d = dailyOf(stringOf(p, "id"));
			if (d == null || !classId.isEmpty() && !classId.equals(stringOf(p, "classid")) || !(stringOf(p, "title").contains(keyword) || stringOf(p, "shortdesc").contains(keyword))) continue;
			if (keyword.isEmpty()) items.add(daily(d));
			else for (JsonElement x : arr("dailies"))
				if (stringOf(x.getAsJsonObject(), "program_id").equals(stringOf(p, "id")) && millis(x.getAsJsonObject(), "begintime") <= System.currentTimeMillis()) items.add(daily(x.getAsJsonObject()));
		}
		return items;
	}

	/** stations by Keyword (in title or description); recommended: only those marked so */
	static List<JsonObject> radios(String keyword, boolean recommended) {
		List<JsonObject> items = new ArrayList<JsonObject>();
		for (JsonElement e : arr("radios")) {
			JsonObject radio = e.getAsJsonObject();
			if (!(stringOf(radio, "title").contains(keyword) || stringOf(radio, "shortdesc").contains(keyword))) continue;
			if (recommended && !"yes".equals(stringOf(radio, "recommend"))) continue;
			JsonObject o = radio.deepCopy(), now = liveOnRadio(stringOf(radio, "id"));
			o.addProperty("now_programtitle", now == null ? "" : stringOf(find("programs", "id", stringOf(now, "program_id")), "title"));
			o.addProperty("now_listencount", stringOf(radio, "listen_count"));
			items.add(o);
		}
		return items;
	}

	/** a parameter given and equal to the field */
	static boolean named(Request r, String param, JsonObject o, String field) {
		return !r.param(param).isEmpty() && r.param(param).equals(stringOf(o, field));
	}

	/** ads of a ClassId (1 hot programs, 2 banner, 4 activities); with ProgramId/RadioId (a program page) only those of that program or station;
	 *  with the fields of their broadcast (program_daily_id), else of their program's live or latest one, else of their station's live one */
	static JsonObject ads(Request r) {
		List<JsonObject> items = new ArrayList<JsonObject>();
		for (JsonElement e : arr("ads")) {
			JsonObject ad = e.getAsJsonObject();
			if (!match(r, "ClassId", ad, "classid") || !(r.param("ProgramId") + r.param("RadioId")).isEmpty()
					&& !named(r, "ProgramId", ad, "program_id") && !named(r, "RadioId", ad, "radio_id")) continue;
			JsonObject o = ad.deepCopy();
			o.addProperty("functype", stringOf(ad, "ad_classname"));
			JsonObject d = ad.has("program_daily_id") ? find("dailies", "id", stringOf(ad, "program_daily_id"))
					: !stringOf(ad, "program_id").isEmpty() ? dailyOf(stringOf(ad, "program_id")) : liveOnRadio(stringOf(ad, "radio_id"));
			if (d != null) {
				JsonObject fm = daily(d), anchor = find("anchors", "id", stringOf(find("programs", "id", stringOf(d, "program_id")), "announcer_id"));
				for (String f : new String[] { "program_daily_id", "radio_daily_id", "radio_id", "program_id", "title", "program_title", "daily_title", "radio_title",
						"large_cover", "small_cover", "thumb_cover", "listen_count", "fav_count", "share_count", "linkurl", "daily_linkurl", "iscurprogram" })
					o.addProperty(f, stringOf(fm, f));
				for (String f : new String[] { "begintime", "endtime", "short_begintime", "short_endtime" })
					o.addProperty("pro_" + f, stringOf(fm, f));
				o.addProperty("programdate", stringOf(fm, "program_date"));
				o.addProperty("program_classid", stringOf(fm, "classid"));
				o.addProperty("announcers_nickname", stringOf(anchor, "nickname"));
			}
			items.add(o);
		}
		return page(items, r);
	}

	/** sum of the presents' fee whose field equals id */
	static int fee(String field, String id) {
		int sum = 0;
		for (JsonElement e : arr("presents"))
			if (stringOf(e.getAsJsonObject(), field).equals(id)) sum += intOf(e.getAsJsonObject(), "fee");
		return sum;
	}

	/** anchors by gifts received */
	static JsonObject rankAnnouncers(Request r) {
		List<JsonObject> items = new ArrayList<JsonObject>();
		for (JsonElement e : arr("anchors")) {
			JsonObject o = e.getAsJsonObject().deepCopy();
			o.addProperty("incomefee", String.valueOf(fee("announcer_id", stringOf(o, "id"))));
			o.addProperty("announcer_des", stringOf(o, "desc"));
			items.add(o);
		}
		items.sort(Comparator.comparingInt((JsonObject o) -> intOf(o, "incomefee")).reversed());
		return page(items, r);
	}

	/** users who sent gifts, by diamonds spent */
	static JsonObject rankUsers(Request r) {
		List<JsonObject> items = new ArrayList<JsonObject>();
		for (JsonElement e : arr("users")) {
			JsonObject u = e.getAsJsonObject(), o = new JsonObject();
			int fee = fee("userid", stringOf(u, "id"));
			if (fee == 0) continue;
			o.addProperty("userid", stringOf(u, "id"));
			for (String f : new String[] { "username", "nickname", "icon", "introduce", "usertype" })
				o.addProperty(f, stringOf(u, f));
			o.addProperty("consumefee", String.valueOf(fee));
			items.add(o);
		}
		items.sort(Comparator.comparingInt((JsonObject o) -> intOf(o, "consumefee")).reversed());
		return page(items, r);
	}
}
