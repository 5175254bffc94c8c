/*
 * Robolectric tests of audio and video playback. playStation() logs in, picks a station row on
 * Home's station tab and waits until ExoPlayerService plays it; the tests then drive PlayActivity,
 * its more-menu dialogs, the service notification, direct PlayerManager calls, phone-call
 * broadcasts and a simulated restart. Robolectric only queues started service intents, so pump()
 * creates ExoPlayerService once and delivers every queued intent to it, collecting other services
 * in others. until() pumps on every poll, so any wait on player state must go through it. Results
 * are read from views, toasts, dialogs and the ApiStandIn records the app posted to.
 */
package com.telsario.ladybugfm.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.telsario.ladybugfm.android.activity.HomeActivity;
import com.telsario.ladybugfm.android.activity.PlayActivity;
import com.telsario.ladybugfm.android.activity.VideoPlayingActivity;
import com.google.android.exoplayer.demo.player.DemoPlayer;
import com.telsario.ladybugfm.android.bean.FmInfo;
import com.telsario.ladybugfm.android.bean.FmProgram;
import com.telsario.ladybugfm.android.dialog.WarningDialog;
import com.telsario.ladybugfm.android.service.DownloadService;
import com.telsario.ladybugfm.android.service.ExoPlayerService;
import com.telsario.ladybugfm.android.utils.DownloadUtil;
import com.telsario.ladybugfm.android.widget.ScrollerNumberPicker;
import com.telsario.ladybugfm.android.utils.PlayerManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import apistandin.ApiStandIn;

@RunWith(RobolectricTestRunner.class)
public class PlayTest {
	@org.junit.Rule
	public final org.junit.rules.TestRule appEnds = Screens.APP_ENDS;

	/**
	 * Controller of the single ExoPlayerService instance; null until the first service intent is
	 * pumped, and reset to null when a test simulates a new process.
	 */
	private ServiceController<ExoPlayerService> service;
	/**
	 * Start ids increase by one for each delivered intent, beginning at 1.
	 */
	private int startId;
	/**
	 * Set by playStation() so tests can read Home's mini player while PlayActivity is in front.
	 */
	private HomeActivity home;
	/** other services the app started */
	private final List<Intent> others = new java.util.ArrayList<Intent>();

	/** Does what Android does with the service intents the app sent: creates the service once and hands each one over. */
	private ExoPlayerService pump() {
		Intent intent;
		// getNextStartedService removes each intent from the queue, so every intent is delivered
		// at most once, and the loop ends when the queue is empty.
		while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			if (!intent.getComponent().getClassName().equals(ExoPlayerService.class.getName())) {
				others.add(intent);
				continue;
			}
			// The service is created lazily, only once the app has actually started it, and is
			// then reused for later commands the way a running service would be.
			if (service == null) service = Robolectric.buildService(ExoPlayerService.class).create();
			service.withIntent(intent).startCommand(0, ++startId);
		}
		// null while the app has not yet started the player service.
		return service == null ? null : service.get();
	}

	/** idles (pumping the service) until the condition holds */
	private void until(java.util.function.BooleanSupplier c) {
		Screens.waitFor(() -> {
			pump();
			return c.getAsBoolean();
		});
	}

	private FmProgram playing() {
		return PlayerManager.getInstance().getPlayingProgram();
	}

	private static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** Home's station tab: plays the row with this title; returns the player screen */
	private PlayActivity playStation(String title) {
		home = Screens.home("13800000001", "123456");
		((ViewPager) home.findViewById(R.id.viewpage)).setCurrentItem(1);
		ListView lv = home.findViewById(R.id.lvFm);
		Screens.waitFor(() -> lv.getAdapter().getCount() > 0);
		// Clicks each row whose FmInfo title equals the argument; getView builds a row view for
		// performItemClick to pass on.
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			if (((FmInfo) lv.getAdapter().getItem(i)).title.equals(title))
				lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, 0);
		}
		PlayActivity play = Screens.next(home);
		// Waits for the service's player, for playback and for a non-empty program id, so callers
		// can compare playing().id right away.
		until(() -> ExoPlayerService.player != null && PlayerManager.getInstance().isPlaying() && playing().id.length() > 0);
		return play;
	}

	@Test
	public void homeWarnsOfDataChargesOnAMobileNetwork() {
		// on a mobile network (Robolectric's default)
		playStation("都市之声");
		assertTrue(ShadowToast.showedToast("现在没有连接wifi，继续收听要花流量费了！"));
	}

	private static JsonObject daily(String id) {
		return ApiStandIn.find("dailies", "id", id);
	}

	@Test
	public void playStationFromHome() throws Exception {
		PlayActivity play = playStation("都市之声");
		// The total time appears once the program length is known; 01:00:00 is the 60-minute
		// length.
		Screens.waitFor(() -> text(play, R.id.tvTotalTime).equals("01:00:00"));
		// the live program of the station: 9002, 60 min long, begun 30 min before the stand-in started
		assertEquals("9002", playing().id);
		assertEquals("current", playing().daily_type);
		assertEquals("早安都市", text(play, R.id.tvProgramName));
		// Whole minutes since the daily's begintime. For example, a begintime 30 minutes ago gives
		// 30, and the start time must then read 29:xx or 30:xx, which allows a minute to roll over
		// between the view update and this computation.
		long begun = (System.currentTimeMillis() - new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(daily("9002").get("begintime").getAsString()).getTime()) / 60000;
		assertTrue(text(play, R.id.tvStartTime).matches(String.format("(%02d|%02d):\\d\\d", begun - 1, begun)));
		// the service's notification
		Notification n = shadowOf(pump()).getLastForegroundNotification();
		View shown = n.contentView.apply(play, new FrameLayout(play));
		assertEquals("早安都市", ((TextView) shown.findViewById(R.id.tvTitle)).getText().toString());
		assertEquals("都市之声", ((TextView) shown.findViewById(R.id.tvSinger)).getText().toString());
		// a live program can't be downloaded
		click(play, R.id.ivMore);
		ShadowDialog.getLatestDialog().findViewById(R.id.tvDownload).performClick();
		assertEquals("该节目不能下载", ShadowToast.getTextOfLatestToast());
		assertTrue(!DownloadUtil.downloadTask.containsKey("9002"));
		// the mini player on Home
		assertEquals("早安都市", text(home, R.id.tvProgramName));
		assertEquals("都市之声", text(home, R.id.tvAnchorName));
	}

	private void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	/** clicks a button of the service's notification, as the notification shade would */
	private void clickNotification(PlayActivity play, int id) {
		// The latest notification is inflated anew on each click, so the clicked button belongs to
		// the current notification rather than an earlier one.
		Notification n = shadowOf(pump()).getLastForegroundNotification();
		n.contentView.apply(play, new FrameLayout(play)).findViewById(id).performClick();
	}

	@Test
	public void pauseResumePreviousNextAndSeek() {
		PlayActivity play = playStation("经典音乐台");
		// Waits until the live program sits at playlist position 1, so that ivPlayPrevious has an
		// earlier item to go to.
		until(() -> PlayerManager.getInstance().getPlayingPosition() == 1);
		assertEquals("9005", playing().id);
		click(play, R.id.ivPlay);
		until(() -> !PlayerManager.getInstance().isPlaying());
		click(play, R.id.ivPlay);
		until(() -> PlayerManager.getInstance().isPlaying());
		// previous in today's schedule: the recording before the live program
		click(play, R.id.ivPlayPrevious);
		// Both PlayerManager's program and Home's mini player must switch to 9004 before the
		// player screen's own labels are checked.
		until(() -> "9004".equals(playing().id) && "老歌时光·怀旧篇".equals(text(home, R.id.tvProgramName)));
		Screens.waitFor(() -> text(play, R.id.tvProgramName).equals("老歌时光·怀旧篇") && text(play, R.id.tvTotalTime).equals("01:00:00"));
		click(play, R.id.ivPlayFast15s);
		// Forward 15 s from near the start gives at least 15000 ms; going back 15 s then drops the
		// position below that.
		until(() -> PlayerManager.getInstance().getCurrentPosition() >= 15000);
		click(play, R.id.ivPlayBack15s);
		until(() -> PlayerManager.getInstance().getCurrentPosition() < 15000);
		SeekBar bar = play.findViewById(R.id.sbPlay);
		// The seek is triggered from onStopTrackingTouch, which the test calls after setProgress
		// as a finished drag would; 600000 ms is 10 minutes, which the start time shows as 10:0x.
		bar.setProgress(600000);
		shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
		until(() -> PlayerManager.getInstance().getCurrentPosition() >= 600000);
		Screens.waitFor(() -> text(play, R.id.tvStartTime).startsWith("10:0"));
		// the notification's buttons: pause, play, next (back to the live program)
		clickNotification(play, R.id.ivPlay);
		until(() -> !PlayerManager.getInstance().isPlaying());
		clickNotification(play, R.id.ivPlay);
		until(() -> PlayerManager.getInstance().isPlaying());
		clickNotification(play, R.id.ivNext);
		until(() -> "9005".equals(playing().id) && "current".equals(playing().daily_type));
		assertEquals("老歌时光", text(home, R.id.tvProgramName));
		// what was listened is reported
		JsonObject rec = null;
		// Keeps the last listen record for daily 9004 posted for user 1001; if none was posted,
		// rec stays null and the next line throws.
		for (JsonElement e : ApiStandIn.arr("listenrecords"))
			if (e.getAsJsonObject().get("daily_id").getAsString().equals("9004") && e.getAsJsonObject().get("userid").getAsInt() == 1001)
				rec = e.getAsJsonObject();
		// The reported progress must include the 10-minute seek, and the record must be dated
		// today.
		assertTrue(Long.parseLong(rec.get("listen_progress").getAsString()) >= 600000);
		assertTrue(rec.get("recentlistentime").getAsString().startsWith(ApiStandIn.time("yyyy-MM-dd", new java.util.Date())));
	}

	/** the schedule dialog's day page listing this daily, once loaded */
	private static ListView programList(Dialog dialog, String dailyId) {
		ViewPager pager = dialog.findViewById(R.id.viewPager);
		// A one-element array lets the lambda store the list it finds.
		ListView[] found = new ListView[1];
		Screens.waitFor(() -> {
			// Scans every day page the pager has created, matching only FmProgram items, and keeps
			// polling until one page lists the daily.
			for (int i = 0; i < pager.getChildCount(); i++) {
				ListView lv = pager.getChildAt(i).findViewById(R.id.programList);
				for (int j = 0; j < lv.getAdapter().getCount(); j++)
					if (lv.getAdapter().getItem(j) instanceof FmProgram && ((FmProgram) lv.getAdapter().getItem(j)).id.equals(dailyId)) found[0] = lv;
			}
			return found[0] != null;
		});
		return found[0];
	}

	@Test
	public void pickFromScheduleAndShowInfo() {
		PlayActivity play = playStation("都市之声");
		click(play, R.id.ivPlayProgram);
		Dialog dialog = ShadowDialog.getLatestDialog();
		programList(dialog, "9002");
		// yesterday's page: its recording plays
		dialog.findViewById(R.id.tvProgramPrevious).performClick();
		// tvProgramPrevious steps back one day: the date label must equal today minus 86400000 ms,
		// formatted as yyyy-MM-dd.
		assertEquals(text(dialog.getWindow().getDecorView(), R.id.tvDate), ApiStandIn.time("yyyy-MM-dd", new java.util.Date(System.currentTimeMillis() - 86400000L)));
		ListView yesterday = programList(dialog, "9001");
		assertEquals("9001", ((FmProgram) yesterday.getAdapter().getItem(1)).id);
		// Position 1 is 9001, as the assertion before this line confirms.
		yesterday.performItemClick(null, 1, 0);
		until(() -> "9001".equals(playing().id) && ExoPlayerService.player != null && PlayerManager.getInstance().isPlaying());
		// A program from an earlier day plays as past, the schedule dialog closes after the pick,
		// and playback starts from the beginning, so the start time reads 00:0x.
		assertEquals("past", playing().daily_type);
		assertTrue(!dialog.isShowing());
		Screens.waitFor(() -> text(play, R.id.tvStartTime).startsWith("00:0"));
		// program info from the more-menu
		click(play, R.id.ivMore);
		ShadowDialog.getLatestDialog().findViewById(R.id.tvProgramDetail).performClick();
		Dialog info = ShadowDialog.getLatestDialog();
		assertEquals("早安都市", text(info.getWindow().getDecorView(), R.id.popup_title));
		assertEquals("城市新闻、天气和生活资讯。", text(info.getWindow().getDecorView(), R.id.popup_context));
	}

	@Test
	public void moreMenu() {
		PlayActivity play = playStation("经典音乐台");
		until(() -> PlayerManager.getInstance().getPlayingPosition() == 1);
		click(play, R.id.ivPlayPrevious);
		until(() -> "9004".equals(playing().id) && PlayerManager.getInstance().isPlaying());
		click(play, R.id.ivMore);
		Dialog more = ShadowDialog.getLatestDialog();
		((SeekBar) more.findViewById(R.id.voiceSb)).setProgress(40);
		assertEquals("40%", text(more.getWindow().getDecorView(), R.id.tvVolume));
		assertEquals(40, PlayerManager.getInstance().getVoice());
		// favourite
		more.findViewById(R.id.tvFaved).performClick();
		Screens.waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		// The newest bookmark must belong to user 1001.
		assertEquals(1001, ApiStandIn.arr("bookmarks").get(ApiStandIn.arr("bookmarks").size() - 1).getAsJsonObject().get("userid").getAsInt());
		click(play, R.id.ivMore);
		// The same more dialog is shown again, and it must now show the favourite as already
		// saved.
		assertEquals("已收藏", text(more.getWindow().getDecorView(), R.id.tvFaved));
		// download: handed to DownloadUtil, which starts the download service
		more.findViewById(R.id.tvDownload).performClick();
		assertEquals("已加入下载列表", ShadowToast.getTextOfLatestToast());
		// The download task is keyed by the daily id and carries the recording URL.
		assertEquals("http://api.radio.example/Record/9004.mp3", DownloadUtil.downloadTask.get("9004").url);
		// DownloadService intents are not ExoPlayerService ones, so pump() moves them into others.
		pump();
		assertTrue(others.stream().anyMatch(i -> i.getComponent().getClassName().equals(DownloadService.class.getName())));
		// comment
		click(play, R.id.ivMore);
		more.findViewById(R.id.tvSendComment2).performClick();
		assertEquals(View.VISIBLE, play.findViewById(R.id.llSendComment).getVisibility());
		((EditText) play.findViewById(R.id.editComment)).setText("怀旧真好听");
		click(play, R.id.btnSend);
		// Sending hides the comment bar again; the newest comment must then carry the typed text
		// and daily 9004.
		Screens.waitFor(() -> play.findViewById(R.id.llSendComment).getVisibility() == View.GONE);
		JsonObject c = ApiStandIn.arr("comments").get(ApiStandIn.arr("comments").size() - 1).getAsJsonObject();
		assertEquals("怀旧真好听", c.get("message").getAsString());
		assertEquals("9004", c.get("programdailyid").getAsString());
		// share: the platforms; sharing closes the dialog
		click(play, R.id.ivMore);
		more.findViewById(R.id.tvShare).performClick();
		Dialog share = ShadowDialog.getLatestDialog();
		GridView grid = share.findViewById(R.id.dialog_grid);
		// Five share platforms are offered; the entry at index 2 is clicked, and that must dismiss
		// the share dialog.
		assertEquals(5, grid.getAdapter().getCount());
		assertEquals("QQ", ((java.util.Map<?, ?>) grid.getAdapter().getItem(2)).get("name"));
		grid.performItemClick(null, 2, 0);
		Screens.waitFor(() -> !share.isShowing());
		// gift: the gift dialog, with the props to send
		click(play, R.id.ivMore);
		more.findViewById(R.id.tvGift).performClick();
		Screens.waitFor(() -> ShadowDialog.getLatestDialog() instanceof com.telsario.ladybugfm.android.dialog.SharegiftDialog
				&& Screens.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("鲜花"));
		ShadowDialog.getLatestDialog().dismiss();
		// sleep timer: 30 minutes, then playback pauses
		click(play, R.id.ivMore);
		more.findViewById(R.id.tvClock).performClick();
		View clock = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		((ScrollerNumberPicker) clock.findViewById(R.id.clockPicker)).setDefault(2);
		clock.findViewById(R.id.btOK).performClick();
		assertEquals("30分钟后停止播放", ShadowToast.getTextOfLatestToast());
		// The clock command reaches the service through pump() before time is advanced. After 29
		// minutes playback still runs; 2 more minutes (31 in all) pass the 30-minute mark, so it
		// pauses.
		pump();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(29));
		assertTrue(PlayerManager.getInstance().isPlaying());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
		assertTrue(!PlayerManager.getInstance().isPlaying());
	}

	@Test
	public void lastPlayingKeptForNextStart() throws Exception {
		PlayActivity play = playStation("经典音乐台");
		until(() -> PlayerManager.getInstance().getPlayingPosition() == 1);
		click(play, R.id.ivPlayPrevious);
		until(() -> "9004".equals(playing().id) && PlayerManager.getInstance().isPlaying());
		// Seeks directly through PlayerManager rather than through the seek bar.
		PlayerManager.getInstance().setPlaySeek(600000);
		until(() -> PlayerManager.getInstance().getCurrentPosition() >= 600000);
		// leaving from Home's exit dialog keeps where playback stopped
		play.finish();
		home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		ShadowDialog.getLatestDialog().findViewById(R.id.btOK).performClick();
		new Instrumentation().callActivityOnDestroy(play);
		new Instrumentation().callActivityOnDestroy(home);
		// the next start: a new process
		service.destroy();
		service = null;
		java.lang.reflect.Field instance = PlayerManager.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		ExoPlayerService.player = null;
		RuntimeEnvironment.getApplication().onCreate();
		HomeActivity again = Screens.home(null, null);
		assertEquals("老歌时光·怀旧篇", text(again, R.id.tvProgramName));
		assertEquals("经典音乐台", text(again, R.id.tvAnchorName));
		// Both programs of the saved playlist are restored, not only the one that was playing.
		assertEquals(2, PlayerManager.getInstance().getPlaylist().size());
		// the mini player opens the player, which resumes where it stopped
		click(again, R.id.rlPlay);
		PlayActivity resumed = Screens.next(again);
		// The restored program is not playing on arrival; tapping play must build the player and
		// resume at 600000 ms or later.
		click(resumed, R.id.ivPlay);
		until(() -> ExoPlayerService.player != null && PlayerManager.getInstance().isPlaying());
		assertTrue(PlayerManager.getInstance().getCurrentPosition() >= 600000);
		assertEquals("老歌时光·怀旧篇", text(resumed, R.id.tvProgramName));
	}

	private String playingUrl() throws Exception {
		// Reads the service's private playingUrl to tell which link it chose: the live stream for
		// a current program, the recording for a past one.
		java.lang.reflect.Field f = ExoPlayerService.class.getDeclaredField("playingUrl");
		f.setAccessible(true);
		return (String) f.get(pump());
	}

	/** A call that rings, is answered and ends pauses the playback, which then plays on. */
	@Test
	public void playsOnAfterAnAnsweredCall() {
		playStation("都市之声");
		TelephonyManager phone = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
		// Ringing and off-hook must each pause playback, and idle must resume it. Each state is
		// set on the TelephonyManager shadow before the broadcast so the receiver reads it, and
		// the looper is drained before the wait.
		for (int state : new int[] { TelephonyManager.CALL_STATE_RINGING, TelephonyManager.CALL_STATE_OFFHOOK, TelephonyManager.CALL_STATE_IDLE }) {
			shadowOf(phone).setCallState(state);
			RuntimeEnvironment.getApplication().sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
			shadowOf(Looper.getMainLooper()).idle();
			until(() -> PlayerManager.getInstance().isPlaying() == (state == TelephonyManager.CALL_STATE_IDLE));
		}
	}

	@Test
	public void serviceActionsAndLinkChoice() throws Exception {
		PlayActivity play = playStation("经典音乐台");
		until(() -> PlayerManager.getInstance().getPlayingPosition() == 1);
		PlayerManager pm = PlayerManager.getInstance();
		// live: the station's stream
		assertEquals("http://api.radio.example/Live/12.m3u8", playingUrl());
		// 3 pause: a live stream is released; 1 play builds it again
		pm.poues();
		until(() -> ExoPlayerService.player == null && !pm.isPlaying());
		pm.play();
		until(() -> ExoPlayerService.player != null && pm.isPlaying());
		// 5 clock: 0 cancels the timer
		pm.setClock(60000);
		pm.setClock(0);
		pump();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
		assertTrue(pm.isPlaying());
		// 6 next on the day's last program: nothing changes
		pm.playNextOne();
		pump();
		assertEquals("9005", playing().id);
		assertTrue(pm.isPlaying());
		// 7 previous: a past program plays its recording
		pm.playLastOne();
		until(() -> "9004".equals(playing().id) && pm.isPlaying());
		assertEquals("http://api.radio.example/Record/9004.mp3", playingUrl());
		// 4 seek
		pm.setPlaySeek(120000);
		until(() -> pm.getCurrentPosition() >= 120000);
		// 7 on the first program: nothing changes
		pm.playLastOne();
		pump();
		assertEquals("9004", playing().id);
		// 2 stop: released, the service stops itself
		pm.stop();
		until(() -> ExoPlayerService.player == null);
		// isStoppedBySelf confirms that the service itself called stopSelf after the stop command.
		assertTrue(shadowOf(service.get()).isStoppedBySelf());
	}

	@Test
	public void videoFromHomesLiveList() throws Exception {
		// on a mobile network (Robolectric's default)
		HomeActivity home = Screens.home("13800000001", "123456");
		// The first module in llModule holds the live list mylv, and its first item must be 9006.
		ListView live = (ListView) ((ViewGroup) home.findViewById(R.id.llModule)).getChildAt(0).findViewById(R.id.mylv);
		Screens.waitFor(() -> live.getAdapter().getCount() > 0);
		assertEquals("9006", ((FmProgram) live.getAdapter().getItem(0)).id);
		// live programs with a video stream only: no audio-only one (9002, 9005)
		for (int i = 0; i < live.getAdapter().getCount(); i++)
			assertTrue(ApiStandIn.find("programs", "id", ((FmProgram) live.getAdapter().getItem(i)).program_id).has("video"));
		live.performItemClick(null, 0, 0);
		VideoPlayingActivity video = Screens.next(home);
		// the mobile-network warning: continuing plays
		Screens.waitFor(() -> ShadowDialog.getLatestDialog() instanceof WarningDialog && ShadowDialog.getLatestDialog().isShowing());
		Dialog warning = ShadowDialog.getLatestDialog();
		assertEquals("当前无wifi网络，继续收听将要消耗数据流量！", text(warning.getWindow().getDecorView(), R.id.tvHintMessage));
		assertEquals("继续", text(warning.getWindow().getDecorView(), R.id.btOK));
		warning.findViewById(R.id.btOK).performClick();
		assertTrue(!warning.isShowing());
		// VideoPlayingActivity keeps its player private, so the test reads it by reflection and
		// waits until it exists and its control reports playing.
		java.lang.reflect.Field f = VideoPlayingActivity.class.getDeclaredField("player");
		f.setAccessible(true);
		Screens.waitFor(() -> {
			try {
				return f.get(video) != null && ((DemoPlayer) f.get(video)).getPlayerControl().isPlaying();
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
		});
		assertEquals("路况直通车", text(video, R.id.tvFmTitle));
		assertEquals("交通广播", text(video, R.id.tvTitle));
		// a comment: sent, then in the comment overlay
		video.findViewById(R.id.interaction_comment).performClick();
		((EditText) video.findViewById(R.id.video_editComment)).setText("路上堵吗");
		click(video, R.id.btnSend);
		// An emptied input marks the send as done; the comment must then appear among the window's
		// texts.
		Screens.waitFor(() -> text(video, R.id.video_editComment).isEmpty());
		JsonObject c = ApiStandIn.arr("comments").get(ApiStandIn.arr("comments").size() - 1).getAsJsonObject();
		assertEquals("路上堵吗", c.get("message").getAsString());
		assertEquals("9006", c.get("programdailyid").getAsString());
		Screens.waitFor(() -> Screens.texts(video.getWindow().getDecorView()).contains("路上堵吗"));
	}

	@Test
	public void videoPlaysAgainWhenComingBack() throws Exception {
		HomeActivity home = Screens.home("13800000001", "123456");
		ListView live = (ListView) ((ViewGroup) home.findViewById(R.id.llModule)).getChildAt(0).findViewById(R.id.mylv);
		Screens.waitFor(() -> live.getAdapter().getCount() > 0);
		live.performItemClick(null, 0, 0);
		VideoPlayingActivity video = Screens.next(home);
		java.lang.reflect.Field f = VideoPlayingActivity.class.getDeclaredField("player");
		f.setAccessible(true);
		// Two rounds, one for the first start and one for the start after coming back; each shows
		// its own warning, which must be accepted before playback is checked.
		for (int i = 0; i < 2; i++) {
			// on a mobile network (Robolectric's default) each start asks first
			Screens.waitFor(() -> ShadowDialog.getLatestDialog() instanceof WarningDialog && ShadowDialog.getLatestDialog().isShowing());
			ShadowDialog.getLatestDialog().findViewById(R.id.btOK).performClick();
			Screens.waitFor(() -> {
				try {
					return f.get(video) != null && ((DemoPlayer) f.get(video)).getPlayerControl().isPlaying();
				} catch (IllegalAccessException e) {
					throw new IllegalStateException(e);
				}
			});
			if (i == 0) Screens.comeBack(video);
		}
	}
}
