/*
 * Lists Discovery entries as activity cards with a cover, title, subtitle and an online–offline
 * time range. The constructor builds one set of image options shared by every row: a default image
 * for empty or failed URIs, plus disk caching. update replaces the list, and getView fills reused
 * rows and hides the divider after the last entry.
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
import com.telsario.ladybugfm.android.bean.Discovery;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 推荐活动图文
 *
 */
public class RecommentActivityAdapter extends BaseAdapter {

	/**
	 * Starts empty so getCount and getView work before the first update; update may later set
	 * null, which getCount handles.
	 */
	private List<Discovery> mList = new ArrayList<Discovery>();
	private Context mContext;
	private DisplayImageOptions options;
	
	public RecommentActivityAdapter(Context mContext) {
		this.mContext = mContext;
		
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.discover_default)
				.showImageOnFail(R.drawable.discover_default)
				.cacheOnDisk(true)
				.build();
	}
	
	/**
	 * Keeps the caller's list reference rather than a copy.
	 */
	public void update(List<Discovery> list){
		mList = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList != null ? mList.size() : 0;
	}

	@Override
	public Discovery getItem(int index) {
		return mList.get(index);
	}

	@Override
	public long getItemId(int index) {
		// Every row reports id 0, so ids don't tell items apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.recomment_activitys_item, null);
			mHolder = new ViewHolder();
			mHolder.icon = (ImageView) convertView.findViewById(R.id.ivCover);
			mHolder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
			mHolder.tvDesc = (TextView) convertView.findViewById(R.id.tvDesc);
			mHolder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
			mHolder.line = convertView.findViewById(R.id.line);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		Discovery item = getItem(position);
		ImageLoader.getInstance().displayImage(item.getAd_cover(), mHolder.icon, options);
		mHolder.tvTitle.setText(item.getAd_title());
		mHolder.tvDesc.setText(item.getAd_subtitle());
		// Joins the two times with a double dash, e.g. "A——B"; a null value appears as "null"
		// through string concatenation.
		mHolder.tvTime.setText(item.getOnlinetime()+"——"+item.getOfflinetime());
		
		// With 5 items only position 4 hides its divider. The else branch restores the divider on
		// a recycled view that was last before.
		if(position == mList.size()-1){
			mHolder.line.setVisibility(View.GONE);
		}else{
			mHolder.line.setVisibility(View.VISIBLE);
		}
		
		return convertView;
	}
	
	class ViewHolder {
		ImageView icon;
		TextView tvTitle;
		TextView tvDesc;
		TextView tvTime;
		View line;
	}
}
