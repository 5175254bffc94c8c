/*
 * Drives the profile screen end to end under Robolectric. Each test logs in through Screens.home,
 * opens PersonalActivity from the Mine tab's avatar, taps its rows, and fills in the screens and
 * dialogs those rows open. It then checks both the views and the user record held in ApiStandIn's
 * state. Finished child screens do not hand their results back on their own, so back delivers each
 * result to PersonalActivity before the test waits for the new text. Tests change the shared user
 * 13800000001, so personal snapshots that record before the first change and restore writes it
 * back after every test.
 */
package com.telsario.ladybugfm.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.telsario.ladybugfm.android.activity.HomeActivity;
import com.telsario.ladybugfm.android.activity.PersonalActivity;
import com.telsario.ladybugfm.android.activity.PhoneBingActivity;
import com.telsario.ladybugfm.android.bean.CityItem;
import com.telsario.ladybugfm.android.fragment.MineFragment;
import com.telsario.ladybugfm.android.widget.datepicker.WheelView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;

import apistandin.ApiStandIn;

/** Profile editing, from Mine's avatar: PersonalActivity and the screens and dialogs it opens. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
	@org.junit.Rule
	public final org.junit.rules.TestRule appEnds = Screens.APP_ENDS;

	/**
	 * Snapshot of user 13800000001 from before this test first changed it. It stays null when a
	 * test never calls personal, and then restore does nothing.
	 */
	private JsonObject saved;
	/**
	 * Root view of the Mine tab, kept by personal so a test can later check that an edit also
	 * reaches that tab.
	 */
	private View mine;

	/**
	 * Looked up anew on every call rather than cached; restore and the tests both change and read
	 * the object it returns.
	 */
	private static JsonObject user() {
		return ApiStandIn.find("users", "username", "13800000001");
	}

	/** Home logged in; once the Mine tab shows the user, its avatar opens PersonalActivity */
	private PersonalActivity personal(String phone) {
		// ApiStandIn is started before its state is touched, and the phone is written before
		// logging in, so Home and PersonalActivity load a record with that phone. An empty phone
		// gives a user without a bound phone, as noBoundPhoneBindsFirst needs.
		ApiStandIn.start();
		synchronized (ApiStandIn.state()) {
			// The copy is taken only while saved is null. A second call in the same test, as in
			// provinceWithoutCitiesSavesAlone, keeps the earliest snapshot, so restore returns the
			// record to how it was before the test.
			if (saved == null) saved = user().deepCopy();
			user().addProperty("phone", phone);
		}
		HomeActivity home = Screens.home("13800000001", "123456");
		// Only MineFragment's view is kept. If Home held no such fragment, mine would stay null
		// and the next line would throw.
		for (Fragment f : home.getSupportFragmentManager().getFragments())
			if (f instanceof MineFragment) mine = f.getView();
		TextView nick = mine.findViewById(R.id.nickNameTV);
		// The avatar is tapped only once the nickname shows, that is, once the tab has loaded the
		// user.
		Screens.waitFor(() -> nick.getText().length() > 0);
		mine.findViewById(R.id.ivHead).performClick();
		return Screens.next(home);
	}

	@After
	public void restore() {
		// Every saved property is put back onto the live record under the state's lock. Properties
		// a test added that were not in the snapshot stay in place.
		if (saved == null) return;
		synchronized (ApiStandIn.state()) {
			for (String k : saved.keySet())
				user().add(k, saved.get(k));
		}
	}

	/** the screen has finished: its result goes back to the one that started it */
	private static void back(Activity from, Activity to) {
		// Robolectric does not deliver activity results by itself. This asserts the child has
		// finished, then passes its result code and intent to the starting activity as the answer
		// to the intent that started the child.
		assertTrue(from.isFinishing());
		shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static void waitText(Activity a, int id, String text) {
		TextView tv = a.findViewById(id);
		// Waits for an exact match of the whole text, not a prefix.
		Screens.waitFor(() -> tv.getText().toString().equals(text));
	}

	private static String field(String name) {
		return user().get(name).getAsString();
	}

	/** taps the row of a province or city list showing this name */
	private static void pick(Activity a, int listId, String name) {
		// Scans every adapter position, compares CityItem names exactly, and clicks the first
		// match with position and id both i. A name that is not listed fails the test with
		// AssertionError.
		AdapterView<?> lv = (AdapterView<?>) a.findViewById(listId);
		for (int i = 0; i < lv.getCount(); i++)
			if (((CityItem) lv.getItemAtPosition(i)).getName().equals(name)) {
				lv.performItemClick(null, i, i);
				return;
			}
		throw new AssertionError("no " + name);
	}

	private Activity password(PersonalActivity p, String old, String pwd, String again) {
		// Opens the change-password screen from the rlUppw row, fills in the old, new and repeated
		// password, and taps tvRight. The screen is returned without waiting, so callers decide
		// whether it should have finished (see passwordRules).
		p.findViewById(R.id.rlUppw).performClick();
		Activity m = Screens.next(p);
		type(m, R.id.etOldpass, old);
		type(m, R.id.etNewpass, pwd);
		type(m, R.id.etSurepass, again);
		m.findViewById(R.id.tvRight).performClick();
		return m;
	}

	/**
	 * Both edits go through their own screen and come back through back. The final checks read the
	 * saved values from the record and also wait on the Mine tab, because that tab refreshes
	 * separately from PersonalActivity.
	 */
	@Test
	public void nicknameAndIntroduceShowOnPersonalAndMine() {
		PersonalActivity p = personal("13800000001");
		p.findViewById(R.id.rlNickname).performClick();
		Activity m = Screens.next(p);
		type(m, R.id.etNickname, "夜猫子");
		m.findViewById(R.id.tvRight).performClick();
		back(m, p);
		waitText(p, R.id.tvNickname, "夜猫子");

		p.findViewById(R.id.rlIntroduce).performClick();
		m = Screens.next(p);
		assertEquals("爱听夜间节目", ((TextView) m.findViewById(R.id.etIntroduce)).getText().toString());
		type(m, R.id.etIntroduce, "每晚都听");
		// The counter shows what is left after the four characters typed: 46 left plus 4 typed
		// means a limit of 50.
		assertEquals("还可以输入 46 字", ((TextView) m.findViewById(R.id.tvCount)).getText().toString());
		m.findViewById(R.id.tvRight).performClick();
		back(m, p);
		waitText(p, R.id.tvIntroduce, "每晚都听");

		assertEquals("夜猫子", field("nickname"));
		assertEquals("每晚都听", field("introduce"));
		TextView nick = mine.findViewById(R.id.nickNameTV);
		Screens.waitFor(() -> nick.getText().toString().equals("夜猫子"));
	}

	@Test
	public void sexBirthdayAndCity() {
		PersonalActivity p = personal("13800000001");
		assertEquals("女", ((TextView) p.findViewById(R.id.tvSex)).getText().toString());
		p.findViewById(R.id.rlSex).performClick();
		// Sex is chosen in a dialog rather than a screen, so the newest dialog's man button is
		// tapped. The record stores "male" while the screen shows 男.
		ShadowDialog.getLatestDialog().findViewById(R.id.man).performClick();
		waitText(p, R.id.tvSex, "男");
		assertEquals("male", field("sex"));

		p.findViewById(R.id.rlBirthday).performClick();
		// The birthday picker is a PopupWindow. Day-wheel position 14 is the 15th entry, so with
		// year and month left as shown, the saved birthday ends in -15.
		PopupWindow picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		((WheelView) picker.getContentView().findViewById(R.id.day)).setCurrentItem(14);
		picker.getContentView().findViewById(R.id.btOK).performClick();
		waitText(p, R.id.tvBirthday, "1990-05-15");
		assertEquals("1990-05-15", field("birthday"));

		assertEquals("浙江省 杭州市", ((TextView) p.findViewById(R.id.tvAddress)).getText().toString());
		// The screen joins province and city with a space, while the record joins them with an
		// underscore.
		p.findViewById(R.id.rlAddress).performClick();
		Activity a = Screens.next(p);
		pick(a, R.id.lvProvince, "浙江省");
		pick(a, R.id.lvCity, "宁波市");
		a.findViewById(R.id.tvRight).performClick();
		back(a, p);
		waitText(p, R.id.tvAddress, "浙江省 宁波市");
		assertEquals("浙江省_宁波市", field("city"));
	}

	/** a province without cities is saved alone, also after a city of another province was picked */
	@Test
	public void provinceWithoutCitiesSavesAlone() {
		// The city picked under another province is left behind with ivBack. Saving after choosing
		// a province that has no city list must then store that province alone, without the
		// earlier city.
		PersonalActivity p = personal("13800000001");
		p.findViewById(R.id.rlAddress).performClick();
		Activity a = Screens.next(p);
		pick(a, R.id.lvProvince, "广东省");
		pick(a, R.id.lvCity, "广州市");
		a.findViewById(R.id.ivBack).performClick();
		pick(a, R.id.lvProvince, "台湾省");
		a.findViewById(R.id.tvRight).performClick();
		back(a, p);
		waitText(p, R.id.tvAddress, "台湾省");
		assertEquals("台湾省", field("city"));
		// saved again as it is, then a later start shows it
		p.findViewById(R.id.rlAddress).performClick();
		a = Screens.next(p);
		a.findViewById(R.id.tvRight).performClick();
		back(a, p);
		// Calling personal again logs in afresh and opens a new PersonalActivity, so this address
		// text comes from the saved record, not from the screen that just saved it.
		assertEquals("台湾省", ((TextView) personal("13800000001").findViewById(R.id.tvAddress)).getText().toString());
		assertEquals("台湾省", field("city"));
	}

	@Test
	public void changedPasswordLogsIn() {
		PersonalActivity p = personal("13800000001");
		back(password(p, "123456", "abc999", "abc999"), p);
		Screens.waitFor(() -> "abc999".equals(field("pwd")));
		Screens.waitFor(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));

		UserLoginManager.getInstance().setUser(null);
		Screens.home("13800000001", "abc999");
		Screens.waitFor(() -> UserLoginManager.getInstance().getUser() != null && UserLoginManager.getInstance().getUser().id == 1001);
	}

	@Test
	public void passwordRules() {
		PersonalActivity p = personal("13800000001");
		Activity m = password(p, "123456", "abc999", "abc998");
		assertEquals("两次密码输入不一致！", ShadowToast.getTextOfLatestToast());
		assertTrue(!m.isFinishing());

		back(password(p, "000000", "abc999", "abc999"), p);
		Screens.waitFor(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("123456", field("pwd"));
	}

	@Test
	public void noBoundPhoneBindsFirst() {
		// With an empty phone, tapping rlUppw shows a dialog instead of the password screen.
		// Dismissing it and idling the main looper runs what the dismissal posted, which starts
		// PhoneBingActivity.
		PersonalActivity p = personal("");
		p.findViewById(R.id.rlUppw).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		d.dismiss();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(PhoneBingActivity.class.getName(), shadowOf(p).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void avatarFromGalleryAndBackground() throws Exception {
		PersonalActivity p = personal("13800000001");
		// The dialog's chooseTV starts a gallery pick. Answering it with a content Uri makes the
		// page start a crop, and the crop's answer carries the bitmap in the "data" extra.
		p.findViewById(R.id.rlHead).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.chooseTV).performClick();
		Intent gallery = shadowOf(p).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, gallery.getAction());
		shadowOf(p).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		Intent crop = shadowOf(p).getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		Bitmap picture = Bitmap.createBitmap(80, 80, Bitmap.Config.ARGB_8888);
		picture.eraseColor(0xFF3366CC);
		shadowOf(p).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", picture));
		// The old icon is read after the crop result is delivered, and the wait ends when the
		// upload replaces it.
		String before = field("icon");
		Screens.waitFor(() -> !field("icon").equals(before));
		// Compressing the same solid-colour 80×80 bitmap as JPEG at quality 60 must give exactly
		// the bytes the new icon URL serves, so the upload is checked byte for byte.
		ByteArrayOutputStream sent = new ByteArrayOutputStream();
		picture.compress(Bitmap.CompressFormat.JPEG, 60, sent);
		try (InputStream in = new URL(field("icon")).openStream()) {
			assertArrayEquals(sent.toByteArray(), in.readAllBytes());
		}
		Screens.waitFor(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));

		p.findViewById(R.id.rlBg).performClick();
		// The background dialog may appear only after loading, so the wait needs both a dialog and
		// one that holds gvBg.
		Screens.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.gvBg) != null);
		AdapterView<?> grid = (AdapterView<?>) ShadowDialog.getLatestDialog().findViewById(R.id.gvBg);
		// Three backgrounds are listed, with the adapter's static selectedId at 11 before any tap.
		// Tapping position 2 must store that item's cover URL in user_cover.
		assertEquals(3, grid.getCount());
		assertEquals(11, com.telsario.ladybugfm.android.adapter.PersonalBgAdapter.selectedId);
		grid.performItemClick(null, 2, 2);
		Screens.waitFor(() -> field("user_cover").equals("http://api.radio.example/Upload/BgCover/2.png"));
	}
}
