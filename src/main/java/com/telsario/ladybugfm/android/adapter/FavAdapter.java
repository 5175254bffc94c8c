/*
 * Shows a list of FmInfo items as rows with a cover image, a title and a current listen count. The
 * list is handed in at construction and kept by reference; nothing in this class replaces or
 * modifies it.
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
import com.telsario.ladybugfm.android.bean.FmInfo;
import com.telsario.pzlibrary.utils.StringUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class FavAdapter extends BaseAdapter{
	private Context mContext;
	private List<FmInfo> datalist;
	
	public static final int RankInfo_TYPE = 0 ;
	public static final int LOCATION_TYPE = 1 ;
	
	public FavAdapter(Context mContext,List<FmInfo> datalist){
		this.datalist = datalist;
		this.mContext = mContext;
	}
	
	@Override
	public int getCount() {
		// A null list gives zero rows, so getView is only called when the list exists.
		return datalist!=null?datalist.size():0;
	}

	@Override
	public FmInfo getItem(int position) {
		return  datalist!=null?datalist.get(position):null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		viewHolder vh;
		if(convertView==null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.fav_item, null);
			vh = new viewHolder();
			vh.ivIcon = (ImageView)convertView.findViewById(R.id.ivIcon);
			vh.tvTitle = (TextView)convertView.findViewById(R.id.tvTitle);
			vh.tvFavCount = (TextView)convertView.findViewById(R.id.tvFavCount);
			convertView.setTag(vh);
		}else{
			vh = (viewHolder)convertView.getTag();
		}
		// Reset on every bind, because a recycled row may carry any earlier visibility.
		vh.tvFavCount.setVisibility(View.VISIBLE);
		// A blank thumb_cover falls back to the default drawable. That also overwrites the image a
		// recycled row showed for its previous item.
		if(StringUtil.isNotBlank(datalist.get(position).thumb_cover)){
			ImageLoader.getInstance().displayImage(datalist.get(position).thumb_cover,vh.ivIcon);
		}else{
			vh.ivIcon.setImageResource(R.drawable.defuat_bg_200);
		}
		vh.tvTitle.setText(datalist.get(position).title);
		vh.tvFavCount.setText(datalist.get(position).now_listencount);
		return convertView;
	}

	class viewHolder{
		ImageView ivIcon;
		TextView tvTitle,tvFavCount;
	}
}
