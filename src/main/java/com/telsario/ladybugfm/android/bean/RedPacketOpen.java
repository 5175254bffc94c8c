package com.telsario.ladybugfm.android.bean;

/**
 * 打开了红包的人
 */
public class RedPacketOpen {

	/**id*/
	public String id;

	/**用户ID*/
	public String userid;

	/**用户钱*/
	public String fee;

	/**聊天室管理员身份*/
	public String isking;

	/**头像*/
	public String icon;

	/**昵称*/
	public String nickname;

	/**领取时间*/
	public String receivetime;
}
