/*
 * Shows a grid of photo URLs loaded through ImageLoader; the layout is chosen once, by the type of
 * the context. Tapping a cell opens LookIconActivity with the whole current list and that cell's
 * position. update replaces the list with a copy, and addData appends the next page to it.
 */
package com.telsario.ladybugfm.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.telsario.ladybugfm.android.R;
import com.telsario.ladybugfm.android.activity.AnchorPhotoActivity;
import com.telsario.ladybugfm.android.activity.LookIconActivity;
import com.telsario.ladybugfm.android.utils.ImageTools;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 主播照片墙：主播页用小图，相册页用大图；点击照片进入大图浏览
 */
public class PhotoAdapter extends BaseAdapter {

	private ArrayList<String> myList = new ArrayList<String>();
	private Context context;
	private LayoutInflater inflater;
	private int layoutId;

	public PhotoAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		// 相册页用大图布局
		layoutId = context instanceof AnchorPhotoActivity ? R.layout.layout_photo_big_item : R.layout.layout_photo_item;
	}

	@Override
	public int getCount() {
		return myList.size();
	}

	@Override
	public String getItem(int position) {
		return myList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ImageView ivCover;
		if (convertView == null) {
			convertView = inflater.inflate(layoutId, null);
			ivCover = convertView.findViewById(R.id.ivCover);
			convertView.setTag(ivCover);
		} else {
			ivCover = (ImageView) convertView.getTag();
		}
		// The same thumbnail drawable is passed for all three image options.
		ImageLoader.getInstance().displayImage(getItem(position), ivCover, ImageTools.getFadeOptions(R.drawable.icon_loading_thumb, R.drawable.icon_loading_thumb, R.drawable.icon_loading_thumb));
		// Set again on every bind because a recycled view now stands for a different position.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LookIconActivity.LauncherActivity(context, myList, position);
			}
		});
		return convertView;
	}

	/**
	 * 替换全部照片；null 忽略
	 */
	public void update(ArrayList<String> list) {
		if (list != null) {
			// Copying means addData only ever grows this adapter's own list, never the one the
			// caller passed in.
			myList = new ArrayList<String>(list);
			notifyDataSetChanged();
		}
	}

	/**
	 * 追加下一页照片
	 */
	public void addData(ArrayList<String> list) {
		// Null is ignored; a non-null list is appended after the current items, even if they were
		// never set through update.
		if (list != null) {
			myList.addAll(list);
			notifyDataSetChanged();
		}
	}
}
