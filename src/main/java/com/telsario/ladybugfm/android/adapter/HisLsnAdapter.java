/*
 * Shows listening history: each FmProgram row has its title and a time built from the last two
 * colon-separated fields of recentlistentime, placed into the hislsn_time string resource. update
 * copies the given items into the adapter's own list.
 */
package com.telsario.ladybugfm.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telsario.ladybugfm.android.R;
import com.telsario.ladybugfm.android.bean.FmProgram;

import java.util.ArrayList;
import java.util.List;

public class HisLsnAdapter extends BaseAdapter{
	
	private List<FmProgram> mList = new ArrayList<FmProgram>();
	private Context mContext;
	
	public HisLsnAdapter(Context mContext){
		this.mContext = mContext;
	}
	
	/**
	 * A null argument is ignored. Elements are copied, so later changes to the caller's list do
	 * not reach the adapter.
	 */
	public void update(List<FmProgram> list){
		if(list != null){
			mList.clear() ;
			mList.addAll(list);
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public FmProgram getItem(int index) {
		return mList.get(index);
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder;
		if(convertView == null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_hislsn_item, null);
			mHolder =  new ViewHolder();
			mHolder.tvTime = (TextView) convertView.findViewById(R.id.timeTV);
			mHolder.tvName = (TextView)convertView.findViewById(R.id.titleTV);
			convertView.setTag(mHolder);
		}else{
			mHolder = (ViewHolder) convertView.getTag();
		}
		
		FmProgram item = getItem(position);
		
		/**只取时间中最后两段（"xx:xx"）显示***/
		int index  = item.recentlistentime.lastIndexOf(":");
		// The substring takes two characters before the last colon up to two after it. For
		// "12:34:56" the last colon is at index 5, so substring(3, 8) is "34:56", which splits
		// into "34" and "56". The string needs at least two characters on each side of that colon,
		// or substring throws.
		String[] minSec = item.recentlistentime.substring(index-2, index+3).split(":");
		String msg = mContext.getResources().getString(R.string.hislsn_time);
		// The two fields fill the format string's two arguments in order.
		msg = String.format(msg,new Object[]{minSec[0],minSec[1]});
		
		mHolder.tvTime.setText(msg);
		mHolder.tvName.setText(item.title);
		
		return convertView;
	}
	
	class ViewHolder{
		TextView tvName;
		TextView tvTime;
	}
}
