/*
 * Shows two paged lists of red packets, the ones the user received and the ones the user sent, on
 * a two-page ViewPager with a sliding indicator under the two tab labels. onCreate builds the
 * views, wires the listeners and then loads page 1 of both lists. Pull-to-refresh and load-more on
 * each list call the matching loader with that list's own page counter. Each loader posts a
 * request, replaces or appends adapter data, and keeps load-more enabled while pages remain. Tab
 * clicks and page swipes both end in changeStates, which redraws the header from the totals cached
 * by the last responses.
 */
package com.telsario.ladybugfm.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.telsario.ladybugfm.android.R;
import com.telsario.ladybugfm.android.UserLoginManager;
import com.telsario.ladybugfm.android.adapter.GetRedPacketListAdapter;
import com.telsario.ladybugfm.android.adapter.RedPacketPagerAdapter;
import com.telsario.ladybugfm.android.adapter.SendRedPacketListAdapter;
import com.telsario.ladybugfm.android.bean.GetRedPacketsInfo;
import com.telsario.ladybugfm.android.bean.SendRedPacketsInfo;
import com.telsario.ladybugfm.android.http.request.GetRedPacketsListRequest;
import com.telsario.ladybugfm.android.http.request.SendRedPacketsListRequest;
import com.telsario.ladybugfm.android.widget.XListview;
import com.telsario.pzlibrary.utils.ToolUtil;
import com.telsario.pzlibrary.utils.XorValue;
import com.telsario.pzlibrary.widget.XListView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

public class RedPacketsActivity extends BaseActivity implements View.OnClickListener{
	private ImageView iv_back;
	private TextView tv_get;
	private TextView tv_send;
	private TextView tv_money_count;
	private TextView tv_detail;
	private TextView tv_count;
	private ViewPager redpacketPager;
	private List<View> listView = null;
	private XListview getRedPacketsLis;
	private XListview sendRedPacketsLis;
	private GetRedPacketListAdapter getRedPacketAdapter;
	private SendRedPacketListAdapter sendRedPacketAdapter;
	private List<GetRedPacketsInfo> getRedPacketsInfos;
	private List<SendRedPacketsInfo> sendRedPacketsInfos;
	private ImageView ivMoving;
	
	/**
	 * Half the screen width; it is both the indicator width and the x offset of the send tab, so
	 * lastX only ever holds 0 or this value.
	 */
	private int ivMovingW;
	/**
	 * Next page to request for each list, starting at 1; load-more increments it before the
	 * request, and a failed page above 1 decrements it so the same page is asked for again.
	 */
	private int getPage = 1;
	private int sendPage = 1;
	
	/**
	 * Current x offset of the indicator, used as the start of each slide so it moves from wherever
	 * it last stopped.
	 */
	private float lastX = 0;
	private Context mContext;
	
	/**
	 * Counts and fees from the latest response of each list, kept so changeStates can redraw the
	 * header without a new request.
	 */
	private int getCount = 0;
	private int sendCount = 0;
	
	private int getTotalFee = 0;
	private int sendTotalFee = 0;
	
	private String name;
	private String id;
	
	/**
	 * Index of the selected pager page, set in onPageSelected; mHandler reads it to decide which
	 * list's loading indicators to stop.
	 */
	public int flag;
	/**
	 * Set only by the sent list's pull-to-refresh; until then a sent response does not touch the
	 * header, so the first load leaves the received totals shown on page 0.
	 */
	private boolean isRefresh = false;
 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_redpackets_layout, false);
		mContext = RedPacketsActivity.this;
		
		// Views must exist before listeners attach and before the loaders started in initData
		// write into them.
		initView();
		initListener();
		initData();
	}
	
	private void initView() {
		tv_get = (TextView) findViewById(R.id.tv_get);
		tv_send = (TextView) findViewById(R.id.tv_send);
		tv_money_count = (TextView) findViewById(R.id.tv_money_count);
		tv_detail = (TextView) findViewById(R.id.tv_detail);
		tv_count = (TextView) findViewById(R.id.tv_count);
		
		LayoutInflater layoutInflater = LayoutInflater.from(this);
		listView = new ArrayList<View>();
		getRedPacketAdapter = new GetRedPacketListAdapter(this);
		sendRedPacketAdapter = new SendRedPacketListAdapter(this);
		
		// Pages are inflated without a parent and handed to the pager adapter, so the list lookups
		// below search these page views rather than the activity.
		listView.add(layoutInflater.inflate(R.layout.get_redpackets_list, null));
		listView.add(layoutInflater.inflate(R.layout.send_redpackets_list, null));
		redpacketPager = (ViewPager) findViewById(R.id.redpacketPager);
		redpacketPager.setAdapter(new RedPacketPagerAdapter(listView));
		redpacketPager.setCurrentItem(0);
		
		getRedPacketsLis = (XListview) listView.get(0).findViewById(R.id.getRedPacketList);
		getRedPacketsLis.setAdapter(getRedPacketAdapter);
		sendRedPacketsLis = (XListview) listView.get(1).findViewById(R.id.sendRedPacketList);
		sendRedPacketsLis.setAdapter(sendRedPacketAdapter);
		ivMoving = (ImageView) findViewById(R.id.iv_moving);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		
		// Example: on a 1080-pixel-wide display the indicator is 540 wide and slides between x 0
		// and x 540.
		ivMovingW  = getWindowManager().getDefaultDisplay().getWidth() / 2;
		ivMoving.getLayoutParams().width = ivMovingW;
	}
	
	private void initListener() {
		
		redpacketPager.setOnPageChangeListener(new PageChangeListener()); 
		tv_get.setOnClickListener(this);
		tv_send.setOnClickListener(this);
		iv_back.setOnClickListener(this);
		getRedPacketsLis.setXListViewListener(new XListView.IXListViewListener() {
			
			@Override
			public void onRefresh() {
				// Refresh restarts at page 1 so the response replaces the adapter data instead of
				// appending to it.
				getPage = 1;
				initGetRedPacketsData(getPage);
				// Message 0 stops the visible list's indicators and stamps its refresh time.
				mHandler.sendEmptyMessage(0);
			}
			
			@Override
			public void onLoadMore() {
				// Incremented before the request; the loader decrements it again if this page
				// fails.
				getPage ++;
				initGetRedPacketsData(getPage);
			}
		});
		sendRedPacketsLis.setXListViewListener(new XListView.IXListViewListener() {
			
			@Override
			public void onRefresh() {
				isRefresh = true;
				sendPage = 1;
				initSendRedPacketsData(sendPage);
				
				mHandler.sendEmptyMessage(0);
				
			}
			
			@Override
			public void onLoadMore() {
				sendPage ++;
				initSendRedPacketsData(sendPage);
			}
		});
	}
	
	
	/**
	 * Stops both load-more and refresh on whichever list flag points at; only a message with what
	 * 0 also records the current time as that list's refresh time.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(final Message msg) {
			if(flag == 0){
				getRedPacketsLis.stopLoadMore();
				getRedPacketsLis.stopRefresh();
				if(msg.what == 0 ){
					getRedPacketsLis.setRefreshTime(ToolUtil.getCurrentTimeTransToYMDHM());
				}
			}else{
				sendRedPacketsLis.stopLoadMore();
				sendRedPacketsLis.stopRefresh();
				if(msg.what == 0 ){
					sendRedPacketsLis.setRefreshTime(ToolUtil.getCurrentTimeTransToYMDHM());
				}
			}
		};
	};
	
	private void initData(){
		initGetRedPacketsData(getPage);
		initSendRedPacketsData(sendPage);
	}
	
	/**
	 * Requests one page of ten received packets for the logged-in user, whose username is encoded
	 * with XorValue before sending.
	 */
	private void initGetRedPacketsData(final int PageIndex) {
		showLoading();
		GetRedPacketsListRequest getRedPacketsListRequest = new GetRedPacketsListRequest();
		RequestParams params = new RequestParams();
		params.put("PageSize", 10);
		params.put("PageIndex", PageIndex);
		params.put("UN",XorValue.getEncode(UserLoginManager.getInstance().getUser().username, XorValue.LOGIN_KEY));
		getRedPacketsListRequest.getRedPackets("http://redpacket-api.example/RedPacket/User/List.aspx", params, new GetRedPacketsListRequest.GetRedPacketsListListener() {
			@Override
			public void success(String code, String codemessge, int totalPage,int totalCount,int totalReveiceFee,Object datas) {
				cancelLoading();
				getRedPacketsLis.stopLoadMore();
				getCount = totalCount;
				getTotalFee = totalReveiceFee;
				// Only code "1" counts as success; the totals above are stored either way, and any
				// other code on a later page rolls getPage back.
				if(code.equals("1")){
					if(datas != null){
						tv_money_count.setText(getTotalFee+"");
						String msg = getResources().getString(R.string.redpacket_get);
						// The received string resource is a format taking one count, rendered as
						// HTML.
						String result = String.format(msg, totalCount);
						tv_count.setText(Html.fromHtml(result));
						getRedPacketsInfos = (List<GetRedPacketsInfo>) datas;
						// Page 1 replaces the adapter contents and later pages append, so a
						// refresh never duplicates rows.
						if(PageIndex > 1){
							getRedPacketAdapter.addData(getRedPacketsInfos);
						}else{
							getRedPacketAdapter.setData(getRedPacketsInfos);
						}
						// Example: with totalPage 3, pages 1 and 2 leave load-more enabled and
						// page 3 turns it off.
						if(PageIndex < totalPage){
							getRedPacketsLis.setPullLoadEnable(true);
						}else{
							getRedPacketsLis.setPullLoadEnable(false);
						}
					}
				}else{
					if(PageIndex > 1){
						getPage--;
					}
				}
			}
			
			@Override
			public void fail(String code, String codemessge) {
				cancelLoading();
				
				// On failure the header shows zero packets and a zero total, while getCount and
				// getTotalFee keep their previous values; load-more is switched off.
				String msg = getResources().getString(R.string.redpacket_get);
				String result = String.format(msg, 0);
				tv_count.setText(Html.fromHtml(result));
				tv_money_count.setText("0");
				if(PageIndex > 1){
					getPage--;
				}
				getRedPacketsLis.setPullLoadEnable(false);
				
			}
		});
		
	}
	
	/**
	 * Same request shape as the received loader, sent to the sent-list endpoint, with sendPage as
	 * its counter and the sent totals as its cache.
	 */
	private void initSendRedPacketsData(final int PageIndex) {
		showLoading();
		SendRedPacketsListRequest getRedPacketsListRequest = new SendRedPacketsListRequest();
		RequestParams params = new RequestParams();
		params.put("PageSize", 10);
		params.put("PageIndex", PageIndex);
		params.put("UN",XorValue.getEncode(UserLoginManager.getInstance().getUser().username, XorValue.LOGIN_KEY));
		getRedPacketsListRequest.sendRedPackets("http://redpacket-api.example/RedPacket/User/Send/List.aspx", params, new SendRedPacketsListRequest.SendRedPacketsListListener() {
			@Override
			public void success(String code, String codemessge, int totalPage,int totalCount,int totalSendFee,Object datas) {
				cancelLoading();
				sendRedPacketsLis.stopLoadMore();
				sendCount = totalCount;
				sendTotalFee = totalSendFee;
				if(code.equals("1")){
					if(datas != null){
						if(isRefresh ){
							String msg = getResources().getString(R.string.redpacket_send);
							String result = String.format(msg, totalCount);
							tv_count.setText(Html.fromHtml(result));
							tv_detail.setText("累计送出钻石");
							tv_money_count.setText(sendTotalFee+"");
						}
						// The same replace-or-append and load-more rules apply as for the received
						// list.
						sendRedPacketsInfos = (List<SendRedPacketsInfo>) datas;
						if(PageIndex > 1){
							sendRedPacketAdapter.addData(sendRedPacketsInfos);
						}else{
							sendRedPacketAdapter.setData(sendRedPacketsInfos);
						}
						if(PageIndex < totalPage){
							sendRedPacketsLis.setPullLoadEnable(true);
						}else{
							sendRedPacketsLis.setPullLoadEnable(false);
						}
					}
				}else{
					if(PageIndex > 1){
						sendPage --;
					}
				}
				
			}
			
			@Override
			public void fail(String code, String codemessge) {
				cancelLoading();
				// A failed later page rolls sendPage back, so the next load-more repeats it.
				if(PageIndex > 1){
					sendPage --;
				}
				sendRedPacketsLis.setPullLoadEnable(false);
				
			}
		});
			
	
		
	}
	
	/** 左右按钮切换 **/
	private void changeStates(int flag) {

		// flag 0 selects the received page and any other value the sent page; each branch restores
		// that side's cached totals, highlights its tab label and moves the pager.
		if (flag == 0) {
			tv_detail.setText("累计收到钻石");
			tv_money_count.setText(getTotalFee+"");
			redpacketPager.setCurrentItem(0);
			
			tv_get.setSelected(true);
			tv_send.setSelected(false);
			// The indicator animates only when it is not already at the target, and lastX records
			// where it ends up for the next move.
			if (lastX != 0) {
				//左划
				itemMovingTo(lastX, 0);
				lastX = 0;
			}
			String msg = getResources().getString(R.string.redpacket_get);
			String result = String.format(msg, getCount);
			tv_count.setText(Html.fromHtml(result));
			
		} else {
			tv_detail.setText("累计送出钻石");
			tv_money_count.setText(sendTotalFee+"");
			redpacketPager.setCurrentItem(1);
			
			tv_get.setSelected(false);
			tv_send.setSelected(true);
			if (lastX != ivMovingW) {
				//右划
				itemMovingTo(lastX, ivMovingW);
				lastX = ivMovingW;
			}
			String msg = getResources().getString(R.string.redpacket_send);
			String result = String.format(msg, sendCount);
			tv_count.setText(Html.fromHtml(result));
		}
		
	}

	
	
	/**
	 * Starts the activity with no extras; everything it shows is loaded from the server.
	 */
	public static void lancherActivity(Context cxt) {
		Intent intent = new Intent(cxt, RedPacketsActivity.class);
		cxt.startActivity(intent);
	}
	
	//滑动动画
	private void itemMovingTo(float fromX, float toX) {
		// Shifts only how the indicator is drawn; fill-after holds it at toX after the 150 ms run,
		// which is why lastX, not the view's layout position, tracks where it sits.
		TranslateAnimation anim = new TranslateAnimation(fromX,toX, 0, 0);
		anim.setDuration(150);
		anim.setFillEnabled(true);
		anim.setFillAfter(true);
		ivMoving.startAnimation(anim);
	}
	
	//viewPager页面切换
	public class PageChangeListener implements ViewPager.OnPageChangeListener{

		@Override
		public void onPageScrollStateChanged(int arg0) {
			
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			
		}

		@Override
		public void onPageSelected(int arg0) {
			// Stores the page index before changeStates so mHandler acts on the list now on
			// screen.
			flag = arg0;
			if(arg0 == 0){
				changeStates(0);
			}else{
				changeStates(1);
			}
		}
		
	}

	@Override
	public void onClick(View v) {
		// Tab labels go through the same changeStates path as swipes.
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.tv_get:
			changeStates(0);
			break;
			
		case R.id.tv_send:
			changeStates(1);
			break;
			
		default:
			break;
		}
		
	}
	

}
