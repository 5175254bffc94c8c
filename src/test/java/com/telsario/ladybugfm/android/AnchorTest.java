/*
 * Robolectric tests of an anchor's page and the screens it opens, reached from Home's Rank tab
 * through the first popular anchor. Before each test, forgetLogin clears UserLoginManager's static
 * instance by reflection and deletes the saved user, so each start begins with no remembered
 * login. List checks go through the HeaderViewListAdapter that wraps these lists: rows counts only
 * the wrapped data, row skips the headers, and footer takes the adapter's last view as the
 * load-more footer. Tests that add rows to ApiStandIn's arrays or follows lists remove them again
 * in finally blocks, holding the state lock while they do.
 */
package com.telsario.ladybugfm.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.telsario.ladybugfm.android.activity.AnchorActivity;
import com.telsario.ladybugfm.android.activity.HomeActivity;
import com.telsario.ladybugfm.android.activity.PlayActivity;
import com.telsario.ladybugfm.android.activity.UserActivity;
import com.telsario.ladybugfm.android.activity.WebviewActivity;
import com.telsario.ladybugfm.android.bean.FmProgram;
import com.telsario.ladybugfm.android.dao.UserDao;
import com.telsario.ladybugfm.android.widget.pullgridview.PullToRefreshGridView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import apistandin.ApiStandIn;

@RunWith(RobolectricTestRunner.class)
public class AnchorTest {
	@org.junit.Rule
	public final org.junit.rules.TestRule appEnds = Screens.APP_ENDS;

	@Before
	public void forgetLogin() throws Exception {
		// Nulls the private static field, so no manager an earlier test filled in can be reached
		// through it.
		Field f = UserLoginManager.class.getDeclaredField("instance");
		f.setAccessible(true);
		f.set(null, null);
		UserDao.getInstance(RuntimeEnvironment.getApplication()).deleteUser();
	}

	/** Home, Rank tab, the first popular anchor (晓雯): her page, loaded */
	private static AnchorActivity anchorPage(String user, String pwd) {
		HomeActivity home = Screens.home(user, pwd);
		((ViewPager) home.findViewById(R.id.viewpage)).setCurrentItem(2);
		AdapterView<?> grid = (AdapterView<?>) home.findViewById(R.id.gvHotAnchor);
		Screens.waitFor(() -> grid.getAdapter() != null && grid.getCount() > 0);
		// Builds the view for position 0 through the adapter rather than taking a laid-out child,
		// and clicks that item.
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		AnchorActivity anchor = Screens.next(home);
		// The page loads in several parts, so the test waits until the program row shows and the
		// reward, photo-count and activity texts are all filled in.
		Screens.waitFor(() -> anchor.findViewById(R.id.rlPro).isShown() && text(anchor, R.id.reward_time).length() > 0
				&& text(anchor, R.id.tvCount).length() > 0 && text(anchor, R.id.tvActivityName).length() > 0);
		return anchor;
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static Activity click(Activity a, int id) {
		a.findViewById(id).performClick();
		return Screens.next(a);
	}

	static int rows(ListView list) {
		// Counts the wrapped adapter, so headers and the footer are left out of the total.
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
	}

	@Test
	public void anchorPageShowsProfilePhotosLatestActivityProgramAndTip() {
		AnchorActivity anchor = anchorPage("13800000001", "123456");
		assertEquals("晓雯", text(anchor, R.id.nickNameTV));
		assertEquals("70", text(anchor, R.id.playCountTV));
		assertEquals("相册 (16)", text(anchor, R.id.tvCount));
		assertEquals("早安活动11", text(anchor, R.id.tvActivityName));
		assertEquals("早安都市", text(anchor, R.id.tvProgramName));
		assertTrue(text(anchor, R.id.reward_content).startsWith("'小鹿' 打赏了 10杯咖啡"));
		anchor.findViewById(R.id.rlAct).performClick();
		// getNextStartedActivity takes each started intent out of the record, so the web page and
		// the play screen are read one after the other.
		Intent web = shadowOf(anchor).getNextStartedActivity();
		assertEquals(WebviewActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("http://api.radio.example/Act/711.html", web.getStringExtra("loadurl"));
		anchor.findViewById(R.id.rlPro).performClick();
		Intent play = shadowOf(anchor).getNextStartedActivity();
		assertEquals(PlayActivity.class.getName(), play.getComponent().getClassName());
		assertEquals("9002", ((FmProgram) play.getSerializableExtra("program")).id);	// its broadcast on air
	}

	@Test
	public void followAndUnfollowAnAnchorWithConfirm() {
		AnchorActivity anchor = anchorPage("13800000001", "123456");
		// Kept as a reference and read again after each tap; the contains checks work only because
		// this is the same array the follow requests change.
		JsonArray follows = ApiStandIn.find("users", "id", "1001").getAsJsonArray("follows");
		assertEquals("已关注", text(anchor, R.id.tv1));
		anchor.findViewById(R.id.tv1).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertEquals("您确认取消关注？", ((TextView) confirm.findViewById(R.id.tvHintMessage)).getText().toString());
		confirm.findViewById(R.id.btOK).performClick();
		Screens.waitFor(() -> text(anchor, R.id.tv1).equals("关注他"));
		assertEquals("粉丝 1", text(anchor, R.id.tv2));
		assertFalse(follows.contains(new JsonPrimitive(1003)));
		anchor.findViewById(R.id.tv1).performClick();
		Screens.waitFor(() -> text(anchor, R.id.tv1).equals("已关注"));
		assertEquals("粉丝 2", text(anchor, R.id.tv2));
		assertTrue(follows.contains(new JsonPrimitive(1003)));
	}

	/** with no saved login, the account the start registered follows */
	@Test
	public void followWithTheAccountOfAFirstStart() {
		// No saved login, so the start registers a new account. Its follow lifts the fan count to
		// 3, one more than the two in the seeded state.
		AnchorActivity anchor = anchorPage(null, null);
		assertEquals("关注他", text(anchor, R.id.tv1));
		anchor.findViewById(R.id.tv1).performClick();
		// The new account's follows list, removed again in finally, so later tests see 1003 with
		// its seeded fans.
		JsonArray follows = ApiStandIn.user(UserLoginManager.getInstance().getUser().username).getAsJsonArray("follows");
		try {
			Screens.waitFor(() -> text(anchor, R.id.tv1).equals("已关注"));
			assertEquals("粉丝 3", text(anchor, R.id.tv2));
			assertTrue(follows.contains(new JsonPrimitive(1003)));
		} finally {
			synchronized (ApiStandIn.state()) {
				follows.remove(new JsonPrimitive(1003));
			}
		}
	}

	@Test
	public void anchorsFullListsPhotosActivitiesProgramsRewardsGiftSenders() {
		AnchorActivity anchor = anchorPage("13800000001", "123456");
		Activity photos = click(anchor, R.id.rlPhotos);
		PullToRefreshGridView pull = photos.findViewById(R.id.pull_refresh_grid);
		GridView grid = pull.getRefreshableView();
		// The first page shows all 16 seeded photos. setSelection brings the last one into view,
		// so the pull gesture below starts at the bottom.
		Screens.waitFor(() -> grid.getCount() == 16);
		grid.setSelection(15);
		Screens.waitFor(() -> grid.getLastVisiblePosition() == 15);
		// A synthetic drag 50 ms apart per event: down at y=300, move to 280, move to -700, up.
		// This pulls up by 1000 pixels from the bottom and loads two more photos, which makes 18.
		float[] ys = { 300, 280, -700, -700 };
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		for (int i = 0; i < 4; i++)
			pull.dispatchTouchEvent(MotionEvent.obtain(0, i * 50, actions[i], 100, ys[i], 0));
		Screens.waitFor(() -> grid.getCount() == 18);
		// Opening the 18th photo must show a pager over all 18, positioned on index 17.
		grid.getAdapter().getView(17, null, grid).performClick();
		ViewPager pager = Screens.next(photos).findViewById(R.id.pager);
		assertEquals(18, pager.getAdapter().getCount());
		assertEquals(17, pager.getCurrentItem());

		ListView acts = (ListView) click(anchor, R.id.rlActivity).findViewById(R.id.anchorProgramList);
		Screens.waitFor(() -> rows(acts) == 10);
		// The activity list shows 10 rows; one tap on the footer adds an 11th, and that row is
		// 早安活动1.
		footer(acts).performClick();
		Screens.waitFor(() -> rows(acts) == 11);
		assertEquals("早安活动1", texts(row(acts, 10)).get(0));

		ListView programs = (ListView) click(anchor, R.id.rlProgram).findViewById(R.id.anchorProgramList);
		Screens.waitFor(() -> rows(programs) == 2);
		ListView rewards = (ListView) click(anchor, R.id.rl_reward).findViewById(R.id.anchorRewardList);
		Screens.waitFor(() -> rows(rewards) == 2);
		// The gift-sender list is opened from tv4 on the anchor page, and its first row must show
		// 小鹿 and the amount 50.
		ListView gifts = (ListView) click(anchor, R.id.tv4).findViewById(R.id.lvProgram);
		Screens.waitFor(() -> rows(gifts) == 2);
		assertTrue(texts(row(gifts, 0)).containsAll(Arrays.asList("小鹿", "50")));
	}

	@Test
	public void userPageFeedFansAndFollowsRowsOpenUsers() {
		AnchorActivity anchor = anchorPage("13800000001", "123456");
		Activity fans = click(anchor, R.id.tv2);
		ListView fanList = fans.findViewById(R.id.fanslist);
		Screens.waitFor(() -> rows(fanList) == 2);
		// 阿杰's feed: his 2 follows and 10 more, a page of 10 and then 2
		JsonArray reminds = ApiStandIn.arr("reminds");
		int seeded;
		synchronized (ApiStandIn.state()) {
			// Records the seeded size, then adds ten deep copies of the second remind, so the feed
			// pages 10 and then 2.
			seeded = reminds.size();
			for (int i = 0; i < 10; i++) reminds.add(reminds.get(1).deepCopy());
		}
		UserActivity user;
		ListView feed;
		try {
			row(fanList, 1).performClick();
			user = Screens.next(fans);
			feed = user.findViewById(R.id.lvDynamics);
			// The fan list row at index 1 opens that user's page; its feed first shows 10 rows,
			// and the footer loads the last 2.
			Screens.waitFor(() -> rows(feed) == 10);
			footer(feed).performClick();
			Screens.waitFor(() -> rows(feed) == 12);
		} finally {
			synchronized (ApiStandIn.state()) {
				while (reminds.size() > seeded) reminds.remove(seeded);
			}
		}
		// Row -1 is the first header, which holds the profile; it shows the total 共12条 after both
		// pages.
		assertEquals(Arrays.asList("阿杰", "该用户很懒，啥信息都没", "关注他", "粉丝 0", "关注 2", "私信", "共12条"), texts(row(feed, -1)));
		ListView followList = (ListView) click(user, R.id.tv3).findViewById(R.id.fanslist);
		Screens.waitFor(() -> rows(followList) == 2);
		row(followList, 0).performClick();
		// The follow list's context is the activity that hosts it, and that activity started the
		// next user page.
		UserActivity first = Screens.next((Activity) followList.getContext());
		Screens.waitFor(() -> text(first, R.id.nickNameTV).equals("小鹿"));
		first.findViewById(R.id.tv1).performClick();
		// Following yourself is refused at once with a toast, so no wait is needed.
		assertEquals("你不能关注自己！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void failedLoadMoreKeepsTheFansShown() {
		JsonArray users = ApiStandIn.arr("users");
		JsonObject gone = ApiStandIn.find("users", "id", "1003");
		List<JsonObject> added = new ArrayList<JsonObject>();
		synchronized (ApiStandIn.state()) {
			// Ten copies of user 1002 with ids 2000 to 2009 and usernames 13900000000 to
			// 13900000009, so the fan list has more than one page of 10.
			for (int i = 0; i < 10; i++) {
				JsonObject u = ApiStandIn.find("users", "id", "1002").deepCopy();
				u.addProperty("id", 2000 + i);
				u.addProperty("username", "1390000000" + i);
				added.add(u);
				users.add(u);
			}
		}
		try {
			Activity fans = click(anchorPage("13800000001", "123456"), R.id.tv2);
			ListView list = fans.findViewById(R.id.fanslist);
			Screens.waitFor(() -> rows(list) == 10);
			synchronized (ApiStandIn.state()) {
				// With user 1003 taken out of the state, a tap on the footer must hide its content
				// while the 10 rows already shown stay in place.
				users.remove(gone);
			}
			View more = footer(list).findViewById(R.id.xlistview_footer_content);
			assertEquals(View.VISIBLE, more.getVisibility());
			footer(list).performClick();
			Screens.waitFor(() -> more.getVisibility() == View.GONE);
			assertEquals(10, rows(list));
		} finally {
			synchronized (ApiStandIn.state()) {
				for (JsonObject u : added) users.remove(u);
				// Puts 1003 back only if it is missing, so the user is never added twice.
				if (!users.contains(gone)) users.add(gone);
			}
		}
	}

	/** a data row of an XListview (-1: the first header the screen added) */
	static View row(ListView list, int i) {
		ListAdapter a = list.getAdapter();
		// Adds the header count to the data index, so index 0 is the first data row and -1 is the
		// last header.
		return a.getView(((HeaderViewListAdapter) a).getHeadersCount() + i, null, list);
	}

	/** the texts of a row (not yet on screen) */
	static List<String> texts(View v) {
		List<String> out = new ArrayList<String>();
		// Collects depth-first the text of every visible, non-empty TextView, the view itself
		// first and then its children in order.
		if (v instanceof TextView && ((TextView) v).getText().length() > 0 && v.getVisibility() == View.VISIBLE)
			out.add(((TextView) v).getText().toString());
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
			out.addAll(texts(((ViewGroup) v).getChildAt(i)));
		return out;
	}

	/** the "load more" footer a user taps */
	static View footer(ListView list) {
		// The last adapter position is the footer, since the wrapper places it after the data
		// rows.
		return list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
	}
}
