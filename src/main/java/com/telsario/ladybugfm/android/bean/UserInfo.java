package com.telsario.ladybugfm.android.bean;

import android.content.ContentValues;

import java.io.Serializable;

public class UserInfo implements Serializable {

	private static final long serialVersionUID = -4583250307031636962L;

	/**id*/
	public int id = 0;

	/**用户名*/
	public String username = "";

	/**密码*/
	public String pwd;

	/**头像*/
	public String icon = "";

	/**昵称*/
	public String nickname = "";

	/**手机号码*/
	public String phone = "";

	/**钻石数*/
	public int fee = 0;

	/**人生格言*/
	public String introduce = "";

	/**我的关注*/
	public int follower_count = 0;

	/**我的粉丝*/
	public int fans_count = 0;

	/**我的评论*/
	public int comment_count = 0;

	/**所在城市*/
	public String city = "";

	/**最近登录时间*/
	public String recentlogintime = "";

	/**注册时间*/
	public String addtime = "";

	/**性别*/
	public String sex = "";

	/**生日*/
	public String birthday = "";

	/**第三方账户唯一标识*/
	public String openId = "";

	/**第三方登陆时第三方生成的用户唯一标识*/
	public String token = "";

	/**第三方登陆平台*/
	public String platform = "";

	/**常规登录*/
	public static final String COMMOMLOGIN_TYPE = "0";
	
	/**第三方登录*/
	public static final String THIRDLOGIN_TYPE = "1";
	
	/**上次登录类型*/
	public String lastLoginType = "0";

	/**
	 * Not written by getValues itself: it goes to the stored row as lastLoginType "1". follower_status
	 * is not stored.
	 */
	public boolean lastIsThirdLogin = false;

	/**背景封面大图*/
	public String user_cover = "";

	/**当前用户是否和请求的用户互为关注状态*/
	public String follower_status = "";

	/**用户类型(owner所有者 user成员 announcer主播)*/
	public String usertype;

	/**
	 * Column names differ from field names: username goes to logname, icon to headcover, fee to
	 * money, recentlogintime to lastlogintime, addtime to regtime, and introduce to intruduction.
	 * Reads must use these column names.
	 */
	public ContentValues getValues() {
		ContentValues values = new ContentValues();
		values.put("userid", id);
		values.put("logname", username);
		// pwd has no default, so null is stored unless it was set.
		values.put("pwd", pwd);
		values.put("headcover", icon);
		values.put("nickname", nickname);
		values.put("phone", phone);
		values.put("money", fee);
		values.put("city", city);
		values.put("lastlogintime", recentlogintime);
		values.put("regtime", addtime);
		values.put("sex", sex);
		values.put("intruduction", introduce);
		values.put("openId", openId);
		values.put("token", token);
		values.put("platform", platform);
		values.put("last_logintype", lastIsThirdLogin ? THIRDLOGIN_TYPE : lastLoginType);
		values.put("fans_count", fans_count);
		values.put("follower_count", follower_count);
		values.put("comment_count", comment_count);
		// The generic columns key1 to key3 hold usertype, user_cover and birthday. Read them back
		// from the same keys.
		values.put("key1", usertype);
		values.put("key2", user_cover);
		values.put("key3", birthday);
		return values;
	}
}
