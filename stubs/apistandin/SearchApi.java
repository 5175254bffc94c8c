/*
 * Stand-in for the app's HTTP API backend: search. Hot words of a search type (those that find
 * something there), and anchors filtered by a keyword, paged (programs and stations: HomeApi's lists).
 */
package apistandin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import static apistandin.ApiStandIn.*;

public class SearchApi {

	static void register() {
		route("/Product/HotSearch/List.aspx", SearchApi::hotWords);
		route("/Product/Program/Announcer/SearchList.aspx", r -> list(anchors(r.param("Keyword")), r));
	}

	/** FuncType 1 programs, 2 stations, 3 anchors (the search tabs' tags) */
	static JsonObject hotWords(Request r) {
		JsonArray words = new JsonArray();
		for (JsonElement e : arr("hotwords")) {
			String w = e.getAsString();
			int found = r.param("FuncType").equals("2") ? HomeApi.radios(w, false).size() : r.param("FuncType").equals("3") ? anchors(w).size() : HomeApi.programs("", w).size();
			if (found == 0) continue;
			JsonObject o = new JsonObject();
			o.addProperty("name", w);
			words.add(o);
		}
		return list(words, 1, Math.max(1, words.size()));
	}

	static boolean has(JsonObject o, String field, String keyword) {
		return o.has(field) && o.get(field).getAsString().contains(keyword);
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
