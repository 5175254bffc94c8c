/*
 * Binds announcer entries to rows showing avatar, fee, radio title and nickname, reusing row views
 * through a tagged ViewHolder. update replaces the list and add appends to it; both ignore null
 * and notify the view.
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
import com.telsario.ladybugfm.android.bean.AnnouncerInfo;
import com.telsario.ladybugfm.android.utils.ImageTools;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class AnchorAdapter extends BaseAdapter{


	private List<AnnouncerInfo> myList = new ArrayList<AnnouncerInfo>();
	private Object inflater;
	private Context context;

	public AnchorAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return myList.size();
	}

	@Override
	public AnnouncerInfo getItem(int position) {
		return myList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row is inflated only when no recycled view is given, so the view lookups run once
		// per row view.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = ((LayoutInflater) inflater).inflate(R.layout.layout_anchor_item, null);
			holder.ivHead = (ImageView) convertView.findViewById(R.id.ivHead);
			holder.ivLever = (ImageView) convertView.findViewById(R.id.ivLever);
			holder.tvReward = (TextView) convertView.findViewById(R.id.tvReward);
			holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
			holder.tagName = (TextView) convertView.findViewById(R.id.tvTag);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final AnnouncerInfo item = getItem(position);
		// head_defualt is passed for all three drawable slots of the fade options, so every
		// fallback shows the same default head.
		ImageLoader.getInstance().displayImage(item.getIcon(), holder.ivHead, ImageTools.getFadeOptions(R.drawable.head_defualt, R.drawable.head_defualt,R.drawable.head_defualt) );
		holder.tvReward.setText(item.getFee());
		holder.tagName.setText(item.getRadio_title());
		holder.tvName.setText(item.nickname);
		return convertView;
	}

	class ViewHolder {
		ImageView ivHead;
		ImageView ivLever;
		TextView tvName;
		TextView tvReward;
		TextView tagName;
	}

	/**
	 * Stores the caller's list by reference, so a later add writes into that same list.
	 */
	public void update(List<AnnouncerInfo> list) {
		if (list!= null) {
			myList = list;
			notifyDataSetChanged();
		}
	}
	public void add(List<AnnouncerInfo> list) {
		if (list!= null) {
			myList.addAll(list);
			notifyDataSetChanged();
		}
	}

}
