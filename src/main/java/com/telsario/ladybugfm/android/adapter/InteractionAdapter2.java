/*
 * Lists the parts of a program as rows showing title, listen count, cover image and time range,
 * and marks in red the part the player is currently playing. Data arrives through updateData,
 * while notifyplaychange only triggers a rebind so the highlight can follow the player when
 * playback starts, stops or changes part. Tapping a row sends a broadcast through BroadcastComm
 * with DetailActivity.PART_COMENT, the key "partprogram" and the tapped FmProgram.
 */
package com.telsario.ladybugfm.android.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.telsario.ladybugfm.android.R;
import com.telsario.ladybugfm.android.activity.DetailActivity;
import com.telsario.ladybugfm.android.bean.FmProgram;
import com.telsario.ladybugfm.android.utils.BroadcastComm;
import com.telsario.ladybugfm.android.utils.PlayerManager;
import com.telsario.ladybugfm.android.widget.XListview;
import com.telsario.pzlibrary.utils.StringUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class InteractionAdapter2 extends BaseAdapter {

	private Activity mAct;
	private List<FmProgram> mDataList;
	private XListview liv;
	private EditText medittext;
	private View v;
	public InteractionAdapter2(Activity act) {
		this.mAct = act;
	}
	public void notifyplaychange() {
		notifyDataSetChanged();
	} 

	private FmProgram comment;
	private int currentType;



	/**
	 * A null argument is ignored and the old list kept; the list reference is stored as given.
	 */
	public void updateData(List<FmProgram> data) {
		if (data != null) {
			this.mDataList = data;
			notifyDataSetChanged();
		}
	}

	private boolean flg = false;

	@Override
	public int getCount() {
		// A null list yields zero rows, so getView is never called for a position before data
		// arrives.
		return mDataList == null ? 0 : mDataList.size();
	}

	@Override
	public FmProgram getItem(int position) {
		return mDataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder otherHolder;
		// Lookups happen only on inflation; the tag holder serves recycled rows.
		if (convertView == null) {
			otherHolder = new ViewHolder();
			convertView = LayoutInflater.from(mAct).inflate(
					R.layout.interaction_part_item, null);
			otherHolder.part_title = (TextView) convertView
					.findViewById(R.id.part_title);
			otherHolder.part_listennum = (TextView) convertView
					.findViewById(R.id.part_listennum);
			otherHolder.part_small = (ImageView) convertView
					.findViewById(R.id.part_small);
			otherHolder.part_xiangqing = (ImageView) convertView
					.findViewById(R.id.part_xiangqing);
			
			otherHolder.part_listenimg = (ImageView)convertView.findViewById(R.id.part_listenimg);
			
			otherHolder.part_listentime = (TextView)convertView.findViewById(R.id.part_listentime);
			
			convertView.setTag(otherHolder);
		} else {
			otherHolder = (ViewHolder) convertView.getTag();
		}

		final FmProgram fm = mDataList.get(position);
		if (fm != null) {
			if (StringUtil.isNotBlank(fm.daily_title)) {
				otherHolder.part_title.setText(fm.daily_title);
			}
			if (StringUtil.isNotBlank(fm.listen_count)) {
				otherHolder.part_listennum.setText(fm.listen_count);
			}
			if(!StringUtil.isBlank(fm.thumb_cover)){
				ImageLoader.getInstance().displayImage(fm.thumb_cover, otherHolder.part_small);
			}else{
				// A blank cover URL falls back to the default background resource.
				otherHolder.part_small.setBackgroundResource(R.drawable.defuat_bg_200);
			}
			
			// Joins the short begin and end times with a dash, so values "08:00" and "09:00"
			// display as "08:00-09:00".
			otherHolder.part_listentime.setText(fm.getShort_begintime()+"-"+fm.getShort_endtime());
		}
		

		// Reattached on every bind so a recycled row broadcasts its current part, captured through
		// the final fm.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				BroadcastComm.sendBroadCast(mAct, DetailActivity.PART_COMENT,"partprogram",fm);
			}
		});
		
		// Highlight the part that is currently playing
		if(PlayerManager.getInstance().getPlayingProgram() != null){
			 // A row turns red only when its id equals the playing program's id and the player
			 // reports it is playing, so the current part shows normal colors while paused.
			 if(fm.getId().equals(PlayerManager.getInstance().getPlayingProgram().id)&& PlayerManager.getInstance().isPlaying() == true){
				 otherHolder.part_title.setTextColor(mAct.getResources().getColor(R.color.red2));
				 otherHolder.part_listentime.setTextColor(mAct.getResources().getColor(R.color.red2));
				 otherHolder.part_listennum.setTextColor(mAct.getResources().getColor(R.color.red2));
				 otherHolder.part_listenimg.setImageResource(R.drawable.ic_fm_listener_numred);
				 otherHolder.part_xiangqing.setVisibility(View.VISIBLE);
			}else{
				// Colors, listener icon and detail icon are reset on every other row because a
				// recycled view may still carry the red style from another position.
				otherHolder.part_title.setTextColor(mAct.getResources().getColor(R.color.dark_text2));
				otherHolder.part_listennum.setTextColor(mAct.getResources().getColor(R.color.item_tag_color));
				otherHolder.part_listentime.setTextColor(mAct.getResources().getColor(R.color.item_tag_color));
				otherHolder.part_listenimg.setImageResource(R.drawable.ic_fm_listener_num);
				otherHolder.part_xiangqing.setVisibility(View.GONE);
			}
		}
		return convertView;
	}
	/**
	 * Caches the six views of one row so rebinding needs no lookups.
	 */
	private class ViewHolder {
		private TextView part_title, part_listennum,part_listentime;
		private ImageView part_small, part_xiangqing,part_listenimg;
		
	}
}
