/*
 * Stand-in for the app's HTTP API backend: red packets (system ones from the data file, and those
 * users send to a broadcast, held with their shares split as asked), the server clock, and top-up
 * (fee list and orders; no payment ever reaches the stand-in, so balances change only by packets).
 * A packet is a "redpackets" entry: its shares left, and who opened it for how much.
 */
package apistandin;

import static apistandin.ApiStandIn.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

class RedPacketApi {

	static void register() {
		long now = System.currentTimeMillis() / 1000 * 1000;
		for (JsonElement e : arr("redpackets")) {
			JsonObject p = e.getAsJsonObject();
			if (p.has("start")) p.addProperty("begintime", time("yyyy-MM-dd HH:mm:ss", new Date(now + p.get("start").getAsLong() * 1000)));
		}
		route("/RedPacket/List.aspx", RedPacketApi::packets);
		route("/RedPacket/Detail.aspx", RedPacketApi::detail);
		route("/RedPacket/Open/Update.aspx", RedPacketApi::open);
		route("/RedPacket/Open/List.aspx", RedPacketApi::opens);
		route("/RedPacket/User/List.aspx", RedPacketApi::received);
		route("/RedPacket/User/Send/List.aspx", RedPacketApi::sent);
		route("/RedPacket/User/Send/Add.aspx", RedPacketApi::send);
		route("/User/Order/FeeList.aspx", r -> list(arr("fees"), r.pageIndex(), r.pageSize()));
		route("/User/Order/Generate.aspx", RedPacketApi::order);
	}

	/** the packet as RedPacketInfo reads it, isopen for this user */
	static JsonObject info(JsonObject p, JsonObject u) {
		JsonObject i = new JsonObject();
		for (String k : new String[] {"id", "title", "radioid", "radiodailyid", "programid", "programdailyid", "begintime", "usertype", "description",
				"icon", "nickname", "functype", "username", "userid"})
			i.addProperty(k, p.has(k) ? p.get(k).getAsString() : "");
		i.addProperty("status", "1");
		i.addProperty("isinvalid", "no");
		i.addProperty("isopen", u != null && opened(p, u) != null ? "yes" : "no");
		return i;
	}

	static JsonObject opened(JsonObject p, JsonObject u) {
		for (JsonElement e : p.getAsJsonArray("opens"))
			if (e.getAsJsonObject().get("userid").getAsString().equals(u.get("id").getAsString())) return e.getAsJsonObject();
		return null;
	}

	/** FuncType system: the system packets; program: those sent to the broadcast RadioProgramDailyId */
	static JsonObject packets(Request r) {
		JsonObject u = currentUser(r);
		JsonArray items = new JsonArray();
		for (JsonElement e : arr("redpackets")) {
			JsonObject p = e.getAsJsonObject();
			boolean sys = p.get("kind").getAsString().equals("system");
			if (r.param("FuncType").equals("system") ? sys : !sys && p.get("programdailyid").getAsString().equals(r.param("RadioProgramDailyId")))
				items.add(info(p, u));
		}
		return list(items, 1, 100);
	}

	static JsonObject detail(Request r) {
		JsonObject p = find("redpackets", "id", r.param("RedPacketId"));
		return p == null ? fail("红包不存在") : with(ok("成功"), "detail", info(p, currentUser(r)));
	}

	/** takes the next share for the user: 1 opened, 12140 opened before, 12110 none left */
	static JsonObject open(Request r) {
		JsonObject u = currentUser(r), p = find("redpackets", "id", r.param("RedPacketId"));
		if (u == null) return fail("请先登录");
		if (p == null) return fail("红包不存在");
		if (opened(p, u) != null) return result(12140, "您已经抢过这个红包了");
		JsonArray shares = p.getAsJsonArray("shares");
		if (shares.size() == 0) return result(12110, "红包已被抢完");
		int fee = shares.remove(0).getAsInt();
		u.addProperty("fee", u.get("fee").getAsInt() + fee);
		JsonObject o = new JsonObject();
		o.addProperty("id", String.valueOf(nextId()));
		o.addProperty("userid", u.get("id").getAsString());
		o.addProperty("fee", String.valueOf(fee));
		o.addProperty("isking", "no");
		o.addProperty("icon", u.get("icon").getAsString());
		o.addProperty("nickname", u.get("nickname").getAsString());
		o.addProperty("receivetime", time("yyyy-MM-dd HH:mm:ss", new Date()));
		p.getAsJsonArray("opens").add(o);
		return result(1, "拆开成功");
	}

	static JsonObject result(int code, String message) {
		JsonObject reply = ok(message);
		reply.getAsJsonObject("ret_result").addProperty("ret_code", code);
		return reply;
	}

	/** who opened the packet (only the user UN names, when given), counts as text */
	static JsonObject opens(Request r) {
		JsonObject p = find("redpackets", "id", r.param("RedPacketId")), u = currentUser(r);
		if (p == null) return fail("红包不存在");
		JsonArray all = new JsonArray();
		int total = 0;
		for (JsonElement e : p.getAsJsonArray("opens")) {
			total += e.getAsJsonObject().get("fee").getAsInt();
			if (u == null || e.getAsJsonObject().get("userid").getAsString().equals(u.get("id").getAsString())) all.add(e);
		}
		JsonObject reply = list(all, r.pageIndex(), r.pageSize()), l = reply.getAsJsonObject("list");
		l.addProperty("pagecount", l.get("pagecount").getAsString());
		l.addProperty("totalcount", p.get("count").getAsString());
		l.addProperty("opencount", String.valueOf(p.getAsJsonArray("opens").size()));
		l.addProperty("totalfee", String.valueOf(total));
		return reply;
	}

	/** the shares the user got, newest first, with their sum */
	static JsonObject received(Request r) {
		JsonObject u = currentUser(r);
		if (u == null) return fail("请先登录");
		List<JsonObject> items = new ArrayList<JsonObject>();
		int total = 0;
		for (JsonElement e : arr("redpackets")) {
			JsonObject p = e.getAsJsonObject(), o = opened(p, u);
			if (o == null) continue;
			JsonObject g = new JsonObject();
			g.add("id", p.get("id"));
			g.addProperty("nickname", p.get("nickname").getAsString().isEmpty() ? "官方" : p.get("nickname").getAsString());
			g.add("openfee", o.get("fee"));
			g.add("functype", p.get("functype"));
			g.add("receivetime", o.get("receivetime"));
			items.add(0, g);
			total += o.get("fee").getAsInt();
		}
		JsonObject reply = list(items, r);
		reply.getAsJsonObject("list").addProperty("totalreveicefee", total);
		return reply;
	}

	/** the packets the user sent, newest first, with their sum */
	static JsonObject sent(Request r) {
		JsonObject u = currentUser(r);
		if (u == null) return fail("请先登录");
		List<JsonObject> items = new ArrayList<JsonObject>();
		int total = 0;
		for (JsonElement e : arr("redpackets")) {
			JsonObject p = e.getAsJsonObject();
			if (!p.get("userid").getAsString().equals(u.get("id").getAsString())) continue;
			JsonObject s = new JsonObject();
			s.add("id", p.get("id"));
			s.add("functype", p.get("functype"));
			s.addProperty("sendfee", p.get("fee").getAsString());
			s.add("sendtime", p.get("begintime"));
			items.add(0, s);
			total += p.get("fee").getAsInt();
		}
		JsonObject reply = list(items, r);
		reply.getAsJsonObject("list").addProperty("totalsendfee", total);
		return reply;
	}

	/** takes the diamonds from the sender, splits them (average: evenly, the rest to the last; random: at least 1 each), posts the packet in the broadcast's comments */
	static JsonObject send(Request r) {
		JsonObject u = currentUser(r), d = find("dailies", "id", r.param("RadioProgramDailyId"));
		int count = r.intParam("RedPacketCount", 0), fee = r.intParam("RedPacketFee", 0);
		if (u == null) return fail("请先登录");
		if (d == null) return fail("节目不存在");
		if (count < 1 || count > 100) return fail("红包个数为1到100个");
		if (fee < count) return fail("每个红包至少1钻石");
		if (u.get("fee").getAsInt() < fee) return fail("余额不足");
		String id = String.valueOf(nextId());
		int[] shares = new int[count];
		if (r.param("Type").equals("average")) {
			for (int i = 0; i < count; i++) shares[i] = fee / count;
			shares[count - 1] += fee % count;
		} else {
			Random rnd = new Random(Long.parseLong(id));
			for (int i = 0; i < count; i++) shares[i] = 1;
			for (int i = count; i < fee; i++) shares[rnd.nextInt(count)]++;
		}
		JsonObject p = new JsonObject();
		p.addProperty("id", id);
		p.addProperty("kind", "program");
		p.addProperty("title", "");
		p.add("radioid", d.get("radio_id"));
		p.add("radiodailyid", d.get("id"));
		p.add("programid", d.get("program_id"));
		p.add("programdailyid", d.get("id"));
		p.addProperty("begintime", time("yyyy-MM-dd HH:mm:ss", new Date()));
		p.add("usertype", u.get("usertype"));
		p.addProperty("description", r.param("Message"));
		p.add("icon", u.get("icon"));
		p.add("nickname", u.get("nickname"));
		p.add("username", u.get("username"));
		p.addProperty("userid", u.get("id").getAsString());
		p.addProperty("functype", r.param("Type"));
		p.addProperty("fee", fee);
		p.addProperty("count", count);
		JsonArray left = new JsonArray();
		for (int s : shares) left.add(s);
		p.add("shares", left);
		p.add("opens", new JsonArray());
		arr("redpackets").add(p);
		u.addProperty("fee", u.get("fee").getAsInt() - fee);
		ProgramApi.comment(u, d.get("id").getAsString(), "redpacket", r.param("Message")).addProperty("fid", id);
		return ok("红包发送成功");
	}

	/** an unpaid order for the fee picked */
	static JsonObject order(Request r) {
		JsonObject u = currentUser(r), fee = find("fees", "id", r.param("RFCID"));
		if (u == null) return fail("请先登录");
		if (fee == null) return fail("充值金额不存在");
		JsonObject o = new JsonObject();
		o.addProperty("orderid", "O" + nextId());
		o.add("username", u.get("username"));
		o.addProperty("clientid", "");
		o.addProperty("addtime", time("yyyy-MM-dd HH:mm:ss", new Date()));
		o.addProperty("fee", fee.get("fee").getAsInt() + fee.get("rfee").getAsInt());
		o.addProperty("status", "unpaid");
		o.addProperty("paytype", r.param("paytype"));
		if (!state().has("orders")) state().add("orders", new JsonArray());
		arr("orders").add(o);
		return with(ok("成功"), "detail", o);
	}
}
