/*
 * Binds a ranking list whose item type depends on the type string given at construction. With
 * "GiftUser" the items are FriendInfo rows showing consumed fee beside the rank_fu icon; with
 * "HotAnnouncer" they are AnnouncerInfo rows showing income fee beside the rank_gift icon. The
 * first three positions get medal badges.
 */
package com.telsario.ladybugfm.android.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telsario.ladybugfm.android.R;
import com.telsario.ladybugfm.android.bean.AnnouncerInfo;
import com.telsario.ladybugfm.android.bean.FriendInfo;
import com.telsario.ladybugfm.android.utils.ImageTools;

import java.util.List;

public class HotAnchorAdapter extends BaseAdapter{
	private Context mContext;
	private List<Object> datalist;
	/**
	 * Must match one of the two strings exactly. Any other value leaves avatar, name and fee
	 * unbound, so recycled rows show their previous item.
	 */
	private String type;
	
	public HotAnchorAdapter(Context mContext,List<Object> datalist,String type){
		this.datalist = datalist;
		this.mContext = mContext;
		this.type = type;
	}

	@Override
	public int getCount() {
		return  datalist !=null? datalist.size():0;
	}

	@Override
	public Object getItem(int position) {
		return  datalist !=null? datalist.get(position):null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		viewHolder vh ;
		if(convertView == null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.hotanchor_item_layout, null);
			vh =  new viewHolder();
			vh.ivIconNo2 = (ImageView) convertView.findViewById(R.id.ivIconNo2);
			vh.tvNameNo2 = (TextView) convertView.findViewById(R.id.tvNameNo2);
			vh.tvGiftNo2 = (TextView) convertView.findViewById(R.id.tvGiftNo2);
			vh.ivNo =  (ImageView) convertView.findViewById(R.id.ivNo);
			convertView.setTag(vh);
		}else{
			vh = (viewHolder) convertView.getTag();
		}
		
		if("GiftUser".equals(type)){
			// Every element must be a FriendInfo for this type, or the cast throws
			// ClassCastException.
			FriendInfo data = (FriendInfo)datalist.get(position);
			ImageTools.setHeadImage(vh.ivIconNo2, data.getIcon());
			Drawable fudrawable = mContext.getResources().getDrawable(R.drawable.rank_fu);
			// setCompoundDrawables draws with the drawable's current bounds, so they are set to
			// its minimum size first; unset bounds would be empty and nothing would show.
			fudrawable.setBounds(0, 0, fudrawable.getMinimumWidth(), fudrawable.getMinimumHeight());
			vh.tvGiftNo2.setCompoundDrawables(fudrawable, null, null, null);
			vh.tvNameNo2.setText(data.getNickname());
			vh.tvGiftNo2.setText(data.getConsumefee());
		}else if("HotAnnouncer".equals(type)){
			// Every element must be an AnnouncerInfo for this type.
			AnnouncerInfo data = (AnnouncerInfo)datalist.get(position);
			ImageTools.setHeadImage(vh.ivIconNo2, data.getIcon());
			Drawable xingdrawable = mContext.getResources().getDrawable(R.drawable.rank_gift);
			xingdrawable.setBounds(0, 0, xingdrawable.getMinimumWidth(), xingdrawable.getMinimumHeight());
			vh.tvGiftNo2.setCompoundDrawables(xingdrawable, null, null, null);
			vh.tvNameNo2.setText(data.getNickname());
			vh.tvGiftNo2.setText(data.getIncomefee());
		}
		// Positions 0, 1 and 2 get the first, second and third badges. Every other position clears
		// the background with resource 0, so a recycled row does not keep a medal.
		switch (position) {
		default:
			vh.ivNo.setBackgroundResource(0);
			break;
		case 0:
			vh.ivNo.setBackgroundResource(R.drawable.icon_first);
			break;
		case 1:
			vh.ivNo.setBackgroundResource(R.drawable.icon_second);
			break;
		case 2:
			vh.ivNo.setBackgroundResource(R.drawable.icon_third);
			
			break;
		}
		
			 
		return convertView;
	}
	class viewHolder{
		ImageView ivIconNo2,ivNo;
		TextView tvNameNo2,tvGiftNo2;
	}
}
