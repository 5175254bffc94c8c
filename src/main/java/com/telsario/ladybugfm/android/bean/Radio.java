package com.telsario.ladybugfm.android.bean;

/**
 * Not Serializable. numOfpeople is text, so parse it before comparing counts.
 */
public class Radio {

	/**
	 * 电台名称
	 */
	public String name;

	/**
	 * 主播信息
	 */
	public String announcer;

	/**
	 * 频道地址
	 */
	public String address;

	/**
	 * 频道时间
	 */
	public String time;

	/**
	 * 当前在线人数
	 */
	public String numOfpeople;

	/**
	 * 频道号
	 */
	public String channel;

	/**
	 * 大头像
	 */
	public String bigIcon;

}
