package com.telsario.ladybugfm.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.telsario.ladybugfm.android.activity.HomeActivity;
import com.telsario.ladybugfm.android.activity.LoadingActivity;
import com.telsario.ladybugfm.android.bean.UserInfo;
import com.telsario.ladybugfm.android.dao.UserDao;
import com.telsario.ladybugfm.android.dialog.FirstComeinDialog;
import com.telsario.pzlibrary.utils.PreferenceUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import apistandin.ApiStandIn;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@org.junit.Rule
	public final org.junit.rules.TestRule appEnds = Screens.APP_ENDS;

	@After
	public void versionBack() {
		ApiStandIn.start();
		ApiStandIn.state().getAsJsonObject("version").addProperty("updatestatus", "3");
	}

	/** the account VersionCheck registered last */
	private static String registered() {
		synchronized (ApiStandIn.state()) {
			JsonArray users = ApiStandIn.arr("users");
			return users.get(users.size() - 1).getAsJsonObject().get("username").getAsString();
		}
	}

	/** A first run shows the guide pages, and its button leads to Home, which welcomes the account registered for it; later runs sign it in again. */
	@Test
	public void firstRunGoesThroughGuideToHome() {
		// Removing the saved user makes this launch a first run.
		UserDao.getInstance(RuntimeEnvironment.getApplication()).deleteUser();
		Activity loading = Screens.launch();
		assertTrue(loading instanceof LoadingActivity);
		ViewPager guide = loading.findViewById(R.id.viewPager);
		Screens.waitFor(() -> guide.getVisibility() == View.VISIBLE);
		// Jumps to the last guide page, where the come-in button is shown.
		guide.setCurrentItem(guide.getAdapter().getCount() - 1);
		View comeIn = loading.findViewById(R.id.tvComeIn2);
		assertTrue(comeIn.isShown());
		comeIn.performClick();
		Screens.waitFor(() -> shadowOf(loading).peekNextStartedActivity() != null);
		HomeActivity home = Screens.next(loading);
		String name = registered();
		assertEquals("", ApiStandIn.user(name).get("pwd").getAsString());
		Screens.waitFor(() -> ShadowDialog.getLatestDialog() instanceof FirstComeinDialog);
		assertEquals("系统为您自动注册账号:" + name + "请尽快完善信息,确保账号安全",
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.UserInfo)).getText().toString());
		// The wait ends when Home's nickname view shows the new account name.
		Screens.waitFor(() -> name.equals(((TextView) home.findViewById(R.id.nickNameTV)).getText().toString()));	// Mine
		// A second start, this time without the guide. It must sign the same account in again
		// rather than register another.
		Screens.home(null, null);
		assertEquals(name, registered());
		assertEquals(name, UserLoginManager.getInstance().getUser().username);
	}

	/** A later run goes straight to Home. */
	@Test
	public void laterRunGoesStraightHome() {
		// Only the first-run flag is cleared, and whatever user is saved stays in place.
		PreferenceUtil.putBoolean(RuntimeEnvironment.getApplication(), "app_first_come_in", false);
		Activity loading = Screens.launch();
		Screens.waitFor(() -> shadowOf(loading).peekNextStartedActivity() != null);
		assertTrue(Screens.next(loading) instanceof HomeActivity);
	}

	/** A version record with updatestatus 1 shows the forced-update dialog instead. */
	@Test
	public void forcedUpdateShowsDialog() {
		ApiStandIn.start();
		// Set before launch, so the version check reads updatestatus "1".
		ApiStandIn.state().getAsJsonObject("version").addProperty("updatestatus", "1");
		Activity loading = Screens.launch();
		Screens.waitFor(() -> ShadowDialog.getLatestDialog() != null);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertTrue(Screens.texts(dialog.getWindow().getDecorView()).contains(ApiStandIn.state().getAsJsonObject("version").get("comment").getAsString()));
		// While the forced-update dialog shows, the loading screen starts no other screen.
		assertEquals(null, shadowOf(loading).peekNextStartedActivity());
	}

	/** A saved user the stand-in doesn't know: VersionCheck is retried anonymously, which signs in a new account; Home is reached. */
	@Test
	public void unknownUserRetriesAnonymously() {
		UserInfo stranger = new UserInfo();
		stranger.username = "13900000000";
		stranger.pwd = "nope";
		UserDao.getInstance(RuntimeEnvironment.getApplication()).insertOrUpdateUser(stranger);
		PreferenceUtil.putBoolean(RuntimeEnvironment.getApplication(), "app_first_come_in", false);
		ApiStandIn.start();
		int before = ApiStandIn.state().get("clientid").getAsInt();
		Activity loading = Screens.launch();
		Screens.waitFor(() -> shadowOf(loading).peekNextStartedActivity() != null);
		assertTrue(Screens.next(loading) instanceof HomeActivity);
		assertEquals(before + 2, ApiStandIn.state().get("clientid").getAsInt());
		// Both the login manager and the saved user row end up holding the newest registered
		// account.
		assertEquals(registered(), UserLoginManager.getInstance().getUser().username);
		assertEquals(registered(), UserDao.getInstance(RuntimeEnvironment.getApplication()).getUser().username);
	}
}
