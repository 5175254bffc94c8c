/*
 * Keeps the current user and the login flag for the whole process, and loads the user lazily from
 * UserDao. Updates are written back to the database and announced by broadcast. init must receive
 * a Context first. Until then getUser only returns an empty UserInfo and broadcasts are skipped.
 * refreshUserInfo fetches the user from the server and passes any non-null result to setUser.
 */
package com.telsario.ladybugfm.android;

import android.content.Context;
import android.content.Intent;

import com.telsario.ladybugfm.android.bean.UserInfo;
import com.telsario.ladybugfm.android.dao.UserDao;
import com.telsario.ladybugfm.android.http.request.GetUserInfoRequest;

public class UserLoginManager {
	/**
	 * 登录用户改变广播
	 */
	public final static String LOGIN_USER_CHANGE_BROADCAST = "login_user_change";
	/**
	 * 登录用户的用户信息改变广播
	 */
	public final static String USER_INFO_CHANGE_BROADCAST = "user_info_change";
	
	private static UserLoginManager instance;
	
	private Context mContext;
	private UserInfo mUser;
	
	/**
	 * 登录状态 true为已登录 false为未登录
	 */
	public boolean isLogin = false;
	

	/**
	 * Lazy and unsynchronised, so it should be called from one thread, normally the main thread.
	 */
	public static UserLoginManager getInstance() {
		if (instance == null) {
			instance = new UserLoginManager();
		}
		return instance;
	}
	
	
	public void init(Context cxt) {
		mContext = cxt;
	}
	
	private void sendBroadCast(String action) {
		if (mContext != null) {
			Intent intent = new Intent();
			intent.setAction(action);
			mContext.sendBroadcast(intent);
		}
	}

	/**
	 * Never returns null: when neither the cache nor the database has a user, each call returns a
	 * new empty UserInfo that is not cached.
	 */
	public UserInfo getUser() {
		if (mUser == null && mContext != null) {
			mUser = UserDao.getInstance(mContext).getUser();
		}
		
		return mUser==null?new UserInfo():mUser;
	}
	
	public void setUser(UserInfo mUser) {
		this.mUser = mUser;
		if (mContext != null) {
			UserDao.getInstance(mContext).insertOrUpdateUser(mUser);
		}
		
		sendBroadCast(USER_INFO_CHANGE_BROADCAST);
	}


	public boolean isLogin() {
		return isLogin;
	}
	/**
	 * Only a login sends LOGIN_USER_CHANGE_BROADCAST; setting the flag to false changes it without
	 * telling anyone.
	 */
	public void setLogin(boolean isLogin) {
		this.isLogin = isLogin;
		if(isLogin){					//登录
			sendBroadCast(LOGIN_USER_CHANGE_BROADCAST);
		}
	}
	
	/**
	 * 刷新该用户信息
	 */
	public void refreshUserInfo() {
		GetUserInfoRequest request = new GetUserInfoRequest();
		request.getUser(new GetUserInfoRequest.GetUserInfoListener() {
			
			@Override
			public void success(int statusCode, UserInfo data) {
				if (data != null) {
					setUser(data);
				}
			}
			
			@Override
			public void fail(int statusCode, String statusMsg) {
				
			}
		});
	}
}
