/*
 * Stand-in for the app's HTTP API backend: the program page's endpoints (detail, anchors,
 * comments and an anchor's tips, props and presents; its ads and past episodes are HomeApi's Ad/List
 * and DailyList, the followed users offered after "@" AnchorApi's Follower/List). A program page is
 * one "dailies" entry (one broadcast of a program), answered as HomeApi's FmProgram.
 */
package apistandin;

import static apistandin.ApiStandIn.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Date;

class ProgramApi {

	static void register() {
		route("/Product/Program/Detail.aspx", ProgramApi::detail);
		route("/Product/Program/Announcer/List.aspx", ProgramApi::announcers);
		route("/Product/Comment/List.aspx", ProgramApi::comments);
		route("/Product/Comment/Send.aspx", ProgramApi::send);
		route("/Product/Props/List.aspx", r -> list(arr("props"), 1, 100));
		route("/User/Order/Present.aspx", ProgramApi::present);
	}

	/** the daily a request names: RadioProgramDailyId, else the program's broadcast at Time (else its latest begun), else the station's live one */
	static JsonObject named(Request r) {
		String id = r.param("RadioProgramDailyId");
		if (!id.isEmpty()) return find("dailies", "id", id);
		if (r.param("ProgramId").isEmpty()) return HomeApi.liveOnRadio(r.param("RadioId"));
		JsonObject best = null;
		String now = time("yyyy-MM-dd HH:mm:ss", new Date());
		for (JsonElement e : arr("dailies")) {
			JsonObject d = e.getAsJsonObject();
			if (!d.get("program_id").getAsString().equals(r.param("ProgramId"))) continue;
			if (!r.param("RadioId").isEmpty() && !d.get("radio_id").getAsString().equals(r.param("RadioId"))) continue;
			if (d.get("begintime").getAsString().equals(r.param("Time"))) return d;
			if (d.get("begintime").getAsString().compareTo(now) <= 0 && (best == null || best.get("begintime").getAsString().compareTo(d.get("begintime").getAsString()) < 0)) best = d;
		}
		return best;
	}

	/** the daily as FmProgram, for the user; a video program on air with its video stream (livelinkurl) */
	static JsonObject detail(Request r) {
		JsonObject d = named(r);
		if (d == null) return fail("节目不存在");
		JsonObject fm = HomeApi.daily(d, currentUser(r)), p = find("programs", "id", d.get("program_id").getAsString());
		if (HomeApi.liveVideo(d)) fm.add("livelinkurl", p.get("video"));
		return with(ok("成功"), "detail", fm);
	}

	/** the program's anchor, with the gift tally it has received as fee */
	static JsonObject announcers(Request r) {
		JsonObject d = named(r);
		JsonArray items = new JsonArray();
		if (d != null) {
			JsonObject p = find("programs", "id", d.get("program_id").getAsString());
			JsonObject a = find("anchors", "id", p.get("announcer_id").getAsString()).deepCopy();
			a.addProperty("fee", a.has("fee") ? a.get("fee").getAsString() : "0");
			items.add(a);
		}
		return list(items, r);
	}

	static JsonArray comments() {
		if (!state().has("comments")) state().add("comments", new JsonArray());
		return arr("comments");
	}

	/** a broadcast's comments, or with AnnouncerId the anchor's tips (presents sent to them), newest first */
	static JsonObject comments(Request r) {
		JsonArray items = new JsonArray();
		JsonArray all = comments();
		boolean tips = !r.param("AnnouncerId").isEmpty();
		String field = tips ? "announcer_id" : "programdailyid", value = r.param(tips ? "AnnouncerId" : "RadioProgramDailyId");
		for (int i = all.size() - 1; i >= 0; i--) {
			JsonObject c = all.get(i).getAsJsonObject();
			if (c.has(field) && c.get(field).getAsString().equals(value)) items.add(c);
		}
		return list(items, r);
	}

	static JsonObject comment(JsonObject u, String dailyId, String functype, String message) {
		JsonObject c = new JsonObject();
		c.addProperty("id", String.valueOf(nextId()));
		c.addProperty("programdailyid", dailyId);
		c.addProperty("functype", functype);
		c.addProperty("userid", u.get("id").getAsString());
		c.addProperty("nickname", u.get("nickname").getAsString());
		c.addProperty("icon", u.get("icon").getAsString());
		c.addProperty("usertype", u.get("usertype").getAsString());
		if (u.get("usertype").getAsString().equals("announcer")) c.add("announcer_name", u.get("nickname"));
		c.addProperty("message", message);
		c.addProperty("addtime", time("yyyy-MM-dd HH:mm:ss", new Date()));
		comments().add(c);
		return c;
	}

	static JsonObject send(Request r) {
		JsonObject u = currentUser(r);
		if (u == null) return fail("请先登录");
		if (r.param("Message").trim().isEmpty()) return fail("发送内容不能为空");
		if (find("dailies", "id", r.param("RadioProgramDailyId")) == null) return fail("节目不存在");
		comment(u, r.param("RadioProgramDailyId"), "comment", r.param("Message")).addProperty("props_count", "0");
		u.addProperty("comment_count", u.get("comment_count").getAsInt() + 1);
		return ok("评论成功");
	}

	/** moves PropsCount × the prop's fee from the user to the anchor's gift tally; recorded in presents (income, gift senders) and as the broadcast's tip */
	static JsonObject present(Request r) {
		JsonObject u = currentUser(r), prop = find("props", "id", r.param("PropsId")), anchor = find("anchors", "id", r.param("AnnouncerId"));
		if (u == null) return fail("请先登录");
		if (prop == null || anchor == null) return fail("礼物或主播不存在");
		int count = r.intParam("PropsCount", 0), cost = count * prop.get("fee").getAsInt();
		if (count <= 0) return fail("打赏个数不能为0");
		if (u.get("fee").getAsInt() < cost) return fail("余额不足");
		u.addProperty("fee", u.get("fee").getAsInt() - cost);
		anchor.addProperty("fee", String.valueOf((anchor.has("fee") ? anchor.get("fee").getAsInt() : 0) + cost));
		JsonObject present = new JsonObject();
		present.addProperty("userid", u.get("id").getAsString());
		present.add("announcer_id", anchor.get("id"));
		present.add("props_id", prop.get("id"));
		present.addProperty("count", count);
		present.addProperty("fee", cost);
		arr("presents").add(present);
		if (!r.param("RadioProgramDailyId").isEmpty()) {
			JsonObject c = comment(u, r.param("RadioProgramDailyId"), "present", prop.get("brief").getAsString());
			c.addProperty("announcer_id", anchor.get("id").getAsString());
			c.addProperty("announcer_name", anchor.get("nickname").getAsString());
			c.addProperty("props_id", prop.get("id").getAsString());
			c.addProperty("props_name", prop.get("name").getAsString());
			c.addProperty("props_thumb_icon", prop.get("thumbcover").getAsString());
			c.addProperty("props_count", String.valueOf(count));
			c.add("props_description", prop.get("description"));
		}
		return ok("打赏成功");
	}
}
