/*
 * Shows AnnouncerInfo avatars in rows of gift_item_anthor, each with a check-mark image.
 * updateData ignores null and otherwise stores the caller's list. getView loads the icon or a
 * default, makes the check mark visible, and sets the fla flag, which isFla and setFla expose.
 */
package com.telsario.ladybugfm.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.telsario.ladybugfm.android.R;
import com.telsario.ladybugfm.android.bean.AnnouncerInfo;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class RecyclerAdapter extends BaseAdapter {
	private Context mContext;
	private List<AnnouncerInfo> mDatas;
	/**
	 * false until getView renders any row, then true. setFla can reset it, but the next getView
	 * sets it again.
	 */
	private boolean fla = false;

	public boolean isFla() {
		return fla;
	}

	public void setFla(boolean fla) {
		this.fla = fla;
	}

	public RecyclerAdapter(Context context) {
		this.mContext = context;
	}

	/**
	 * A null list keeps the current data and skips the redraw.
	 */
	public void updateData(List<AnnouncerInfo> annoList) {
		if (annoList != null) {
			mDatas = annoList;
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return mDatas != null ? mDatas.size() : 0;
	}

	@Override
	public AnnouncerInfo getItem(int position) {
		return mDatas != null ? mDatas.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.gift_item_anthor, null);
			mHolder = new ViewHolder();
			mHolder.anthor_check = (ImageView) convertView
					.findViewById(R.id.anthor_check);
			mHolder.anthor_img = (ImageView) convertView
					.findViewById(R.id.anthor_img);

			convertView.setTag(mHolder);

		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		// For an empty icon URL, any pending load on this recycled ImageView is cancelled so a
		// late image from an earlier item can't land on it. The drawable is then cleared and the
		// default head shown as background. A null icon takes the else branch because
		// "".equals(null) is false.
		if ("".equals(mDatas.get(position).getIcon())) {
			ImageLoader.getInstance().cancelDisplayTask(mHolder.anthor_img);
			mHolder.anthor_img.setImageDrawable(null);
			mHolder.anthor_img.setBackgroundResource(R.drawable.head_defualt);
		} else {
			ImageLoader.getInstance().displayImage(
					mDatas.get(position).getIcon(), mHolder.anthor_img);
		}

		fla = true;
		// Set on every row, so every avatar shows its check mark.
		mHolder.anthor_check.setVisibility(View.VISIBLE);
		return convertView;
	}

	class ViewHolder {
		ImageView anthor_img, anthor_check;
	}

}
