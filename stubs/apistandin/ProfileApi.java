/*
 * Stand-in for the app's HTTP API backend: the user's own profile (detail, nickname, introduction,
 * sex, birthday, city, password, avatar, background cover) and the background cover list.
 */
package apistandin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Base64;

class ProfileApi {

	static void register() {
		field("UpdateNickName", "NickName", "nickname");
		field("UpdateIntroduce", "Introduce", "introduce");
		field("UpdateSex", "Sex", "sex");
		field("UpdateBirthday", "birthday", "birthday");
		field("UpdateCity", "City", "city");
		ApiStandIn.route("/User/I/UpdatePassword.aspx", r -> {
			JsonObject u = ApiStandIn.currentUser(r);
			if (u == null) return ApiStandIn.fail("用户不存在");
			if (!u.get("pwd").getAsString().equals(ApiStandIn.decode(r.param("PWD"), ApiStandIn.PASSWORD_KEY)))
				return ApiStandIn.fail("原密码错误");
			String pwd = ApiStandIn.decode(r.param("NPWD"), ApiStandIn.PASSWORD_KEY);
			if (pwd.isEmpty()) return ApiStandIn.fail("新密码不能为空");
			u.addProperty("pwd", pwd);
			return ApiStandIn.ok("密码修改成功");
		});
		// the picture is kept and served at the URL answered
		ApiStandIn.route("/User/I/UpdateIcon.aspx", r -> {
			JsonObject u = ApiStandIn.currentUser(r);
			if (u == null) return ApiStandIn.fail("用户不存在");
			byte[] icon;
			try {
				icon = Base64.getMimeDecoder().decode(r.param("Icon"));
			} catch (IllegalArgumentException e) {
				icon = new byte[0];
			}
			if (icon.length == 0) return ApiStandIn.fail("头像数据为空");
			String path = "/Upload/User/" + u.get("id").getAsString() + "_" + ApiStandIn.nextId() + "." + r.param("Extension");
			ApiStandIn.uploads.put(path, icon);
			u.addProperty("icon", "http://api.radio.example" + path);
			JsonObject info = new JsonObject();
			info.add("icon", u.get("icon"));
			return ApiStandIn.with(ApiStandIn.ok("修改成功"), "info", info);
		});
		// id 10 is the app's own default cover: no cover of the list
		ApiStandIn.route("/User/I/UpdateCover.aspx", r -> {
			JsonObject u = ApiStandIn.currentUser(r);
			if (u == null) return ApiStandIn.fail("用户不存在");
			JsonObject cover = ApiStandIn.find("covers", "id", r.param("BgCoverId"));
			if (cover == null && !r.param("BgCoverId").equals("10")) return ApiStandIn.fail("背景不存在");
			u.addProperty("user_cover", cover == null ? "" : cover.get("large_cover").getAsString());
			return ApiStandIn.ok("修改成功");
		});
		// "selected": the id of the cover whose picture CoverUrl names, 0 if none
		ApiStandIn.route("/User/Cover/List.aspx", r -> {
			JsonObject reply = ApiStandIn.list(ApiStandIn.arr("covers"), r);
			int selected = 0;
			for (JsonElement e : ApiStandIn.arr("covers")) {
				JsonObject c = e.getAsJsonObject();
				for (String size : new String[] { "large_cover", "small_cover", "thumb_cover" })
					if (!r.param("CoverUrl").isEmpty() && c.get(size).getAsString().equals(r.param("CoverUrl")))
						selected = c.get("id").getAsInt();
			}
			reply.getAsJsonObject("list").addProperty("selected", selected);
			return reply;
		});
	}

	/** /User/I/<name>.aspx sets the user's field to the parameter */
	private static void field(String name, final String param, final String field) {
		ApiStandIn.route("/User/I/" + name + ".aspx", r -> {
			JsonObject u = ApiStandIn.currentUser(r);
			if (u == null) return ApiStandIn.fail("用户不存在");
			u.addProperty(field, r.param(param));
			return ApiStandIn.ok("修改成功");
		});
	}
}
