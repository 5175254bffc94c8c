/*
 * Shows the discovery list ten items per page, with pull-to-refresh and load-more driven by
 * XListView's listener callbacks. The pageIndex field is the page last asked for: refresh sets it
 * to 1, load-more adds one before requesting, and a failed later page steps it back so the next
 * load-more asks for that page again. A first page replaces the adapter's data and later pages
 * append to it, and load-more stays enabled only while the requested page is below the page count
 * the server returns. Player broadcasts other than "com.player.buffer" redraw the rows.
 */
package com.telsario.ladybugfm.android.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.telsario.ladybugfm.android.R;
import com.telsario.ladybugfm.android.activity.HomeActivity;
import com.telsario.ladybugfm.android.adapter.DiscoveryAdapter;
import com.telsario.ladybugfm.android.bean.Discovery;
import com.telsario.ladybugfm.android.http.request.DiscoveryRequest;
import com.telsario.ladybugfm.android.utils.BroadcastComm;
import com.telsario.pzlibrary.utils.ToolUtil;
import com.telsario.pzlibrary.widget.XListView;
import com.loopj.android.http.RequestParams;

import java.util.List;

public class DiscoveryFragment extends Fragment implements XListView.IXListViewListener {

	private Activity mactivity;
	private View rootView;
	private XListView xList;
	private DiscoveryAdapter mAdapter;
	private int pageIndex = 1; // 当前加载的页数

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mactivity = this.getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_discovery, null);
		xList = (XListView) rootView.findViewById(R.id.lvDiscovery);
		mAdapter = new DiscoveryAdapter(getActivity());
		xList.setAdapter(mAdapter);

		xList.setXListViewListener(this);

		// Load-more stays off until a response reports more pages than the one requested.
		xList.setPullLoadEnable(false);

		// 添加一个FooterView
		View footer = new View(mactivity);
		android.widget.AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT, ToolUtil.pxTOdp(
						mactivity, 52));
		footer.setLayoutParams(lp);
		xList.addFooterView(footer);

		((HomeActivity) mactivity).showLoading();
		requestData(pageIndex);

		BroadcastComm.rigisterPlayerReceiver(mactivity, playerReceiver);
		return rootView;
	}

	/**
	 * The parameter records the page this request asked for, and the callbacks compare it with the
	 * field because the field may have moved on by the time a response arrives.
	 */
	private void requestData(final int pageIndex) {
		RequestParams params = new RequestParams();
		params.put("ClassId", "1");
		params.put("pageindex", pageIndex);
		params.put("pagesize", 10);

		DiscoveryRequest request = new DiscoveryRequest();
		request.post("http://app-server.example/Product/Ad/List.aspx", params,
				new DiscoveryRequest.DiscoveryListener() {
					@Override
					public void success(List<Discovery> list, int pagecount,
							int code) {

						if (pageIndex > 1) {
							mAdapter.addData(list);
						} else {
							mAdapter.updateData(list);
							xList.setAdapter(mAdapter);
						}

						// For example, with a page count of 3, pages 1 and 2 keep load-more on and
						// page 3 turns it off.
						if (pageIndex < pagecount) {
							xList.setPullLoadEnable(true);
						} else {
							xList.setPullLoadEnable(false);
						}

						// Both indicators are stopped because the callback does not know whether a
						// refresh or a load-more started the request.
						xList.stopLoadMore();
						xList.stopRefresh();

						((HomeActivity) mactivity).cancelLoading();
					}

					@Override
					public void fail(int statusCode, String statusMsg) {

						// Example: load-more raises the field to 3 and page 3 fails while the
						// field is still 3, so it returns to 2 and the next load-more asks for 3
						// again; a failed page 1 or a stale response leaves the field alone.
						if (pageIndex > 1 && DiscoveryFragment.this.pageIndex == pageIndex) {
							DiscoveryFragment.this.pageIndex = pageIndex - 1;
						}

						xList.stopLoadMore();
						xList.stopRefresh();

						((HomeActivity) mactivity).cancelLoading();
					}
				});
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			xList.stopLoadMore();
			xList.stopRefresh();

			if (msg.what == 0) {
				xList.setRefreshTime(ToolUtil.getCurrentTimeTransToYMDHM()); // 设置时间
			}

		}
	};

	@Override
	public void onRefresh() {
		pageIndex = 1; // 重置
		requestData(pageIndex);

		// The handler stops both indicators as soon as it runs, without waiting for the response,
		// and stamps the refresh time because the message is 0.
		handler.sendEmptyMessage(0);
	}

	@Override
	public void onLoadMore() {
		pageIndex++;
		requestData(pageIndex);
	}

	public void notifyPalyStatus() {
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
	}

	protected BroadcastReceiver playerReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (!action.equals("com.player.buffer")) {
				mAdapter.notifyDataSetChanged();
			}
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		mactivity.unregisterReceiver(playerReceiver);
	}
}
