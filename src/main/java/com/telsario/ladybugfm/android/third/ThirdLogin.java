/*
 * Runs a third-party sign-in through the ShareSDK Platform API and passes the result to one
 * listener on the thread that created the Handler. authorize stores the listener, clears any
 * stored account, registers this object as the platform callback and requests user info.
 * onComplete, onError and onCancel turn only user-info results into Messages, and the Handler
 * unpacks them into thirdLogin or thirdLoginFail. The shared instance keeps only the latest
 * listener, so a second authorize before the first result arrives sends that result to the new
 * listener.
 */
package com.telsario.ladybugfm.android.third;

import android.os.Handler;
import android.os.Message;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;

import java.util.HashMap;

public class ThirdLogin implements  PlatformActionListener {
	/** 取消授权 */
	private static final int MSG_AUTH_CANCEL = 2;
	/** 授权失败 */
	private static final int MSG_AUTH_ERROR = 3;
	/** 授权成功 */
	private static final int MSG_AUTH_COMPLETE = 4;

	/**
	 * Created on the first getInstance call and reused after that.
	 */
	private static ThirdLogin login;
	private ThirdLoginListener mlistener;



	/**
	 * A no-argument Handler binds to the looper of the thread that creates this instance, so
	 * listener calls run on that thread whichever thread the SDK callbacks come from.
	 */
	Handler thirdHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch(msg.what) {
			case MSG_AUTH_ERROR: {
					Throwable throwable = (Throwable) msg.obj;
					// arg1 holds the action code set in onError, not a platform id, whatever the
					// listener parameter is called.
					int plat = msg.arg1;

					mlistener.thirdLoginFail(throwable, plat);				// 授权失败
				}							
				break;
			case MSG_AUTH_CANCEL: {
					int plat = msg.arg1;

					// A cancel reaches the listener as a failure with a null throwable, which is
					// how it can be told apart from an error.
					mlistener.thirdLoginFail(null, plat);					// 取消授权

				}
				break;
			case MSG_AUTH_COMPLETE: {
					// obj is the platform's PlatformDb set in onComplete; the user id, token, name
					// and icon are read from it here.
					PlatformDb dbs = (PlatformDb) msg.obj;
					mlistener.thirdLogin(dbs.getUserId(), dbs.getToken(), dbs.getUserName(), dbs.getUserIcon());	//授权成功
				}
				break;
			}
		}
	};





	public static ThirdLogin getInstance() {

		if (login == null) {
			login = new ThirdLogin();
		}
		return login;
	}


	/**
	 * 授权
	 */
	public void authorize(Platform plat, ThirdLoginListener listener) {
		mlistener = listener;
		// Removing a valid stored account forces a fresh authorization instead of reusing the
		// saved one.
		if (plat.isValid()) {
			plat.removeAccount();
		}
		plat.setPlatformActionListener(this);		// 设置授权事件回调
		// Results come back through onComplete, onError or onCancel, and only those with action
		// ACTION_USER_INFOR are forwarded.
		plat.showUser(null);
	}



	@Override
	public void onComplete(Platform plat, int action, HashMap<String, Object> res) {
		// The res map is ignored; the user fields come from the platform's DB.
		if (action == Platform.ACTION_USER_INFOR) {		// 处理授权信息
			PlatformDb platDB = plat.getDb(); //获取数平台数据DB

			Message msg = new Message();			
			msg.what = MSG_AUTH_COMPLETE;
			msg.obj = platDB;
			thirdHandler.sendMessage(msg);
		}
	}

	@Override
	public void onError(Platform platform, int action, Throwable throwable) {
		if (action == Platform.ACTION_USER_INFOR) {		// 处理授权信息
			Message msg = new Message();			
			msg.what = MSG_AUTH_ERROR;
			msg.arg1 = action;
			msg.obj = throwable;
			thirdHandler.sendMessage(msg);
		}
		// The stack trace is printed for every error, including actions that are not forwarded.
		throwable.printStackTrace();
	}

	@Override
	public void onCancel(Platform platform, int action) {
		if (action == Platform.ACTION_USER_INFOR) {		// 处理授权信息
			Message msg = new Message();			
			msg.what = MSG_AUTH_CANCEL;
			msg.arg1 = action;
			thirdHandler.sendMessage(msg);
		}
	}



	public interface ThirdLoginListener {
		public void thirdLogin(String userID, String token, String userName, String userIcon);
		public void thirdLoginFail(Throwable throwable, int plat);
	}
}
