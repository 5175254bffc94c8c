/*
 * Shows one user's photo album in a pull-to-refresh grid, fetching 16 photo URLs per page from the
 * album list endpoint. onCreate must run initView before initListener and initData, because both
 * use photoGrid. The page field tracks the last requested page: pull-down resets it to 1, pull-up
 * increments it, and a failed or rejected request for a later page rolls it back by one. Each
 * response appends to or replaces the adapter's data and sets the grid mode, so pull-up is only
 * offered while more pages remain.
 */
package com.telsario.ladybugfm.android.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.GridView;

import com.telsario.ladybugfm.android.R;
import com.telsario.ladybugfm.android.adapter.PhotoAdapter;
import com.telsario.ladybugfm.android.http.request.AnchorPhotosRequest;
import com.telsario.ladybugfm.android.widget.pullgridview.ILoadingLayout;
import com.telsario.ladybugfm.android.widget.pullgridview.PullToRefreshBase;
import com.telsario.ladybugfm.android.widget.pullgridview.PullToRefreshGridView;
import com.telsario.pzlibrary.utils.ToolUtil;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

/**
 * 主播相册
 * 
 */
public class AnchorPhotoActivity extends BaseActivity {

	private Context mContext;
	private Activity mActivity;

	private PullToRefreshGridView photoGrid;
	private ArrayList<String> photoUrls;
	private PhotoAdapter mAdapter;

	private String id;
	private String name;
	private String programid;
	private int page = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_anchorphoto, true);
		// The uid, name and programid extras become the query parameters and the title.
		id = getIntent().getStringExtra("uid");
		name = getIntent().getStringExtra("name");
		programid = getIntent().getStringExtra("programid");
		setTitle(name + "的相册");
		mActivity = this;
		mContext = this;

		initView();
		initListener();
		initData(page);
		initIndicator();

		ToolUtil.pxTOdp(this, 10);
	}

	private void initIndicator() {
		// The first proxy covers the pull-down header and the second covers the pull-up footer, so
		// each gets its own set of labels.
		ILoadingLayout startLabels = photoGrid.getLoadingLayoutProxy(true, false);
		startLabels.setPullLabel("下拉刷新");// 刚下拉时，显示的提示
		startLabels.setRefreshingLabel("正在加载...");// 刷新时
		startLabels.setReleaseLabel("松开刷新数据"); // 下拉达到一定距离时，显示的提示
		ILoadingLayout endLabels = photoGrid.getLoadingLayoutProxy(false, true);
		endLabels.setPullLabel("上拉加载.");// 刚上拉时，显示的提示
		endLabels.setRefreshingLabel("正在加载...");// 刷新时
		endLabels.setReleaseLabel("松开加载数据"); // 上拉达到一定距离时，显示的提示
	}

	private void initView() {
		photoGrid = (PullToRefreshGridView) findViewById(R.id.pull_refresh_grid);
		mAdapter = new PhotoAdapter(this);
		photoGrid.setAdapter(mAdapter);
	}

	private void initListener() {
		photoGrid.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {

				// 显示最后更新时间
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(ToolUtil.getCurrentTimeTransToYMDHM());

				// Page 1 makes the callback replace the grid content instead of appending to it.
				page = 1;
				initData(page);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
				page++;
				initData(page);

			}
		});
	}

	/**
	 * PageIndex is captured by the callbacks, so they judge each response by the page that was
	 * requested rather than by the current value of the page field.
	 */
	private void initData(final int PageIndex) {
		AnchorPhotosRequest photosRequest = new AnchorPhotosRequest();
		RequestParams params = new RequestParams();
		params.add("UserId", id);
		params.put("PageSize", 16);
		params.put("PageIndex", PageIndex);
		params.put("ProgramId", programid);
		photosRequest.getAnchorPhotos("http://api.fm.example/Product/Program/Announcer/AlbumList.aspx", params,
				new AnchorPhotosRequest.AnchorPhotosListener() {

			@Override
			public void success(String code, String codemessge, int totalPage, int totalCount, Object datas) {
				if (code.equals("1")) {

					// A null payload only ends the refresh animation, and both the mode and the
					// page stay unchanged.
					if (datas == null) {
						photoGrid.onRefreshComplete();
						return;
					}
					photoUrls = (ArrayList<String>) datas;
					// Later pages are added after the existing photos, while page 1 replaces them.
					if (PageIndex > 1) {
						mAdapter.addData(photoUrls);
					} else {
						mAdapter.update(photoUrls);
					}

					// For example, page 3 of 3 leaves only pull-down, while page 2 of 3 still
					// allows pulling up for page 3.
					if (PageIndex == totalPage) {
						photoGrid.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					} else {

						photoGrid.setMode(PullToRefreshBase.Mode.BOTH);
					}
				} else {
					// Rolling back means the next pull-up asks for the same page again: a rejected
					// page 2 sets page back to 1, so the retry requests 2.
					if (PageIndex > 1) {
						page--;
					}
				}
				// Ends the pull state whether the code was accepted or rejected.
				photoGrid.onRefreshComplete();
			}

			@Override
			public void fail(String code, String codemessge) {
				// The same rollback as for a rejected code, so a network failure can be retried by
				// pulling up again.
				if (PageIndex > 1) {
					page--;
				}
				photoGrid.onRefreshComplete();

			}
		});
	}

	public static void lancherActivity(Context cxt, String uid, String name, String programid) {
		Intent intent = new Intent(cxt, AnchorPhotoActivity.class);
		intent.putExtra("uid", uid);
		intent.putExtra("name", name);
		intent.putExtra("programid", programid);

		cxt.startActivity(intent);
	}
}
