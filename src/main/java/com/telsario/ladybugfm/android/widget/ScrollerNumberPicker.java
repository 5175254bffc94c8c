package com.telsario.ladybugfm.android.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telsario.ladybugfm.android.widget.datepicker.WheelView;
import com.telsario.ladybugfm.android.widget.datepicker.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 文字滚轮(定时关闭等): setData 给出各行文字, setDefault 选中一行, getSelectedText 取中间一行.
 */
public class ScrollerNumberPicker extends WheelView implements WheelViewAdapter {

	private List<String> data = new ArrayList<String>();

	public ScrollerNumberPicker(Context context) {
		super(context);
	}

	public ScrollerNumberPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setData(ArrayList<String> list) {
		data = list == null ? new ArrayList<String>() : list;
		setViewAdapter(this);
	}

	public void setDefault(int index) {
		setCurrentItem(index);
	}

	public String getSelectedText() {
		return data.isEmpty() ? "" : data.get(getCurrentItem());
	}

	@Override
	public int getItemsCount() {
		return data.size();
	}

	@Override
	public View getItem(int index, View convertView, ViewGroup parent) {
		TextView tv = convertView instanceof TextView ? (TextView) convertView : new TextView(getContext());
		tv.setGravity(Gravity.CENTER);
		tv.setTextSize(18);
		tv.setTextColor(0xFF424242);
		tv.setText(data.get(index));
		return tv;
	}

	@Override
	public View getEmptyItem(View convertView, ViewGroup parent) {
		return null;
	}

	//数据只经 setData 整体换掉, 无需观察者
	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
	}
}
