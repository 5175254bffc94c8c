/*
 * Shows background thumbnails with a check mark on the selected one. Row 0 always uses a built-in
 * drawable, and every other row loads thumb_cover through Universal Image Loader with a loading
 * placeholder. The static selectedId decides which row shows the check: 0 marks row 0, and any
 * other value marks the item whose numeric id matches it.
 */
package com.telsario.ladybugfm.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.telsario.ladybugfm.android.R;
import com.telsario.ladybugfm.android.bean.PersonalBg;
import com.telsario.ladybugfm.android.utils.ImageTools;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class PersonalBgAdapter extends BaseAdapter {

	private List<PersonalBg> myList = new ArrayList<PersonalBg>();
	private Context context;
	private Object inflater;
	public PersonalBgAdapter(Context context) {
		super();
		this.context=context;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Static, so every instance of this adapter shares the same selection.
	 */
	public static int selectedId = 0;// 默认没有选中Id

	@Override
	public int getCount() {
		return myList.size();
	}

	@Override
	public PersonalBg getItem(int position) {
		return myList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = ((LayoutInflater) inflater).inflate(
					R.layout.layout_personalbg_item, null);
			holder.ivCover = (ImageView) convertView.findViewById(R.id.ivCover);
			holder.iv_check=(ImageView) convertView.findViewById(R.id.iv_check);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final PersonalBg item = getItem(position);	
		
		// Row 0 is never loaded from a URL, whatever its thumb_cover holds.
		if(position==0){
			holder.ivCover.setImageResource(R.drawable.icon_head_thumb);
		}else{
			ImageLoader.getInstance().displayImage(item.thumb_cover, holder.ivCover, ImageTools.getFadeOptions(R.drawable.icon_loading_thumb, R.drawable.icon_loading_thumb, R.drawable.icon_loading_thumb));
		}
		// With selectedId 0, only position 0 shows the check and item flags are left alone.
		if (selectedId==0) {
			if(position==0){
				holder.iv_check.setVisibility(View.VISIBLE);
			}else{
				holder.iv_check.setVisibility(View.GONE);
			}
		} else {
			// item.id must parse as a decimal integer, or parseInt throws NumberFormatException.
			// For example, selectedId 5 with item.id "5" sets isChecked true and shows the check.
			if (selectedId == Integer.parseInt(item.id)) {
				item.isChecked=true;
			}else{
				item.isChecked=false;
			}
			if (item.isChecked) {
				holder.iv_check.setVisibility(View.VISIBLE);
			} else {
				holder.iv_check.setVisibility(View.GONE);
			}
		}
		return convertView;
	}
	
	class ViewHolder {
		ImageView ivCover;
		ImageView iv_check;
	}
	
	/**
	 * A null list keeps the current data.
	 */
	public void update(List<PersonalBg> list) {
		if (list != null) {
			this.myList = list;
			notifyDataSetChanged();
		}
	}

}
