/*
 * Shows FmInfo stations as list rows with cover, title, current program and listen count. Row
 * views are reused through a ViewHolder kept in each view's tag. The first three positions get a
 * rank tag image and later rows hide it. update swaps in a new list and ignores null.
 */
package com.telsario.ladybugfm.android.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telsario.ladybugfm.android.R;
import com.telsario.ladybugfm.android.bean.FmInfo;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class FMRadioAdapter extends BaseAdapter {

	private List<FmInfo> myList = new ArrayList<FmInfo>();
	private Activity mActivity;
	/**
	 * Holds a LayoutInflater typed as Object; getView casts it back before inflating.
	 */
	private Object inflater;

	public FMRadioAdapter(Activity activity) {
		mActivity = activity;
		inflater = LayoutInflater.from(mActivity);
	}

	public void update(List<FmInfo> list) {
		if (list != null) {
			myList = list;
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return myList == null ? 0 : myList.size();
	}

	@Override
	public FmInfo getItem(int position) {
		return myList == null ? null : myList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the row id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Inflates and looks up views only when no recycled row is offered; otherwise the tagged
		// holder is reused.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = ((LayoutInflater) inflater).inflate(
					R.layout.layout_common_item, null);
			holder.rl = (RelativeLayout) convertView.findViewById(R.id.rl);
			holder.rlPlay = (RelativeLayout) convertView
					.findViewById(R.id.rlPlay);
			holder.ivCover = (ImageView) convertView.findViewById(R.id.ivCover);
			holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
			holder.tvChapter = (TextView) convertView
					.findViewById(R.id.tvChapter);
			holder.tvLsn = (TextView) convertView.findViewById(R.id.tvLsn);

			holder.ivCheck = (CheckBox) convertView.findViewById(R.id.cbCheck);
			holder.ivRight = (ImageView) convertView.findViewById(R.id.ivRight);
			holder.ivTag = (ImageView) convertView.findViewById(R.id.ivTag);
			holder.ivListen = (ImageView) convertView
					.findViewById(R.id.ivListen);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		FmInfo item = getItem(position);

		// The cover is requested on every bind, so a recycled row's image is replaced by this
		// item's.
		ImageLoader.getInstance().displayImage(item.thumb_cover, holder.ivCover);
		holder.tvTitle.setText(item.title);
		holder.tvChapter.setText("正在播放： " + item.now_programtitle);
		holder.tvLsn.setText(item.now_listencount + "次收听");
		holder.ivListen.setImageResource(R.drawable.ic_fm_listener_num);

		// Positions 0, 1 and 2 get the first, second and third tags, e.g. position 4 hides the
		// tag. Hiding it matters because a recycled row may still show a tag.
		if (position < 3) {
			holder.ivTag.setVisibility(View.VISIBLE);
			switch (position) {
			case 0:
				holder.ivTag.setImageResource(R.drawable.hot_tag_first);
				break;

			case 1:
				holder.ivTag.setImageResource(R.drawable.hot_tag_second);
				break;
			case 2:
				holder.ivTag.setImageResource(R.drawable.hot_tag_third);
				break;
			}
		} else {
			holder.ivTag.setVisibility(View.GONE);
		}

		return convertView;
	}

	/**
	 * Keeps the row's looked-up views so a recycled convertView skips findViewById.
	 */
	class ViewHolder {
		TextView tvTitle, tvChapter, tvLsn;
		CheckBox ivCheck;
		ImageView ivCover, ivRight, ivTag, ivListen;
		RelativeLayout rlPlay, rl;
	}
}
