/*
 * Lists province or city names for a ListView. update replaces the whole list with a copy, and
 * getView reuses row views.
 */
package com.telsario.ladybugfm.android.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telsario.ladybugfm.android.R;
import com.telsario.ladybugfm.android.bean.CityItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 省份/城市列表
 */
public class AddressAdapter extends BaseAdapter {

	/**
	 * Always a private copy of what update received, so callers can change their own list freely.
	 */
	private List<CityItem> myList = new ArrayList<CityItem>();
	private Activity mAct;

	public AddressAdapter(Activity act) {
		this.mAct = act;
	}

	@Override
	public int getCount() {
		return myList.size();
	}

	@Override
	public CityItem getItem(int position) {
		return myList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView tvName;
		if (convertView == null) {
			// The row's TextView is stored as the tag, so recycled rows skip findViewById.
			convertView = LayoutInflater.from(mAct).inflate(R.layout.layout_address_item, null);
			tvName = convertView.findViewById(R.id.tvName);
			convertView.setTag(tvName);
		} else {
			tvName = (TextView) convertView.getTag();
		}
		tvName.setText(getItem(position).getName());
		return convertView;
	}

	/**
	 * 拷贝一份，调用方之后清空自己的列表不影响显示
	 */
	public void update(List<CityItem> list) {
		// A null list is ignored and the rows already shown stay.
		if (list != null) {
			myList = new ArrayList<CityItem>(list);
			notifyDataSetChanged();
		}
	}
}
