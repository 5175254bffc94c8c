/*
 * Lists gift Products, each row showing an image, a name and a price in diamonds. The list is null
 * until updateData supplies one, and getCount reports zero rows until then.
 */
package com.telsario.ladybugfm.android.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telsario.ladybugfm.android.R;
import com.telsario.ladybugfm.android.bean.Products;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class GiftAdapter extends BaseAdapter{
	private Activity mAct;
	private List<Products> mDataList;
	
	public GiftAdapter(Activity act){
		this.mAct=act;
	}
	/**
	 * A null argument keeps the previous list. A non-null one is held by reference, not copied.
	 */
	public void updateData(List<Products> data){
		if(data != null){
			mDataList=data;
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return mDataList ==null? 0: mDataList.size();
	}

	@Override
	public Products getItem(int position) {
		return mDataList.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder Holder;
		if(convertView ==null){
			Holder=new ViewHolder();	
			convertView = LayoutInflater.from(mAct).inflate(R.layout.dialog_sharegift_item, null);
			Holder.gift_img = (ImageView)convertView.findViewById(R.id.gift_img);
			Holder.gift_name =(TextView)convertView.findViewById(R.id.gift_name);
			Holder.gift_num =(TextView)convertView.findViewById(R.id.gift_num);
			convertView.setTag(Holder);
		}else{
			Holder =(ViewHolder)convertView.getTag();
		}
		// Only an exactly empty thumbcover selects the local gift_fly background. Otherwise the
		// large cover, not the thumbnail, is loaded into the image.
		if("".equals(mDataList.get(position).getThumbcover())){
			Holder.gift_img.setBackgroundResource(R.drawable.gift_fly);
		}else{
			ImageLoader.getInstance().displayImage(mDataList.get(position).getLargecover(), Holder.gift_img);		
		}
		Holder.gift_name.setText(mDataList.get(position).getName());
		// The fee is followed by the diamond unit text.
		Holder.gift_num.setText(mDataList.get(position).getFee()+"钻石");
		return convertView;
	}

	private class ViewHolder{
		ImageView gift_img;
		TextView gift_name,gift_num;
	}
}
