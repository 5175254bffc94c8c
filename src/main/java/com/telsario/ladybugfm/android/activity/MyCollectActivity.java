/*
 * Shows the signed-in user's bookmarked programs in a paged pull-to-refresh list and lets them
 * delete checked entries on the server. onCreate turns the title bar's right text into an edit
 * toggle, wires the views, requests page 1 and attaches the adapter. Refresh resets the page to 1
 * and load-more advances it; initData sends the page with a page size of 10, and its callback
 * either replaces the adapter data (page 1) or appends to it (later pages). Deleting gathers the
 * checked rows, posts their ids as JSON, and on success removes them locally and broadcasts a
 * change action.
 */
package com.telsario.ladybugfm.android.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.telsario.ladybugfm.android.R;
import com.telsario.ladybugfm.android.UserLoginManager;
import com.telsario.ladybugfm.android.adapter.CommonAdapter;
import com.telsario.ladybugfm.android.bean.FmProgram;
import com.telsario.ladybugfm.android.fragment.MineFragment;
import com.telsario.ladybugfm.android.http.dataInterface.DataListener;
import com.telsario.ladybugfm.android.http.request.CollectRequest;
import com.telsario.ladybugfm.android.http.request.NormalRequest;
import com.telsario.ladybugfm.android.utils.BroadcastComm;
import com.telsario.ladybugfm.android.widget.XListview;
import com.telsario.pzlibrary.utils.StringUtil;
import com.telsario.pzlibrary.utils.ToolUtil;
import com.telsario.pzlibrary.utils.XorValue;
import com.telsario.pzlibrary.widget.XListView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

public class MyCollectActivity extends BaseActivity implements View.OnClickListener , CompoundButton.OnCheckedChangeListener {

	private Activity mActivity;
	private Context mContext;
	private XListview lvCollect;
	private LinearLayout llBottom;
	private CheckBox cbCheckAll;
	private CheckBox cbDelete;
	private List<FmProgram> cList = new ArrayList<FmProgram>();
	private CommonAdapter mAdapter;
	/**
	 * Current 1-based page; onLoadMore increments it before requesting, and the callbacks step it
	 * back when a later page fails, so the next load-more retries the same page (page 2 fails,
	 * page returns to 1, next request asks for 2 again).
	 */
	private int page=1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_mycollect,true);
		
		mActivity = this;
		mContext = this;
		
		setTitle("我的收藏");
		tvRight.setVisibility(View.VISIBLE);
		tvRight.setText("编辑");
		tvRight.setBackgroundResource(R.drawable.txtview_bg);
		tvRight.setOnClickListener(this);
		
		initView();
		initData(page);
		mAdapter = new CommonAdapter(mActivity,mContext,"collect",true);
		lvCollect.setAdapter(mAdapter);
	}
	
	private void initView(){
		lvCollect = (XListview) findViewById(R.id.lvCollect);
		llBottom = (LinearLayout) findViewById(R.id.llBottom);
		cbCheckAll = (CheckBox) findViewById(R.id.cbCheckAll);
		cbDelete = (CheckBox) findViewById(R.id.cbDelete);
		cbCheckAll.setOnCheckedChangeListener(this);
		cbDelete.setOnCheckedChangeListener(this);
		
		lvCollect.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				page = 1;
				initData(page);
				// Message 0 stops both list indicators and stamps the refresh time; it is sent as
				// soon as the request is issued, not when the response arrives.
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
	 * Every message stops the list's load-more and refresh indicators; only what == 0, sent from
	 * onRefresh, also updates the shown refresh time, while the request callbacks send 1.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			lvCollect.stopLoadMore();
			lvCollect.stopRefresh();
			if (msg.what == 0)
				lvCollect.setRefreshTime(ToolUtil.getCurrentTimeTransToYMDHM());
		}
	};
	
	private void initData(final int PageIndex){
		showLoading();
		CollectRequest fHotRequest = new CollectRequest();
		RequestParams params = new RequestParams();
		params.put("PageSize", 10);
		params.put("PageIndex", PageIndex);
		// The user name is passed through XorValue.getEncode with LOGIN_KEY, so a logged-in user
		// is required before any request.
		params.put("UN", XorValue.getEncode(UserLoginManager.getInstance().getUser().username, XorValue.LOGIN_KEY));
		
		fHotRequest.getCollect("http://api.example/User/Bookmark/List.aspx", params, new CollectRequest.CollectListener() {
			public void success(String code, String codemessge, int TotalPageCount, int TotalRecord, Object datas) {
				mHandler.sendEmptyMessage(1);
				if (code.equals("1")) {
					cancelLoading();
					if (datas != null) {
						cList = (List<FmProgram>) datas;
						// The captured PageIndex, not the mutable page field, decides replace
						// versus append, so the response is matched to the page it requested.
						if (PageIndex > 1) {
							mAdapter.addData(cList);
						} else {
							mAdapter.setData(cList);
						}
						
						// Pull-to-load stays enabled only while pages remain: PageIndex 2 of
						// TotalPageCount 3 enables it, PageIndex 3 of 3 disables it.
						if(PageIndex < TotalPageCount){
							lvCollect.setPullLoadEnable(true);
						}else{
							lvCollect.setPullLoadEnable(false);
						}
					}
				}else{
					cancelLoading();
					// A non-"1" code keeps the current rows and rolls back only later pages; page
					// 1 never drops below 1.
					if (PageIndex > 1) {
						--page;
					}
				}
			}
			public void fail(String code, String codemessge) {
				mHandler.sendEmptyMessage(1);
				cancelLoading();
				if (PageIndex > 1) {
					--page;
				}
				// A transport failure also disables pull-to-load until a later success enables it
				// again.
				lvCollect.setPullLoadEnable(false);
			}
		});
	}
	
	public static void lancherActivity(Context cxt) {
		Intent intent = new Intent(cxt, MyCollectActivity.class);
		cxt.startActivity(intent);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tvRight:
				// The bottom bar's visibility serves as the edit-mode flag; each tap flips the
				// label, the bar and the adapter's edit mode together.
				if (llBottom.getVisibility() == View.GONE) {
					tvRight.setText("完成");
					llBottom.setVisibility(View.VISIBLE);
					mAdapter.edit(true);
				} else {
					tvRight.setText("编辑");
					llBottom.setVisibility(View.GONE);
					mAdapter.edit(false);
				}
				break;
	
			default:
				break;
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
			case R.id.cbCheckAll:
				mAdapter.check(isChecked);
				break;
			case R.id.cbDelete:
				// getChecks holds one Boolean per row position, and index i is mapped back to the
				// row with getItem(i); if flags exist but none is true, delList is empty and
				// deleteInCloud sends nothing.
				if (mAdapter.getChecks().size() > 0) {
					List<FmProgram> delList = new ArrayList<FmProgram>();
					for (int i = 0; i < mAdapter.getChecks().size(); i++) {
						if (mAdapter.getChecks().get(i)) {
							delList.add(mAdapter.getItem(i));
						}
					}
					deleteInCloud(delList);
				} else {
					ToolUtil.Toast(mContext, "请选中一项！");
				}
				break;
			default:
				break;
		}
	}
	
	private void deleteInCloud(final List<FmProgram> delList){
		if(delList != null && delList.size() > 0){
			JsonObject list = new JsonObject();
			JsonArray item = new JsonArray();
			
			for(FmProgram i : delList){
				JsonObject json = new JsonObject();
				// A blank program_daily_id is sent as id 0; any other non-numeric value makes
				// Integer.parseInt throw NumberFormatException.
				json.addProperty("id", Integer.parseInt(StringUtil.isNotBlank(i.program_daily_id)? i.program_daily_id : "0"));
				item.add(json);
			}
			list.add("item", item);
			JsonObject base = new JsonObject();
			// The posted jsondata has the shape {"list":{"item":[{"id":n},...]}}, one item per
			// checked program.
			base.add("list", list);
			
			NormalRequest normalRequest = new NormalRequest();
			RequestParams params = new RequestParams();	
			params.add("jsondata", base.toString());
			params.add("UN", XorValue.getEncode(UserLoginManager.getInstance().getUser().username, XorValue.LOGIN_KEY));
			normalRequest.post("http://api.example/User/Bookmark/Delete.aspx", params);
			normalRequest.setDataListener(new DataListener() {
				@Override
				public void onSuccess(int statusCode, String responseString, Object t) {
					ToolUtil.Toast(mContext, "删除成功");
					// On success the deleted programs are removed from the adapter's list by
					// equality, all checks are cleared and the list redraws; the broadcast lets
					// receivers of COLLECT_CHANGE_ACTION refresh their own collection data.
					mAdapter.getList().removeAll(delList);
					mAdapter.check(false);
					mAdapter.notifyDataSetChanged();
					BroadcastComm.sendBroadCast(mContext, MineFragment.COLLECT_CHANGE_ACTION);
				}
				@Override
				public void onFailure(int statusCode, String error_msg) {
					// On failure only a toast is shown; the rows and their check marks stay as
					// they were.
					ToolUtil.Toast(mContext, "删除失败，请稍后重试！");
				}
			});
		}
	}

}
