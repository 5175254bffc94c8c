/*
 * Lists one user's programs in an XListview, ten per page, from the program list endpoint, and
 * shows a loading indicator during each request. The page field is both the value sent and the
 * value the callbacks read when the response arrives. Pull-down resets it to 1, pull-up increments
 * it, and a failure for a later page rolls it back. mHandler handles message 0, sent on pull-down,
 * by stopping the list's indicators and stamping the refresh time.
 */
package com.telsario.ladybugfm.android.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.telsario.ladybugfm.android.R;
import com.telsario.ladybugfm.android.adapter.AnchorProgramAdapter;
import com.telsario.ladybugfm.android.bean.FmProgram;
import com.telsario.ladybugfm.android.http.request.AnchorProgramRequest;
import com.telsario.ladybugfm.android.widget.XListview;
import com.telsario.pzlibrary.utils.ToolUtil;
import com.telsario.pzlibrary.widget.XListView;
import com.loopj.android.http.RequestParams;

import java.util.List;

/**
 * 主播节目列表页面
 */
public class AnchorProgramActivity extends BaseActivity {


	private Context mContext;
	private Activity mActivity;

	private AnchorProgramAdapter mAdapter;
	private List<FmProgram> fmPrograms;

	private String id;
	private String name;
	private int page = 1;
	private String programid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_anchor_program, true);
		id = getIntent().getStringExtra("uid");
		name = getIntent().getStringExtra("name");
		programid = getIntent().getStringExtra("programid");
		
		setTitle(name + "的节目");
		mActivity = this;
		mContext = this;
		
		initView();
		initListener();
		initData();
	}

	private void initView() {
		// Assigns the field declared further down, which initListener and the callbacks then use,
		// so this must run first.
		anchorProgramList = (XListview) findViewById(R.id.anchorProgramList);
		mAdapter = new AnchorProgramAdapter(this);
		anchorProgramList.setAdapter(mAdapter);
	}

	private void initListener() {
		anchorProgramList.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {

				page = 1;
				initData();
				// The message is sent right after the request starts, so the indicators stop and
				// the time is stamped without waiting for the response.
				mHandler.sendEmptyMessage(0);
			}

			@Override
			public void onLoadMore() {
				page++;
				initData();
			}
		});
	}

	/**
	 * The callbacks read page when they run, not the value it had when these parameters were
	 * built.
	 */
	private void initData() {
		showLoading();
		AnchorProgramRequest programsRequest = new AnchorProgramRequest();
		RequestParams params = new RequestParams();
		params.add("UserId", id);
		params.put("ProgramId", programid);
		params.put("PageSize", 10);
		params.put("PageIndex", page);
		programsRequest.getAnchorPrograms("http://api.fm.example/Product/Program/Announcer/ProgramList.aspx", params,
				new AnchorProgramRequest.AnchorProgramListener() {

			@Override
			public void success(String code, String codemessge, int totalPage, int totalCount, List<FmProgram> datas) {
				cancelLoading();
				if (code.equals("1")) {

					// The returned list is kept in fmPrograms. Pages above 1 are appended to the
					// adapter, and page 1 replaces its content.
					fmPrograms = datas;
					// 更新数据
					if (page > 1) {
						mAdapter.addData(fmPrograms);
					} else {
						mAdapter.update(fmPrograms);
					}

					// For example, page 1 of 2 turns pull-up on, while page 2 of 2 turns it off.
					if (page < totalPage) {
						anchorProgramList.setPullLoadEnable(true);
					} else {
						anchorProgramList.setPullLoadEnable(false);
					}
				} else {
					// A rejected code for a later page steps back one page, so the next pull-up
					// retries that page.
					if (page > 1) {
						page--;
					}
				}

				anchorProgramList.stopLoadMore();
				anchorProgramList.stopRefresh();
			}

			@Override
			public void fail(String code, String codemessge) {
				cancelLoading();
				if (page > 1) {
					page--;
				}
				// Pull-up stays off after a failure until a later successful response with pages
				// remaining turns it back on.
				anchorProgramList.setPullLoadEnable(false);
				anchorProgramList.stopRefresh();
			}
		});
	}

	private XListview anchorProgramList;

	/**
	 * Created while the activity is constructed, so handleMessage runs on that thread's looper and
	 * can work with the list view.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			anchorProgramList.stopLoadMore();
			anchorProgramList.stopRefresh();
			if (msg.what == 0) {
				anchorProgramList.setRefreshTime(ToolUtil.getCurrentTimeTransToYMDHM());
			}
		};
	};

	public static void lancherActivity(Context cxt, String uid, String name, String programid) {
		Intent intent = new Intent(cxt, AnchorProgramActivity.class);
		intent.putExtra("uid", uid);
		intent.putExtra("name", name);
		intent.putExtra("programid", programid);

		cxt.startActivity(intent);
	}
}
