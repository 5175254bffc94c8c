package com.telsario.ladybugfm.android.adapter;

import android.content.Context;

import com.telsario.ladybugfm.android.bean.SendRedPacketsInfo;

/**
 * 我发出的红包列表
 */
public class SendRedPacketListAdapter extends RedPacketListAdapter<SendRedPacketsInfo> {

	public SendRedPacketListAdapter(Context context) {
		super(context);
	}

	@Override
	protected void bind(ViewHolder holder, SendRedPacketsInfo item) {
		// Sent packets carry no nickname, so the name column shows the packet kind instead,
		// derived from the same functype as the icon.
		show(holder, item.getFunctype(), "average".equals(item.getFunctype()) ? "普通红包" : "拼手气红包", item.getSendtime(), item.getSendfee());
	}
}
