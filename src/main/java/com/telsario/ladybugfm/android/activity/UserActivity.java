/*
 * Shows another user's profile, with a follow toggle and a paged list of that user's reminders.
 * onCreate reads uid and name, builds the header view and requests the details. When they arrive,
 * showUserData fills the header, enables the controls and loads the first page. The XListview
 * refresh and load-more callbacks move the shared page counter, and the request callbacks step it
 * back when a later page fails. Follow and unfollow post to the server, then update userInfo and
 * the labels locally and send a change broadcast. UserInfoChangeReceiver fetches the details again
 * when USERINFO_CHANGE is broadcast.
 */
package com.telsario.ladybugfm.android.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.telsario.ladybugfm.android.R;
import com.telsario.ladybugfm.android.UserLoginManager;
import com.telsario.ladybugfm.android.adapter.DynamicsAdapter;
import com.telsario.ladybugfm.android.bean.Dynamics;
import com.telsario.ladybugfm.android.bean.UserInfo;
import com.telsario.ladybugfm.android.fragment.MineFragment;
import com.telsario.ladybugfm.android.http.dataInterface.DataListener;
import com.telsario.ladybugfm.android.http.request.GetUserDetailRequest;
import com.telsario.ladybugfm.android.http.request.NormalRequest;
import com.telsario.ladybugfm.android.http.request.UserRemindRequest;
import com.telsario.ladybugfm.android.utils.BroadcastComm;
import com.telsario.ladybugfm.android.utils.ImageTools;
import com.telsario.ladybugfm.android.utils.PlayerManager;
import com.telsario.ladybugfm.android.widget.XListview;
import com.telsario.pzlibrary.utils.ToolUtil;
import com.telsario.pzlibrary.utils.XorValue;
import com.telsario.pzlibrary.widget.XListView;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class UserActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Broadcast action that makes UserInfoChangeReceiver request the user details again.
	 */
	public static String USERINFO_CHANGE = "userinfo_change";
	/**
	 * Passed to the fans and followers screens so they know this screen opened them.
	 */
	public static final int USERACTIVITY_FLAG = 2;
	private ImageView backIV, playIV, ivHead, icon, iv_bg;
	private TextView tvNickname, introduceTV, tv1, tv2, tv3, tv4, tvCount;
	private XListview lvDynamics;
	private Activity mActivity;
	private Context mContext;
	private View head_view;
	/**
	 * Replaced by each page's result; the adapter keeps the accumulated rows.
	 */
	private List<Dynamics> dList = new ArrayList<Dynamics>();
	private DynamicsAdapter mAdapter;
	/**
	 * Null until the first successful details response; the follow handlers dereference it, which
	 * is why the controls start disabled.
	 */
	private UserInfo userInfo;
	/**
	 * 1-based page counter shared by refresh, load-more and the request callbacks.
	 */
	private int page = 1;
	private String uid;
	private String nickName;
	private Dialog dialog;
	private Drawable db;
	private UserInfoChangeReceiver userInfoChangeReceiver;

	/**
	 * Stops both loading indicators; what == 0, sent by onRefresh, also stamps the refresh time.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			lvDynamics.stopLoadMore();
			lvDynamics.stopRefresh();

			if (msg.what == 0) {
				lvDynamics.setRefreshTime(ToolUtil.getCurrentTimeTransToYMDHM());
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user, false);
		Intent intent = getIntent();
		uid = intent.getStringExtra("uid");
		nickName = intent.getStringExtra("name");
		mActivity = this;
		mContext = this;

		initView();

		initUserData();
		// setCompoundDrawables draws nothing without bounds, so the icon is given its intrinsic
		// size before being placed above tv3's text.
		db = mActivity.getResources().getDrawable(R.drawable.icon_follow_person_normal);
		db.setBounds(0, 0, db.getIntrinsicWidth(), db.getIntrinsicHeight());
		tv3.setCompoundDrawables(null, db, null, null);
		mAdapter = new DynamicsAdapter(mActivity, mContext);
		// head_view holds all the profile widgets, so it scrolls with the list as its first row.
		lvDynamics.addHeaderView(head_view);
		lvDynamics.setAdapter(mAdapter);
		userInfoChangeReceiver = new UserInfoChangeReceiver();
		// Registered through BroadcastComm under USERINFO_CHANGE; onDestroy unregisters it.
		BroadcastComm.rigisterReceiver(mContext,USERINFO_CHANGE,userInfoChangeReceiver);
		
	}

	public class UserInfoChangeReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			// A reload runs showUserData again, which requests the list for the current page
			// value, not page 1.
			initUserData();
		}
		
	}
	private void initView() {
		// Inflated without a parent; it becomes visible only once addHeaderView attaches it.
		head_view = getLayoutInflater().inflate(R.layout.user_remind_head_layout, null);
		lvDynamics = (XListview) findViewById(R.id.lvDynamics);
		tvCount = (TextView) head_view.findViewById(R.id.tvCount);
		backIV = (ImageView) head_view.findViewById(R.id.backIV);
		playIV = (ImageView) head_view.findViewById(R.id.playIV);
		ivHead = (ImageView) head_view.findViewById(R.id.ivHead);

		icon = (ImageView) head_view.findViewById(R.id.ivPlay);
		iv_bg = (ImageView) head_view.findViewById(R.id.iv_bg);

		tvNickname = (TextView) head_view.findViewById(R.id.nickNameTV);
		introduceTV = (TextView) head_view.findViewById(R.id.introduceTV);
		tv1 = (TextView) head_view.findViewById(R.id.tv1);
		tv2 = (TextView) head_view.findViewById(R.id.tv2);
		tv3 = (TextView) head_view.findViewById(R.id.tv3);
		tv4 = (TextView) head_view.findViewById(R.id.tv4);
		// The ivPlay icon in the header is always hidden on this screen.
		icon.setVisibility(View.GONE);
		backIV.setOnClickListener(this);
		playIV.setOnClickListener(this);

		tv1.setOnClickListener(this);
		tv2.setOnClickListener(this);
		tv3.setOnClickListener(this);
		tv4.setOnClickListener(this);
		// Disabled until showUserData has a UserInfo, because the click handlers read it.
		setEnabale(false);
		lvDynamics.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				// Refresh goes back to page 1, whose result replaces the adapter contents.
				page = 1;
				getRemindData(page);
				// Sent right after the request is issued, so the indicators stop before the
				// response arrives.
				mHandler.sendEmptyMessage(0);

			}

			@Override
			public void onLoadMore() {
				// The page is advanced before the request; the callbacks roll it back if the load
				// fails.
				page++;
				getRemindData(page);

			}
		});
	}

	private void initUserData() {
		GetUserDetailRequest request = new GetUserDetailRequest();
		// Only code 1 with non-null details renders anything; on failure the controls stay
		// disabled.
		request.getDetailInfo(uid, new GetUserDetailRequest.GetUserDetailListener() {

			@Override
			public void success(int code, String msg, UserInfo detail) {
				if (code == 1) {
					if (detail != null) {
						showUserData(detail);
					}
				}
			}

			@Override
			public void fail(int code, String msg) {
			}
		});
	}

	private void setEnabale(boolean isEnable) {

		playIV.setEnabled(isEnable);
		tv1.setEnabled(isEnable);
		tv2.setEnabled(isEnable);
		tv3.setEnabled(isEnable);
		tv4.setEnabled(isEnable);
	}

	private void showUserData(UserInfo userInfo) {
		if (userInfo != null) {
			this.userInfo = userInfo;
			setEnabale(true);
			ImageTools.setHeadImage(ivHead, userInfo.icon);
			ImageLoader.getInstance().displayImage(userInfo.user_cover, iv_bg);

			// An empty or "none" status means not followed; any other value, such as "single" set
			// by AddAttention, counts as followed. onClick uses the same test.
			if (userInfo.follower_status.equals("") || userInfo.follower_status.equals("none")) {

				tv1.setText("关注他");
			} else {
				tv1.setText("已关注");
			}
			tvNickname.setText(userInfo.nickname);
			introduceTV.setText(!"".equals(userInfo.introduce) ? userInfo.introduce : "该用户很懒，啥信息都没");
			tv2.setText("粉丝 " + userInfo.fans_count);
			tv3.setText("关注 " + userInfo.follower_count);

			// On the first load page is 1, so this fills the list from the start.
			getRemindData(page);
		}
	}

	private void getRemindData(final int pageIndex) {
		UserRemindRequest remindRequest = new UserRemindRequest();
		RequestParams params = new RequestParams();
		// Fixed page size of 10; pageCount comes back from the server and decides whether more
		// pages can be pulled.
		params.put("PageSize", 10);
		params.put("PageIndex", pageIndex);
		params.add("UserId", uid);
		// The logged-in user's name is encoded with XorValue and LOGIN_KEY; getUser() is
		// dereferenced, so a logged-in user is assumed.
		params.add("LDUN", XorValue.getEncode(UserLoginManager.getInstance().getUser().username, XorValue.LOGIN_KEY));

		remindRequest.post("http://api.example/User/Remind/List.aspx", params, new UserRemindRequest.UserRemindListener() {

			@Override
			public void success(int code, String msg, int totalCount, int pageCount, List<Dynamics> data) {
				// The total is shown whatever the result code is.
				tvCount.setText("共" + totalCount + "条");
				// Load-more gets no handler message, so its indicator is stopped here.
				lvDynamics.stopLoadMore();
				if (code == 1) {
					if (data != null) {
						dList = data;
						// Pages after the first are appended; page 1 replaces the list.
						if (pageIndex > 1) {
							mAdapter.add(dList);
						} else {
							mAdapter.update(dList);
						}
						// E.g. pageIndex 2 with pageCount 3 keeps pull-to-load on; pageIndex 3
						// turns it off.
						if (pageIndex < pageCount) {
							lvDynamics.setPullLoadEnable(true);
						} else {
							lvDynamics.setPullLoadEnable(false);
						}
					}

				} else {
					// Undoes the increment from onLoadMore, so the next pull asks for the same
					// page again.
					if (pageIndex > 1) {
						page -= 1;
					}
				}
			}

			@Override
			public void fail(int code, String msg) {
				// A failed request also resets the count label and stops further loading.
				tvCount.setText("共0条");
				lvDynamics.stopLoadMore();
				if (pageIndex > 1) {
					page -= 1;
				}
				lvDynamics.setPullLoadEnable(false);
			}
		});
	}

	/**
	 * 关注
	 */
	public void AddAttention() {
		NormalRequest normalRequest = new NormalRequest();

		RequestParams params = new RequestParams();
		// UN carries the same encoded username as LDUN in the list request.
		params.add("UN", XorValue.getEncode(UserLoginManager.getInstance().getUser().username, XorValue.LOGIN_KEY));

		// A null uid is sent as an empty FollowerId rather than being left out.
		if (uid != null) {
			params.add("FollowerId", uid);
		} else {
			params.add("FollowerId", "");
		}

		String url = "http://api.example/User/Follower/Add.aspx";
		normalRequest.post(url, params);
		normalRequest.setDataListener(new DataListener() {

			@Override
			public void onSuccess(int code, String message, Object data) {
				ToolUtil.Toast(mContext, "关注成功");
				tv1.setText("已关注");
				// State is updated locally without a reload. "single" sends the next tv1 click to
				// CancelAttention, and e.g. 5 fans become 6.
				userInfo.follower_status = "single";
				userInfo.fans_count += 1;
				tv2.setText("粉丝 " + userInfo.fans_count);
				// Tells MineFragment listeners that follow data changed.
				BroadcastComm.sendBroadCast(mContext, MineFragment.INFOCHANGE_ACTION);

			}

			@Override
			public void onFailure(int code, String message) {
				ToolUtil.Toast(mContext, message);
			}
		});
	}

	/**
	 * 取消关注
	 */
	public void CancelAttention() {
		// Builds a confirmation dialog; the unfollow request is sent only when OK is pressed.
		View view = getLayoutInflater().inflate(R.layout.cancel_attention_dialog, null);
		Button btOK = (Button) view.findViewById(R.id.btOK);
		btOK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The request goes out only while this dialog is on screen.
				if (dialog != null && dialog.isShowing()) {
					NormalRequest normalRequest = new NormalRequest();

					RequestParams params = new RequestParams();
					params.add("UN", XorValue.getEncode(UserLoginManager.getInstance().getUser().username,
							XorValue.LOGIN_KEY));

					if (uid != null) {
						params.add("FollowerId", uid);
					} else {
						params.add("FollowerId", "");
					}
					String url = "http://api.example/User/Follower/Cancel.aspx";
					normalRequest.post(url, params);
					normalRequest.setDataListener(new DataListener() {

						@Override
						public void onSuccess(int code, String message, Object data) {
							ToolUtil.Toast(mContext, "取消关注成功");
							BroadcastComm.sendBroadCast(mContext, MineFragment.INFOCHANGE_ACTION);
							// "none" makes tv1 follow again, and e.g. 6 fans become 5. The dialog
							// closes only on success; on failure it stays open behind the toast.
							userInfo.follower_status = "none";
							tv1.setText("关注他");
							userInfo.fans_count -= 1;
							tv2.setText("粉丝 " + userInfo.fans_count);
							dialog.dismiss();
						}

						@Override
						public void onFailure(int code, String message) {
							ToolUtil.Toast(mContext, message);
						}
					});
				}
			}
		});
		Button btCancel = (Button) view.findViewById(R.id.btCancel);
		btCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
			}
		});
		TextView tvHintMessage = (TextView) view.findViewById(R.id.tvHintMessage);
		tvHintMessage.setText("您确认取消关注？");
		// The field is reassigned on each call, and the button handlers read the field, so they
		// always act on the latest dialog.
		dialog = new Dialog(this, R.style.MyDialog);
		dialog.setContentView(view);
		dialog.show();
	}

	/**
	 * The extra keys must match the ones read in onCreate.
	 */
	public static void lancherActivity(Context cxt, String uid, String name) {
		Intent intent = new Intent(cxt, UserActivity.class);
		intent.putExtra("uid", uid);
		intent.putExtra("name", name);
		cxt.startActivity(intent);
	}

	@Override
	protected void onDestroy() {
		// Unregistered before super.onDestroy, pairing with the registration in onCreate.
		unregisterReceiver(userInfoChangeReceiver);
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// This updates getIntent(), but uid is read only in onCreate, so the profile shown does
		// not change.
		setIntent(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to the screen, so the play icon follows the current player state.
		if (PlayerManager.getInstance().isPlaying()) {
			playIV.setImageResource(R.anim.anim_playing_white);
			// The drawable from the animation resource must be started explicitly to animate.
			AnimationDrawable anim = (AnimationDrawable) playIV.getDrawable();
			anim.start();
		} else {
			playIV.setImageResource(R.drawable.playing_wihte_1);
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.backIV:
			finish();
			break;
		case R.id.playIV:
			if (PlayerManager.getInstance().isPlaying()) {
				PlayActivity.launchActivity(mContext);
			} else {
				ToolUtil.Toast(mContext, "当前无播放内容");
			}
			break;
		case R.id.tv1: // 关注
			// Same status test as showUserData; a not-yet-followed profile is followed unless its
			// username matches the logged-in user's.
			if (userInfo.follower_status.equals("none") || userInfo.follower_status.equals("")) {
				if (!userInfo.username.equals(UserLoginManager.getInstance().getUser().username)) {
					AddAttention();
				} else {
					ToolUtil.Toast(mContext, "你不能关注自己！");
				}
			} else {
				CancelAttention();
			}
			break;
		case R.id.tv2:
			// tv2 opens the fans list and tv3 the followers list, both for this uid.
			FansActivity.LauncherActivity(mActivity, uid, nickName, USERACTIVITY_FLAG);
			break;
		case R.id.tv3:
			FollowersActivity.LauncherActivity(mActivity, uid, nickName, USERACTIVITY_FLAG);
			break;
		case R.id.tv4:

			// Sending a private message only shows a toast.
			ToolUtil.Toast(mContext, "私信他");
			break;
		}
	}

}
