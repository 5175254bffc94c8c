/*
 * Stand-in for the app's HTTP API backend: the Mine tab's endpoints (user detail, bound accounts,
 * bookmarks, listen records, feedback) and the program files served for download.
 */
package apistandin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Iterator;

public class MineApi {
	static void register() {
		ApiStandIn.route("/User/Bookmark/List.aspx", r -> list(r, "bookmarks"));
		ApiStandIn.route("/User/Bookmark/Delete.aspx", r -> delete(r, "bookmarks", "daily_id"));
		ApiStandIn.route("/User/ListenRecord/List.aspx", r -> list(r, "listenrecords"));
		ApiStandIn.route("/User/ListenRecord/Delete.aspx", r -> delete(r, "listenrecords", "id"));
		ApiStandIn.route("/User/Feedback.aspx", MineApi::feedback);
	}

	/** the user's bookmarks or listen records, newest first, each as the program of its daily */
	static JsonObject list(Request r, String array) {
		JsonObject u = ApiStandIn.currentUser(r);
		if (u == null) return ApiStandIn.fail("请先登录");
		JsonArray items = new JsonArray();
		JsonArray all = ApiStandIn.arr(array);
		for (int i = all.size() - 1; i >= 0; i--) {
			JsonObject rec = all.get(i).getAsJsonObject();
			if (rec.get("userid").getAsString().equals(u.get("id").getAsString())) items.add(program(rec));
		}
		return ApiStandIn.list(items, r);
	}

	/** the record's daily as FmProgram reads it; a listen record keeps its own id and progress */
	static JsonObject program(JsonObject rec) {
		JsonObject d = ApiStandIn.find("dailies", "id", rec.get("daily_id").getAsString());
		JsonObject p = ApiStandIn.find("programs", "id", d.get("program_id").getAsString());
		JsonObject radio = ApiStandIn.find("radios", "id", d.get("radio_id").getAsString());
		JsonObject o = new JsonObject();
		o.addProperty("id", rec.has("id") ? rec.get("id").getAsString() : d.get("id").getAsString());
		o.addProperty("program_daily_id", d.get("id").getAsString());
		o.addProperty("radio_program_daily_id", d.get("id").getAsString());
		o.addProperty("radio_id", radio.get("id").getAsString());
		o.addProperty("radio_title", radio.get("title").getAsString());
		o.addProperty("program_id", p.get("id").getAsString());
		o.addProperty("title", p.get("title").getAsString());
		o.addProperty("daily_title", p.get("title").getAsString() + " " + d.get("program_date").getAsString());
		for (String f : new String[] {"begintime", "endtime", "short_begintime", "short_endtime", "program_date"})
			o.add(f, d.get(f));
		for (String f : new String[] {"large_cover", "small_cover", "thumb_cover", "listen_count", "fav_count", "share_count", "shortdesc", "longdesc"})
			o.add(f, p.get(f));
		o.addProperty("linkurl", "http://api.radio.example/Download/" + d.get("id").getAsString() + ".mp3");
		for (String f : new String[] {"listen_progress", "recentlistentime"})
			if (rec.has(f)) o.add(f, rec.get(f));
		return o;
	}

	/** JsonData {"list":{"item":[{"id":..}]}}: drops the user's records whose field matches an id */
	static JsonObject delete(Request r, String array, String field) {
		JsonObject u = ApiStandIn.currentUser(r);
		if (u == null) return ApiStandIn.fail("请先登录");
		int n = 0;
		for (JsonElement e : JsonParser.parseString(r.param("JsonData")).getAsJsonObject().getAsJsonObject("list").getAsJsonArray("item")) {
			String id = e.getAsJsonObject().get("id").getAsString();
			for (Iterator<JsonElement> it = ApiStandIn.arr(array).iterator(); it.hasNext();) {
				JsonObject rec = it.next().getAsJsonObject();
				if (rec.get("userid").getAsString().equals(u.get("id").getAsString()) && rec.get(field).getAsString().equals(id)) {
					it.remove();
					n++;
				}
			}
		}
		return n == 0 ? ApiStandIn.fail("记录不存在") : ApiStandIn.ok("删除成功");
	}

	static JsonObject feedback(Request r) {
		JsonObject u = ApiStandIn.currentUser(r);
		if (r.param("Content").isEmpty()) return ApiStandIn.fail("请填写反馈内容");
		JsonObject f = new JsonObject();
		f.addProperty("id", ApiStandIn.nextId());
		f.addProperty("userid", u == null ? "" : u.get("id").getAsString());
		f.addProperty("content", r.param("Content"));
		f.addProperty("phone", r.param("Phone"));
		ApiStandIn.arr("feedbacks").add(f);
		return ApiStandIn.ok("感谢您的反馈");
	}

	/** bytes of a program's audio file: FILE_SIZE bytes made from the daily id */
	static final int FILE_SIZE = 48 * 1024, CHUNK = 4 * 1024;

	public static byte[] audio(String name) {
		byte[] b = new byte[FILE_SIZE];
		for (int i = 0; i < b.length; i++) b[i] = (byte) (name.charAt(i % name.length()) + i);
		return b;
	}

	/** /Download/<daily id>.mp3, honouring "Range: bytes=N-"; sent a chunk at a time, as a slow network would */
	static void download(HttpExchange ex) throws IOException, InterruptedException {
		String name = ex.getRequestURI().getPath().replaceAll(".*/", "");
		byte[] b = audio(name);
		String range = ex.getRequestHeaders().getFirst("Range");
		int from = range == null ? 0 : Integer.parseInt(range.replaceAll("\\D*(\\d+)-.*", "$1"));
		ex.getResponseHeaders().set("Content-Type", "audio/mpeg");
		ex.sendResponseHeaders(from > 0 ? 206 : 200, b.length - from);
		OutputStream out = ex.getResponseBody();
		for (int i = from; i < b.length; i += CHUNK) {
			out.write(b, i, Math.min(CHUNK, b.length - i));
			out.flush();
			Thread.sleep(40);
		}
		ApiStandIn.log("GET " + ex.getRequestURI().getPath() + " from byte " + from);
	}
}
