/*
 * Shows announcers as rows of avatar and nickname from a list set by updateData, which ignores
 * null and notifies the view. getCount reports zero until data arrives, and getView reads that
 * list directly by position.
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
import com.telsario.pzlibrary.utils.StringUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 主播礼物展示页面
 */
public class AnchordAdapter extends BaseAdapter {
	private Context mContext;
	private List<AnnouncerInfo> mlistdata;

	public AnchordAdapter(Context c) {
		this.mContext = c;
	}

	public void updateData(List<AnnouncerInfo> data) {
		if (data != null) {
			mlistdata = data;
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return mlistdata == null ? 0 : mlistdata.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the announcer; to get the entry, index the list given
		// to updateData.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.anchor_gift_item, null);
			holder.anchor_image = (ImageView) convertView.findViewById(R.id.anchor_image);
			holder.anchor_name = (TextView) convertView.findViewById(R.id.anchor_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final AnnouncerInfo anchor = mlistdata.get(position);
		// Setting the default explicitly for a blank icon keeps a recycled row from keeping the
		// previous announcer's picture.
		if (StringUtil.isBlank(anchor.getIcon())) {
			holder.anchor_image.setImageResource(R.drawable.head_defualt);
		} else {
			ImageLoader.getInstance().displayImage(anchor.getIcon(), holder.anchor_image);
		}
		holder.anchor_name.setText(anchor.getNickname());
		return convertView;
	}

	class ViewHolder {
		public ImageView anchor_image;
		public TextView anchor_name;
	}

}
