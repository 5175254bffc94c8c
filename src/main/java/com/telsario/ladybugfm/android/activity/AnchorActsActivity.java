/*
 * Shows a paged list of one anchor's activities. The anchor's uid and name come from the launching
 * intent. initData requests page `page` with 10 items per page. On success it replaces the list
 * for page 1 and appends for later pages, and it allows load-more only while page < totalPage. On
 * failure it rolls back the page counter. Refresh resets the counter to 1, and load-more
 * increments it before calling initData.
 */
package com.telsario.ladybugfm.android.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.telsario.ladybugfm.android.R;
import com.telsario.ladybugfm.android.adapter.AnchorActsAdapter;
import com.telsario.ladybugfm.android.bean.AnchorAcitivityInfo;
import com.telsario.ladybugfm.android.http.request.AnchorActivityRequest;
import com.telsario.ladybugfm.android.widget.XListview;
import com.telsario.pzlibrary.utils.ToolUtil;
import com.telsario.pzlibrary.widget.XListView;
import com.loopj.android.http.RequestParams;

import java.util.List;

public class AnchorActsActivity extends BaseActivity {
	private XListview anchorActsList;
	private AnchorActsAdapter mAdapter;
	private List<AnchorAcitivityInfo> acitivityInfos;
	private Activity mActivity;
	private Context mContext;
	private String id,name;
	/**
	 * One-based page counter. It is raised before a load-more request and lowered again if that
	 * request fails, so the next attempt asks for the same page.
	 */
	private int page = 1;

	/**
	 * Stops both list indicators; what == 0, sent by onRefresh right after it calls initData, also
	 * updates the shown refresh time.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			anchorActsList.stopLoadMore();
			anchorActsList.stopRefresh();
			if (msg.what == 0) {
				anchorActsList.setRefreshTime(ToolUtil.getCurrentTimeTransToYMDHM());
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_anchor_program, true);
		id = getIntent().getStringExtra("uid");
		name = getIntent().getStringExtra("name");
		setTitle(name+"的活动");
		mActivity = this;
		mContext = this;
		initView();
		initListener();
		initData();
	}

	private void initView() {
		anchorActsList = (XListview) findViewById(R.id.anchorProgramList);
		mAdapter = new AnchorActsAdapter(this);
		anchorActsList.setAdapter(mAdapter);
	}

	private void initListener() {
		anchorActsList.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				// Resetting to 1 makes the success handler replace the list instead of appending.
				page = 1;
				initData();
				mHandler.sendEmptyMessage(0);
			}

			@Override
			public void onLoadMore() {
				page += 1;
				initData();
			}
		});
	}

	private void initData() {
		showLoading();
		AnchorActivityRequest activityRequest = new AnchorActivityRequest();
		RequestParams params = new RequestParams();
		params.put("UserId", id);
		params.put("PageSize" , 10);
		params.put("PageIndex", page);
		activityRequest.getAnchorActivitys("http://api.example/Product/Program/Announcer/ActivityList.aspx", params, 
				new AnchorActivityRequest.AnchorActivityListener() {
					
					@Override
					public void success(String code, String codemessge, int totalPage,
							int totalCount, Object datas) {
						cancelLoading();
						// Only code "1" counts as success; any other code is treated like a
						// failure and rolls back a load-more page.
						if (code.equals("1")) {
							// Unchecked cast: the request is expected to deliver a
							// List<AnchorAcitivityInfo> in datas.
							acitivityInfos = (List<AnchorAcitivityInfo>) datas;
							if (page > 1) {
								mAdapter.addData(acitivityInfos);
							} else {
								mAdapter.setData(acitivityInfos);
							}
							// With totalPage 3, load-more stays on after pages 1 and 2 and turns
							// off once page 3 arrives.
							if (page < totalPage) {
								anchorActsList.setPullLoadEnable(true);
							} else {
								anchorActsList.setPullLoadEnable(false);
							}
						}else {
							if (page > 1) {
								page--;
							}
						}
						anchorActsList.stopLoadMore();
						anchorActsList.stopRefresh();
					}
					
					@Override
					public void fail(String code, String codemessge) {
						cancelLoading();
						if (page > 1) {
							page--;
						}
						anchorActsList.setPullLoadEnable(false);
						anchorActsList.stopRefresh();
					}
				});
	}
	
	/**
	 * The name builds the screen title as name + "的活动", and the uid is sent as UserId.
	 */
	public static void lancherActivity(Context cxt, String uid,String name) {
		Intent intent = new Intent(cxt, AnchorActsActivity.class);
		intent.putExtra("uid", uid);
		intent.putExtra("name", name);
		cxt.startActivity(intent);
	}
	
}
