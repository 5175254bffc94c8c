/*
 * Fills each row of a received red packet: the type icon, the sender nickname, the receive time
 * and the opened amount.
 */
package com.telsario.ladybugfm.android.adapter;

import android.content.Context;

import com.telsario.ladybugfm.android.bean.GetRedPacketsInfo;

/**
 * 我收到的红包列表
 */
public class GetRedPacketListAdapter extends RedPacketListAdapter<GetRedPacketsInfo> {

	public GetRedPacketListAdapter(Context context) {
		super(context);
	}

	@Override
	protected void bind(ViewHolder holder, GetRedPacketsInfo item) {
		show(holder, item.getFunctype(), item.getNickname(), item.getReceivetime(), item.getOpenfee());
	}
}
