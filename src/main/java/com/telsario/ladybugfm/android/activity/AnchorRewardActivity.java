/*
 * Lists reward comments for one announcer, ten per page, posted to the comment list endpoint with
 * the announcer id from the intent. initData takes the page as a parameter that its callbacks
 * capture, while the page field is what pull-down resets to 1 and pull-up increments. Responses
 * append to or replace the adapter's data and turn pull-up on while pages remain, and failures for
 * later pages roll the field back. mHandler stops the list indicators and, for message 0, stamps
 * the refresh time.
 */
package com.telsario.ladybugfm.android.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.telsario.ladybugfm.android.R;
import com.telsario.ladybugfm.android.adapter.AnchorRewardAdapter;
import com.telsario.ladybugfm.android.bean.Comment;
import com.telsario.ladybugfm.android.http.request.CommentlistRequest;
import com.telsario.ladybugfm.android.widget.XListview;
import com.telsario.pzlibrary.utils.ToolUtil;
import com.telsario.pzlibrary.widget.XListView;
import com.loopj.android.http.RequestParams;

import java.util.List;

/**
 * 主播打赏页面
 * 
 */
public class AnchorRewardActivity extends BaseActivity {

	private Context mContext;
	private Activity mActivity;

	private AnchorRewardAdapter mAdapter;
	private List<Comment> comments;

	private String id;
	private String name;
	private int page = 1;
	private String programid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_anchor_reward, true);
		id = getIntent().getStringExtra("uid");
		name = getIntent().getStringExtra("name");
		programid = getIntent().getStringExtra("programid");
		setTitle(name + "的打赏");
		mActivity = this;
		mContext = this;

		initView();
		initListener();
		initData(page);
	}

	private void initView() {
		anchorRewardList = (XListview) findViewById(R.id.anchorRewardList);
		mAdapter = new AnchorRewardAdapter(this);
		anchorRewardList.setAdapter(mAdapter);
	}

	private void initListener() {
		anchorRewardList.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				page = 1;
				initData(page);
				// Sent right after the request starts, so the indicators stop and the time is
				// stamped before the response arrives.
				mHandler.sendEmptyMessage(0);
			}

			@Override
			public void onLoadMore() {
				page++;
				initData(page);
			}
		});
	}

	/**
	 * Assigned in initView, which onCreate runs before initListener and initData use it.
	 */
	private XListview anchorRewardList;

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			anchorRewardList.stopLoadMore();
			anchorRewardList.stopRefresh();
			if (msg.what == 0) {
				anchorRewardList.setRefreshTime(ToolUtil.getCurrentTimeTransToYMDHM());
			}
		};
	};

	/**
	 * PageIndex is the requested page, and the callbacks compare against it rather than against
	 * the field.
	 */
	private void initData(final int PageIndex) {
		showLoading();
		CommentlistRequest request = new CommentlistRequest();
		RequestParams params = new RequestParams();
		params.put("AnnouncerId", id);
		params.put("pageIndex", PageIndex);
		params.put("pageSize", "10");

		request.post("http://api.fm.example/Product/Comment/List.aspx", params, new CommentlistRequest.CommentlistListener() {
			@Override
			public void success(List<Comment> comment, int pagecount) {
				// This callback gets no status code, so every success is treated as data.
				cancelLoading();
				
				comments = comment;
				// 更新数据
				if (PageIndex > 1) {
					// Later pages are added after the existing rows, and page 1 replaces them
					// through setData.
					mAdapter.addData(comments);
				} else {
					mAdapter.setData(comments);
				}

				// For example, page 1 with a page count of 3 keeps pull-up on, while page 3 turns
				// it off.
				if (PageIndex < pagecount) {
					anchorRewardList.setPullLoadEnable(true);
				} else {
					anchorRewardList.setPullLoadEnable(false);
				}

				anchorRewardList.stopLoadMore();
				anchorRewardList.stopRefresh();
			}

			@Override
			public void fail(int code, String message) {
				cancelLoading();
				// Rolling back lets the next pull-up request the same page again.
				if (PageIndex > 1) {
					page--;
				}
				// Pull-up stays off after a failure until a success with pages remaining turns it
				// back on.
				anchorRewardList.setPullLoadEnable(false);
				anchorRewardList.stopRefresh();
			}
		});
	}

	/**
	 * Builds the intent with the uid and name extras that onCreate reads for the query and the
	 * title.
	 */
	public static void lancherActivity(Context cxt, String uid, String name) {
		Intent intent = new Intent(cxt, AnchorRewardActivity.class);
		intent.putExtra("uid", uid);
		intent.putExtra("name", name);
		cxt.startActivity(intent);
	}
}
