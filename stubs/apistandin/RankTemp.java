/*
 * Stand-in for the app's HTTP API backend: TEMPORARY popular-anchor rank so the anchor page can
 * be reached from Home's Rank tab before the Home area's stand-in (issue 3) is merged; drop this
 * file and its line in ApiStandIn.routes() then.
 */
package apistandin;

import static apistandin.ApiStandIn.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class RankTemp {
	static void register() {
		route("/Rank/Announcer/List.aspx", r -> {
			JsonArray items = new JsonArray();
			for (JsonElement e : arr("anchors")) {
				JsonObject a = e.getAsJsonObject().deepCopy();
				a.addProperty("incomefee", a.has("fee") ? a.get("fee").getAsString() : "0");
				items.add(a);
			}
			return list(items, r);
		});
	}
}
