/*
 * Shows a paged list of announcers that match a search string taken from the launching intent,
 * with the data coming from AnchorSearchListRequest. onCreate connects the XListview to the
 * adapter and makes this activity its refresh, load-more and item-click listener, then makes the
 * first request. Pull-down and pull-up change pageIndex before calling requestannor. Each response
 * replaces or extends announcerInfoList, writes the page the server reports back into pageIndex,
 * and decides whether more loading is allowed.
 */
package com.telsario.ladybugfm.android.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.telsario.ladybugfm.android.R;
import com.telsario.ladybugfm.android.adapter.AnchorAdapter;
import com.telsario.ladybugfm.android.bean.AnnouncerInfo;
import com.telsario.ladybugfm.android.http.dataInterface.DataListListener;
import com.telsario.ladybugfm.android.http.request.AnchorSearchListRequest;
import com.telsario.ladybugfm.android.widget.XListview;
import com.telsario.pzlibrary.utils.ToolUtil;
import com.telsario.pzlibrary.widget.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 主播列表用于查看所有主播
 */
public class AnchorListActivity extends BaseActivity implements XListView.IXListViewListener, AdapterView.OnItemClickListener {

	private Activity mactivity;
	private AnchorAdapter mAdapter;
	/**
	 * Holds every page loaded so far. onItemClick indexes into it, so it must match what the
	 * adapter was last given.
	 */
	private List<AnnouncerInfo> announcerInfoList = new ArrayList<AnnouncerInfo>();
	/**
	 * Starts at the int default of 0, which is what the first request sends. After that, each
	 * successful response overwrites it with the page index it reports.
	 */
	private int pageIndex;
	private String search;
	private XListview lvAnchor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_anchor_list, true);
		setTitle("主播列表");
		search = getIntent().getStringExtra("search");
		mactivity = this;
		lvAnchor = (XListview) findViewById(R.id.lvAnchor);
		mAdapter = new AnchorAdapter(mactivity);
		lvAnchor.setAdapter(mAdapter);
		lvAnchor.setXListViewListener(this);
		lvAnchor.setOnItemClickListener(this);
		requestannor();

	}

	public void requestannor() {
		AnchorSearchListRequest.getInstance().getData(search, pageIndex, new DataListListener() {

			@Override
			public void onSuccess(int code, String msg, Object object, int pageIndex, int pageCount, int itemcount) {
				// The callback's pageIndex parameter hides the field. Only a code of 1 with a
				// non-null payload counts as data.
				if (code == 1 && object!=null) {
					if (pageIndex == 1) {
						// Page 1 replaces the list with the returned list object, and later pages
						// are then added into that object.
						announcerInfoList = (List<AnnouncerInfo>) object;
					} else {
						announcerInfoList.addAll((List<AnnouncerInfo>) object);
					}

					// For example, page 2 of 3 keeps pull-up loading on, while page 3 of 3 turns
					// it off.
					if (pageIndex < pageCount) {
						lvAnchor.setPullLoadEnable(true);
					} else {
						lvAnchor.setPullLoadEnable(false);
					}
					// Stores the server's page number so the next onLoadMore counts up from the
					// page actually received.
					AnchorListActivity.this.pageIndex = pageIndex;
					mAdapter.update(announcerInfoList);
					
				}
				else {
					// On an error code the rows already shown are kept, and pull-up stays off
					// until a later success turns it back on.
					ToolUtil.Toast(mactivity, msg);
					mAdapter.update(announcerInfoList);
					lvAnchor.setPullLoadEnable(false);
				}
				lvAnchor.stopLoadMore();
				lvAnchor.stopRefresh();
				lvAnchor.setRefreshTime(ToolUtil.getCurrentTimeTransToYMDHM());
				
			}

			@Override
			public void onFailure(int code, String msg) {
				lvAnchor.stopLoadMore();
				lvAnchor.stopRefresh();
				mAdapter.update(announcerInfoList);
				lvAnchor.setPullLoadEnable(false);
			}
		});
	}

	public static void lancherActivity(Context context, String search) {
		Intent intent = new Intent(context, AnchorListActivity.class);
		intent.putExtra("search", search);
		context.startActivity(intent);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position 0 is the list header
		AnnouncerInfo info= announcerInfoList.get(position-1);
		// Opens the detail page of the tapped announcer using its user id.
		AnchorActivity.lancherActivity(mactivity, info.getUserid());

	}

	@Override
	public void onRefresh() {
		// Resetting to 1 makes the success path replace the list rather than append to it.
		pageIndex=1;
		requestannor();
	}

	@Override
	public void onLoadMore() {
		// The incremented value is the one sent, and a successful response then sets pageIndex to
		// the page it reports.
		pageIndex++;
		requestannor();
		
	}

}
