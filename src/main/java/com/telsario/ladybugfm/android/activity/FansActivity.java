/*
 * Shows a paged list of fans for the user whose id comes in the launch intent. onCreate reads the
 * extras, initView sets up the list's refresh and load-more callbacks, and initData then fetches
 * page one. Each callback calls initData with the page held in fansPage. The response either
 * replaces the adapter contents (page one) or appends to them, and it turns load-more on or off by
 * comparing that page with the server's total page count.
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

public class FansActivity extends BaseActivity {

	private Context mContext;
	private Activity mActivity;

	private FansListAdapter mAdapter;

	/**
	 * Page most recently requested. It is reset to 1 on refresh, moved forward before a load-more,
	 * and moved back when that load-more does not succeed, so the next attempt asks for the same
	 * page again.
	 */
	private int fansPage = 1;

	private XListview fanList;

	private List<FriendInfo> fansInfos;
	private String id = "";
	private String name = "";
	/**
	 * Picks the title and is handed to the adapter. It is 0 for the viewer's own list, 1 or 2 to
	 * show name in the title, and -1 when the extra is missing.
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
		initData(fansPage);
	}

	private void initView() {
		mActivity = FansActivity.this;
		mContext = FansActivity.this;
		fanList = (XListview) findViewById(R.id.fanslist);
		mAdapter = new FansListAdapter(mContext,type);
		fanList.setAdapter(mAdapter);
		fanList.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				fansPage = 1;
				initData(fansPage);
				// Message 0 goes straight to mHandler, which stops both list indicators and stamps
				// the refresh time without waiting for the response.
				mHandler.sendEmptyMessage(0);
			}

			@Override
			public void onLoadMore() {
				fansPage = fansPage + 1;
				initData(fansPage);
			}
		});
		// Any type other than 0, 1 or 2 leaves the title unchanged.
		switch (type) {
		case 0:
			this.setTitle("我的粉丝");
			break;
		case 1:
		case 2:
			this.setTitle(name+"的粉丝");
			break;
		default:
			break;
		}
	}

	private void initData(final int PageIndex) {
		FansListRequest fansListRequest = new FansListRequest();
		RequestParams params = new RequestParams();
		params.put("pageindex", PageIndex);
		params.put("pagesize", 10);
		params.put("UserId", id!=null?id:"");
		// LDUN carries the logged-in username passed through XorValue.getEncode with
		// XorValue.LOGIN_KEY; getUser() is dereferenced without a null check.
		params.put("LDUN", XorValue.getEncode(UserLoginManager.getInstance().getUser().username, XorValue.LOGIN_KEY));
		fansListRequest.getFans("http://api.example/User/Fans/List.aspx", params, new FansListRequest.FanListListener() {
			
			@Override
			public void success(String code, String codemessge, int totalPage, int totalCount, Object datas) {
				if ("1".equals(code)) {
					if (datas != null) {
						fansInfos = (List<FriendInfo>) datas;
						if (PageIndex > 1) {
							mAdapter.addData(fansInfos);
						}else {
							
							mAdapter.update(fansInfos);
						}
						// With totalPage 3, for example, pages 1 and 2 leave load-more on and page
						// 3 turns it off.
						if (PageIndex < totalPage) {
							fanList.setPullLoadEnable(true);
						}else{
							fanList.setPullLoadEnable(false);
						}
					}
				} else {
					// A code other than "1" keeps the items already shown; only a load-more rolls
					// the page back, so page 3 becomes 2.
					if (PageIndex > 1) {
						fansPage--;
					}
				}
				fanList.stopLoadMore();
				fanList.stopRefresh();
			}
			
			@Override
			public void fail(String code, String codemessge) {
				if (PageIndex > 1) {
					fansPage--;
				} else {
					// A failed first page empties the list. Load-more is switched off after every
					// failure.
					fansInfos = new ArrayList<FriendInfo>();
					mAdapter.update(fansInfos);
				}
				fanList.stopLoadMore();
				fanList.stopRefresh();
				fanList.setPullLoadEnable(false);
			}
		});
	}

	/**
	 * Packs the three extras that onCreate reads back.
	 */
	public static void LauncherActivity(Context ctx, String id, String name, int type) {
		Intent intent = new Intent(ctx, FansActivity.class);
		intent.putExtra("id", id);
		intent.putExtra("name", name);
		intent.putExtra("type", type);
		ctx.startActivity(intent);
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			fanList.stopLoadMore();
			fanList.stopRefresh();
			if (msg.what == 0) {
				fanList.setRefreshTime(ToolUtil.getCurrentTimeTransToYMDHM());
			}
		}
	};

}
