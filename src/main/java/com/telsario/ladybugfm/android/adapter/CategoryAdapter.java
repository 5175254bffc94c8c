/*
 * Binds Category entries to rows of icon and name from a list given to the constructor or to
 * setDatalist. getCount and getItem treat a null list as empty, and setDatalist notifies the view,
 * so the list can be swapped or cleared at any time.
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
import com.telsario.ladybugfm.android.bean.Category;
import com.telsario.pzlibrary.utils.StringUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class CategoryAdapter extends BaseAdapter {

	public static final int CATEGORY_TYPE = 0;
	public static final int LOCATION_TYPE = 1;
	private List<Category> datalist;

	private Context mContext;

	public CategoryAdapter(Context mContext, List<Category> datalist) {
		this.datalist = datalist;
		this.mContext = mContext;
	}

	public List<Category> getDatalist() {
		return datalist;
	}

	public void setDatalist(List<Category> datalist) {
		this.datalist = datalist;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return datalist != null ? datalist.size() : 0;
	}

	@Override
	public Category getItem(int position) {
		// Returns null only when no list is set; an out-of-range position still throws from the
		// list.
		return datalist != null ? datalist.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		viewHolder vh;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.category_item_1, null);

			vh = new viewHolder();
			vh.ivIcon = (ImageView) convertView.findViewById(R.id.ivIcon);
			vh.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
			convertView.setTag(vh);
		} else {
			vh = (viewHolder) convertView.getTag();
		}
		
		// A blank icon falls back to defuat_bg_200, which also replaces any image left in a
		// recycled row.
		if(StringUtil.isNotBlank(datalist.get(position).getIcon())){
			ImageLoader.getInstance().displayImage(datalist.get(position).getIcon(), vh.ivIcon);
		}else{
			vh.ivIcon.setImageResource(R.drawable.defuat_bg_200);
		}

		// The name is read as a field, while the icon goes through getIcon.
		vh.tvTitle.setText(datalist.get(position).name);

		return convertView;
	}

	class viewHolder {
		ImageView ivIcon;
		TextView tvTitle;
	}

}
