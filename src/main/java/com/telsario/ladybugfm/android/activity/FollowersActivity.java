/*
 * Lists the accounts a user follows. It reuses the fans layout, adapter and request class but
 * calls the follower endpoint. onCreate reads id, name and type from the intent, initView wires
 * the list callbacks and sets the title, and initData fetches a page whose items either replace or
 * extend the adapter contents. attentionsPage is the one page counter shared by the refresh and
 * load-more callbacks and by the response handlers.
 */
package com.telsario.ladybugfm.android.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.telsario.ladybugfm.android.R;
import com.telsario.ladybugfm.android.UserLoginManager;
import com.telsario.ladybugfm.android.adapter.FansListAdapter;
import com.telsario.ladybugfm.android.bean.FriendInfo;
import com.telsario.ladybugfm.android.http.request.FansListRequest;
import com.telsario.ladybugfm.android.widget.XListview;
import com.telsario.pzlibrary.utils.ToolUtil;
import com.telsario.pzlibrary.utils.XorValue;
import com.telsario.pzlibrary.widget.XListView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

/**
 * 关注列表
 */
public class FollowersActivity extends BaseActivity {

	private Context mContext;
	private Activity mActivity;

	private FansListAdapter mAdapter;

	/**
	 * Reset to 1 on refresh and incremented before each load-more. It is decremented after a
	 * load-more that does not succeed, so the same page is requested again next time.
	 */
	private int attentionsPage = 1;

	private XListview followerList;

	private List<FriendInfo> attentionsInfos;
	private String id = "";
	private String name = "";
	/**
	 * Defaults to -1 when the extra is absent. That value leaves the title untouched and is still
	 * passed to the adapter.
	 */
	private int type = -1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fans, true);
		id = getIntent().getStringExtra("id");
		name = getIntent().getStringExtra("name");
		type = getIntent().getIntExtra("type",-1);
		initView();
		initData(attentionsPage);
	}

	private void initView() {
		mActivity = FollowersActivity.this;
		mContext = FollowersActivity.this;
		followerList = (XListview) findViewById(R.id.fanslist);
		mAdapter = new FansListAdapter(mContext,type);
		followerList.setAdapter(mAdapter);
		followerList.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				attentionsPage = 1;
				initData(attentionsPage);
				// Sends message 0 right away, so the indicators stop and the refresh time is
				// updated as soon as the request starts.
				mHandler.sendEmptyMessage(0);
			}

			@Override
			public void onLoadMore() {
				attentionsPage = attentionsPage + 1;
				initData(attentionsPage);
			}
		});
		switch (type) {
		case 0:
			this.setTitle("我的关注");
			break;
		case 1:
		case 2:
			this.setTitle(name+"的关注");
			break;
		default:
			break;
		}
	}

	private void initData(final int PageIndex) {
		FansListRequest fansListRequest = new FansListRequest();
		RequestParams params = new RequestParams();
		// The page index sent is read from attentionsPage, while the callbacks below test the
		// PageIndex argument. Every caller passes that field, so both hold the same number when
		// the request is built.
		params.put("pageindex", attentionsPage);
		params.put("pagesize", 10);
		params.put("UserId", id!=null?id:"");
		// The username is encoded with XorValue.LOGIN_KEY before sending, the same way as for the
		// fans list.
		params.put("LDUN", XorValue.getEncode(UserLoginManager.getInstance().getUser().username, XorValue.LOGIN_KEY));
		fansListRequest.getFans("http://api.example/User/Follower/List.aspx", params, new FansListRequest.FanListListener() {
			
			@Override
			public void success(String code, String codemessge, int totalPage, int totalCount, Object datas) {
				if ("1".equals(code)) {
					if (datas != null) {
						attentionsInfos = (List<FriendInfo>) datas;
						if (PageIndex > 1) {
							mAdapter.addData(attentionsInfos);
						}else {
							
							mAdapter.update(attentionsInfos);
						}
						// With totalPage 2, for example, page 1 keeps load-more enabled and page 2
						// disables it.
						if (PageIndex < totalPage) {
							followerList.setPullLoadEnable(true);
						}else{
							followerList.setPullLoadEnable(false);
						}
					}
				} else {
					// An error code on a later page, say page 4, puts the counter back to 3 and
					// leaves the list as it was.
					if (PageIndex > 1) {
						attentionsPage--;
					}
				}
				followerList.stopLoadMore();
				followerList.stopRefresh();
			}
			
			@Override
			public void fail(String code, String codemessge) {
				// On failure a later page only rewinds the counter. A first page instead resets
				// the adapter to an empty list.
				if (PageIndex > 1) {
					attentionsPage--;
				} else {
					attentionsInfos = new ArrayList<FriendInfo>();
					mAdapter.update(attentionsInfos);
				}
				followerList.stopLoadMore();
				followerList.stopRefresh();
				followerList.setPullLoadEnable(false);
			}
		});
	}

	/**
	 * Starts the screen with the extras onCreate expects; a missing type arrives as -1.
	 */
	public static void LauncherActivity(Context ctx, String id, String name, int type) {
		Intent intent = new Intent(ctx, FollowersActivity.class);
		intent.putExtra("id", id);
		intent.putExtra("name", name);
		intent.putExtra("type", type);
		ctx.startActivity(intent);
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			followerList.stopLoadMore();
			followerList.stopRefresh();
			if (msg.what == 0) {
				followerList.setRefreshTime(ToolUtil.getCurrentTimeTransToYMDHM());
			}
		}
	};

}
