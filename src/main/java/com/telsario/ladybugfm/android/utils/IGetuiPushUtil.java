/*
 * Switches Getui push on or off for the context, and binds the user id as the push alias only when
 * turning push on with a nonzero id.
 */
package com.telsario.ladybugfm.android.utils;

import android.content.Context;

import com.igexin.sdk.PushManager;

public class IGetuiPushUtil {

	/**
	 * 打开或关闭个推推送，打开且用户id不为0时绑定别名
	 * @param isOpenPush 是否打开推送
	 */
	public static void bindAlias(Boolean isOpenPush,Context mContext,int userid) {
		if(isOpenPush){
			PushManager.getInstance().turnOnPush(mContext);
		}else{
			PushManager.getInstance().turnOffPush(mContext);
		}
		if (isOpenPush && userid != 0) {
			PushManager.getInstance().bindAlias(mContext, String.valueOf(userid));
		}
	}
}
