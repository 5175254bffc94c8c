/*
 * One user as shown in fan, follow, ranking and gift lists. Every field starts as an empty string
 * and is read-only except state.
 */
package com.telsario.ladybugfm.android.bean;

/**
 * 好友信息（粉丝、关注、土豪榜、送礼用户）。字段默认空串，调用方直接对其 equals。
 */
public class FriendInfo {

	/**用户id*/
	private String userid = "";
	/**用户名*/
	private String username = "";
	/**昵称*/
	private String nickname = "";
	/**头像*/
	private String icon = "";
	/**简介*/
	private String introduce = "";
	/**用户类型（user用户 announcer主播）*/
	private String usertype = "";
	/**消费钻石数*/
	private String consumefee = "";
	/**关注状态（none未关注 single已关注 both互相关注）*/
	private String state = "";

	public String getUserid() {
		return userid;
	}

	public String getUsername() {
		return username;
	}

	public String getNickname() {
		return nickname;
	}

	public String getIcon() {
		return icon;
	}

	public String getIntroduce() {
		return introduce;
	}

	public String getUsertype() {
		return usertype;
	}

	public String getConsumefee() {
		return consumefee;
	}

	public String getState() {
		return state;
	}

	/**
	 * The only setter, so a caller can change the follow state of a row in place.
	 */
	public void setState(String state) {
		this.state = state;
	}
}
