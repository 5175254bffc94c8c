/*
 * Stand-in for the app's HTTP API backend: the account endpoints (log in with phone and password,
 * third-party registration and login, bound accounts, text codes, forgotten password, phone
 * binding, the user's own detail, QR-code sign-in). Text codes go to a "device": printed to the
 * log and kept in state "smscodes" (phone|Type -> code). QR codes live in state "qrcodes".
 */
package apistandin;

import static apistandin.ApiStandIn.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Date;
import java.util.Random;

public class AccountApi {
	/** an unscanned QR code lasts this long, as QrCodeActivity counts */
	static final long QR_LIFE = 60000;

	static void register() {
		route("/User/Login.aspx", AccountApi::login);
		route("/User/Auth/SecondReg.aspx", AccountApi::secondReg);
		route("/User/Auth/Login.aspx", AccountApi::authLogin);
		route("/User/Auth/List.aspx", AccountApi::authList);
		route("/User/ValidateCode.aspx", AccountApi::validateCode);
		route("/User/I/ForgetPwd.aspx", AccountApi::forgetPwd);
		route("/User/I/BindPhone.aspx", AccountApi::bindPhone);
		route("/User/I/Detail.aspx", AccountApi::detail);
		route("/User/Auth/Qr/Scanning.aspx", AccountApi::qrScanning);
		route("/User/Auth/Qr/ConfirmWait.aspx", AccountApi::qrConfirmWait);
		route("/User/Auth/Qr/ConfirmLogin.aspx", AccountApi::qrConfirmLogin);
	}

	/**
	 * the user's own userinfo: as userInfo, with the password and the last sign-in (lastLoginType,
	 * platform, openId, token) the app keeps for its next start
	 */
	public static JsonObject me(JsonObject u) {
		JsonObject info = userInfo(u);
		info.add("pwd", u.get("pwd"));
		info.remove("signin");
		if (u.has("signin"))
			for (java.util.Map.Entry<String, JsonElement> e : u.getAsJsonObject("signin").entrySet()) info.add(e.getKey(), e.getValue());
		return info;
	}

	/** the code last sent to this phone for this Type, or null */
	public static String smsCode(String phone, String type) {
		JsonElement c = state().getAsJsonObject("smscodes").get(phone + "|" + type);
		return c == null ? null : c.getAsString();
	}

	private static JsonObject signedIn(JsonObject u, Request r) {
		JsonObject signin = new JsonObject();
		signin.addProperty("lastLoginType", r.param("OpenId").isEmpty() ? "0" : "1");
		signin.addProperty("platform", r.param("Platform"));
		signin.addProperty("openId", r.param("OpenId"));
		signin.addProperty("token", r.param("Token"));
		u.add("signin", signin);
		u.addProperty("recentlogintime", time("yyyy-MM-dd HH:mm:ss", new Date()));
		return with(ok("登录成功"), "userinfo", me(u));
	}

	static JsonObject login(Request r) {
		String un = decode(r.param("un"), LOGIN_KEY);
		JsonObject u = user(un);
		if (u == null) u = un.isEmpty() ? null : find("users", "phone", un);
		if (u == null) return fail("该用户不存在");
		if (!u.get("pwd").getAsString().equals(decode(r.param("pwd"), PASSWORD_KEY))) return fail("密码错误");
		return signedIn(u, r);
	}

	private static JsonObject bind(String platform, String openId) {
		for (JsonElement e : arr("users"))
			for (JsonElement b : e.getAsJsonObject().getAsJsonArray("binds")) {
				JsonObject o = b.getAsJsonObject();
				if (o.get("platform").getAsString().equals(platform) && o.get("openid").getAsString().equals(openId)) return o;
			}
		return null;
	}

	/** a QR code: Platform qrcode; else binds the account to LDUN (RegType reg) or registers a new user for it */
	static JsonObject secondReg(Request r) {
		String platform = r.param("Platform"), openId = r.param("OpenId"), token = r.param("Token");
		JsonObject me = user(decode(r.param("LDUN"), LOGIN_KEY));
		if (platform.equals("qrcode")) {
			if (me == null) return fail("请先登录");
			JsonObject qr = new JsonObject();
			qr.addProperty("openid", openId);
			qr.addProperty("token", token);
			qr.addProperty("userid", me.get("id").getAsInt());
			qr.addProperty("state", "");
			qr.addProperty("shortua", "");
			qr.addProperty("created", System.currentTimeMillis());
			arr("qrcodes").add(qr);
			return ok("成功");
		}
		if (openId.isEmpty() || platform.isEmpty()) return fail("参数错误");
		JsonObject b = bind(platform, openId);
		if (b != null) {
			b.addProperty("token", token);
			JsonObject reply = ok("该账号已注册");
			reply.getAsJsonObject("ret_result").addProperty("ret_code", 10231);
			return reply;
		}
		b = new JsonObject();
		b.addProperty("platform", platform);
		b.addProperty("openid", openId);
		b.addProperty("token", token);
		if (r.param("RegType").equals("reg")) {
			if (me == null) return fail("请先登录");
			me.getAsJsonArray("binds").add(b);
			return ok("绑定成功");
		}
		newUser(r.param("NickName"), r.param("Icon")).getAsJsonArray("binds").add(b);
		return ok("注册成功");
	}

	/** a new account (no password, phone or binds yet) with the nickname and icon its sign-in sends */
	static JsonObject newUser(String nickname, String icon) {
		JsonObject u = new JsonObject();
		int id = nextId();
		u.addProperty("id", id);
		u.addProperty("username", "u" + id);
		u.addProperty("pwd", "");
		u.addProperty("nickname", nickname);
		u.addProperty("icon", icon);
		u.addProperty("fee", 0);
		for (String k : new String[] { "sex", "birthday", "city", "introduce", "phone", "user_cover" }) u.addProperty(k, "");
		u.addProperty("usertype", "user");
		u.addProperty("addtime", time("yyyy-MM-dd HH:mm:ss", new Date()));
		u.add("recentlogintime", u.get("addtime"));
		u.addProperty("comment_count", 0);
		u.add("follows", new JsonArray());
		u.add("binds", new JsonArray());
		arr("users").add(u);
		return u;
	}

	static JsonObject authLogin(Request r) {
		JsonObject u = boundUser(r.param("Platform"), r.param("OpenId"), r.param("Token"));
		return u == null ? fail("账号未注册") : signedIn(u, r);
	}

	static JsonObject authList(Request r) {
		JsonObject u = currentUser(r);
		if (u == null) return fail("请先登录");
		JsonArray items = new JsonArray();
		for (JsonElement b : u.getAsJsonArray("binds")) {
			JsonObject o = new JsonObject();
			// as the app names them: qq, weibo, wechat
			o.addProperty("platform", b.getAsJsonObject().get("platform").getAsString().toLowerCase().replace("sina", ""));
			items.add(o);
		}
		return list(items, 1, Math.max(1, items.size()));
	}

	static JsonObject validateCode(Request r) {
		String phone = r.param("Phone"), type = r.param("Type");
		JsonObject owner = phone.isEmpty() ? null : find("users", "phone", phone);
		if (type.equals("forgetpassword") && owner == null) return fail("该手机号未注册");
		if (type.equals("changephone") && owner != null) return fail("该手机号已被绑定");
		String code = String.valueOf(100000 + new Random().nextInt(900000));
		state().getAsJsonObject("smscodes").addProperty(phone + "|" + type, code);
		log("SMS to " + phone + " (" + type + "): " + code);
		return ok("验证码已发送");
	}

	/** the code matches the one sent for phone|type; a match is used up */
	private static boolean codeOk(String phone, String type, String code) {
		if (code.isEmpty() || !code.equals(smsCode(phone, type))) return false;
		state().getAsJsonObject("smscodes").remove(phone + "|" + type);
		return true;
	}

	static JsonObject forgetPwd(Request r) {
		String phone = r.param("Phone");
		JsonObject u = phone.isEmpty() ? null : find("users", "phone", phone);
		if (u == null) return fail("该手机号未注册");
		if (!codeOk(phone, "forgetpassword", r.param("ValidateCode"))) return fail("验证码错误");
		u.addProperty("pwd", decode(r.param("PWD"), PASSWORD_KEY));
		return ok("密码修改成功");
	}

	static JsonObject bindPhone(Request r) {
		JsonObject u = currentUser(r);
		if (u == null) return fail("请先登录");
		String phone = r.param("Phone");
		if (!codeOk(phone, "changephone", r.param("ValidateCode"))) return fail("验证码错误");
		u.addProperty("phone", phone);
		u.addProperty("pwd", decode(r.param("PWD"), PASSWORD_KEY));
		return ok("绑定成功");
	}

	static JsonObject detail(Request r) {
		JsonObject u = currentUser(r);
		return u == null ? fail("该用户不存在") : with(ok("成功"), "userinfo", me(u));
	}

	private static JsonObject qr(Request r) {
		for (JsonElement e : arr("qrcodes")) {
			JsonObject q = e.getAsJsonObject();
			if (q.get("openid").getAsString().equals(r.param("OpenId")) && q.get("token").getAsString().equals(r.param("Token"))) return q;
		}
		return null;
	}

	static JsonObject qrScanning(Request r) {
		JsonObject me = currentUser(r), q = qr(r);
		if (me == null) return fail("请先登录");
		if (q == null || !q.get("state").getAsString().isEmpty()
				|| System.currentTimeMillis() - q.get("created").getAsLong() > QR_LIFE) return fail("二维码已失效");
		q.addProperty("state", "wait");
		q.addProperty("shortua", r.param("ShortUA"));
		q.addProperty("scannerid", me.get("id").getAsInt());
		return ok(r.param("ShortUA"));
	}

	static JsonObject qrConfirmWait(Request r) {
		JsonObject q = qr(r);
		if (q == null) return fail("二维码已失效");
		JsonObject detail = new JsonObject();
		detail.add("state", q.get("state"));
		detail.add("shortua", q.get("shortua"));
		return with(ok("成功"), "detail", detail);
	}

	static JsonObject qrConfirmLogin(Request r) {
		JsonObject q = qr(r);
		if (q == null || !q.get("state").getAsString().equals("wait")) return fail("二维码已失效");
		boolean yes = r.param("Confirm").equals("ok");
		q.addProperty("state", yes ? "ok" : "cancel");
		return ok(yes ? "登录成功" : "已取消登录");
	}
}
