/*
 * Robolectric tests of the on-air recognition screen and of push handling. listen() starts live
 * playback on Home, opens ListenActivity from the menu dialog and passes a scripted recognition
 * reply to hear(). hear() taps the listen button and checks that the playing radio was sent a
 * pause command. The tests then check three things: a reply naming a station opens PlayActivity on
 * that radio id; other replies show MISS and let the radio resume; and push payloads and per-user
 * push settings reach PushManager.
 */
package com.telsario.ladybugfm.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.acrcloud.rec.sdk.ACRCloudClient;
import com.igexin.sdk.PushManager;
import com.telsario.ladybugfm.android.activity.ListenActivity;
import com.telsario.ladybugfm.android.activity.PlayActivity;
import com.telsario.ladybugfm.android.bean.FmProgram;
import com.telsario.ladybugfm.android.http.HttpResponseComm;
import com.telsario.ladybugfm.android.service.ExoPlayerService;
import com.telsario.ladybugfm.android.utils.PlayerManager;
import com.telsario.pzlibrary.utils.PreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class OnAirTest {
	@org.junit.Rule
	public final org.junit.rules.TestRule appEnds = Screens.APP_ENDS;

	/**
	 * The result text that every non-matching reply must leave in the listenresult view;
	 * noMatchSaysSoAndResumes compares against it after each reply.
	 */
	private static final String MISS = "抱歉未识别到匹配结果";

	/** Home's menu → what's on air; the radio that played is paused while it listens. */
	private ListenActivity listen(String reply) {
		Activity home = Screens.home(null, null);
		FmProgram live = new FmProgram();
		live.daily_type = "current";
		live.radio_id = "12";
		live.radio_daily_id = "9012";
		live.daily_linkurl = live.linkurl = "http://api.radio.example/Live/12.m3u8";
		PlayerManager.getInstance().play(live);
		// Waits until PlayerManager reports playing, so the pause that hear() checks is the one
		// sent to this live program.
		Screens.waitServing(() -> PlayerManager.getInstance().isPlaying());
		home.findViewById(R.id.ivMenu).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.menu_listen).performClick();
		ListenActivity listen = Screens.next(home);
		hear(listen, reply);
		return listen;
	}

	/** Taps the button: the radio is paused (the player service's pause command) while it listens. */
	private static void hear(ListenActivity listen, String reply) {
		// The reply must be scripted before the click, because the click is what starts
		// recognition; with a null reply nothing is scripted.
		if (reply != null)
			ACRCloudClient.matchForTest(reply);
		listen.findViewById(R.id.listenbtn).performClick();
		assertEquals("正在识别", text(listen));
		// peekNextStartedService leaves the intent queued, and getIntExtra defaults to 0, so a
		// missing action fails the comparison instead of throwing.
		Intent pause = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService();
		assertEquals(ExoPlayerService.MUSIC_PUSE, pause.getIntExtra(ExoPlayerService.MUSIC_ACTION, 0));
	}

	private static String text(Activity listen) {
		return ((TextView) listen.findViewById(R.id.listenresult)).getText().toString();
	}

	@Test
	public void matchOpensPlayerOnThatStation() {
		ListenActivity listen = listen("{\"status\":{\"msg\":\"Success\",\"code\":0},\"metadata\":{\"custom_streams\":[{\"title\":\"都市之声\",\"channel_id\":\"11\"}]}}");
		// The player is opened only after the reply has been processed, so the test waits until an
		// activity is queued before taking it.
		Screens.waitServing(() -> shadowOf(listen).peekNextStartedActivity() != null);
		Intent player = shadowOf(listen).getNextStartedActivity();
		assertEquals(PlayActivity.class.getName(), player.getComponent().getClassName());
		// The channel_id of the first custom_streams entry ("11") becomes the FmProgram's
		// radio_id, and its title replaces the result text.
		assertEquals("11", ((FmProgram) player.getSerializableExtra("program")).radio_id);
		assertEquals("都市之声", text(listen));
	}

	/** No match, a match naming no station, a match with no streams, a reply that is no JSON: the message, and the radio plays on. */
	@Test
	public void noMatchSaysSoAndResumes() {
		ListenActivity listen = listen(null);
		// Each round first waits for the previous reply's outcome (the miss text and resumed
		// playback) and then scripts and taps the next one. The first round checks the unscripted
		// listen(null) tap, and the trailing null ends the loop without another tap.
		for (String reply : new String[] { "{\"status\":{\"msg\":\"Success\"},\"metadata\":{\"custom_streams\":[{\"title\":\"某电台\"}]}}",
				"{\"status\":{\"msg\":\"Success\"},\"metadata\":{}}", "not json", null }) {
			Screens.waitServing(() -> MISS.equals(text(listen)) && PlayerManager.getInstance().isPlaying());
			assertNull(shadowOf(listen).peekNextStartedActivity());
			if (reply != null)
				hear(listen, reply);
		}
	}

	/** A pushed "type,code" opens its target when the user comes back to Home. */
	@Test
	public void pushOpensTargetOnReturnHome() {
		Activity home = Screens.home(null, null);
		PushManager.getInstance().deliverForTest("3,11");
		// Delivery only records the launch type; nothing is started until Home comes back, as the
		// null check that follows shows.
		Screens.waitServing(() -> HttpResponseComm.MLAUNCHTYPE == 3);
		assertNull(shadowOf(home).peekNextStartedActivity());
		Screens.comeBack(home);
		Intent player = shadowOf(home).getNextStartedActivity();
		assertEquals(PlayActivity.class.getName(), player.getComponent().getClassName());
		assertEquals("11", ((FmProgram) player.getSerializableExtra("program")).radio_id);
	}

	/** A payload whose type is no number opens nothing. */
	@Test
	public void malformedPushOpensNothing() {
		Activity home = Screens.home(null, null);
		PushManager.getInstance().deliverForTest("web,http://api.radio.example/a.html");
		// There is no state to wait for here, so the main looper is drained once before returning
		// to Home.
		shadowOf(Looper.getMainLooper()).idle();
		Screens.comeBack(home);
		assertNull(shadowOf(home).peekNextStartedActivity());
	}

	/** Push off for a user reaches PushManager at the next start; on, the user id is bound as alias. */
	@Test
	public void pushSettingAndAlias() {
		// The preference key ends with the account's login, so turning push off for this account
		// leaves the other account's setting untouched.
		PreferenceUtil.putBoolean(RuntimeEnvironment.getApplication(), "SEND_SET_13800000002", false);
		Screens.home("13800000002", "654321");
		assertFalse(PushManager.getInstance().isPushTurnedOn());
		// Starting as the other account turns push back on and binds that user's id, 1001, as the
		// alias.
		Screens.home("13800000001", "123456");
		assertTrue(PushManager.getInstance().isPushTurnedOn());
		assertEquals("1001", PushManager.getInstance().getAlias());
	}
}
