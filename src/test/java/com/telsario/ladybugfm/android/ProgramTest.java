/*
 * Robolectric tests drive the program detail screen end to end. Each test opens Home through
 * Screens.home, taps a row of the hot-programs list and waits until DetailActivity shows the
 * program title and anchor name. It then works the comment box, the two pager lists, the play
 * button, and the gift, share and red-packet dialogs. Assertions compare the screen with the JSON
 * in ApiStandIn, which the app's requests read and change, so comment counts read that shared
 * state under its lock. Tests empty the queue of started services before a tap, so the next Intent
 * read belongs to that tap.
 */
package com.telsario.ladybugfm.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.telsario.ladybugfm.android.activity.ChargeActivity;
import com.telsario.ladybugfm.android.activity.ChooseActivity;
import com.telsario.ladybugfm.android.activity.DetailActivity;
import com.telsario.ladybugfm.android.activity.HomeActivity;
import com.telsario.ladybugfm.android.activity.SendRedPacketActivity;
import com.telsario.ladybugfm.android.adapter.InteractionAdapter;
import com.telsario.ladybugfm.android.adapter.InteractionAdapter2;
import com.telsario.ladybugfm.android.dao.UserDao;
import com.telsario.ladybugfm.android.dialog.GiftAnimDialog;
import com.telsario.ladybugfm.android.dialog.ShareDialog;
import com.telsario.ladybugfm.android.dialog.SharegiftDialog;
import com.telsario.ladybugfm.android.service.ExoPlayerService;
import com.telsario.ladybugfm.android.utils.PlayerManager;
import com.telsario.pzlibrary.widget.XListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import apistandin.ApiStandIn;

/** The program page (DetailActivity), opened from Home's hot-programs list: program 302, its past broadcast 9004. */
@RunWith(RobolectricTestRunner.class)
public class ProgramTest {
	@org.junit.Rule
	public final org.junit.rules.TestRule appEnds = Screens.APP_ENDS;

	/**
	 * Static so sendGift can read the Mine tab's diamond count on Home after the detail page has
	 * opened on top of it; each call to open replaces it.
	 */
	private static HomeActivity home;

	/** Home (logged in or not), then the hot-programs row of program 302, as a user taps it. */
	private static DetailActivity open(String user, String pwd) {
		// Only the logged-out path clears the saved user; when a user and password are given, the
		// login goes through Screens.home instead.
		if (user == null) UserDao.getInstance(RuntimeEnvironment.getApplication()).deleteUser();	// no saved login left by an earlier test
		home = Screens.home(user, pwd);
		// The third child of llModule is taken as the hot-programs module, so changing the module
		// order on Home breaks this index.
		View hot = ((ViewGroup) home.findViewById(R.id.llModule)).getChildAt(2);
		ListView lv = hot.findViewById(R.id.mylv);
		// Waits for more than one entry because the click below targets position 1, which must
		// exist first.
		Screens.waitFor(() -> lv.getAdapter().getCount() > 1);
		lv.performItemClick(lv, 1, 1);
		DetailActivity detail = Screens.next(home);
		// Both texts are needed, so the tests never start before the detail request has filled in
		// both the program title and the anchor name.
		Screens.waitFor(() -> texts(detail).contains("老歌时光·怀旧篇") && texts(detail).contains("老周"));
		return detail;
	}

	private static List<String> texts(Activity a) {
		return Screens.texts(a.getWindow().getDecorView());
	}

	/**
	 * Every click is followed by a wait whose condition always holds, so callers see the screen as
	 * Screens.waitFor leaves it, not straight after the click.
	 */
	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		Screens.waitFor(() -> true);
	}

	/** the comments the stand-in holds for broadcast 9004 */
	private static int comments(String nickname, String message) {
		// Counts matches rather than testing presence, so a test can check that one send added
		// exactly one comment.
		int n = 0;
		// The lock is the same one commentsRefreshEvery20s takes while adding a comment, so the
		// array is never walked while it is being changed.
		synchronized (ApiStandIn.state()) {
			for (JsonElement e : ApiStandIn.arr("comments")) {
				JsonObject c = e.getAsJsonObject();
				// All three fields must match exactly; an empty nickname is compared literally,
				// which sendingNeedsText uses for the account that has none.
				if (c.get("programdailyid").getAsString().equals("9004") && c.get("nickname").getAsString().equals(nickname)
						&& c.get("message").getAsString().equals(message)) n++;
			}
		}
		return n;
	}

	/** the comments list (page 0) or the past-episodes list (page 1) the pager shows */
	private static XListView list(DetailActivity d, Class<?> adapter) {
		// Each list is picked by the adapter it wraps rather than by child index, so the lookup
		// does not depend on which page the pager laid out first.
		ViewGroup pager = d.findViewById(R.id.viewPager);
		for (int i = 0; i < pager.getChildCount(); i++) {
			XListView lv = (XListView) pager.getChildAt(i);
			// XListView wraps its adapter in a HeaderViewListAdapter, so the wrapped adapter is
			// the one tested; a child that is not an XListView fails the cast.
			if (adapter.isInstance(((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter())) return lv;
		}
		// Throws so that a missing list fails the test at this point instead of returning null.
		throw new AssertionError("no list");
	}

	private static Intent startedService() {
		// Each call removes the next Intent from Robolectric's record of started services and
		// returns null when none are left, which is why the tests loop on it until null to empty
		// it.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
	}

	@Test
	public void seeProgramAndPlayIt() {
		DetailActivity d = open(null, null);
		JsonObject daily = ApiStandIn.find("dailies", "id", "9004");
		List<String> t = texts(d);
		// The time range joins short_begintime and short_endtime with a hyphen; begin "08:00" and
		// end "09:00" would appear as "08:00-09:00". The texts list is the failure message.
		assertTrue(t.toString(), t.contains(daily.get("short_begintime").getAsString() + "-" + daily.get("short_endtime").getAsString()));
		assertTrue(t.contains("2100"));			// listen count
		assertTrue(t.contains("陪你听老歌"));		// short description
		assertTrue(t.contains("新年特别节目"));		// the activity banner
		assertTrue(t.contains("阿杰"));			// a comment
		while (startedService() != null) ;
		click(d, R.id.imradio_play);
		Intent play = startedService();
		assertEquals(ExoPlayerService.class.getName(), play.getComponent().getClassName());
		assertEquals(ExoPlayerService.MUSIC_PLAYING, play.getIntExtra(ExoPlayerService.MUSIC_ACTION, 0));
		// The player now holds broadcast 9004, the same id as the daily record shown on the page.
		assertEquals("9004", PlayerManager.getInstance().getPlayingProgram().id);
	}

	@Test
	public void postCommentWithMentionAndFace() {
		DetailActivity d = open("13800000001", "123456");
		EditText et = d.findViewById(R.id.etContent);
		// A lone "@" makes the page start ChooseActivity for a result; the test then opens that
		// activity itself from the Intent.
		et.setText("@");
		Intent pick = shadowOf(d).getNextStartedActivityForResult().intent;
		assertEquals(ChooseActivity.class.getName(), pick.getComponent().getClassName());
		ChooseActivity choose = Screens.open(pick);
		ListView names = choose.findViewById(R.id.list_xing);
		Screens.waitFor(() -> names.getAdapter().getCount() > 0);
		names.performItemClick(names, 0, 0);
		assertTrue(choose.isFinishing());
		// Robolectric does not pass the result back by itself, so the chooser's result code and
		// Intent are handed to the detail page here, and the page puts the picked name after the
		// "@".
		shadowOf(d).receiveResult(pick, shadowOf(choose).getResultCode(), shadowOf(choose).getResultIntent());
		assertEquals("@晓雯", et.getText().toString());

		click(d, R.id.ivFace);
		Screens.waitFor(() -> d.findViewById(R.id.face_view).isShown() && ((ViewPager) d.findViewById(R.id.facePageView)).getChildCount() > 0);
		AdapterView<?> faces = (AdapterView<?>) ((ViewPager) d.findViewById(R.id.facePageView)).getChildAt(0);
		// The second face on the first face page adds its bracketed tag at the end of the text,
		// after the name.
		faces.performItemClick(faces, 1, 1);
		assertEquals("@晓雯[微笑]", et.getText().toString());

		click(d, R.id.ivGive);
		// The box emptying marks a finished send; the comment is then counted under 小鹿, the
		// nickname ApiStandIn holds for this account.
		Screens.waitFor(() -> et.getText().length() == 0);
		assertEquals(1, comments("小鹿", "@晓雯[微笑]"));
		assertTrue(texts(d).contains("@晓雯[微笑]"));
	}

	/** Empty text is refused; an anchor's comment shows others her name; with no saved login, the account the start registered sends. */
	@Test
	public void sendingNeedsText() {
		DetailActivity anchor = open("13800000003", "888888");
		((EditText) anchor.findViewById(R.id.etContent)).setText("");
		click(anchor, R.id.ivGive);
		// With empty text the page only shows this toast.
		assertEquals("发送内容不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) anchor.findViewById(R.id.etContent)).setText("大家早上好");
		click(anchor, R.id.ivGive);
		Screens.waitFor(() -> comments("晓雯", "大家早上好") > 0);

		DetailActivity d = open(null, null);
		// Rows are built through the adapter's getView rather than read from the screen, because
		// the wanted row need not be laid out.
		ListAdapter rows = ((HeaderViewListAdapter) list(d, InteractionAdapter.class).getAdapter()).getWrappedAdapter();
		TextView[] name = new TextView[1];
		// The name view is kept in a one-element array because the lambda may change an array
		// element but not assign a local variable.
		Screens.waitFor(() -> {
			for (int i = 0; i < rows.getCount(); i++) {
				View row = rows.getView(i, null, null);
				if (((TextView) row.findViewById(R.id.jm_left_content)).getText().toString().equals("大家早上好"))
					name[0] = row.findViewById(R.id.jmname_left_tev);
			}
			return name[0] != null;
		});
		assertEquals("晓雯", name[0].getText().toString());
		// Counted before sending, so the check holds however many such comments earlier tests left
		// behind.
		int before = comments("", "你好");
		((EditText) d.findViewById(R.id.etContent)).setText("你好");
		click(d, R.id.ivGive);
		Screens.waitFor(() -> comments("", "你好") == before + 1);
	}

	@Test
	public void lastCommentsPageTurnsLoadMoreOff() {
		DetailActivity d = open(null, null);
		View more = list(d, InteractionAdapter.class).findViewById(R.id.xlistview_footer_content);
		// one comment: page 1 of 1 keeps "load more" on, page 2 turns it off
		Screens.waitFor(() -> more.getVisibility() == View.VISIBLE);
		((View) more.getParent()).performClick();
		Screens.waitFor(() -> more.getVisibility() == View.GONE);
	}

	@Test
	public void commentsRefreshEvery20s() {
		DetailActivity d = open(null, null);
		// Copied deeply so that changing id and message leaves comment 601 as it was; the copy
		// joins the array as comment 602 for broadcast 9004.
		JsonObject c = ApiStandIn.find("comments", "id", "601").deepCopy();
		c.addProperty("id", "602");
		c.addProperty("message", "刚刚上线");
		synchronized (ApiStandIn.state()) {
			ApiStandIn.arr("comments").add(c);
		}
		// Moves the main looper's clock on by 20 seconds, so the page's timed refresh runs and
		// fetches comments again.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
		Screens.waitFor(() -> texts(d).contains("刚刚上线"));
	}

	@Test
	public void pastEpisodesAndPlayOne() {
		DetailActivity d = open(null, null);
		click(d, R.id.interaction_part);
		// The tab label shows the count of past episodes in brackets, one here.
		assertEquals("往期(1)", ((TextView) d.findViewById(R.id.interaction_part)).getText().toString());
		XListView lv = list(d, InteractionAdapter2.class);
		// Child 0 is taken as the list header and the first episode as child 1, so the wait needs
		// more than two children before reading it.
		Screens.waitFor(() -> lv.getChildCount() > 2);
		View row = lv.getChildAt(1);
		assertTrue(Screens.texts(row).contains("老歌时光·怀旧篇"));
		while (startedService() != null) ;
		row.performClick();
		Intent[] play = new Intent[1];
		// The service may start only after the page has done further work, so the wait keeps
		// polling and stores the first Intent it sees.
		Screens.waitFor(() -> (play[0] = startedService()) != null);
		assertEquals(ExoPlayerService.MUSIC_PLAYING, play[0].getIntExtra(ExoPlayerService.MUSIC_ACTION, 0));
		assertEquals("9004", PlayerManager.getInstance().getPlayingProgram().id);
	}

	@Test
	public void pastEpisodesTakeTapsAgainAfterPlayingOne() {
		DetailActivity d = open(null, null);
		click(d, R.id.interaction_part);
		XListView lv = list(d, InteractionAdapter2.class);
		Screens.waitFor(() -> lv.getChildCount() > 2);
		while (startedService() != null) ;
		lv.getChildAt(1).performClick();
		Screens.waitFor(() -> startedService() != null);
		// the page reloads the program, then the list is enabled again
		Screens.waitFor(lv::isEnabled);
	}

	/** The gift dialog through to the give button: gift at position, count typed. */
	private static SharegiftDialog gift(DetailActivity d, int position, String count) {
		click(d, R.id.ivmore);
		click(d, R.id.imradio_gift);
		SharegiftDialog g = (SharegiftDialog) ShadowDialog.getLatestDialog();
		// The placeholder view hiding marks that the gift grid has loaded.
		Screens.waitFor(() -> !g.findViewById(R.id.dialog_giftdefualt).isShown());
		AdapterView<?> grid = (AdapterView<?>) g.findViewById(R.id.dialog_sharegift);
		Screens.waitFor(() -> grid.getChildCount() > position);
		// The click passes position as both position and id, then btn_next moves on to picking an
		// anchor, and the first anchor row is chosen.
		grid.performItemClick(grid.getChildAt(position), position, position);
		g.findViewById(R.id.btn_next).performClick();
		ViewGroup anchors = g.findViewById(R.id.gift_recy);
		anchors.getChildAt(0).performClick();
		((EditText) g.findViewById(R.id.check_anthor).findViewById(R.id.gift_num)).setText(count);
		g.findViewById(R.id.btn_give).performClick();
		Screens.waitFor(() -> true);
		return g;
	}

	@Test
	public void sendGift() {
		DetailActivity d = open("13800000001", "123456");
		JsonObject me = ApiStandIn.find("users", "id", "1001"), anchor = ApiStandIn.find("anchors", "id", "502");
		// An anchor record without a fee field counts as 0, so the later sum still works.
		int fee = me.get("fee").getAsInt(), tally = anchor.has("fee") ? anchor.get("fee").getAsInt() : 0;
		int income = Integer.parseInt(HomeTest.tally("announcer_id", "502"));
		SharegiftDialog g = gift(d, 1, "2");		// 2 × 咖啡 (5 diamonds each)
		Screens.waitFor(() -> ShadowDialog.getLatestDialog() instanceof GiftAnimDialog);
		// The give dialog has closed by the time the animation dialog is the latest one.
		assertFalse(g.isShowing());
		// the gift's animation plays, then its dialog closes by itself
		Dialog anim = ShadowDialog.getLatestDialog();
		Screens.waitFor(() -> !anim.isShowing());
		// Two gifts at 5 diamonds each move 10 diamonds from the user's fee to anchor 502's fee.
		assertEquals(fee - 10, me.get("fee").getAsInt());
		assertEquals(tally + 10, anchor.get("fee").getAsInt());
		Screens.waitFor(() -> ((TextView) home.findViewById(R.id.diamondCountTV)).getText().toString().contains(String.valueOf(fee - 10)));	// Mine tab
		Screens.waitFor(() -> texts(d).contains(String.valueOf(tally + 10)));	// the anchors row
		assertTrue(texts(d).contains("'小鹿'  赠送了  '老周 ' 2请主播喝咖啡"));
		// recorded as the anchor's income (Rank, his page) and tip ("2杯咖啡")
		assertEquals(String.valueOf(income + 10), HomeTest.tally("announcer_id", "502"));
		// The tip is taken to be the last comment in the array, so this relies on the gift's
		// record being appended at the end.
		JsonObject tip = ApiStandIn.arr("comments").get(ApiStandIn.arr("comments").size() - 1).getAsJsonObject();
		// The three fields are joined in the order count, description, name.
		assertEquals("2杯咖啡", tip.get("props_count").getAsString() + tip.get("props_description").getAsString() + tip.get("props_name").getAsString());
	}

	@Test
	public void planeGiftKeepsEachCloudUntilItHasCrossed() {
		gift(open("13800000001", "123456"), 2, "1");	// 1 × 话筒, the plane gift
		ShadowChoreographer.setPaused(true);	// the clock moves as the test idles, not with each frame
		Screens.waitFor(() -> ShadowDialog.getLatestDialog() instanceof GiftAnimDialog);
		Dialog anim = ShadowDialog.getLatestDialog();
		ViewGroup items = anim.findViewById(R.id.rlanim);
		Screens.waitFor(() -> items.getChildCount() > 1);
		View cloud = items.getChildAt(0);	// crosses for 5 s; the first plane falls for 2.5 s
		// At 3 seconds the first plane (2.5 s) has ended but the cloud (5 s) has not, so the cloud
		// must still be a child of rlanim.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertSame(items, cloud.getParent());
		Screens.waitFor(() -> !anim.isShowing());
	}

	@Test
	public void giftWithTooFewDiamondsOpensTopUp() {
		DetailActivity d = open("13800000001", "123456");
		int fee = ApiStandIn.find("users", "id", "1001").get("fee").getAsInt();
		// 1000 of this gift cost more than the account holds, so the page opens ChargeActivity,
		// keeps the gift dialog open and leaves the fee as it was.
		SharegiftDialog g = gift(d, 2, "1000");	// 1000 × 话筒
		assertEquals(ChargeActivity.class.getName(), shadowOf(d).getNextStartedActivity().getComponent().getClassName());
		assertTrue(g.isShowing());
		assertEquals(fee, ApiStandIn.find("users", "id", "1001").get("fee").getAsInt());
	}

	@Test
	public void shareToPlatform() {
		DetailActivity d = open(null, null);
		click(d, R.id.ivmore);
		click(d, R.id.imradio_share);
		ShareDialog s = (ShareDialog) ShadowDialog.getLatestDialog();
		AdapterView<?> grid = (AdapterView<?>) s.findViewById(R.id.dialog_grid);
		// The wait requires exactly five share targets in the grid before one is tapped.
		Screens.waitFor(() -> grid.getChildCount() == 5);
		assertTrue(Screens.texts(grid).contains("QQ空间"));
		// Taps the fourth target; the dialog must then close by itself.
		grid.performItemClick(grid.getChildAt(3), 3, 3);
		Screens.waitFor(() -> !s.isShowing());
	}

	@Test
	public void redPacketIconOpensSending() {
		DetailActivity d = open("13800000001", "123456");
		click(d, R.id.ivmore);
		click(d, R.id.imradio_redpackage);
		assertEquals(SendRedPacketActivity.class.getName(), shadowOf(d).getNextStartedActivity().getComponent().getClassName());
	}
}
