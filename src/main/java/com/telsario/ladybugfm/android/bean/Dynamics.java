/*
 * Read-only record of one user activity item. The to_user_id and to_usertype fields describe a
 * follow. The program_* fields, radio_id and begintime place a comment within a program. Every
 * field starts as an empty string.
 */
package com.telsario.ladybugfm.android.bean;

/**
 * 用户动态：评论（comment）或关注（follower）
 */
public class Dynamics {

	/**动态发起人头像*/
	private String icon = "";
	/**动态发起人昵称*/
	private String nickname = "";
	/**动态时间*/
	private String addtime = "";
	/**动态类型（comment评论 follower关注）*/
	private String func_type = "";
	/**评论内容*/
	private String message = "";
	/**被关注者id*/
	private String to_user_id = "";
	/**被关注者类型（user用户 announcer主播）*/
	private String to_usertype = "";
	/**评论所在节目：节目日表id、节目id、电台id、日期、开始时间*/
	private String program_daily_id = "";
	private String program_id = "";
	private String radio_id = "";
	private String program_date = "";
	private String begintime = "";

	public String getIcon() {
		return icon;
	}

	public String getNickname() {
		return nickname;
	}

	public String getAddtime() {
		return addtime;
	}

	public String getFunc_type() {
		return func_type;
	}

	public String getMessage() {
		return message;
	}

	public String getTo_user_id() {
		return to_user_id;
	}

	public String getTo_usertype() {
		return to_usertype;
	}

	public String getProgram_daily_id() {
		return program_daily_id;
	}

	public String getProgram_id() {
		return program_id;
	}

	public String getRadio_id() {
		return radio_id;
	}

	public String getProgram_date() {
		return program_date;
	}

	public String getBegintime() {
		return begintime;
	}
}
