/*
 * Covers red packets from the user's side: grabbing packet rows on the program page, packets that
 * come due while the app polls, the lists reached from Mine, sending a packet, and topping up
 * diamonds. Helpers (program, fromMine, player, sending, alipay) log in through Screens.home and
 * make the same taps a user makes. Tests then compare the screens with the users, redpackets,
 * comments and orders records in ApiStandIn's state. To see a packet come due, a test adds a copy
 * through copyOf with a begin time set relative to now. Tests that change shared records put them
 * back in finally blocks.
 */
package com.telsario.ladybugfm.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.telsario.ladybugfm.android.activity.ChargeActivity;
import com.telsario.ladybugfm.android.activity.DetailActivity;
import com.telsario.ladybugfm.android.activity.HomeActivity;
import com.telsario.ladybugfm.android.activity.RedPacketOpenListActivity;
import com.telsario.ladybugfm.android.activity.RedPacketsActivity;
import com.telsario.ladybugfm.android.activity.SendRedPacketActivity;
import com.telsario.ladybugfm.android.adapter.InteractionAdapter;
import com.telsario.ladybugfm.android.bean.RedPacketInfo;
import com.telsario.ladybugfm.android.fragment.MineFragment;
import com.telsario.ladybugfm.android.utils.PlayerManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Date;
import java.util.List;
import java.util.function.BooleanSupplier;

import apistandin.ApiStandIn;

/** Red packets (program page rows, the service's polling, lists, sending) and top-up. */
@RunWith(RobolectricTestRunner.class)
public class RedPacketTest {
	@org.junit.Rule
	public final org.junit.rules.TestRule appEnds = Screens.APP_ENDS;

	/** Home logged in, then the hot-programs row of program 302: its broadcast 9004 holds packets 702 (emptied) and 703 */
	private static DetailActivity program(String user, String pwd) {
		// Same path as ProgramTest's open, but it waits with Screens.waitServing and needs only
		// the anchor's name before returning.
		HomeActivity home = Screens.home(user, pwd);
		View hot = ((ViewGroup) home.findViewById(R.id.llModule)).getChildAt(2);
		ListView lv = hot.findViewById(R.id.mylv);
		Screens.waitServing(() -> lv.getAdapter().getCount() > 1);
		lv.performItemClick(lv, 1, 1);
		DetailActivity d = Screens.next(home);
		Screens.waitServing(() -> texts(d).contains("老周"));
		return d;
	}

	/** taps the red-packet row whose message is given, in the program page's comments */
	private static void tapPacket(DetailActivity d, String message) {
		// Finds the comments list by its wrapped InteractionAdapter and waits until a row with
		// this message exists. It then inflates that row with the pager as parent and taps its
		// jm_left_redpackage view.
		ViewGroup pager = d.findViewById(R.id.viewPager);
		// A one-element array, so the lambda below can read the adapter found in the loop.
		ListAdapter[] a = new ListAdapter[1];
		for (int i = 0; i < pager.getChildCount(); i++) {
			ListAdapter w = ((HeaderViewListAdapter) ((ListView) pager.getChildAt(i)).getAdapter()).getWrappedAdapter();
			if (w instanceof InteractionAdapter) a[0] = w;
		}
		Screens.waitServing(() -> row(a[0], message) >= 0);
		View row = a[0].getView(row(a[0], message), null, pager);
		row.findViewById(R.id.jm_left_redpackage).performClick();
	}

	private static int row(ListAdapter a, String message) {
		// Returns the first position whose left_redpackage_content text equals the message, or -1
		// if there is none. Every check inflates the row anew.
		for (int i = 0; i < a.getCount(); i++)
			if (message.equals(((TextView) a.getView(i, null, null).findViewById(R.id.left_redpackage_content)).getText().toString())) return i;
		return -1;
	}

	private static List<String> texts(Activity a) {
		return Screens.texts(a.getWindow().getDecorView());
	}

	private static JsonObject user(String id) {
		return ApiStandIn.find("users", "id", id);
	}

	private static JsonObject packet(String id) {
		return ApiStandIn.find("redpackets", "id", id);
	}

	/** Mine's row with this id, on Home logged in as the user */
	private static <T extends Activity> T fromMine(String user, String pwd, int id) {
		// Taps the row with this id on MineFragment's view and returns the activity that tap
		// started, typed as the caller assigns it.
		HomeActivity home = Screens.home(user, pwd);
		for (Fragment f : home.getSupportFragmentManager().getFragments())
			if (f instanceof MineFragment) f.getView().findViewById(id).performClick();
		return Screens.next(home);
	}

	/** a copy of this packet in the stand-in's state, with a new id, beginning this many ms from now */
	private static JsonObject copyOf(String id, long from) {
		// ApiStandIn is started first so the packet can be read. The begin time is now cut to
		// whole seconds, as the format has no milliseconds, plus the offset. At x.750 seconds with
		// from = 2000, it begins at x+2 seconds exactly; a negative offset makes it already due.
		// The fresh id from nextId keeps find on the original id returning the original.
		ApiStandIn.start();
		JsonObject p = packet(id).deepCopy();
		synchronized (ApiStandIn.state()) {
			p.addProperty("id", String.valueOf(ApiStandIn.nextId()));
			p.addProperty("begintime", ApiStandIn.time("yyyy-MM-dd HH:mm:ss", new Date(System.currentTimeMillis() / 1000 * 1000 + from)));
			ApiStandIn.arr("redpackets").add(p);
		}
		return p;
	}

	/** Home logged in, its stations tab: the player of the station in this row */
	private static Activity player(String user, String pwd, int row) {
		HomeActivity home = Screens.home(user, pwd);
		((android.support.v4.view.ViewPager) home.findViewById(R.id.viewpage)).setCurrentItem(1);
		ListView stations = home.findViewById(R.id.lvFm);
		Screens.waitFor(() -> stations.getAdapter().getCount() > row);
		stations.performItemClick(stations.getAdapter().getView(row, null, stations), row, 0);
		return Screens.next(home);
	}

	@Test
	public void grabAPacketThenItOffersItsList() {
		// Grabbing packet 703 by its message adds the share's 10 diamonds and records one share.
		// rlCover closes the result. Tapping again shows the result again, but the balance does
		// not grow a second time. llGrabed then starts RedPacketOpenListActivity.
		DetailActivity d = program("13800000001", "123456");
		int fee = user("1001").get("fee").getAsInt();
		tapPacket(d, "大家新年好");
		View grabbed = d.findViewById(R.id.llGrabed);
		Screens.waitServing(() -> grabbed.isShown());
		assertTrue(texts(d).contains("来自阿杰的红包"));
		assertEquals(fee + 10, user("1001").get("fee").getAsInt());
		assertEquals(1, packet("703").getAsJsonArray("shares").size());
		// opened again: the same packet, no second share, its list offered
		d.findViewById(R.id.rlCover).performClick();
		assertFalse(grabbed.isShown());
		tapPacket(d, "大家新年好");
		Screens.waitServing(() -> grabbed.isShown());
		assertEquals(fee + 10, user("1001").get("fee").getAsInt());
		grabbed.performClick();
		assertEquals(RedPacketOpenListActivity.class.getName(), shadowOf(d).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void emptiedPacketSaysNoneLeft() {
		// Packet 702 has no shares left: a toast shows, the grabbed view stays hidden, and the
		// balance is unchanged. Its opens list stays at one entry, so the refused attempt is not
		// recorded as an opening.
		DetailActivity d = program("13800000001", "123456");
		int fee = user("1001").get("fee").getAsInt();
		tapPacket(d, "手慢无");
		Screens.waitServing(() -> "您来晚了一步，红包已经被抢完啦！".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(d.findViewById(R.id.llGrabed).isShown());
		assertEquals(fee, user("1001").get("fee").getAsInt());
		assertEquals(1, packet("702").getAsJsonArray("opens").size());
	}

	@Test
	public void whoOpenedAPacket() {
		// 13800000003 is the user who already opened 702, so the same tap shows the grabbed view
		// instead of a toast. The list's summary reads one of one shares with 5 diamonds in total,
		// and ivGrabed marks the viewer's own entry.
		DetailActivity d = program("13800000003", "888888");
		tapPacket(d, "手慢无");
		View grabbed = d.findViewById(R.id.llGrabed);
		Screens.waitServing(() -> grabbed.isShown());
		grabbed.performClick();
		RedPacketOpenListActivity list = Screens.next(d);
		TextView summary = list.findViewById(R.id.tvRedpacket);
		Screens.waitServing(() -> summary.getText().length() > 0);
		assertEquals("已领取1/1个，共5钻石", summary.getText().toString());
		assertEquals("5", ((TextView) list.findViewById(R.id.tvFee)).getText().toString());
		assertTrue(texts(list).contains("阿杰的红包"));
		assertTrue(texts(list).contains("晓雯"));
		assertTrue(list.findViewById(R.id.ivGrabed).isShown());
	}

	@Test
	public void dueSystemPacketIsBroadcast() {
		// A copy of packet 701 that began 3 seconds ago. After login, polling must broadcast
		// show_redenvelope_broadcast carrying a RedPacketInfo with the copy's id. Each pass
		// rescans every broadcast sent so far, since broadcasts from other packets stay in the
		// list.
		JsonObject p = copyOf("701", -3000);
		Screens.home("13800000001", "123456");
		RedPacketInfo[] shown = new RedPacketInfo[1];
		Screens.waitServing(() -> {
			for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents())
				if ("show_redenvelope_broadcast".equals(i.getAction()) && i.getSerializableExtra("redPacketInfo") != null
						&& ((RedPacketInfo) i.getSerializableExtra("redPacketInfo")).id.equals(p.get("id").getAsString()))
					shown[0] = (RedPacketInfo) i.getSerializableExtra("redPacketInfo");
			return shown[0] != null;
		});
		assertEquals("新年快乐", shown[0].description);
		// The application records the packet under its begin time in grabSysPacketInfos.
		assertTrue(LadyBugFmApplication.grabSysPacketInfos.containsKey(p.get("begintime").getAsString()));
		// the server clock was read (an unreadable answer leaves the mark 1)
		assertTrue(LadyBugFmApplication.diffTime > 1 && LadyBugFmApplication.diffTime < 60000);
	}

	/** On the player screen a due packet shows its overlay, with the packet's title and wishes. */
	@Test
	public void duePacketShowsOnThePlayer() {
		// Begins 2 seconds from now, so it comes due while the first station's player is open. The
		// overlay rlRoot must then show the packet's description and the name.
		copyOf("701", 2000);
		Activity player = player("13800000001", "123456", 0);
		Screens.waitServing(() -> player.findViewById(R.id.rlRoot).isShown()
				&& "新年快乐".equals(((TextView) player.findViewById(R.id.tvDesc)).getText().toString()));
		assertEquals("官方红包", ((TextView) player.findViewById(R.id.tvName)).getText().toString());
	}

	/** On the player, a program's due packet is offered again when its broadcast plays again. */
	@Test
	public void programPacketOfferedAgainOnThePlayer() {
		// The description is changed under the lock so the overlay can be told apart from the
		// original 703's. The finally block removes the copy so it does not stay in redpackets
		// after this test.
		JsonObject p = copyOf("703", -2000);	// broadcast 9004's, the newest, due
		synchronized (ApiStandIn.state()) {
			p.addProperty("description", "再抢一个");
		}
		try {
			Activity player = player("13800000002", "654321", 1);	// 经典音乐台
			TextView desc = player.findViewById(R.id.tvDesc);
			BooleanSupplier offered = () -> player.findViewById(R.id.rlRoot).isShown() && "再抢一个".equals(desc.getText().toString());
			// The player starts on 9005 at position 1. Stepping back to 9004, whose copy is due,
			// shows it; stepping forward hides it. Stepping back once more must offer it again, so
			// a packet already shown is not kept from showing a second time.
			Screens.waitServing(() -> "9005".equals(PlayerManager.getInstance().getPlayingProgram().id) && PlayerManager.getInstance().getPlayingPosition() == 1);
			player.findViewById(R.id.ivPlayPrevious).performClick();	// 9004
			Screens.waitServing(offered);
			player.findViewById(R.id.ivPlayNext).performClick();	// 9005
			Screens.waitServing(() -> !offered.getAsBoolean());
			player.findViewById(R.id.ivPlayPrevious).performClick();	// 9004 again
			Screens.waitServing(offered);
		} finally {
			synchronized (ApiStandIn.state()) {
				ApiStandIn.arr("redpackets").remove(p);
			}
		}
	}

	@Test
	public void myReceivedAndSentPackets() {
		// User 13800000002 opens the packet list through Mine's rlYuyue: none received and 0 in
		// total. tv_send switches the list and its texts to sent packets, 2 of them worth 25
		// diamonds.
		RedPacketsActivity a = fromMine("13800000002", "654321", R.id.rlYuyue);
		TextView total = (TextView) a.findViewById(R.id.tv_money_count), count = a.findViewById(R.id.tv_count);
		Screens.waitServing(() -> "共收到0个红包".equals(count.getText().toString()));
		assertEquals("0", total.getText().toString());
		a.findViewById(R.id.tv_send).performClick();
		Screens.waitServing(() -> "共发出2个红包".equals(count.getText().toString()));
		assertEquals("25", total.getText().toString());
		assertEquals("累计送出钻石", ((TextView) a.findViewById(R.id.tv_detail)).getText().toString());
		// The list's count includes two rows besides the packets, hence the subtraction.
		assertEquals(2, ((ListView) a.findViewById(R.id.sendRedPacketList)).getAdapter().getCount() - 2);
	}

	private static SendRedPacketActivity sending(String user, String pwd) {
		// The program page, then the extra buttons, then the red-packet icon, which starts the
		// sending screen.
		DetailActivity d = program(user, pwd);
		d.findViewById(R.id.ivmore).performClick();
		d.findViewById(R.id.imradio_redpackage).performClick();
		return Screens.next(d);
	}

	@Test
	public void sendAnEvenPacket() {
		// The balance and packet count are read once the sending screen is open.
		SendRedPacketActivity s = sending("13800000001", "123456");
		int fee = user("1001").get("fee").getAsInt(), packets = ApiStandIn.arr("redpackets").size();
		View send = s.findViewById(R.id.btnSend);
		((EditText) s.findViewById(R.id.etMoney)).setText("0");
		((EditText) s.findViewById(R.id.etRedpacketNum)).setText("3");
		// With 3 packets, an amount of 0 keeps send disabled; 30 enables it.
		assertFalse(send.isEnabled());		// no packet of 0 diamonds
		((EditText) s.findViewById(R.id.etMoney)).setText("30");
		assertTrue(send.isEnabled());
		// tvChange switches to an even split, so 30 over 3 packets stores [10,10,10].
		s.findViewById(R.id.tvChange).performClick();	// even split
		((EditText) s.findViewById(R.id.etMsg)).setText("节日快乐");
		send.performClick();
		Screens.waitServing(() -> "红包发送成功".equals(ShadowToast.getTextOfLatestToast()));
		// The new packet is read at the index equal to the old size, so it must have been
		// appended. The sender's fee drops by the full 30.
		JsonObject p = ApiStandIn.arr("redpackets").get(packets).getAsJsonObject();
		assertEquals(fee - 30, user("1001").get("fee").getAsInt());
		assertEquals("[10,10,10]", p.get("shares").toString());
		assertEquals("9004", p.get("programdailyid").getAsString());
		assertEquals("9004", p.get("radiodailyid").getAsString());	// as the player keys the broadcast's packets
		assertEquals("节日快乐", p.get("description").getAsString());
		boolean posted = false;		// others see it on the program page
		for (JsonElement c : ApiStandIn.arr("comments"))
			posted |= c.getAsJsonObject().has("fid") && c.getAsJsonObject().get("fid").getAsString().equals(p.get("id").getAsString());
		assertTrue(posted);
	}

	@Test
	public void clearedAmountOrCountCannotBeSent() {
		SendRedPacketActivity s = sending("13800000003", "888888");
		View send = s.findViewById(R.id.btnSend);
		// Clearing either the amount or the count disables send. The tap disables it while the
		// balance is checked. 1000 is more than user 1003 holds, so the toast shows and the button
		// is enabled again.
		EditText money = (EditText) s.findViewById(R.id.etMoney), num = (EditText) s.findViewById(R.id.etRedpacketNum);
		num.setText("1");
		money.setText("1000");
		money.setText("");
		assertFalse(send.isEnabled());
		money.setText("1000");
		num.setText("");
		assertFalse(send.isEnabled());
		num.setText("1");
		send.performClick();
		assertFalse(send.isEnabled());	// until the balance is checked
		Screens.waitServing(() -> "您的金币不够，请去充值界面充值！".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(send.isEnabled());
	}

	@Test
	public void sendAboveTheBalanceIsRefused() {
		SendRedPacketActivity s = sending("13800000003", "888888");
		// The size is compared before and after, so a refused send must add no packet.
		int packets = ApiStandIn.arr("redpackets").size();
		((EditText) s.findViewById(R.id.etRedpacketNum)).setText("1");
		((EditText) s.findViewById(R.id.etMoney)).setText("1000");
		s.findViewById(R.id.btnSend).performClick();
		Screens.waitServing(() -> "您的金币不够，请去充值界面充值！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(packets, ApiStandIn.arr("redpackets").size());
	}

	/** The balance check meets a server error with a plain-text body: the send button comes back. */
	@Test
	public void sendIsOfferedAgainAfterAServerError() {
		SendRedPacketActivity s = sending("13800000001", "123456");
		View send = s.findViewById(R.id.btnSend);
		((EditText) s.findViewById(R.id.etRedpacketNum)).setText("1");
		((EditText) s.findViewById(R.id.etMoney)).setText("1");
		JsonObject u = user("1001");
		// The old signin value is kept so the finally block can restore it, or remove the property
		// if it was absent.
		JsonElement signin = u.get("signin");
		synchronized (ApiStandIn.state()) {
			u.addProperty("signin", "");	// the user's detail now fails on the server (500)
		}
		try {
			send.performClick();
			assertFalse(send.isEnabled());
			Screens.waitServing(() -> send.isEnabled());
		} finally {
			synchronized (ApiStandIn.state()) {
				if (signin == null) u.remove("signin");
				else u.add("signin", signin);
			}
		}
	}

	private static Activity alipay(String user, String pwd) {
		// ChargeActivity comes from Mine's rl_addmoney, and rlZfb opens its payment screen. Two
		// amounts are offered, the second labelled with a 30-diamond bonus. Tapping it starts the
		// payment, and the screen is returned.
		ChargeActivity c = fromMine(user, pwd, R.id.rl_addmoney);
		c.findViewById(R.id.rlZfb).performClick();
		Activity z = Screens.next(c);
		AdapterView<?> fees = (AdapterView<?>) z.findViewById(R.id.gvCharge);
		Screens.waitServing(() -> fees.getAdapter().getCount() == 2);
		assertEquals("送30钻石", ((TextView) fees.getAdapter().getView(1, null, fees).findViewById(R.id.tvGift)).getText().toString());
		fees.performItemClick(null, 1, 1);
		return z;
	}

	@Test
	public void topUpWithAlipayAndWechat() {
		// PayTask.answerPaidForTest is called before the payment, and the payment screen then
		// finishes with the success toast.
		PayTask.answerPaidForTest();
		Activity z = alipay("13800000001", "123456");
		Screens.waitServing(() -> z.isFinishing());
		assertEquals("充值成功,余额数值未改变请稍后手动刷新!", ShadowToast.getTextOfLatestToast());

		ChargeActivity c = fromMine("13800000001", "123456", R.id.rl_addmoney);
		// On the rlWeixin screen, the first tap only toasts while no package named com.tencent.mm
		// is installed. After one is registered through the shadow package manager, the same tap
		// creates exactly one order and ends with the toast 已取消支付.
		c.findViewById(R.id.rlWeixin).performClick();
		Activity w = Screens.next(c);
		AdapterView<?> fees = (AdapterView<?>) w.findViewById(R.id.gvWeixin);
		Screens.waitServing(() -> fees.getAdapter().getCount() == 2);
		fees.performItemClick(null, 0, 0);
		assertEquals("请安转6.0.2及以上版本微信客户端!", ShadowToast.getTextOfLatestToast());
		PackageInfo wechat = new PackageInfo();
		wechat.packageName = "com.tencent.mm";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
		int orders = ApiStandIn.arr("orders").size();
		fees.performItemClick(null, 0, 0);
		Screens.waitServing(() -> "已取消支付".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(orders + 1, ApiStandIn.arr("orders").size());
	}

	@Test
	public void paymentLeftUnpaidChangesNoBalance() {
		// ApiStandIn is started before reading, and a missing orders array counts as 0. The order
		// created for 13800000003 must be stored as unpaid with fee 330. The payment screen stays
		// open and the balance is unchanged.
		ApiStandIn.start();
		int fee = user("1003").get("fee").getAsInt(), orders = ApiStandIn.state().has("orders") ? ApiStandIn.arr("orders").size() : 0;
		Activity z = alipay("13800000003", "888888");
		Screens.waitServing(() -> ApiStandIn.state().has("orders") && ApiStandIn.arr("orders").size() > orders);
		JsonObject order = ApiStandIn.arr("orders").get(orders).getAsJsonObject();
		assertEquals("13800000003", order.get("username").getAsString());
		assertEquals("unpaid", order.get("status").getAsString());
		assertEquals(330, order.get("fee").getAsInt());
		assertFalse(z.isFinishing());
		assertEquals(fee, user("1003").get("fee").getAsInt());
	}
}
