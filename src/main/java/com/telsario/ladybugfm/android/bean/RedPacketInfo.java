package com.telsario.ladybugfm.android.bean;

import java.io.Serializable;

/**
 * 红包信息
 */
public class RedPacketInfo implements Serializable{
	/**
	 * Fixed at 1, so old serialized copies stay readable after compatible field changes.
	 */
	private static final long serialVersionUID = 1L;

	/**用户类型（owner所有者 user成员 announcer主播）*/
	public static final String USERTYPE_OWNER = "owner";
	/**
	 * These are the values usertype's comment lists. usertype, isopen and isinvalid are plain
	 * Strings, so other values can still be assigned.
	 */
	public static final String USERTYPE_USER = "user";
	public static final String USERTYPE_ANNOUNCER = "announcer";
	
	/**id*/
	public String id;
	
	/**标题*/
	public String title;
	
	/**广播id*/
	public String radioid;
	
	/**广播日表id*/
	public String radiodailyid;
	
	/**节目id*/
	public String programid;
	
	/**节目日表id*/
	public String programdailyid;
	
	/**状态*/
	public String status;
	
	/**开启时间*/
	public String noticetime;
	
	/**开始时间*/
	public String begintime;
	
	/**是否领过*/
	public String isopen;
	
	/**用户类型（owner所有者 user成员 announcer主播）*/
	public String usertype;
	
	/**红包功能描述*/
	public String description;
	
	/**头像*/
	public String icon;
	
	/**红包发送人昵称*/
	public String nickname;
	
	/**功能类别*/
	public String functype;
	
	/**用户名*/
	public String username;
	
	/**过期标识*/
	public String isinvalid;
	
	/**用户id*/
	public String userid;
	
	/**领取成功红包功能类别*/
	public String tofunctype;
	
	/**主播id*/
	public String touserid;
	
	/**主播昵称*/
	public String tousername;
	
	/**领取成功后返回当前收红包人的id*/
	public String current_id;
	
	
}
