/*
 * Shows recommended programs from Discovery entries with a cover, title, announcer nickname and
 * radio title. A flag image is added when FavCategoryUtil reports that the program's class is a
 * favorite category. update replaces the list, and addData appends, creating a list first if it is
 * null. Covers use defuat_bg_200 for empty or failed URIs and are cached on disk.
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
import com.telsario.ladybugfm.android.utils.FavCategoryUtil;
import com.telsario.pzlibrary.utils.ToolUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 推荐节目
 *
 */
public class RecommentAdAdapter extends BaseAdapter {

	/**
	 * Starts empty so rows can be counted before any data arrives.
	 */
	private List<Discovery> mList = new ArrayList<Discovery>();
	private Context mContext;
	private DisplayImageOptions options;
	
	public RecommentAdAdapter(Context mContext) {
		this.mContext = mContext;
		
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.defuat_bg_200)
				.showImageOnFail(R.drawable.defuat_bg_200)
				.cacheOnDisk(true)
				.build();
	}
	
	public void update(List<Discovery> list){
		mList = list;
		notifyDataSetChanged();
	}
	
	/**
	 * Appends into the held list, which after update is the caller's own list, so that list grows
	 * too; a null argument throws from addAll.
	 */
	public void addData(List<Discovery> list){
		if(mList == null){
			mList = new ArrayList<Discovery>();
		}
		
		mList.addAll(list);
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
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder;
		if (convertView == null) {
			// Inflates the same layout as the FmProgram recommendation list, but this adapter also
			// looks up and drives the ivFlag view.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.recomment_program_item, null);
			mHolder = new ViewHolder();
			mHolder.icon = (ImageView) convertView.findViewById(R.id.ivCover);
			mHolder.mark = (ImageView) convertView.findViewById(R.id.ivFlag);
			mHolder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
			mHolder.tvAuthor = (TextView) convertView.findViewById(R.id.tvAuthor);
			mHolder.tvFm = (TextView) convertView.findViewById(R.id.tvFm);
			
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		Discovery item = getItem(position);
		//设置封面
		ImageLoader.getInstance().displayImage(item.getThumb_cover(), mHolder.icon, options);
		
		mHolder.tvTitle.setText(item.getProgram_title());
		mHolder.tvAuthor.setText(item.getAnnouncers_nickname());
		mHolder.tvFm.setText(item.getRadio_title());
		
		// A favorite shows the flag and gives the title right padding of ToolUtil.pxTOdp(mContext,
		// 30) so the text stops before the flag. Otherwise both are reset, which matters for
		// recycled rows that were flagged before.
		if(FavCategoryUtil.isFavClass(mContext, item.getProgram_classid())){
			mHolder.mark.setVisibility(View.VISIBLE);
			mHolder.tvTitle.setPadding(0, 0, ToolUtil.pxTOdp(mContext, 30), 0);
		}else{
			mHolder.mark.setVisibility(View.GONE);
			mHolder.tvTitle.setPadding(0, 0, 0, 0);
		}
		
		return convertView;
	}
	
	class ViewHolder {
		ImageView icon;
		ImageView mark;
		TextView tvTitle;
		TextView tvAuthor;
		TextView tvFm;
		
	}
}
