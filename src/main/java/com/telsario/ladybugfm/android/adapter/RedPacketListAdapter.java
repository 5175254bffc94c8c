/*
 * Shows rows of sent or received red packets with one shared row layout. getView creates or reuses
 * a ViewHolder and hands it to the subclass's bind. bind pulls fields out of its own item type and
 * passes them to show, which fills the views. setData loads the first page as a copy, and addData
 * appends the pages after it.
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

import java.util.ArrayList;
import java.util.List;

/**
 * 我的红包列表（收到的、发出的）：一行显示红包类型、名称、时间和钻石数
 */
public abstract class RedPacketListAdapter<T> extends BaseAdapter {

	/**
	 * Always owned by the adapter: setData copies, and addData appends into that copy.
	 */
	private List<T> myList = new ArrayList<T>();
	private Context context;

	public RedPacketListAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return myList.size();
	}

	@Override
	public T getItem(int position) {
		return myList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.red_packets_item_layout, null);
			holder.ivType = convertView.findViewById(R.id.iv_type);
			holder.tvName = convertView.findViewById(R.id.tv_name);
			holder.tvTime = convertView.findViewById(R.id.tv_time);
			holder.tvMoney = convertView.findViewById(R.id.tv_money);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		bind(holder, getItem(position));
		return convertView;
	}

	/** 填一行：由子类取出红包的类型、名称、时间和钻石数 */
	protected abstract void bind(ViewHolder holder, T item);

	protected void show(ViewHolder holder, String functype, String name, String time, String fee) {
		// 普通红包 average，其余按拼手气
		holder.ivType.setImageResource("average".equals(functype) ? R.drawable.icon_redpacket_normal : R.drawable.icon_redpacket_pin);
		holder.tvName.setText(name);
		holder.tvTime.setText(time);
		// For example, a fee of "50" shows as "50钻石".
		holder.tvMoney.setText(fee + "钻石");
	}

	/**
	 * Built once per inflated row and stored as the view's tag.
	 */
	class ViewHolder {
		ImageView ivType;
		TextView tvName, tvTime, tvMoney;
	}

	/** 第一页：替换 */
	public void setData(List<T> list) {
		if (list != null) {
			myList = new ArrayList<T>(list);
			notifyDataSetChanged();
		}
	}

	/** 后续页：追加 */
	public void addData(List<T> list) {
		if (list != null) {
			myList.addAll(list);
			notifyDataSetChanged();
		}
	}
}
