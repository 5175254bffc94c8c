/*
 * Opens a red packet through one shared instance. getData is not overridden, so success always
 * carries null data and the outcome lies only in the code.
 */
package com.telsario.ladybugfm.android.http.request;

import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.telsario.ladybugfm.android.UserLoginManager;
import com.telsario.ladybugfm.android.http.dataInterface.DataListener;
import com.telsario.pzlibrary.utils.XorValue;

/**
 * 拆红包 (更新打开状态): 结果只在 ret_code (1/12140 拆开, 12110/12130 已抢完, 12150 未拆开).
 * 共用一个实例, 每次 get 换监听.
 */
public class RedPacketOpenRequest extends NormalRequest {
	private static RedPacketOpenRequest request;

	public static RedPacketOpenRequest getInstance() {
		if (request == null) {
			request = new RedPacketOpenRequest();
		}
		return request;
	}

	/**
	 * Each call replaces the listener, so if calls overlap, every answer goes to the listener set
	 * last.
	 */
	public RequestHandle get(DataListener l, String redPacketId) {
		setDataListener(l);
		RequestParams params = new RequestParams();
		params.put("RedPacketId", redPacketId);
		params.put("UN", XorValue.getUsernameEncode(UserLoginManager.getInstance().getUser().username));
		return get("http://api.example/RedPacket/Open/Update.aspx", params);
	}
}
