/*
 * Robolectric tests of Home: the Recommend, Category and Rank tabs, the frame with its dots and
 * menu, the exit and welcome dialogs, and the update download. Each check compares shown rows or
 * opened screens with ApiStandIn's state. Tests that need more rows add deep copies through
 * addCopies, which records them in added; the @After cleanUp removes them from ads and dailies and
 * sets the version's updatestatus back to "3". Tests that hide or empty state arrays swap the
 * original array objects back in a finally block. opened and shadowOf(...).getNextStartedActivity
 * take intents out of the activity's record, so each check after a tap reads the next screen that
 * was started.
 */
package com.telsario.ladybugfm.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.telsario.ladybugfm.android.activity.FMProgramActivity;
import com.telsario.ladybugfm.android.activity.HomeActivity;
import com.telsario.ladybugfm.android.activity.SetActivity;
import com.telsario.ladybugfm.android.adapter.CategoryAdapter;
import com.telsario.ladybugfm.android.adapter.CategoryFmListAdapter;
import com.telsario.ladybugfm.android.bean.FmProgram;
import com.telsario.ladybugfm.android.fragment.CategoryFragment;
import com.telsario.ladybugfm.android.fragment.RankFragment;
import com.telsario.ladybugfm.android.fragment.RecommentFlagment;
import com.telsario.ladybugfm.android.utils.PlayerManager;
import com.telsario.pzlibrary.utils.PreferenceUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import apistandin.ApiStandIn;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
	@org.junit.Rule
	public final org.junit.rules.TestRule appEnds = Screens.APP_ENDS;

	/** state rows a test added, taken out again after it */
	private final List<JsonElement> added = new ArrayList<JsonElement>();

	@After
	public void cleanUp() {
		// Removing from both arrays is harmless where an element is missing, because
		// JsonArray.remove only returns false then. The updatestatus reset undoes the "2" that
		// updateDownloadsAndInstalls sets.
		ApiStandIn.start();
		for (String a : new String[] { "ads", "dailies" })
			for (JsonElement e : added) ApiStandIn.arr(a).remove(e);
		ApiStandIn.state().getAsJsonObject("version").addProperty("updatestatus", "3");
	}

	/** copies of a state row with new ids, added to its array */
	private void addCopies(String array, String idField, String id, int count) {
		ApiStandIn.start();
		for (int i = 0; i < count; i++) {
			JsonObject o = ApiStandIn.find(array, idField, id).deepCopy();
			// Gives each copy a fresh id from nextId, stored as a string, and records it in added
			// so cleanUp can remove it.
			o.addProperty(idField, String.valueOf(ApiStandIn.nextId()));
			ApiStandIn.arr(array).add(o);
			added.add(o);
		}
	}

	private static <T extends Fragment> T tab(HomeActivity home, Class<T> cls) {
		for (Fragment f : home.getSupportFragmentManager().getFragments())
			if (cls.isInstance(f)) return cls.cast(f);
		// Fails with the class in the message when Home holds no fragment of that type.
		throw new AssertionError(cls);
	}

	/** the class name of the screen the activity asked to open last, or null */
	private static String opened(Activity from) {
		Intent i = shadowOf(from).getNextStartedActivity();
		// Strips everything up to the last dot, so ".activity.PlayActivity" becomes
		// "PlayActivity".
		return i == null ? null : i.getComponent().getShortClassName().replaceAll(".*\\.", "");
	}

	private static void click(AdapterView<?> list, int position) {
		// getChildAt takes an index among the children on screen; position 5 with first visible 3
		// clicks child 2. The position is also passed as the id.
		list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, position);
	}

	/** rows of a list with a pull header and a load-more footer */
	private static int count(ListView list) {
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
	}

	private static View module(HomeActivity home, int index) {
		// Module 0 is live broadcasts, 1 is activities, and 2 is hot programs, as the tests use
		// them.
		return ((ViewGroup) tab(home, RecommentFlagment.class).getView().findViewById(R.id.llModule)).getChildAt(index);
	}

	private static ListView rows(View module) {
		return (ListView) module.findViewById(R.id.mylv);
	}

	/** Recommend: banner targets, 3 live rows then more, activities open their web page. */
	@Test
	public void recommendTab() {
		// Four extra dailies copied from 9006, so the live module has more rows than its first
		// three.
		addCopies("dailies", "id", "9006", 4);
		HomeActivity home = Screens.home(null, null);
		View live = module(home, 0), acts = module(home, 1);
		Screens.waitFor(() -> rows(live).getCount() == 3 && rows(acts).getCount() == 1
				&& home.findViewById(R.id.gallerypop) != null);
		AdapterView<?> banner = (AdapterView<?>) home.findViewById(R.id.gallerypop);
		String[] targets = { "WebviewActivity", "DetailActivity", "AnchorActivity", "PlayActivity" };
		for (int i = 0; i < targets.length; i++) {
			// Each click is counted from the banner's current selection, and the four slots must
			// open these four screens in order; no view is passed.
			banner.performItemClick(null, banner.getSelectedItemPosition() + i, 0);
			assertEquals(targets[i], opened(home));
		}

		assertTrue(live.findViewById(R.id.llMore).isShown());
		assertEquals("展开更多", ((TextView) live.findViewById(R.id.showMore)).getText().toString());
		live.findViewById(R.id.llMore).performClick();
		Screens.waitFor(() -> rows(live).getCount() == 5);
		assertEquals("收起", ((TextView) live.findViewById(R.id.showMore)).getText().toString());
		// Counts the dailies on air at time 0 (start ≤ 0 < end) whose program has a video; the
		// expanded live list must hold exactly that many.
		int onAir = 0;
		for (JsonElement d : ApiStandIn.arr("dailies"))
			if (d.getAsJsonObject().get("start").getAsInt() <= 0 && d.getAsJsonObject().get("end").getAsInt() > 0
					&& ApiStandIn.find("programs", "id", d.getAsJsonObject().get("program_id").getAsString()).has("video")) onAir++;
		assertEquals(onAir, rows(live).getCount());

		acts.findViewById(R.id.llMore).performClick();
		Screens.waitFor(() -> rows(acts).getCount() == 2);
		// The second activity row has no page to open, so it only gives a toast; the first opens a
		// web view with ad 705's link.
		click(rows(acts), 1);
		assertEquals("抱歉，无法跳转到该活动页面", ShadowToast.getTextOfLatestToast());
		click(rows(acts), 0);
		Activity web = Screens.next(home);
		assertEquals(ApiStandIn.find("ads", "ad_id", "705").get("ad_linkurl").getAsString(),
				shadowOf((WebView) web.findViewById(R.id.webline)).getLastLoadedUrl());
	}

	/** Hot programs page by scrolling to the bottom; the last page turns "more" off; rows open by kind. */
	@Test
	public void hotProgramsPageToTheLastPage() {
		// Fourteen copies of ad 707; the first page shows 15 rows and the second page adds 2,
		// which makes 17.
		addCopies("ads", "ad_id", "707", 14);
		HomeActivity home = Screens.home(null, null);
		View hot = module(home, 2);
		Screens.waitFor(() -> rows(hot).getCount() == 15);
		assertEquals(View.VISIBLE, hot.findViewById(R.id.llMore).getVisibility());
		ScrollView scroll = (ScrollView) tab(home, RecommentFlagment.class).getView().findViewById(R.id.rootsrc);
		// Scrolling to the bottom of the ScrollView asks for the next page; after the last page,
		// llMore is GONE.
		scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
		Screens.waitFor(() -> rows(hot).getCount() == 17);
		assertEquals(View.GONE, hot.findViewById(R.id.llMore).getVisibility());

		click(rows(hot), 0);
		assertEquals("PlayActivity", opened(home));
		click(rows(hot), 1);
		// The second row opens a detail screen, and its FmProgram carries daily_type "past".
		Intent detail = shadowOf(home).getNextStartedActivity();
		assertEquals("past", ((FmProgram) detail.getSerializableExtra("fmProgram")).daily_type);
		click(rows(hot), 2);
		assertEquals("WebviewActivity", opened(home));
	}

	/** A next page the stand-in refuses (the list shrank meanwhile) shows the code's message. */
	@Test
	public void failedNextPageShowsMessage() {
		addCopies("ads", "ad_id", "707", 14);
		HomeActivity home = Screens.home(null, null);
		View hot = module(home, 2);
		Screens.waitFor(() -> rows(hot).getCount() == 15);
		// cleanUp removes the 14 copies before the scroll, so the next-page request finds a
		// shorter list; the 15 rows stay and showMore shows the failure text.
		cleanUp();
		ScrollView scroll = (ScrollView) tab(home, RecommentFlagment.class).getView().findViewById(R.id.rootsrc);
		scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
		TextView more = hot.findViewById(R.id.showMore);
		Screens.waitFor(() -> "加载更多失败！".equals(more.getText().toString()));
		assertEquals(15, rows(hot).getCount());
	}

	/** Hot programs that came back empty show again when the tab shows and they have rows. */
	@Test
	public void emptyHotProgramsShowAgainWhenTabShows() {
		ApiStandIn.start();
		// Keeps only the ads whose classid is not "1". The original array object is swapped back
		// in finally, after the module has hidden.
		JsonArray ads = ApiStandIn.arr("ads"), others = new JsonArray();
		for (JsonElement e : ads)
			if (!"1".equals(e.getAsJsonObject().get("classid").getAsString())) others.add(e);
		ApiStandIn.state().add("ads", others);
		HomeActivity home;
		try {
			home = Screens.home(null, null);
			Screens.waitFor(() -> module(home, 2).getVisibility() == View.GONE);
		} finally {
			ApiStandIn.state().add("ads", ads);
		}
		ViewPager pager = (ViewPager) home.findViewById(R.id.viewpage);
		// Leaving the tab and coming back is what makes the hot programs load again.
		pager.setCurrentItem(1);
		pager.setCurrentItem(0);
		Screens.waitFor(() -> rows(module(home, 2)).getCount() > 0);
		assertEquals(View.VISIBLE, module(home, 2).getVisibility());
	}

	/** Category: recommended stations play, a category opens its programs. */
	@Test
	public void categoryTab() {
		HomeActivity home = Screens.home(null, null);
		((ViewPager) home.findViewById(R.id.viewpage)).setCurrentItem(1);
		View root = tab(home, CategoryFragment.class).getView();
		ListView stations = root.findViewById(R.id.lvFm);
		AdapterView<?> grid = (AdapterView<?>) root.findViewById(R.id.gdCategoryFm);
		Screens.waitFor(() -> grid.getCount() == 3 && Screens.texts(stations).contains("正在直播:早安都市"));
		click(stations, 0);
		assertEquals("PlayActivity", opened(home));

		click(grid, 1);
		Activity programs = Screens.next(home);
		assertTrue(programs instanceof FMProgramActivity);
		ListView list = programs.findViewById(R.id.list_category);
		Screens.waitFor(() -> Screens.texts(list).contains("周末书场"));
		List<String> shown = Screens.texts(list);
		// A program is listed exactly when its classid is "2": the two booleans must match for
		// every program.
		for (JsonElement p : ApiStandIn.arr("programs"))
			assertEquals(p.getAsJsonObject().get("classid").getAsString().equals("2"), shown.contains(p.getAsJsonObject().get("title").getAsString()));
		assertTrue(shown.indexOf("老歌时光") < shown.indexOf("周末书场"));
		// The third child's rl view is what opens a program's detail screen.
		list.getChildAt(2).findViewById(R.id.rl).performClick();
		assertEquals("DetailActivity", opened(programs));
	}

	/** Station and category lists that came back empty are both fetched again when the tab shows. */
	@Test
	public void emptyCategoryListsLoadAgainWhenTabShows() {
		ApiStandIn.start();
		JsonArray radios = ApiStandIn.arr("radios"), cats = ApiStandIn.arr("categories");
		ApiStandIn.state().add("radios", new JsonArray());
		ApiStandIn.state().add("categories", new JsonArray());
		HomeActivity home;
		View root;
		try {
			home = Screens.home(null, null);
			root = tab(home, CategoryFragment.class).getView();
			CategoryAdapter grid = (CategoryAdapter) ((AdapterView<?>) root.findViewById(R.id.gdCategoryFm)).getAdapter();
			CategoryFmListAdapter stations = (CategoryFmListAdapter) ((ListView) root.findViewById(R.id.lvFm)).getAdapter();
			// Non-null data lists show that both empty answers arrived; the seeded arrays are
			// swapped back before the tab is shown.
			Screens.waitFor(() -> grid.getDatalist() != null && stations.getDatalist() != null);
			assertEquals(0, grid.getCount());
		} finally {
			ApiStandIn.state().add("radios", radios);
			ApiStandIn.state().add("categories", cats);
		}
		((ViewPager) home.findViewById(R.id.viewpage)).setCurrentItem(1);
		Screens.waitFor(() -> ((AdapterView<?>) root.findViewById(R.id.gdCategoryFm)).getCount() == 3
				&& ((ListView) root.findViewById(R.id.lvFm)).getCount() == 2);
	}

	/** Rank: the four top lists, their rows and their "more" screens. */
	@Test
	public void rankTab() {
		HomeActivity home = Screens.home(null, null);
		((ViewPager) home.findViewById(R.id.viewpage)).setCurrentItem(2);
		View root = tab(home, RankFragment.class).getView();
		AdapterView<?> anchors = (AdapterView<?>) root.findViewById(R.id.gvHotAnchor), users = (AdapterView<?>) root.findViewById(R.id.gvGiftUser);
		AdapterView<?> radios = (AdapterView<?>) root.findViewById(R.id.gvHotFM), shows = (AdapterView<?>) root.findViewById(R.id.gvHotShow);
		// The four lists fill in separately; the radio and show lists have 3 entries each.
		Screens.waitFor(() -> anchors.getCount() >= 2 && users.getCount() >= 2 && radios.getCount() == 3 && shows.getCount() == 3);
		// the tallies are the gifts in the stand-in's state
		assertEquals(List.of("晓雯", tally("announcer_id", "501"), "老周", tally("announcer_id", "502")), Screens.texts(anchors).subList(0, 4));
		assertEquals(List.of("小鹿", tally("userid", "1001"), "阿杰", tally("userid", "1002")), Screens.texts(users).subList(0, 4));
		assertEquals(List.of("都市之声", "1200", "经典音乐台", "860", "交通广播", "430"), Screens.texts(radios));

		click(anchors, 0);
		// The first popular anchor opens with uid 1003, and the second gift user with uid 1002.
		assertEquals("1003", shadowOf(home).getNextStartedActivity().getStringExtra("uid"));
		click(users, 1);
		assertEquals("1002", shadowOf(home).getNextStartedActivity().getStringExtra("uid"));
		click(radios, 2);
		assertEquals("PlayActivity", opened(home));
		click(shows, 0);
		assertEquals("PlayActivity", opened(home));

		root.findViewById(R.id.rlHotAnchor).performClick();
		Activity rich = Screens.next(home);
		ListView list = rich.findViewById(R.id.list_xing);
		Screens.waitFor(() -> Screens.texts(list).contains("晓雯"));
		assertEquals("人气主播", ((TextView) rich.findViewById(R.id.xing_title)).getText().toString());
		assertTrue(Screens.texts(list).containsAll(List.of("晓雯", "都市之声早间主持")));
		click(list, 1);
		assertEquals("AnchorActivity", opened(rich));
		root.findViewById(R.id.rlGiftUser).performClick();
		rich = Screens.next(home);
		ListView richList = rich.findViewById(R.id.list_xing);
		Screens.waitFor(() -> Screens.texts(richList).contains("阿杰"));
		click(richList, 2);
		assertEquals("UserActivity", opened(rich));
		root.findViewById(R.id.rlHotFM).performClick();
		Activity fm = Screens.next(home);
		ListView fmList = fm.findViewById(R.id.list_category);
		Screens.waitFor(() -> count(fmList) == 3 && Screens.texts(fmList).size() > 3);
		assertTrue(Screens.texts(fmList).contains("正在播放： 路况直通车"));
		click(fmList, 1);
		assertEquals("PlayActivity", opened(fm));
		root.findViewById(R.id.rlHotShow).performClick();
		Activity hot = Screens.next(home);
		ListView hotList = hot.findViewById(R.id.list_category);
		// The hot-show list holds every program in the state.
		Screens.waitFor(() -> count(hotList) == ApiStandIn.arr("programs").size());
		assertEquals("最火节目", ((TextView) hot.findViewById(R.id.tvTitle)).getText().toString());
	}

	/**
	 * Sums the fee of every present whose field equals id and returns it as text; two presents of
	 * 10 and 50 for announcer 501 give "60".
	 */
	static String tally(String field, String id) {
		int sum = 0;
		for (JsonElement e : ApiStandIn.arr("presents"))
			if (e.getAsJsonObject().get(field).getAsString().equals(id)) sum += e.getAsJsonObject().get("fee").getAsInt();
		return String.valueOf(sum);
	}

	/** The frame: swiping moves the dot and the title; the menu opens its three entries. */
	@Test
	public void homeFrameTabsAndMenu() {
		HomeActivity home = Screens.home(null, null);
		ViewGroup dots = home.findViewById(R.id.llCursor);
		((ViewPager) home.findViewById(R.id.viewpage)).setCurrentItem(2);
		// After the move to page 2, dot 2 uses the on drawable, dot 0 uses the off drawable, and
		// the title image changes too.
		assertEquals(R.drawable.square_point_on, shadowOf(((ImageView) dots.getChildAt(2)).getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.square_point_off, shadowOf(((ImageView) dots.getChildAt(0)).getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.ic_home_title2, shadowOf(((ImageView) home.findViewById(R.id.ivTitle)).getDrawable()).getCreatedFromResId());

		String[] targets = { "CaptureActivity", "ListenActivity", "QrCodeActivity" };
		int[] entries = { R.id.menu_richscan, R.id.menu_listen, R.id.menu_myqr };
		for (int i = 0; i < entries.length; i++) {
			// Picking an entry closes the menu and clears the icon's selected state, so each round
			// opens the menu again.
			home.findViewById(R.id.ivMenu).performClick();
			Dialog menu = ShadowDialog.getLatestDialog();
			assertTrue(menu.isShowing() && home.findViewById(R.id.ivMenu).isSelected());
			menu.findViewById(entries[i]).performClick();
			assertFalse(menu.isShowing() || home.findViewById(R.id.ivMenu).isSelected());
			assertEquals(targets[i], opened(home));
		}
	}

	/** Home with nothing playing, after Back: the exit dialog shows */
	private static HomeActivity backOnHome() {
		// Nothing may be playing; the exit dialog is expected only then, and the texts check
		// confirms it showed.
		PlayerManager.getInstance().setPlayingProgram(null);
		if (com.telsario.ladybugfm.android.service.ExoPlayerService.player != null)	// a player another test class left playing
			com.telsario.ladybugfm.android.service.ExoPlayerService.player.getPlayerControl().pause();
		HomeActivity home = Screens.home(null, null);
		// Only a key-down event is sent.
		home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(Screens.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("退出后将不能播放节目"));
		return home;
	}

	/** Back shows the exit dialog; "退出" finishes the screens and stops downloads. */
	@Test
	public void exitDialogOkLeaves() {
		HomeActivity home = backOnHome();
		Dialog exit = ShadowDialog.getLatestDialog();
		exit.findViewById(R.id.btOK).performClick();
		assertTrue(home.isFinishing() && !exit.isShowing());
		// Leaving also stops the DownloadService.
		assertEquals("DownloadService", shadowOf(home).getNextStoppedService().getComponent().getShortClassName().replaceAll(".*\\.", ""));
	}

	/** "完全退出" also finishes the screens, and marks the exit for the user. */
	@Test
	public void exitDialogCancelLeavesForGood() {
		HomeActivity home = backOnHome();
		ShadowDialog.getLatestDialog().findViewById(R.id.btCancel).performClick();
		assertTrue(home.isFinishing() && SetActivity.isExit);
		// The exit flag is stored under a key that holds the current user's username.
		assertTrue(PreferenceUtil.getBoolean(home, "IS_EXIT_" + UserLoginManager.getInstance().getUser().username));
	}

	/** The welcome dialog shows on the first Home, and clears the flag later starts read. */
	@Test
	public void welcomeShowsOnce() {
		Context app = RuntimeEnvironment.getApplication();
		// Setting the flag to false makes the launch go down the path that shows the welcome
		// dialog.
		PreferenceUtil.putBoolean(app, "app_first_come_in", false);
		// The loading screen starts Home by itself, so the test waits for that start before
		// following it.
		Activity loading = Screens.launch();
		Screens.waitFor(() -> shadowOf(loading).peekNextStartedActivity() != null);
		Screens.next(loading);
		Screens.waitFor(() -> ShadowDialog.getLatestDialog() != null);
		Dialog welcome = ShadowDialog.getLatestDialog();
		assertTrue(Screens.texts(welcome.getWindow().getDecorView()).get(1).startsWith("系统为您自动注册账号:"));
		// Reading with a default of true and getting false shows that the first Home cleared
		// fist_comein.
		assertFalse(PreferenceUtil.getBoolean(app, "fist_comein", true));
		welcome.findViewById(R.id.btnCancel).performClick();
		assertTrue(PreferenceUtil.getBoolean(app, "already_come_in") && !welcome.isShowing());
	}

	/** An offered update shows UpdateDialog; OK downloads, and the finished download is installed. */
	@Test
	public void updateDownloadsAndInstalls() {
		ApiStandIn.start();
		JsonObject version = ApiStandIn.state().getAsJsonObject("version");
		// Status "2" makes the launch show UpdateDialog; cleanUp sets it back to "3".
		version.addProperty("updatestatus", "2");
		Activity loading = Screens.launch();
		Screens.waitFor(() -> ShadowDialog.getLatestDialog() != null);
		Dialog update = ShadowDialog.getLatestDialog();
		assertEquals(version.get("comment").getAsString(), ((TextView) update.findViewById(R.id.UpdateContent)).getText().toString());
		update.findViewById(R.id.UpdateOK).performClick();
		Context app = RuntimeEnvironment.getApplication();
		// The app keeps the download id under the "plato" preference; 0 is the default when
		// nothing was stored.
		long id = PreferenceUtil.getLong(app, "plato", 0);
		DownloadManager dm = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
		assertEquals(version.get("download").getAsString(), shadowOf(shadowOf(dm).getRequest(id)).getUri().toString());
		Screens.waitFor(() -> shadowOf(loading).peekNextStartedActivity() != null);
		assertEquals("HomeActivity", opened(loading));

		// Announcing that this download is complete makes the app start an install intent with the
		// APK MIME type.
		app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
		Screens.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
	}
}
