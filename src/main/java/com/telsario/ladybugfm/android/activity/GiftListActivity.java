/*
 * Shows a paged ranking of users who sent gifts, for the user id given in the intent, inside the
 * program list layout. initView sets the title and adapter, initListener wires the playing icon
 * and the list's refresh and load-more callbacks, and initData fetches the page held in page. Rows
 * from all loaded pages build up in infoList, and the whole list is handed to the adapter after
 * each good response.
 */
package com.telsario.ladybugfm.android.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;

import com.telsario.ladybugfm.android.R;
import com.telsario.ladybugfm.android.adapter.RankAdapter;
import com.telsario.ladybugfm.android.http.request.GiftUserRequest;
import com.telsario.ladybugfm.android.utils.PlayerManager;
import com.telsario.ladybugfm.android.widget.XListview;
import com.telsario.pzlibrary.utils.ToolUtil;
import com.telsario.pzlibrary.widget.XListView;
import com.loopj.android.http.RequestParams;

import java.util.List;

/**
 * 礼物达人
 */
public class GiftListActivity extends BaseActivity {
	
	private Context mContext;
	private XListview giftXlist;
	private RankAdapter adapter;
	/**
	 * Rows loaded so far. Page 1 replaces it with the response's list object, and later pages add
	 * to that same list.
	 */
	private List<Object> infoList;
	private int page=1;
	
	/**
	 * The type extra, passed as-is to RankAdapter.
	 */
	private String actType;
	private String userid;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_program_list,true);
		mContext = GiftListActivity.this;
		actType = getIntent().getStringExtra("type");
		userid = getIntent().getStringExtra("userid");
		initView();
		initListener();
		initData();
	}

	private void initView() {
		this.tvTitle.setText("礼物达人");
		// tvTitle and ivPlaying are inherited fields; the icon is made visible here before any
		// play state is checked.
		this.ivPlaying.setVisibility(View.VISIBLE);
		giftXlist = (XListview) findViewById(R.id.lvProgram);
		adapter = new RankAdapter(mContext,actType);
		giftXlist.setAdapter(adapter);
	}
	private void initListener() {
		ivPlaying.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Opens the player only while something is playing; otherwise it shows a toast.
				if(PlayerManager.getInstance().isPlaying()){
					PlayActivity.launchActivity(mContext);
				}else{
					ToolUtil.Toast(mContext, "当前无播放内容");
				}
			}
		});
		giftXlist.setXListViewListener(new XListView.IXListViewListener() {
			
			@Override
			public void onRefresh() {
				page = 1;
				initData();
			}
			
			@Override
			public void onLoadMore() {
				// page moves forward before the request; an error response rolls it back.
				page++;
				initData();
			}
		});
	}
	
	@SuppressWarnings("unchecked")
	private void initData(){
		GiftUserRequest request = new GiftUserRequest();
		RequestParams params = new RequestParams();
		params.put("pageIndex", page);
		params.put("pagesize", 10);
		params.put("UserId", userid);
		request.getGiftUser("http://api.example/Rank/Announcer/RewardUser/List.aspx", params, new GiftUserRequest.GiftUserListener() {
			
			@Override
			public void success(String code, String codemessge, int totalPage,
					int totalCount, Object datas) {
				cancelLoading();
				// Requires both code "1" and non-null data. Page 1 resets the list and later pages
				// append, so with totalPage 2 page 1 enables load-more and page 2 disables it.
				if("1".equals(code) && datas!=null){
					if (page == 1) {
						infoList = (List<Object>) datas;
					} else {
						infoList.addAll((List<Object>) datas);
					}
					if (page < totalPage) {
						giftXlist.setPullLoadEnable(true);
					} else {
						giftXlist.setPullLoadEnable(false);
					}
					adapter.setData(infoList);
					System.out.println("height:"+giftXlist.getHeight());
				}else{
					// On an error code a later page is rewound, say from 3 to 2, and the server
					// message is shown.
					if(page>1){
						page--;
					}
					ToolUtil.Toast(mContext, codemessge);
				}
				giftXlist.stopLoadMore();
				giftXlist.stopRefresh();
				giftXlist.setRefreshTime(ToolUtil.getCurrentTimeTransToYMDHM());
			}
			
			@Override
			public void fail(String code, String codemessge) {
				// A transport failure leaves the list as it is and only ends the indicators and
				// updates the refresh time.
				cancelLoading();
				giftXlist.stopLoadMore();
				giftXlist.stopRefresh();
				giftXlist.setRefreshTime(ToolUtil.getCurrentTimeTransToYMDHM());
			}
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The icon is animated while playing and shows a still frame when paused. With no program
		// loaded it keeps whatever image it had.
		if(PlayerManager.getInstance().getPlayingProgram() != null){
			if(PlayerManager.getInstance().isPlaying()){
				ivPlaying.setVisibility(View.VISIBLE);
				ivPlaying.setImageResource(R.anim.anim_playing_red);
				AnimationDrawable anim = (AnimationDrawable) ivPlaying.getDrawable();
				anim.start();
			}else{
				ivPlaying.setImageResource(R.drawable.playing_red_1);
			}
		}
	}
	
	/**
	 * 启动礼物达人
	 */
	public static void lancherActivity(Context ctx,String userid,String type){
		// Packs userid and type, which onCreate reads back.
		Intent intent = new Intent(ctx,GiftListActivity.class);
		intent.putExtra("userid", userid);
		intent.putExtra("type", type);
		ctx.startActivity(intent);
	}

}
