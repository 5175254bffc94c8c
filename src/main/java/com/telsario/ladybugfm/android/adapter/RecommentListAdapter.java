/*
 * Fills the program card layout from FmProgram objects, reading their public fields for the cover,
 * daily title, announcer nickname and radio title. update swaps the list reference, and there is
 * no append method. The layout's flag view is never looked up here, so it keeps its inflated
 * visibility.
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
import com.telsario.ladybugfm.android.bean.FmProgram;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 推荐节目
 *
 */
public class RecommentListAdapter extends BaseAdapter {

	/**
	 * Starts empty so getCount returns 0 before the first update; a null list passed to update
	 * also gives 0.
	 */
	private List<FmProgram> mList = new ArrayList<FmProgram>();
	private Context mContext;
	private DisplayImageOptions options;
	
	public RecommentListAdapter(Context mContext) {
		this.mContext = mContext;
		
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.defuat_bg_200)
				.showImageOnFail(R.drawable.defuat_bg_200)
				.cacheOnDisk(true)
				.build();
	}
	
	public void update(List<FmProgram> list){
		mList = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList != null ? mList.size() : 0;
	}

	@Override
	public FmProgram getItem(int index) {
		// No null check: getView only asks for positions below getCount, which is 0 when the list
		// is null.
		return mList.get(index);
	}

	@Override
	public long getItemId(int index) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.recomment_program_item, null);
			mHolder = new ViewHolder();
			mHolder.icon = (ImageView) convertView.findViewById(R.id.ivCover);
			mHolder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
			mHolder.tvAuthor = (TextView) convertView.findViewById(R.id.tvAuthor);
			mHolder.tvFm = (TextView) convertView.findViewById(R.id.tvFm);
			
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		// Rows are recycled through the holder, so each field below is set again for every
		// position.
		FmProgram item = getItem(position);
		//设置封面
		ImageLoader.getInstance().displayImage(item.thumb_cover, mHolder.icon, options);
		
		// The title comes from daily_title, not program_title.
		mHolder.tvTitle.setText(item.daily_title);
		mHolder.tvAuthor.setText(item.announcer_nickname);
		mHolder.tvFm.setText(item.radio_title);
		
		return convertView;
	}
	
	class ViewHolder {
		ImageView icon;
		TextView tvTitle;
		TextView tvAuthor;
		TextView tvFm;
	}
}
