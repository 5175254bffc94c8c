/*
 * Robolectric tests that drive the account screens through their real views and then check both
 * what the screens show and the JSON state held by ApiStandIn. Most tests begin with loginScreen,
 * which deletes the saved user, opens Home and taps Mine's name row to reach the login screen;
 * small helpers type into fields, read texts and wait for toasts. Every direct read or edit of
 * ApiStandIn.state() is synchronized on that object, so a test never sees a half-made change from
 * other code that takes the same lock. A test that changes a seeded user's password puts the
 * seeded value back in a finally block, because later tests log in with it.
 */
package com.telsario.ladybugfm.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.os.Build;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.telsario.ladybugfm.android.activity.HomeActivity;
import com.telsario.ladybugfm.android.bean.UserInfo;
import com.telsario.ladybugfm.android.dao.UserDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import apistandin.AccountApi;
import apistandin.ApiStandIn;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
	@org.junit.Rule
	public final org.junit.rules.TestRule appEnds = Screens.APP_ENDS;

	/**
	 * Set by loginScreen and kept after the login screen finishes, so a test can still read Mine's
	 * name row on the same Home; binding declares its own local home instead.
	 */
	private HomeActivity home;

	/** A later start with no saved user: Home, then Mine's name row opens LoginActivity. */
	private Activity loginScreen() {
		// Without a saved user, Screens.home starts as a signed-out launch, and the name row on
		// Mine leads to the login screen.
		UserDao.getInstance(RuntimeEnvironment.getApplication()).deleteUser();
		home = Screens.home(null, null);
		home.findViewById(R.id.nickNameTV).performClick();
		// Screens.next returns the screen that Home started after the tap.
		return Screens.next(home);
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/**
	 * Polls because some answers arrive later; checks that follow input the screen rejects at once
	 * call toast() directly instead.
	 */
	private static void waitToast(String text) {
		Screens.waitFor(() -> text.equals(toast()));
	}

	private static JsonObject user(String username) {
		return ApiStandIn.find("users", "username", username);
	}

	/**
	 * The clientid value works as a counter of sign-ins that the state has handed out, so tests
	 * compare it before and after a start.
	 */
	private static int clientId() {
		synchronized (ApiStandIn.state()) {
			return ApiStandIn.state().get("clientid").getAsInt();
		}
	}

	/**
	 * Returns the same login activity, so a call can wrap loginScreen() and the caller keeps the
	 * screen to wait on.
	 */
	private static Activity login(Activity login, String phone, String pwd) {
		type(login, R.id.etPhone, phone);
		type(login, R.id.etPass, pwd);
		login.findViewById(R.id.btnLogin).performClick();
		return login;
	}

	@Test
	public void logInWithPhoneAndPassword() {
		Activity login = login(loginScreen(), "13800000001", "123456");
		// The screen finishes only after a successful login, and only then are the toast and the
		// saved UserInfo checked.
		Screens.waitFor(login::isFinishing);
		assertEquals("登录成功", toast());
		UserInfo saved = UserDao.getInstance(login).getUser();
		assertEquals("13800000001", saved.username);
		assertEquals("123456", saved.pwd);
		// Mine hears the change and shows the user fetched with the saved UN
		Screens.waitFor(() -> "小鹿".equals(text(home, R.id.nickNameTV)));
	}

	@Test
	public void logInRules() {
		Activity login = loginScreen();
		String before = user("13800000001").get("recentlogintime").getAsString();
		login(login, "12345", "123456");
		assertEquals("请输入正确的手机号!", toast());
		login(login, "13800000001", "123");
		assertEquals(login.getString(R.string.password_hint), toast());
		assertEquals(before, user("13800000001").get("recentlogintime").getAsString());
		// Only this third attempt passes the local checks; its answer comes later, hence
		// waitToast, and the screen stays open.
		login(login, "13800000001", "000000");
		waitToast("密码错误");
		assertTrue(!login.isFinishing());
	}

	/** Each later start signs the saved user in again (one VersionCheck, no retries), also the second time. */
	@Test
	public void laterStartsSignInAgain() {
		Screens.home("13800000001", "123456");
		// Worked example: if the first start leaves clientid at 7, the second must leave it at
		// exactly 8, so a retried sign-in or a second version check would fail the equality.
		int id = clientId();
		Screens.home(null, null);
		assertEquals(id + 1, clientId());
		assertEquals("123456", UserDao.getInstance(RuntimeEnvironment.getApplication()).getUser().pwd);
	}

	@Test
	public void signInWithWechat() {
		Activity login = loginScreen();
		login.findViewById(R.id.tvWeixinLogin).performClick();
		Screens.waitFor(login::isFinishing);
		JsonObject u = ApiStandIn.boundUser("wechat", "wechat-openid-1", "wechat-token-1");
		assertNotNull(u);
		assertEquals("微信用户", u.get("nickname").getAsString());
		for (String k : new String[] { "sex", "birthday", "city" }) assertEquals(k, "", u.get(k).getAsString());	// a new account's, not another user's
		UserInfo saved = UserDao.getInstance(login).getUser();
		assertEquals(u.get("username").getAsString(), saved.username);
		// A WeChat sign-in is saved with lastLoginType "1".
		assertEquals("1", saved.lastLoginType);
		// the next start signs in with the bound account
		int id = clientId();
		Screens.home(null, null);
		assertEquals(id + 1, clientId());
		assertEquals("wechat-openid-1", UserDao.getInstance(login).getUser().openId);
	}

	@Test
	public void forgottenPassword() {
		Activity login = loginScreen();
		login.findViewById(R.id.tvForgetPass).performClick();
		Activity forget = Screens.next(login);
		type(forget, R.id.etPhone, "13800000002");
		forget.findViewById(R.id.tvVcode).performClick();
		// First polls until the state has issued a code for this phone with purpose
		// "forgetpassword", then polls until the button text becomes digits followed by 秒.
		Screens.waitFor(() -> AccountApi.smsCode("13800000002", "forgetpassword") != null);
		Screens.waitFor(() -> text(forget, R.id.tvVcode).matches("\\d+秒"));
		try {
			type(forget, R.id.etVcode, AccountApi.smsCode("13800000002", "forgetpassword"));
			type(forget, R.id.etPass, "abcdef");
			type(forget, R.id.etPassSure, "abcdef");
			forget.findViewById(R.id.btnLogin).performClick();
			Screens.waitFor(forget::isFinishing);
			assertEquals("abcdef", user("13800000002").get("pwd").getAsString());
			login(login, "13800000002", "abcdef");
			Screens.waitFor(login::isFinishing);
			assertEquals("13800000002", UserDao.getInstance(login).getUser().username);
		} finally {
			synchronized (ApiStandIn.state()) {
				user("13800000002").addProperty("pwd", "654321");
			}
		}
	}

	@Test
	public void wrongTextCode() {
		Activity login = loginScreen();
		login.findViewById(R.id.tvForgetPass).performClick();
		Activity forget = Screens.next(login);
		type(forget, R.id.etPhone, "13800000003");
		forget.findViewById(R.id.tvVcode).performClick();
		Screens.waitFor(() -> AccountApi.smsCode("13800000003", "forgetpassword") != null);
		// Picks a code that can never match the issued one: 111111 if the state issued 000000,
		// otherwise 000000.
		type(forget, R.id.etVcode, "000000".equals(AccountApi.smsCode("13800000003", "forgetpassword")) ? "111111" : "000000");
		type(forget, R.id.etPass, "abcdef");
		type(forget, R.id.etPassSure, "abcdef");
		forget.findViewById(R.id.btnLogin).performClick();
		waitToast("验证码错误");
		// The rejected code leaves the seeded password 888888 unchanged, and the form stays open.
		assertEquals("888888", user("13800000003").get("pwd").getAsString());
		assertTrue(!forget.isFinishing());
	}

	@Test
	public void binding() {
		// a later start of a user who signed in with WeChat and has no phone
		UserInfo me = new UserInfo();
		me.username = "u1004";
		me.platform = "wechat";
		me.openId = "wechat-openid-1004";
		me.token = "wechat-token-1004";
		me.lastIsThirdLogin = true;
		Context app = RuntimeEnvironment.getApplication();
		// Saving this user before Home starts makes the start sign in as u1004 through the WeChat
		// branch.
		UserDao.getInstance(app).insertOrUpdateUser(me);
		HomeActivity home = Screens.home(null, null);
		home.findViewById(R.id.rlBind).performClick();
		Activity bing = Screens.next(home);
		// The WeChat row fills in only after the bind status loads, so the test waits for it; the
		// phone and QQ rows are read once it has loaded.
		Screens.waitFor(() -> "已绑定".equals(text(bing, R.id.tvBingWechat)));
		assertEquals("未绑定", text(bing, R.id.tvBingPhone));
		assertEquals("未绑定", text(bing, R.id.tvBingQQ));
		bing.findViewById(R.id.rl_phone).performClick();
		Activity phone = Screens.next(bing);
		type(phone, R.id.editPhone, "13900000004");
		phone.findViewById(R.id.btnGetCode).performClick();
		Screens.waitFor(() -> AccountApi.smsCode("13900000004", "changephone") != null);
		type(phone, R.id.editCode, AccountApi.smsCode("13900000004", "changephone"));
		type(phone, R.id.editPassWord1, "246810");
		type(phone, R.id.editPassWord2, "246810");
		// The bind succeeds only with the code the state issued for "changephone"; the screen
		// closing and the stored phone both confirm it.
		phone.findViewById(R.id.btnBingPhone).performClick();
		Screens.waitFor(phone::isFinishing);
		assertEquals("13900000004", user("u1004").get("phone").getAsString());
		// Tapping the QQ row binds it in place, with no further screen: the toast, the row text
		// and the state's qq binding to u1004 are checked.
		bing.findViewById(R.id.rl_QQ).performClick();
		waitToast("绑定成功！");
		assertEquals("已绑定", text(bing, R.id.tvBingQQ));
		assertNotNull(ApiStandIn.boundUser("qq", "qq-openid-1", "qq-token-1"));
		assertEquals("u1004", ApiStandIn.boundUser("qq", "qq-openid-1", "qq-token-1").get("username").getAsString());
	}

	/** Home menu → my QR code: a real QR image, registered with the stand-in. First this Home's Mine
	 *  shows the signed-in user: until then a late answer to an earlier test's Home (still attached)
	 *  can set UserLoginManager's user, which the QR code is made from. */
	private static Activity myQrCode(HomeActivity home, String username) {
		String nick = user(username).get("nickname").getAsString();
		Screens.waitFor(() -> nick.equals(text(home, R.id.nickNameTV)) && username.equals(UserLoginManager.getInstance().getUser().username));
		home.findViewById(R.id.ivMenu).performClick();
		// The Home menu is a Dialog, so the newest shown dialog is the menu that was just opened.
		Dialog menu = ShadowDialog.getLatestDialog();
		menu.findViewById(R.id.menu_myqr).performClick();
		Activity qr = Screens.next(home);
		// Waits until the QR image is set before returning the screen.
		Screens.waitFor(() -> ((ImageView) qr.findViewById(R.id.ivQrcode)).getDrawable() != null);
		return qr;
	}

	/**
	 * Finds the first qrcodes row for this openid whose state is still empty, that is, not yet
	 * scanned; it returns null when no such row exists. Once a scan moves the state to "wait",
	 * this lookup no longer finds the row, which is why qrCodeSignIn keeps the row object it
	 * found.
	 */
	private static JsonObject qrOf(String openid) {
		synchronized (ApiStandIn.state()) {
			for (JsonElement e : ApiStandIn.arr("qrcodes"))
				if (e.getAsJsonObject().get("openid").getAsString().equals(openid)
						&& e.getAsJsonObject().get("state").getAsString().isEmpty()) return e.getAsJsonObject();
		}
		return null;
	}

	@Test
	public void qrCodeSignIn() throws Exception {
		HomeActivity home = Screens.home("13800000001", "123456");
		Activity qr = myQrCode(home, "13800000001");
		Bitmap bmp = ((BitmapDrawable) ((ImageView) qr.findViewById(R.id.ivQrcode)).getDrawable()).getBitmap();
		// Reads the ARGB pixels once; they are used both to decode the image here and to paint the
		// camera frame below.
		int[] px = new int[bmp.getWidth() * bmp.getHeight()];
		bmp.getPixels(px, 0, bmp.getWidth(), 0, 0, bmp.getWidth(), bmp.getHeight());
		String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(bmp.getWidth(), bmp.getHeight(), px)))).getText();
		// The decoded text must carry the user's openid and a numeric token.
		assertTrue(text, text.matches("openid:13800000001,token:\\d+"));
		Screens.waitFor(() -> qrOf("13800000001") != null);
		JsonObject code = qrOf("13800000001");

		// the other device: Home menu → scan; its camera sees the code
		home.findViewById(R.id.ivMenu).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.menu_richscan).performClick();
		Activity capture = Screens.next(home);
		// Reads the activity's private camera field, so the test can feed it a preview frame.
		Camera camera = ReflectionHelpers.getField(capture, "camera");
		Camera.Size size = camera.getParameters().getPreviewSize();
		// The buffer has the NV21 size, a width×height luminance plane plus half as much chroma; a
		// 640×480 preview gives 460800 bytes. The chroma bytes are left at 0.
		byte[] frame = new byte[size.width * size.height * 3 / 2];
		// Scales the bitmap into the top-left side×side square of the luminance plane. Each
		// pixel's low byte (blue) is set to 255 when above 127 and to 0 otherwise. Pixels outside
		// the square take -1, whose low byte is 255, so they come out white. Example: with side
		// 480 and a 300-pixel bitmap, frame pixel (240,240) samples bitmap pixel (150,150).
		int side = Math.min(size.width, size.height);
		for (int y = 0; y < size.height; y++)
			for (int x = 0; x < size.width; x++) {
				boolean in = x < side && y < side;
				int c = in ? px[(y * bmp.getHeight() / side) * bmp.getWidth() + x * bmp.getWidth() / side] : -1;
				frame[y * size.width + x] = (byte) ((c & 0xff) > 127 ? 255 : 0);
			}
		shadowOf(camera).invokePreviewCallback(frame);
		// Scanning the code moves the stored row's state from empty to "wait".
		Screens.waitFor(() -> "wait".equals(code.get("state").getAsString()));

		// the first device's poll sees the scan and asks
		Screens.waitFor(() -> shadowOf(qr).peekNextStartedActivity() != null);
		Activity confirm = Screens.next(qr);
		assertEquals(Build.MODEL + "确认登录", text(confirm, R.id.tv_phonetype));
		confirm.findViewById(R.id.bt_login).performClick();
		waitToast("登录成功");
		assertEquals("ok", code.get("state").getAsString());
	}

	@Test
	public void qrCodeExpires() {
		HomeActivity home = Screens.home("13800000002", "654321");
		Activity qr = myQrCode(home, "13800000002");
		Screens.waitFor(() -> qrOf("13800000002") != null);
		// Moves the main looper's clock 61 seconds ahead; the QR screen must finish with its
		// toast, and the row's state stays empty.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		assertTrue(qr.isFinishing());
		assertEquals("已过时，请重新生成二维码！", toast());
		assertEquals("", qrOf("13800000002").get("state").getAsString());
	}
}
