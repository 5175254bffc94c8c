package com.telsario.ladybugfm.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telsario.ladybugfm.android.R;
import com.telsario.ladybugfm.android.bean.GetRedPacketsInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 我收到的红包列表
 */
public class GetRedPacketListAdapter extends BaseAdapter {

	private List<GetRedPacketsInfo> myList = new ArrayList<GetRedPacketsInfo>();
	private Context context;

	public GetRedPacketListAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return myList.size();
	}

	@Override
	public GetRedPacketsInfo getItem(int position) {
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
			holder.ivType = (ImageView) convertView.findViewById(R.id.iv_type);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tvMoney = (TextView) convertView.findViewById(R.id.tv_money);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		GetRedPacketsInfo item = getItem(position);
		// 普通红包 average，其余按拼手气
		holder.ivType.setImageResource("average".equals(item.getFunctype()) ? R.drawable.icon_redpacket_normal : R.drawable.icon_redpacket_pin);
		holder.tvName.setText(item.getNickname());
		holder.tvTime.setText(item.getReceivetime());
		holder.tvMoney.setText(item.getOpenfee() + "钻石");
		return convertView;
	}

	class ViewHolder {
		ImageView ivType;
		TextView tvName, tvTime, tvMoney;
	}

	/** 第一页：替换 */
	public void setData(List<GetRedPacketsInfo> list) {
		if (list != null) {
			myList = new ArrayList<GetRedPacketsInfo>(list);
			notifyDataSetChanged();
		}
	}

	/** 后续页：追加 */
	public void addData(List<GetRedPacketsInfo> list) {
		if (list != null) {
			myList.addAll(list);
			notifyDataSetChanged();
		}
	}
}
