/*
 * Stand-in for the app's HTTP API backend: anchors and users (anchor detail, album, activities,
 * programs and gift senders; user detail, activity feed, fans, follows, follow/unfollow). An
 * anchor's tips are ProgramApi's Comment/List.
 */
package apistandin;

import static apistandin.ApiStandIn.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.Date;

public class AnchorApi {

	static void register() {
		route("/Product/Program/Announcer/Detail.aspx", AnchorApi::anchorDetail);
		route("/Product/Program/Announcer/AlbumList.aspx", AnchorApi::album);
		route("/Product/Program/Announcer/ActivityList.aspx", AnchorApi::activities);
		route("/Product/Program/Announcer/ProgramList.aspx", AnchorApi::programs);
		route("/Rank/Announcer/RewardUser/List.aspx", AnchorApi::rewardUsers);
		route("/User/Detail.aspx", AnchorApi::userDetail);
		route("/User/Remind/List.aspx", AnchorApi::reminds);
		route("/User/Fans/List.aspx", AnchorApi::fans);
		route("/User/Follower/List.aspx", AnchorApi::follows);
		route("/User/Follower/Add.aspx", r -> follow(r, true));
		route("/User/Follower/Cancel.aspx", r -> follow(r, false));
	}

	static boolean follows(JsonObject u, JsonElement id) {
		return u != null && u.getAsJsonArray("follows").contains(new JsonPrimitive(id.getAsInt()));
	}

	/** "none", "single" (me → them) or "both" */
	static String status(JsonObject me, JsonObject them) {
		return !follows(me, them.get("id")) ? "none" : follows(them, me.get("id")) ? "both" : "single";
	}

	static JsonObject anchorDetail(Request r) {
		JsonObject a = find("anchors", "userid", r.param("UserId")), u = find("users", "id", r.param("UserId"));
		if (a == null || u == null) return fail("主播不存在");
		JsonObject d = a.deepCopy(), info = userInfo(u);
		d.addProperty("fans", info.get("fans_count").getAsString());
		d.addProperty("follower", info.get("follower_count").getAsString());
		d.addProperty("follower_status", status(currentUser(r), u));
		int income = 0;
		for (JsonElement e : arr("presents"))
			if (e.getAsJsonObject().get("announcer_id").equals(a.get("id"))) income += e.getAsJsonObject().get("fee").getAsInt();
		d.addProperty("incomefee", String.valueOf(income));
		return with(ok("成功"), "detail", d);
	}

	static JsonObject album(Request r) {
		JsonObject a = find("anchors", "userid", r.param("UserId"));
		if (a == null) return fail("主播不存在");
		JsonArray items = new JsonArray();
		for (JsonElement e : a.getAsJsonArray("album")) {
			JsonObject p = new JsonObject();
			p.add("large_img", e);
			items.add(p);
		}
		return list(items, r.pageIndex(), r.intParam("PageSize", 16));
	}

	static JsonObject activities(Request r) {
		JsonArray items = new JsonArray();
		for (JsonElement e : arr("anchor_acts"))
			if (e.getAsJsonObject().get("userid").getAsString().equals(r.param("UserId"))) items.add(e);
		return list(items, r);
	}

	/** the anchor's programs, each with its live broadcast or else its latest past one */
	static JsonObject programs(Request r) {
		JsonObject a = find("anchors", "userid", r.param("UserId"));
		if (a == null) return fail("主播不存在");
		String now = time("yyyy-MM-dd HH:mm:ss", new Date());
		JsonArray items = new JsonArray();
		for (JsonElement e : arr("programs")) {
			JsonObject p = e.getAsJsonObject(), best = null;
			if (!p.get("announcer_id").getAsString().equals(a.get("id").getAsString())) continue;
			for (JsonElement de : arr("dailies")) {
				JsonObject d = de.getAsJsonObject();
				if (d.get("program_id").equals(p.get("id")) && d.get("begintime").getAsString().compareTo(now) <= 0
						&& (best == null || d.get("begintime").getAsString().compareTo(best.get("begintime").getAsString()) > 0)) best = d;
			}
			JsonObject fm = p.deepCopy();
			fm.add("program_id", p.get("id"));
			fm.add("program_title", p.get("title"));
			if (best != null) {
				boolean live = best.get("endtime").getAsString().compareTo(now) > 0;
				for (String k : new String[] { "id", "begintime", "endtime", "short_begintime", "short_endtime", "program_date", "radio_id" }) fm.add(k, best.get(k));
				fm.add("program_daily_id", best.get("id"));
				fm.addProperty("program_daily_title", p.get("title").getAsString() + " " + best.get("program_date").getAsString());
				fm.addProperty("iscurprogram", live ? "yes" : "no");
				fm.addProperty("daily_type", live ? "current" : "past");
			}
			items.add(fm);
		}
		return list(items, r);
	}

	/** who sent the anchor presents, by the diamonds they spent on them */
	static JsonObject rewardUsers(Request r) {
		JsonObject a = find("anchors", "userid", r.param("UserId"));
		if (a == null) return fail("主播不存在");
		JsonObject spent = new JsonObject();
		for (JsonElement e : arr("presents")) {
			JsonObject p = e.getAsJsonObject();
			if (!p.get("announcer_id").getAsString().equals(a.get("id").getAsString())) continue;
			String uid = p.get("userid").getAsString();
			spent.addProperty(uid, (spent.has(uid) ? spent.get(uid).getAsInt() : 0) + p.get("fee").getAsInt());
		}
		JsonArray items = new JsonArray();
		spent.entrySet().stream().sorted((x, y) -> y.getValue().getAsInt() - x.getValue().getAsInt()).forEach(en -> {
			JsonObject f = friend(find("users", "id", en.getKey()), null);
			f.addProperty("consumefee", en.getValue().getAsString());
			items.add(f);
		});
		return list(items, r);
	}

	static JsonObject userDetail(Request r) {
		JsonObject u = find("users", "id", r.param("UserId"));
		if (u == null) return fail("用户不存在");
		JsonObject info = userInfo(u);
		info.addProperty("follower_status", status(currentUser(r), u));
		return with(ok("成功"), "userinfo", info);
	}

	/** what the user did (follows), newest first */
	static JsonObject reminds(Request r) {
		JsonObject u = find("users", "id", r.param("UserId"));
		if (u == null) return fail("用户不存在");
		JsonArray items = new JsonArray(), all = arr("reminds");
		for (int i = all.size() - 1; i >= 0; i--) {
			JsonObject d = all.get(i).getAsJsonObject().deepCopy();
			if (!d.get("userid").equals(u.get("id"))) continue;
			d.add("icon", u.get("icon"));
			d.add("nickname", u.get("nickname"));
			items.add(d);
		}
		return list(items, r);
	}

	/** a user as FriendInfo reads it, state as seen by me */
	static JsonObject friend(JsonObject u, JsonObject me) {
		JsonObject f = new JsonObject();
		f.addProperty("userid", u.get("id").getAsString());
		for (String k : new String[] { "username", "nickname", "icon", "introduce", "usertype" }) f.add(k, u.get(k));
		f.addProperty("state", me == null ? "none" : status(me, u));
		return f;
	}

	static JsonObject fans(Request r) {
		JsonObject u = find("users", "id", r.param("UserId"));
		if (u == null) return fail("用户不存在");
		JsonArray items = new JsonArray();
		for (JsonElement e : arr("users"))
			if (follows(e.getAsJsonObject(), u.get("id"))) items.add(friend(e.getAsJsonObject(), currentUser(r)));
		return list(items, r);
	}

	static JsonObject follows(Request r) {
		JsonObject u = find("users", "id", r.param("UserId"));
		if (u == null) return fail("用户不存在");
		JsonArray items = new JsonArray();
		for (JsonElement id : u.getAsJsonArray("follows")) items.add(friend(find("users", "id", id.getAsString()), currentUser(r)));
		return list(items, r);
	}

	static JsonObject follow(Request r, boolean add) {
		JsonObject me = currentUser(r), them = find("users", "id", r.param("FollowerId"));
		if (me == null) return fail("请先登录");
		if (them == null) return fail("用户不存在");
		if (me == them) return fail("不能关注自己");
		if (follows(me, them.get("id")) == add) return fail(add ? "已经关注过了" : "还没有关注");
		JsonArray list = me.getAsJsonArray("follows");
		if (!add) {
			list.remove(new JsonPrimitive(them.get("id").getAsInt()));
			return ok("取消关注成功");
		}
		list.add(them.get("id").getAsInt());
		JsonObject d = new JsonObject();
		d.add("userid", me.get("id"));
		d.addProperty("func_type", "follower");
		d.addProperty("to_user_id", them.get("id").getAsString());
		d.add("to_usertype", them.get("usertype"));
		d.addProperty("addtime", time("yyyy-MM-dd HH:mm:ss", new Date()));
		arr("reminds").add(d);
		return ok("关注成功");
	}
}
