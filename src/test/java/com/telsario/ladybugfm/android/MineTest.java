/*
 * Robolectric tests that drive HomeActivity's Mine tab and the screens it opens: collections,
 * listen history, messages, sign-in, feedback, settings, the sleep timer, exit and downloads. Each
 * test checks what the screen shows and also the JSON state that ApiStandIn holds. Every test
 * begins with mine(user), which logs in with the password stored for that user and waits until the
 * profile has loaded. List helpers scroll to a row before reading it, so their positions count
 * programs and not header views. DownloadService is built by hand and is handed its started
 * intents through deliver(). exits() traps System.exit with a temporary SecurityManager, so the
 * test run is not ended.
 */
package com.telsario.ladybugfm.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.app.DownloadManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ToggleButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.telsario.ladybugfm.android.activity.AboutActivity;
import com.telsario.ladybugfm.android.activity.DetailActivity;
import com.telsario.ladybugfm.android.activity.FeedbackActivity;
import com.telsario.ladybugfm.android.activity.LoginActivity;
import com.telsario.ladybugfm.android.activity.MsgDetailActivity;
import com.telsario.ladybugfm.android.activity.MyDownloadActivity;
import com.telsario.ladybugfm.android.service.DownloadService;
import com.telsario.ladybugfm.android.service.ExoPlayerService;
import com.telsario.ladybugfm.android.dao.DownloadRecordDao;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import java.io.File;
import java.nio.file.Files;
import com.telsario.ladybugfm.android.activity.MyMsgActivity;
import com.telsario.ladybugfm.android.activity.SetActivity;
import com.telsario.ladybugfm.android.dialog.DailySignDialog;
import com.telsario.ladybugfm.android.utils.PlayerManager;
import com.telsario.ladybugfm.android.widget.ScrollerNumberPicker;
import android.widget.PopupWindow;
import org.robolectric.RuntimeEnvironment;
import com.telsario.pzlibrary.utils.PreferenceUtil;
import com.telsario.ladybugfm.android.activity.HomeActivity;
import com.telsario.ladybugfm.android.activity.MyCollectActivity;
import com.telsario.ladybugfm.android.activity.MyHislsnActivity;
import com.telsario.ladybugfm.android.activity.PlayActivity;
import com.telsario.ladybugfm.android.bean.FmProgram;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import apistandin.ApiStandIn;

@RunWith(RobolectricTestRunner.class)
public class MineTest {
	/**
	 * Screens.APP_ENDS is applied as a JUnit rule around every test in this class.
	 */
	@org.junit.Rule
	public final org.junit.rules.TestRule appEnds = Screens.APP_ENDS;

	/** Home with the user logged in, its Mine tab loaded */
	private static HomeActivity mine(String user) {
		ApiStandIn.start();
		// The password comes from the user's record in ApiStandIn, so the login always matches the
		// stored credentials.
		HomeActivity home = Screens.home(user, ApiStandIn.user(user).get("pwd").getAsString());
		// The regex only matches once a count has been filled in, for example "收藏 3". Together
		// with a non-empty nickname, this marks the profile response as shown.
		Screens.waitFor(() -> text(home, R.id.collectTV).matches("收藏 \\d+") && text(home, R.id.nickNameTV).length() > 0);
		return home;
	}

	private static String text(Activity a, int id) {
		// The view for id must be a TextView. A missing id fails with a NullPointerException and
		// any other view type with a ClassCastException.
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** the daily ids of the user's bookmarks or listen records in the stand-in, newest first */
	private static List<String> records(String array, int userId, String field) {
		// Each match is inserted at index 0, so the output is the array reversed. For stored rows
		// a, b, c of the user, the result is [c, b, a]. The tests compare screen order against
		// this.
		List<String> out = new ArrayList<String>();
		// Reads happen under the same lock that the tests take on ApiStandIn.state() whenever they
		// change its arrays.
		synchronized (ApiStandIn.state()) {
			for (JsonElement e : ApiStandIn.arr(array))
				if (e.getAsJsonObject().get("userid").getAsInt() == userId) out.add(0, e.getAsJsonObject().get(field).getAsString());
		}
		return out;
	}

	/** opens a list screen from a Mine entry and waits for its rows */
	private static <T extends Activity> T openList(HomeActivity home, int entry) {
		// T is inferred from the caller's variable. If the opened screen has another type, the
		// cast fails at the caller.
		home.findViewById(entry).performClick();
		T screen = Screens.next(home);
		// The wait is satisfied only by a non-empty list, so this helper does not suit a screen
		// whose list is expected to be empty.
		Screens.waitFor(() -> count(screen) > 0);
		return screen;
	}

	/** the number of programs the list holds */
	private static int count(Activity a) {
		ListView lv = a.findViewById(R.id.lvCollect);
		// The adapter's count includes header and footer views. For example, 7 items with one
		// header and one footer give 5 programs. A null adapter means nothing has loaded yet,
		// which counts as 0.
		return lv.getAdapter() == null ? 0 : lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
	}

	/** the row of the list's item at pos, scrolled to as a user would */
	private static View row(Activity a, int pos) {
		ListView lv = a.findViewById(R.id.lvCollect);
		// Offsetting by the headers makes pos a program index. Idling the main looper lets the
		// list lay out so that the row exists as a child.
		lv.setSelection(pos + lv.getHeaderViewsCount());
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// the row's tappable area (layout_common_item's rl)
		return lv.getChildAt(pos + lv.getHeaderViewsCount() - lv.getFirstVisiblePosition()).findViewById(R.id.rl);
	}

	private static FmProgram program(Intent intent) {
		// The started screen receives the program as a Serializable extra under "program".
		return (FmProgram) intent.getSerializableExtra("program");
	}

	@Test
	public void summaryShowsTheUserAndRecentListening() {
		HomeActivity home = mine("13800000001");
		assertEquals("小鹿", text(home, R.id.nickNameTV));
		// The diamond label shows the user's stored "fee" value.
		assertEquals("钻石 " + ApiStandIn.user("13800000001").get("fee").getAsString(), text(home, R.id.diamondCountTV));
		assertEquals("关注 1", text(home, R.id.attentionTV));
		assertEquals("粉丝 1", text(home, R.id.fansTV));
		// The collect count equals the number of bookmarks belonging to user id 1001.
		assertEquals("收藏 " + records("bookmarks", 1001, "daily_id").size(), text(home, R.id.collectTV));
		LinearLayout recent = home.findViewById(R.id.ll_listenrecord);
		// Both the recent rows and the QQ icon are filled in asynchronously, so the test waits for
		// both before asserting.
		Screens.waitFor(() -> recent.getChildCount() > 0 && ((android.widget.ImageView) home.findViewById(R.id.ivQQ)).getDrawable() != null);
		// getCreatedFromResId identifies which drawable resource was set, which tells the bound
		// and unbound icons apart.
		assertEquals(R.drawable.icon_qq_bind, shadowOf(((android.widget.ImageView) home.findViewById(R.id.ivQQ)).getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.icon_weibo_unbind, shadowOf(((android.widget.ImageView) home.findViewById(R.id.ivWeibo)).getDrawable()).getCreatedFromResId());
		List<String> history = records("listenrecords", 1001, "id");
		// three rows with lines between them
		assertEquals(Math.min(3, history.size()) * 2 - 1, recent.getChildCount());
		recent.getChildAt(0).performClick();
		Intent play = shadowOf(home).getNextStartedActivity();
		assertEquals(PlayActivity.class.getName(), play.getComponent().getClassName());
		// The first recent row must play the newest record. The program's daily id is looked up in
		// listenrecords, and that record's id must be the first id in history.
		assertEquals(history.get(0), String.valueOf(ApiStandIn.find("listenrecords", "daily_id", program(play).program_daily_id).get("id").getAsInt()));
	}

	@Test
	public void collectionsOpenAProgramAndDeleteOneOrSeveral() {
		HomeActivity home = mine("13800000002");
		MyCollectActivity collect = openList(home, R.id.collectTV);
		List<String> saved = records("bookmarks", 1002, "daily_id");
		assertEquals(saved.size(), count(collect));
		// a tap opens the program's page for that daily
		row(collect, 0).performClick();
		Intent detail = shadowOf(collect).getNextStartedActivity();
		assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
		// long press, delete: the last row of the page goes, here and in the stand-in
		String last = saved.get(saved.size() - 1);
		row(collect, saved.size() - 1).performLongClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// tvDel is the delete action in the dialog that the long press opened.
		dialog.findViewById(R.id.tvDel).performClick();
		Screens.waitFor(() -> count(collect) == saved.size() - 1);
		// The deletion must also have reached ApiStandIn's bookmarks, not only the list on screen.
		assertFalse(records("bookmarks", 1002, "daily_id").contains(last));
		// edit mode: tick the first row and delete
		collect.findViewById(R.id.tvRight).performClick();
		row(collect, 0).performClick();
		collect.findViewById(R.id.cbDelete).performClick();
		Screens.waitFor(() -> count(collect) == saved.size() - 2);
		// For saved [a, b, c, d], the long press removed d and the tick removed a, leaving [b, c]
		// in the same order.
		assertEquals(saved.subList(1, saved.size() - 1), records("bookmarks", 1002, "daily_id"));
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void historyPlaysAndDeletesOneOrSeveral() {
		HomeActivity home = mine("13800000002");
		// Home's recent icon opens the same history
		home.findViewById(R.id.ivRecentPlay).performClick();
		assertEquals(MyHislsnActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		MyHislsnActivity history = openList(home, R.id.rlLsnHis);
		List<String> ids = records("listenrecords", 1002, "id");
		assertEquals(ids.size(), count(history));
		row(history, 1).performClick();
		Intent play = shadowOf(history).getNextStartedActivity();
		assertEquals(PlayActivity.class.getName(), play.getComponent().getClassName());
		// The second row's record id gives its daily id, which must match the program that the
		// player was started with.
		assertEquals(ApiStandIn.find("listenrecords", "id", ids.get(1)).get("daily_id").getAsString(), program(play).program_daily_id);
		// the row played is deleted
		row(history, 1).performLongClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tvDel).performClick();
		Screens.waitFor(() -> count(history) == ids.size() - 1);
		assertFalse(records("listenrecords", 1002, "id").contains(ids.get(1)));
		// Edit mode is entered after the long-press delete, so the remaining rows have already
		// shifted up by one.
		history.findViewById(R.id.tvRight).performClick();
		// tick the two rows after the first, delete them
		row(history, 1).performClick();
		row(history, 2).performClick();
		history.findViewById(R.id.cbDelete).performClick();
		Screens.waitFor(() -> count(history) == ids.size() - 3);
		// For ids [e, d, c, b, a], d goes by long press and c and b go by ticks. That leaves [e,
		// a], so the first record stays first.
		assertEquals(ids.subList(0, 1), records("listenrecords", 1002, "id").subList(0, 1));
	}

	@Test
	public void historyDeletesThePressedRowAfterItsDetailAndKeepsTheTicks() {
		HomeActivity home = mine("13800000003");
		// Two extra records are added for user 1003, with ids 95101 and 95102 and daily ids "9002"
		// and "9003". The lock keeps the array from being read while they are added.
		synchronized (ApiStandIn.state()) {
			for (int i = 0; i < 2; i++) {
				JsonObject rec = new JsonObject();
				rec.addProperty("id", 95101 + i);
				rec.addProperty("userid", 1003);
				rec.addProperty("daily_id", "900" + (2 + i));
				rec.addProperty("listen_progress", "0");
				rec.addProperty("recentlistentime", "2015-12-02 11:0" + i + ":00");
				ApiStandIn.arr("listenrecords").add(rec);
			}
		}
		MyHislsnActivity history = openList(home, R.id.rlLsnHis);
		List<String> ids = records("listenrecords", 1003, "id");
		// the first row's details are looked at, then the second row is ticked and the first deleted by long press
		row(history, 0).performLongClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tvDetail).performClick();
		assertEquals(DetailActivity.class.getName(), shadowOf(history).getNextStartedActivity().getComponent().getClassName());
		history.findViewById(R.id.tvRight).performClick();
		row(history, 1).performClick();
		// Row 1 is ticked and then row 0 is deleted. The tick must stay with row 1's record when
		// that record moves up to position 0.
		row(history, 0).performLongClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tvDel).performClick();
		Screens.waitFor(() -> count(history) == ids.size() - 1);
		assertFalse(records("listenrecords", 1003, "id").contains(ids.get(0)));
		// the tick stays with its record
		history.findViewById(R.id.cbDelete).performClick();
		Screens.waitFor(() -> count(history) == ids.size() - 2);
		// Both the long-pressed record and the ticked record are gone, so what remains is ids from
		// index 2 onward, still newest first.
		assertEquals(ids.subList(2, ids.size()), records("listenrecords", 1003, "id"));
	}

	@Test
	public void messagesSignInAndFeedback() {
		HomeActivity home = mine("13800000001");
		// tap returns home, so Screens.next can open whichever screen the tap started.
		MyMsgActivity msgs = Screens.next(tap(home, R.id.rlMsg));
		ListView lv = msgs.findViewById(R.id.lvMsg);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// The first message row comes after the list's header views. The looper is idled first so
		// that the row has been laid out.
		lv.getChildAt(lv.getHeaderViewsCount()).performClick();
		MsgDetailActivity chat = Screens.next(msgs);
		assertEquals("张三0", ((TextView) chat.findViewById(R.id.tvTitle)).getText().toString());
		((EditText) chat.findViewById(R.id.etMsg)).setText("好的");
		chat.findViewById(R.id.btnSend).performClick();
		// After sending, the conversation adapter is expected to hold five items.
		assertEquals(5, ((ListView) chat.findViewById(R.id.lvMsgDetail)).getAdapter().getCount());
		tap(home, R.id.rlSign);
		// Tapping the sign entry shows a DailySignDialog rather than starting a screen.
		assertTrue(ShadowDialog.getLatestDialog() instanceof DailySignDialog && ShadowDialog.getLatestDialog().isShowing());
		// feedback: both fields are required, then it reaches the stand-in
		FeedbackActivity feedback = Screens.next(tap(home, R.id.rlFeedback));
		// An empty message is refused first with its toast. After the message is filled in, the
		// missing phone number gets the second toast.
		feedback.findViewById(R.id.btnUpload).performClick();
		assertEquals(feedback.getString(R.string.feedback_msg_toast), ShadowToast.getTextOfLatestToast());
		((EditText) feedback.findViewById(R.id.etMsg)).setText("希望多些老歌");
		feedback.findViewById(R.id.btnUpload).performClick();
		assertEquals(feedback.getString(R.string.feedback_phone_toast), ShadowToast.getTextOfLatestToast());
		((EditText) feedback.findViewById(R.id.etPhone)).setText("13800000001");
		feedback.findViewById(R.id.btnUpload).performClick();
		// The feedback screen finishes only after the upload has succeeded.
		Screens.waitFor(feedback::isFinishing);
		assertEquals("感谢您的反馈", ShadowToast.getTextOfLatestToast());
		synchronized (ApiStandIn.state()) {
			JsonElement last = ApiStandIn.arr("feedbacks").get(ApiStandIn.arr("feedbacks").size() - 1);
			assertEquals("希望多些老歌", last.getAsJsonObject().get("content").getAsString());
			// The stored feedback carries user id 1001, which is the id of the logged-in user
			// 13800000001.
			assertEquals("1001", last.getAsJsonObject().get("userid").getAsString());
		}
	}

	@Test
	public void messagesDeleteTwiceInARow() {
		HomeActivity home = mine("13800000001");
		MyMsgActivity msgs = Screens.next(tap(home, R.id.rlMsg));
		ListView lv = (ListView) msgs.findViewById(R.id.lvMsg);
		// Edit mode is entered once and kept across both deletions.
		msgs.findViewById(R.id.tvRight).performClick();
		// The list is expected to start with 15 messages. Each pass ticks the first row and
		// deletes it, so the counts fall to 14 and then 13.
		for (int left = 14; left >= 13; left--) {
			// The looper is idled after each deletion so that the list relays out before its first
			// child is read again.
			shadowOf(android.os.Looper.getMainLooper()).idle();
			lv.getChildAt(lv.getHeaderViewsCount()).findViewById(R.id.rl).performClick();
			msgs.findViewById(R.id.cbDelete).performClick();
			assertEquals(left, lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount());
		}
	}

	/**
	 * Clicks the view and returns home so that calls can be chained into Screens.next.
	 */
	private static HomeActivity tap(HomeActivity home, int id) {
		home.findViewById(id).performClick();
		return home;
	}

	@Test
	public void settingsSwitchesPerUserUpdateAboutAndAccount() {
		HomeActivity home = mine("13800000001");
		SetActivity set = Screens.next(tap(home, R.id.rlSetting));
		ToggleButton push = set.findViewById(R.id.sbutton_notify);
		// Push notifications start out checked for this user.
		assertTrue(push.isChecked());
		push.performClick();
		set.findViewById(R.id.sbutton_liuliang).performClick();
		// A new SetActivity has to read both switches back from preferences. Both were turned off,
		// so both must show unchecked.
		SetActivity again = Screens.next(tap(home, R.id.rlSetting));
		assertFalse(((ToggleButton) again.findViewById(R.id.sbutton_notify)).isChecked());
		assertFalse(((ToggleButton) again.findViewById(R.id.sbutton_liuliang)).isChecked());
		// Settings are stored per phone number, so another user's key under SEND_SET still yields
		// true, the default given to the read.
		assertTrue(PreferenceUtil.getBoolean(set, SetActivity.SEND_SET + "13800000002", true));
		// version check: up to date, then an optional update that downloads the new package
		set.findViewById(R.id.rl_update).performClick();
		Screens.waitFor(() -> "当前为最新版本！".equals(ShadowToast.getTextOfLatestToast()));
		synchronized (ApiStandIn.state()) {
			// With "updatestatus" set to "2", the next check offers an update dialog that has an
			// UpdateOK button.
			ApiStandIn.state().getAsJsonObject("version").addProperty("updatestatus", "2");
		}
		try {
			set.findViewById(R.id.rl_update).performClick();
			Screens.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.UpdateOK) != null);
			ShadowDialog.getLatestDialog().findViewById(R.id.UpdateOK).performClick();
		} finally {
			synchronized (ApiStandIn.state()) {
				ApiStandIn.state().getAsJsonObject("version").addProperty("updatestatus", "3");
			}
		}
		DownloadManager dm = (DownloadManager) set.getSystemService(android.content.Context.DOWNLOAD_SERVICE);
		// The id of the enqueued download is read from the preference "plato". The request that
		// Robolectric's DownloadManager recorded under that id must point at the version's
		// "download" URL.
		assertEquals(ApiStandIn.state().getAsJsonObject("version").get("download").getAsString(),
				shadowOf(shadowOf(dm).getRequest(PreferenceUtil.getLong(set, "plato", -1))).getUri().toString());
		set.findViewById(R.id.rl_about).performClick();
		AboutActivity about = Screens.next(set);
		assertEquals("关于我们", ((TextView) about.findViewById(R.id.tvTitle)).getText().toString());
		set.findViewById(R.id.bt_change).performClick();
		// The change-account button leads to LoginActivity.
		assertEquals(LoginActivity.class.getName(), shadowOf(set).getNextStartedActivity().getComponent().getClassName());
	}

	/** picks minutes on the sleep timer (the picker's row) and confirms; the timer's thread */
	private static Thread sleepIn(SetActivity set, int row) {
		// The timer picker opens in a PopupWindow, which is read back as the application's latest
		// popup.
		set.findViewById(R.id.rl_exit).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		((ScrollerNumberPicker) popup.getContentView().findViewById(R.id.clockPicker)).setCurrentItem(row);
		popup.getContentView().findViewById(R.id.btOK).performClick();
		// clockThread is read after the confirmation, so it is the thread that this confirmation
		// started.
		return SetActivity.clockThread;
	}

	/** runs the action; true when the app called System.exit, which is kept from ending the run */
	@SuppressWarnings("removal")
	private static boolean exits(Runnable action) {
		boolean[] exited = {false};
		SecurityManager old = System.getSecurityManager();
		// checkPermission allows everything, including the later call that restores the previous
		// manager. Only checkExit is trapped.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(java.security.Permission p) {
			}

			@Override
			public void checkExit(int status) {
				exited[0] = true;
				// The exception unwinds out of System.exit, so the process keeps running.
				throw new SecurityException("exit " + status);
			}
		});
		try {
			action.run();
		} catch (RuntimeException e) {
			// A RuntimeException that did not come from an exit is rethrown, so real failures
			// still fail the test.
			if (!exited[0]) throw e;
		} finally {
			System.setSecurityManager(old);
		}
		return exited[0];
	}

	@Test
	public void sleepTimerStopsPlaybackSavesItAndExits() {
		HomeActivity home = mine("13800000001");
		// something plays: the first recent program
		LinearLayout recent = home.findViewById(R.id.ll_listenrecord);
		Screens.waitFor(() -> recent.getChildCount() > 0);
		// Playing the first recent program gives the timer something to stop and to save.
		recent.getChildAt(0).performClick();
		PlayActivity player = Screens.next(home);
		Screens.waitFor(() -> PlayerManager.getInstance().getPlayingProgram() != null);
		String playing = PlayerManager.getInstance().getPlayingProgram().radio_program_daily_id;
		SetActivity set = Screens.next(tap(home, R.id.rlSetting));
		// Picker row 2 sets 30 minutes, as the toast confirms.
		Thread first = sleepIn(set, 2);
		assertEquals("应用将在30分钟后退出！", ShadowToast.getTextOfLatestToast());
		// replaced by a shorter one: the first one's time running out does nothing now
		Thread second = sleepIn(set, 1);
		// Row 1 stores 15 minutes under the user's IS_TIME_OPEN key, which replaces the 30.
		assertEquals(15, PreferenceUtil.getLong(set, SetActivity.IS_TIME_OPEN + "13800000001", 0));
		// Interrupting the first thread ends its wait early. Because it has been replaced, neither
		// its end nor the idled looper may exit the app or finish the screen.
		first.interrupt();
		assertFalse(exits(() -> {
			Screens.waitFor(() -> !first.isAlive());
			shadowOf(android.os.Looper.getMainLooper()).idle();
		}));
		assertFalse(set.isFinishing());
		// The started-service queue is cleared, so the next started service read is the one the
		// timer sends.
		shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
		// the second runs out: playback stops, the program is saved, the screens close, the app exits
		second.interrupt();
		// The wait's condition is never true. The action ends only through the exception raised
		// when System.exit is trapped, which makes exits return true.
		assertTrue(exits(() -> Screens.waitFor(() -> false)));
		assertEquals("未开启", ((TextView) set.findViewById(R.id.tv_open)).getText().toString());
		assertTrue(set.isFinishing() && home.isFinishing() && player.isFinishing());
		// Stopping playback is requested by starting ExoPlayerService with MUSIC_STOP as its
		// action.
		assertEquals(ExoPlayerService.MUSIC_STOP, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getIntExtra(ExoPlayerService.MUSIC_ACTION, 0));
		// The playing program must have been saved as the last-played one before the exit.
		assertEquals(playing, com.telsario.ladybugfm.android.dao.LastPlayingDao.getInstance().getLastPlaying().radio_program_daily_id);
	}

	@Test
	public void exitFromSettingsStopsAndExits() {
		HomeActivity home = mine("13800000001");
		SetActivity set = Screens.next(tap(home, R.id.rlSetting));
		assertTrue(exits(() -> set.findViewById(R.id.bt_exit).performClick()));
		// The exit button sets IS_EXIT for this user, then finishes the screens and calls
		// System.exit.
		assertTrue(PreferenceUtil.getBoolean(set, SetActivity.IS_EXIT + "13800000001"));
		assertTrue(home.isFinishing() && set.isFinishing());
	}

	/** hands the download service the intents the app started it with, as Android does */
	private static void deliver(ServiceController<DownloadService> service) {
		Intent i;
		// Every queued started-service intent is drained. Only intents for DownloadService are
		// passed on, as onStartCommand with flags 0 and start id 1, and other services' intents
		// are discarded.
		while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null)
			if (DownloadService.class.getName().equals(i.getComponent().getClassName()))
				service.withIntent(i).startCommand(0, 1);
	}

	/** the downloading tab's row of the program (the tab's only row) */
	private static View downloadingRow(MyDownloadActivity a) {
		ListView lv = a.findViewById(R.id.lvDownloading);
		// The looper is idled so that the row reflects the latest data before it is read.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		return lv.getChildAt(lv.getHeaderViewsCount());
	}

	/** the progress the downloading tab shows for its row */
	private static int progress(MyDownloadActivity a) {
		ListView lv = a.findViewById(R.id.lvDownloading);
		// The list wraps its adapter in a HeaderViewListAdapter, so the wrapped
		// MyDownloadBaseAdapter is unwrapped to read its progress map.
		com.telsario.ladybugfm.android.adapter.MyDownloadBaseAdapter adapter = (com.telsario.ladybugfm.android.adapter.MyDownloadBaseAdapter) ((android.widget.HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
		Integer p = adapter.downloadProgressMap.get(((FmProgram) lv.getItemAtPosition(lv.getHeaderViewsCount())).id);
		// A program with no entry in the map has not reported progress yet and counts as 0.
		return p == null ? 0 : p;
	}

	@Test
	public void downloadShowsProgressPausesResumesAndIsListed() throws Exception {
		// listening in other test classes adds records; the recent list here is the seeded one (95001-95009)
		synchronized (ApiStandIn.state()) {
			// Records with ids below 95001 are dropped, so the recent list and the history here
			// show only the seeded records.
			ApiStandIn.arr("listenrecords").asList().removeIf(e -> e.getAsJsonObject().get("id").getAsInt() < 95001);
		}
		HomeActivity home = mine("13800000001");
		ServiceController<DownloadService> service = Robolectric.buildService(DownloadService.class).create();
		// Intents queued before this point are cleared, so deliver only passes on the ones this
		// test causes.
		shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
		// a past program from the history, downloaded while My Downloads is closed: finished, it is recorded so
		MyHislsnActivity history = openList(home, R.id.rlLsnHis);
		// The row index of daily id "9004" in the newest-first history is used to open that
		// program.
		row(history, records("listenrecords", 1001, "daily_id").indexOf("9004")).performClick();
		Screens.next(history).findViewById(R.id.ivMore).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tvDownload).performClick();
		deliver(service);
		// The download ran with My Downloads closed. Status "3" in DownloadRecordDao marks it
		// finished for user 1001.
		Screens.waitFor(() -> "3".equals(DownloadRecordDao.getInstance(home).getDownloadRecord("9004", "1001").downloadStatus));
		// a past program from the recent list, downloaded from the player's more menu
		LinearLayout recent = home.findViewById(R.id.ll_listenrecord);
		// Five children are three rows with dividers between them, so child 4 is the third recent
		// program.
		Screens.waitFor(() -> recent.getChildCount() == 5);
		recent.getChildAt(4).performClick();
		PlayActivity player = Screens.next(home);
		FmProgram program = (FmProgram) player.getIntent().getSerializableExtra("program");
		player.findViewById(R.id.ivMore).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tvDownload).performClick();
		assertEquals("已加入下载列表", ShadowToast.getTextOfLatestToast());
		MyDownloadActivity downloads = Screens.next(tap(home, R.id.rlDownload));
		// tvDownloading switches My Downloads to its in-progress tab.
		downloads.findViewById(R.id.tvDownloading).performClick();
		assertEquals(program.daily_title, ((TextView) downloadingRow(downloads).findViewById(R.id.tvTitle)).getText().toString());
		deliver(service);
		// Progress above 0 shows the service has started writing the file.
		Screens.waitFor(() -> progress(downloads) > 0);
		// the row shows it downloading: one tap on its button pauses it
		assertEquals(R.drawable.icon_download, shadowOf(((ImageView) downloadingRow(downloads).findViewById(R.id.ivRight)).getDrawable()).getCreatedFromResId());
		downloadingRow(downloads).findViewById(R.id.ivRight).performClick();
		deliver(service);
		// Downloads are written under fm_download/<daily id>/<title>.mp4 in external storage.
		File file = new File(android.os.Environment.getExternalStorageDirectory(), "/fm_download/" + program.program_daily_id + "/" + program.daily_title + ".mp4");
		Screens.waitFor(() -> DownloadService.getInstance().getFlag() == DownloadService.Flag_Pause);
		long paused = file.length();
		int shown = progress(downloads);
		long until = System.currentTimeMillis() + 400;
		// The length is compared again 400 ms later. An unchanged size shows that writing really
		// stopped, not just the flag.
		Screens.waitFor(() -> System.currentTimeMillis() > until);
		assertEquals(paused, file.length());
		assertTrue(shown < 100);
		// resume: it finishes, leaves the downloading tab and is stored whole
		downloadingRow(downloads).findViewById(R.id.ivRight).performClick();
		deliver(service);
		ListView downloading = downloads.findViewById(R.id.lvDownloading);
		// The in-progress tab is empty once only header and footer views remain.
		Screens.waitFor(() -> downloading.getAdapter().getCount() == downloading.getHeaderViewsCount() + downloading.getFooterViewsCount());
		assertEquals("3", DownloadRecordDao.getInstance(home).getDownloadRecord(program.program_daily_id, "1001").downloadStatus);
		// The stored file must be byte-for-byte the audio that MineApi serves for this program.
		assertTrue(java.util.Arrays.equals(apistandin.MineApi.audio(program.program_daily_id + ".mp3"), Files.readAllBytes(file.toPath())));
		// the finished file is listed under 已下载
		MyDownloadActivity again = Screens.next(tap(home, R.id.rlDownload));
		ListView done = again.findViewById(R.id.lvDownload);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(program.daily_title, ((TextView) done.getChildAt(done.getHeaderViewsCount()).findViewById(R.id.tvTitle)).getText().toString());
		// PlayTest downloads 9004 for this user
		DownloadRecordDao.getInstance(home).delete("9004", "1001");
	}

	@Test
	public void deletingADownloadDropsItsRecordAndFile() {
		HomeActivity home = mine("13800000003");
		ServiceController<DownloadService> service = Robolectric.buildService(DownloadService.class).create();
		shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
		LinearLayout recent = home.findViewById(R.id.ll_listenrecord);
		Screens.waitFor(() -> recent.getChildCount() > 0);
		// a past program
		recent.getChildAt(0).performClick();
		PlayActivity player = Screens.next(home);
		FmProgram program = (FmProgram) player.getIntent().getSerializableExtra("program");
		player.findViewById(R.id.ivMore).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tvDownload).performClick();
		MyDownloadActivity downloads = Screens.next(tap(home, R.id.rlDownload));
		deliver(service);
		Screens.waitFor(() -> progress(downloads) > 0);
		// The row is deleted while it is still downloading.
		downloadingRow(downloads).performLongClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tvDel).performClick();
		// The deletion goes through DownloadService, so its intent has to be delivered too.
		deliver(service);
		ListView downloading = downloads.findViewById(R.id.lvDownloading);
		assertEquals(downloading.getHeaderViewsCount() + downloading.getFooterViewsCount(), downloading.getAdapter().getCount());
		assertEquals(null, DownloadRecordDao.getInstance(home).getDownloadRecord(program.program_daily_id, "1003"));
		// The whole folder for the program's daily id has to be removed, not only the file inside
		// it.
		assertFalse(new File(android.os.Environment.getExternalStorageDirectory(), "/fm_download/" + program.program_daily_id).exists());
	}
}
