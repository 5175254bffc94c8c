/*
 * Shows a feed of Discovery rows that are either advertised activities or radio programs, and lets
 * the user play a program or open its page. The caller fills the adapter with updateData or
 * addData, and getView then binds each row from mRadioList. For every row it builds an FmProgram
 * snapshot of the item, which the play button and the row click both use. A play click either goes
 * straight to the PlayerManager singleton or first fetches program details through requestData,
 * whose success callback writes the fetched link back onto the Discovery item. Play and pause
 * state is read from PlayerManager each time a row is bound.
 */
package com.telsario.ladybugfm.android.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telsario.ladybugfm.android.R;
import com.telsario.ladybugfm.android.UserLoginManager;
import com.telsario.ladybugfm.android.activity.DetailActivity;
import com.telsario.ladybugfm.android.activity.PlayActivity;
import com.telsario.ladybugfm.android.activity.WebviewActivity;
import com.telsario.ladybugfm.android.bean.Discovery;
import com.telsario.ladybugfm.android.bean.FmProgram;
import com.telsario.ladybugfm.android.http.request.DetailRequest;
import com.telsario.ladybugfm.android.utils.PlayerManager;
import com.telsario.pzlibrary.utils.StringUtil;
import com.telsario.pzlibrary.utils.XorValue;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

public class DiscoveryAdapter extends BaseAdapter{

	/**
	 * Stays null until the first updateData or addData call; getCount and getItem treat null as an
	 * empty list.
	 */
	private List<Discovery> mRadioList;
	
	private Activity mContext;
	/**
	 * The Activity is used both to inflate rows and as the context for launching the play, detail
	 * and web view screens.
	 */
	public DiscoveryAdapter(Activity ctx){
		mContext=ctx;
	}
	
	/**
	 * A null list is ignored, so the rows already shown stay. The list reference is kept as given,
	 * so a later addData appends into the caller's list.
	 */
	public void updateData(List<Discovery> radioList) {
		if(radioList!=null){
			mRadioList = radioList;
			this.notifyDataSetChanged();
		}
			
	}

	/**
	 * Creates the backing list on first use, so rows can be added before updateData has ever been
	 * called.
	 */
	public void addData(List<Discovery> datas) {
		
		if(mRadioList==null){
			mRadioList=new ArrayList<Discovery>();
		}
		
		mRadioList.addAll(datas);
		this.notifyDataSetChanged();
		
	}

	@Override
	public int getCount() {
		return mRadioList != null ? mRadioList.size() : 0;
	}

	@Override
	public Discovery getItem(int position) {
		return mRadioList != null ? mRadioList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Reuses the row view and its ViewHolder when one is passed in, then binds texts, images, play
	 * state and click handlers for the item at this position.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder mHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_discovery_item, null);
			mHolder = new ViewHolder();
			mHolder.tvAmount = (TextView) convertView.findViewById(R.id.tvAmount);
			mHolder.tvAddress = (TextView) convertView.findViewById(R.id.tvAddress);
			mHolder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
			mHolder.tvName = (TextView) convertView.findViewById(R.id.tvName);
			mHolder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
			mHolder.ivBackGround = (ImageView) convertView.findViewById(R.id.ivBackGround);
			mHolder.ivPlay=(ImageView)convertView.findViewById(R.id.ivPlay);
			mHolder.ivLive=(ImageView)convertView.findViewById(R.id.ivLive);
			convertView.setTag(mHolder);
		}else{
			mHolder = (ViewHolder) convertView.getTag();
		}
		// Reads mRadioList directly, so it relies on getCount having reported a non-empty list.
		final Discovery itemData = mRadioList.get(position);
		// Activity rows have no play button and no host name; commas in the radio title are turned
		// into spaces, and a blank cover falls back to the default drawable.
		if ("activity".equals(itemData.getFunctype()) && itemData.getFunctype() != null) {//活动或者是广告
			mHolder.ivLive.setBackgroundResource(R.drawable.ic_discovery_activity);
			mHolder.ivPlay.setVisibility(View.GONE);
			mHolder.tvName.setVisibility(View.GONE);
			if (itemData.getRadio_title() != null) {
				String str = itemData.getRadio_title();
				mHolder.tvAddress.setText(str.replaceAll(",", " "));
			}
			if (itemData.getAd_title() != null) {
				mHolder.tvTitle.setText(itemData.getAd_title());
			}
			if(StringUtil.isNotBlank(itemData.getAd_cover())){
				ImageLoader.getInstance().displayImage(itemData.getAd_cover(), mHolder.ivBackGround);
			}else {
				mHolder.ivBackGround.setImageResource(R.drawable.discover_default);
			}
			
		}else if("program".equals(itemData.getFunctype())&&itemData.getFunctype() != null){//节目，要么是现在在播放的，要不就是过去的
			// Only "yes" (live now) and "no" (past broadcast) change the tag and the play button;
			// any other value leaves them as the recycled view had them.
			if ("yes".equals(itemData.getIscurprogram())) {//正在直播
				mHolder.ivLive.setBackgroundResource(R.drawable.ic_discovery_live);
				mHolder.ivPlay.setVisibility(View.VISIBLE);
			}else if ("no".equals(itemData.getIscurprogram())) {//往期回顾
				mHolder.ivLive.setBackgroundResource(R.drawable.tag_wangqi);
				mHolder.ivPlay.setVisibility(View.GONE);
			}
			mHolder.tvName.setVisibility(View.VISIBLE);
			if (itemData.getAnnouncers_nickname() != null) {//设置主播昵称
				String str = itemData.getAnnouncers_nickname().replaceAll(",", " ");
				// Names of seven or more characters are cut to their first six plus an ellipsis,
				// e.g. "ABCDEFGH" becomes "ABCDEF...", while a six-character name is shown whole.
				if(str.length()>=7){//如果太长就做一个处理
					mHolder.tvName.setText(str.substring(0, 6)+"...");
				}else {
					mHolder.tvName.setText(str);
				}
				
			}
			if(StringUtil.isNotBlank(itemData.getSmall_cover())){
				ImageLoader.getInstance().displayImage(itemData.getSmall_cover(), mHolder.ivBackGround);
			}else{
				mHolder.ivBackGround.setImageResource(R.drawable.discover_default);
			}
			if(itemData.getListen_count()!= null){
				// Counts longer than five digits are shown in units of 10,000 with at most two
				// decimals. For example, "123456" gives 123456 / 10000.0 = 12.3456, which is
				// formatted as "12.35万". Shorter counts are shown as they are.
				if (itemData.getListen_count().length()>5) {
					double num = Integer.parseInt(itemData.getListen_count())/10000.0;
					NumberFormat nf = NumberFormat.getInstance(); 
					nf.setMaximumFractionDigits(2); 
					String result =nf.format(num)+"万";
					mHolder.tvAmount.setText(""+result);
				}else{
					mHolder.tvAmount.setText(itemData.getListen_count());//收听人数
				}
				
			} 
			if(itemData.getProgram_title() != null){//节目标题
				mHolder.tvTitle.setText(itemData.getProgram_title());
			}
		}
		
		
		// Runs for every row type, after the type-specific branches have run.
		if(itemData.getRadio_title()!= null){//电台名称
			mHolder.tvAddress.setText(itemData.getRadio_title());
		}
		if (itemData.getPro_short_begintime() != null && itemData.getPro_short_endtime() !=null) {
			mHolder.tvTime.setText(itemData.getPro_short_begintime()+"-"+itemData.getPro_short_endtime());
		}
			
		
		
		// Both image views carry their row position as a tag.
		mHolder.ivPlay.setTag(position);
		mHolder.ivLive.setTag(position);
		// Reset on each bind and then set to the player's state only when this row's
		// program_daily_id matches the id of the program PlayerManager holds, so at most the
		// matching rows show the stop icon.
		itemData.isPlaying=false;
		if (PlayerManager.getInstance().getPlayingProgram() != null && itemData.getProgram_daily_id().equals(PlayerManager.getInstance().getPlayingProgram().id))
			itemData.isPlaying = PlayerManager.getInstance().isPlaying();
		
		if (itemData.isPlaying) {
			mHolder.ivPlay.setImageResource(R.drawable.play_stop_click);
		} else {
			mHolder.ivPlay.setImageResource(R.drawable.play_click);
		}
		// A fresh snapshot is built on each bind and captured by both click listeners. Because it
		// copies the item's linkurl, a link stored by requestData is picked up the next time the
		// row is bound.
		final FmProgram fm = new FmProgram();
		fm.setTitle(itemData.getTitle());
		fm.setDaily_title(itemData.getDaily_title());
		fm.setId(itemData.getProgram_daily_id());
		fm.setProgram_id(itemData.getProgram_id());
		fm.setRadio_id(itemData.getRadio_id());
		fm.setRadio_daily_id(itemData.getRadio_daily_id());
		fm.radio_title=itemData.getRadio_title();
		fm.setDaily_title(itemData.getDaily_title());
		fm.setBegintime(itemData.getPro_begintime());
		fm.setEndtime(itemData.getPro_endtime());
		fm.setLarge_cover(itemData.getLarge_cover());
		fm.setSmall_cover(itemData.getSmall_cover());
		fm.setThumb_cover(itemData.getThumb_cover());
		fm.setListen_count(itemData.getListen_count());
		fm.setFav_count(itemData.getFav_count());
		fm.setShare_count(itemData.getShare_count());
		fm.setLinkurl(itemData.getLinkurl());
		fm.setProgram_date(itemData.getProgramdate());
		// Any value other than "yes", including null, is marked as a past broadcast.
		fm.daily_type="yes".equals(itemData.getIscurprogram())?"current":"pass";
		fm.daily_linkurl = itemData.getDaily_linkurl();
		// While playing, a tap pauses. Otherwise an empty linkurl means details must be fetched
		// first, and a non-empty one is played directly. notifyDataSetChanged then rebinds the
		// rows so the icons follow PlayerManager's new state.
		mHolder.ivPlay.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(itemData.isPlaying){
					PlayerManager.getInstance().poues();
				}else{
					if(StringUtil.isEmpty(itemData.getLinkurl())){
						requestData(itemData);
					}else{
						PlayerManager.getInstance().play(fm);
					}
				}
				notifyDataSetChanged();
				
			}
		});
		
		// Live programs open the play screen, past programs open the detail screen, and activity
		// rows open their ad link in a web view; other types do nothing.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if("program".equals(itemData.getFunctype())&&itemData.getFunctype() != null){
					if ("yes".equals(itemData.getIscurprogram())) {
						PlayActivity.launchActivity(mContext, fm);
					}else  if ("no".equals(itemData.getIscurprogram())) {
						DetailActivity.LauncherActivity(mContext, fm);
					}
				}else if("activity".equals(itemData.getFunctype())&&itemData.getFunctype() != null){
					WebviewActivity.launchActivity(mContext, itemData.getAd_linkurl());
				}
			}
		});
		
		
		
		return convertView;
	}
	class ViewHolder {
		TextView tvTitle,tvAmount,tvAddress,tvTime,tvName;
		ImageView ivBackGround,ivPlay,ivLive;
	}
	
	/**
	 * Posts the program's ids, begin time and date to the detail endpoint.
	 */
	private void requestData(final Discovery discory) {
		RequestParams params = new RequestParams();
		params.put("RadioProgramDailyId", discory.getProgram_daily_id());// 每日节目ID
		params.put("ProgramId", discory.getProgram_id());// 栏目id
		params.put("RadioDailyId", discory.getRadio_daily_id());// 当天的电台id
		params.put("RadioId", discory.getRadio_id());// 电台id
		params.put("Time", discory.getPro_begintime());
		params.put("Date", discory.getProgramdate());
		// The logged-in user's username is sent encoded with XorValue.getEncode and LOGIN_KEY.
		params.put("UN", XorValue.getEncode(UserLoginManager.getInstance().getUser().username, XorValue.LOGIN_KEY));
		new DetailRequest().post("http://fm-api.example/Product/Program/Detail.aspx", params, new DetailRequest.DetailListener() {
			
			@Override
			public void success(FmProgram fmprogram) {
				// Plays the fetched program and stores its link and daily fields on the Discovery
				// item. A later bind copies the link into the snapshot, so the next tap plays
				// directly without another request.
				PlayerManager.getInstance().play(fmprogram);
				//更新
				discory.setLinkurl(fmprogram.getLinkurl());
				discory.setDaily_title(fmprogram.daily_title);
				discory.setDaily_linkurl(fmprogram.daily_linkurl);
			}
			
			@Override
			public void fail(int statusCode, String statusMsg) {
				
			}
		});
	}
}
