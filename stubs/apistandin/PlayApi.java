/*
 * Stand-in for the app's HTTP API backend: playback endpoints (listen records and bookmarks; the
 * schedule, program detail and comments the player reads are HomeApi's and ProgramApi's).
 */
package apistandin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Date;

import static apistandin.ApiStandIn.*;

public class PlayApi {

	static void register() {
		route("/User/ListenRecord/Add.aspx", PlayApi::listenRecord);
		route("/User/Bookmark/Add.aspx", PlayApi::bookmark);
	}

	private static String stringOf(JsonObject o, String field) {
		return o.get(field).getAsString();
	}

	/** the user has bookmarked the daily */
	static boolean bookmarked(JsonObject user, String dailyId) {
		boolean faved = false;
		if (user != null)
			for (JsonElement e : arr("bookmarks"))
				faved |= e.getAsJsonObject().get("userid").getAsInt() == user.get("id").getAsInt() && stringOf(e.getAsJsonObject(), "daily_id").equals(dailyId);
		return faved;
	}

	/** the user's progress in a daily: one record each, updated */
	static JsonObject listenRecord(Request r) {
		JsonObject u = currentUser(r), d = find("dailies", "id", r.param("RadioProgramDailyId"));
		if (u == null) return fail("请先登录");
		if (d == null) return fail("节目不存在");
		JsonObject rec = null;
		for (JsonElement e : arr("listenrecords")) {
			JsonObject o = e.getAsJsonObject();
			if (o.get("userid").getAsInt() == u.get("id").getAsInt() && stringOf(o, "daily_id").equals(stringOf(d, "id"))) rec = o;
		}
		if (rec == null) {
			rec = new JsonObject();
			rec.addProperty("id", ApiStandIn.nextId());
			rec.add("userid", u.get("id"));
			rec.addProperty("daily_id", stringOf(d, "id"));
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
		if (bookmarked(u, stringOf(d, "id"))) return fail("已收藏");
		JsonObject b = new JsonObject();
		b.add("userid", u.get("id"));
		b.addProperty("daily_id", stringOf(d, "id"));
		b.addProperty("addtime", ApiStandIn.time("yyyy-MM-dd HH:mm:ss", new Date()));
		arr("bookmarks").add(b);
		return ok("收藏成功");
	}
}
