/*
 * Stand-in for the app's HTTP API backend: search. Hot words of a search type (those that find
 * something there), and programs, stations and anchors filtered by a keyword, paged.
 */
package apistandin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Date;

import static apistandin.ApiStandIn.*;

public class SearchApi {

	static void register() {
		route("/Product/HotSearch/List.aspx", SearchApi::hotWords);
		route("/Product/Program/List.aspx", r -> list(programs(r.param("Keyword")), r));
		route("/Product/List.aspx", r -> list(radios(r.param("Keyword")), r));
		route("/Product/Program/Announcer/SearchList.aspx", r -> list(anchors(r.param("Keyword")), r));
	}

	/** FuncType 1 programs, 2 stations, 3 anchors (the search tabs' tags) */
	static JsonObject hotWords(Request r) {
		JsonArray words = new JsonArray();
		for (JsonElement e : arr("hotwords")) {
			String w = e.getAsString();
			JsonArray found = r.param("FuncType").equals("2") ? radios(w) : r.param("FuncType").equals("3") ? anchors(w) : programs(w);
			if (found.size() == 0) continue;
			JsonObject o = new JsonObject();
			o.addProperty("name", w);
			words.add(o);
		}
		return list(words, 1, Math.max(1, words.size()));
	}

	static boolean has(JsonObject o, String field, String keyword) {
		return o.has(field) && o.get(field).getAsString().contains(keyword);
	}

	/** the dailies begun so far of the programs whose title or description holds the keyword */
	static JsonArray programs(String keyword) {
		String now = time("yyyy-MM-dd HH:mm:ss", new Date());
		JsonArray out = new JsonArray();
		for (JsonElement e : arr("dailies")) {
			JsonObject d = e.getAsJsonObject(), p = find("programs", "id", d.get("program_id").getAsString());
			if (d.get("begintime").getAsString().compareTo(now) > 0 || !(has(p, "title", keyword) || has(p, "shortdesc", keyword))) continue;
			JsonObject radio = find("radios", "id", d.get("radio_id").getAsString()), o = p.deepCopy();
			for (String f : new String[] { "begintime", "endtime", "short_begintime", "short_endtime", "program_date", "radio_id" })
				o.add(f, d.get(f));
			o.add("id", d.get("id"));
			o.add("program_daily_id", d.get("id"));
			o.add("program_id", p.get("id"));
			o.add("program_title", p.get("title"));
			o.add("daily_title", p.get("title"));
			o.add("radio_title", radio.get("title"));
			o.addProperty("iscurprogram", d.get("endtime").getAsString().compareTo(now) > 0 ? "yes" : "no");
			out.add(o);
		}
		return out;
	}

	/** stations whose title or description holds the keyword, with what is on air now */
	static JsonArray radios(String keyword) {
		JsonArray out = new JsonArray();
		for (JsonElement e : arr("radios")) {
			JsonObject o = e.getAsJsonObject().deepCopy();
			if (!(has(o, "title", keyword) || has(o, "shortdesc", keyword))) continue;
			o.addProperty("now_programtitle", "");
			o.addProperty("now_listencount", "0");
			for (JsonElement p : programs(""))
				if (p.getAsJsonObject().get("radio_id").equals(o.get("id")) && p.getAsJsonObject().get("iscurprogram").getAsString().equals("yes")) {
					o.add("now_programtitle", p.getAsJsonObject().get("title"));
					o.add("now_listencount", p.getAsJsonObject().get("listen_count"));
				}
			out.add(o);
		}
		return out;
	}

	/** anchors whose nickname holds the keyword, with the diamonds of their user */
	static JsonArray anchors(String keyword) {
		JsonArray out = new JsonArray();
		for (JsonElement e : arr("anchors")) {
			JsonObject o = e.getAsJsonObject().deepCopy(), u = find("users", "id", o.get("userid").getAsString());
			if (!has(o, "nickname", keyword)) continue;
			o.addProperty("fee", u == null ? "0" : u.get("fee").getAsString());
			out.add(o);
		}
		return out;
	}
}
