/*
 * Fills one page of a face grid from a string array. Each cell's image is looked up by name
 * through FaceImage when the cell is bound.
 */
package com.telsario.ladybugfm.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.telsario.ladybugfm.android.R;
import com.telsario.ladybugfm.android.utils.FaceImage;

/**
 * 表情面板一页：每格一个表情图，getItem 返回表情文本（如"微笑"）
 */
public class FaceAdapter extends BaseAdapter {

	private Context context;
	/**
	 * The caller's array is kept, not copied.
	 */
	private String[] faces;

	public FaceAdapter(Context context, String[] faces) {
		this.context = context;
		this.faces = faces;
	}

	@Override
	public int getCount() {
		return faces.length;
	}

	@Override
	public String getItem(int position) {
		return faces[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView icon;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.face_item, null);
			icon = convertView.findViewById(R.id.icon);
			convertView.setTag(icon);
		} else {
			icon = (ImageView) convertView.getTag();
		}
		// The resource id is resolved again on every bind, because a recycled cell may show a
		// different face.
		icon.setImageResource(FaceImage.getInstance().getImageResIdByName(context, getItem(position)));
		return convertView;
	}
}
