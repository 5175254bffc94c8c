/*
 * Lists who opened a red packet, showing avatar, nickname, receive time, amount with a unit
 * suffix, and a level icon when isking is "yes". addData appends and update replaces the held
 * list. The inflater is created once in the constructor and reused for every row.
 */
package com.telsario.ladybugfm.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telsario.ladybugfm.android.R;
import com.telsario.ladybugfm.android.bean.RedPacketOpen;
import com.telsario.ladybugfm.android.utils.ImageTools;

import java.util.ArrayList;
import java.util.List;

public class RedPacketOpenListAdapter extends BaseAdapter {

	/**
	 * Initialized so getCount, which has no null check, works from the start; neither addData nor
	 * update ever stores null.
	 */
	private List<RedPacketOpen> redPackets = new ArrayList<RedPacketOpen>();

	private LayoutInflater inflater;

	public RedPacketOpenListAdapter(Context ctx) {
		inflater = LayoutInflater.from(ctx);
	}

	/**
	 * Appends into the held list, which after update is the caller's list; a null argument throws
	 * from addAll.
	 */
	public void addData(List<RedPacketOpen> datas) {
		if (redPackets == null) {
			redPackets = new ArrayList<RedPacketOpen>();
		}
		redPackets.addAll(datas);
		notifyDataSetChanged();
	}
	/**
	 * null is ignored. Otherwise the previous list object, unless it is the one passed in, is
	 * emptied before the reference is replaced, so a list passed in earlier is cleared.
	 */
	public void update(List<RedPacketOpen> list) {
		if (list != null) {
			if (redPackets != list) {
				redPackets.clear();
			}
			redPackets = list;
			notifyDataSetChanged();
		}
	}
	@Override
	public int getCount() {
		return redPackets.size();
	}

	@Override
	public RedPacketOpen getItem(int position) {
		return redPackets.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Fetched before the row is set up; a null entry leaves a recycled row showing its
		// previous contents.
		RedPacketOpen detail = getItem(position);
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.layout_redpacketopen_item,
					null);
			holder.ivHead = (ImageView) convertView.findViewById(R.id.ivHead);
			holder.ivLevel=(ImageView) convertView.findViewById(R.id.ivLevel);
			holder.tvNickname = (TextView) convertView
					.findViewById(R.id.tvNickname);
			holder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
			holder.tFee = (TextView) convertView.findViewById(R.id.tFee);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (detail != null) {
			ImageTools.setHeadImage(holder.ivHead, detail.icon);
			holder.tvNickname.setText(detail.nickname);
			holder.tvTime.setText(detail.receivetime);
			// The amount is concatenated with a fixed unit suffix, so a fee of 12 shows as 12
			// followed by the suffix.
			holder.tFee.setText(detail.fee+"米粒");
			// Only the exact string "yes" shows the level icon; any other value hides it, and a
			// null isking throws because equals is called on it.
			if(detail.isking.equals("yes")){
				holder.ivLevel.setVisibility(View.VISIBLE);
			}else{
				holder.ivLevel.setVisibility(View.GONE);
			}
		}

		return convertView;
	}

	class ViewHolder {
		ImageView ivHead,ivLevel;
		TextView tvNickname, tvTime, tFee;
	}
}
