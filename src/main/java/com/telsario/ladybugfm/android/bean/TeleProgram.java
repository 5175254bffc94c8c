package com.telsario.ladybugfm.android.bean;

import java.io.Serializable;

/**
 * 电视节目信息
 */
public class TeleProgram implements Serializable {

	private static final long serialVersionUID = -3988313826564762127L;
	/**电视id*/
	public String id;
	/**节目封面*/
	public String cover;
	/**回放路径*/
	public String path;
	/**节目时长*/
	public int playSecondTime;
	/**播放分钟时间*/
	public int playMinuteTime;
	/**节目主题*/
	public String title;
	/**嘉宾*/
	public String anchor;
	/**节目简介*/
	public String brief;
	/**播出时间*/
	public String ShowTime;
	
	public int fav; // 是否收藏
	public boolean isLive; // 是否直播
	public boolean isAppointment; // 是否已预约
	public boolean isPlaying; // 是否正在播放
	/**
	 * Kept apart from playSecondTime and playMinuteTime. Nothing here keeps the three in step, and
	 * all default to 0.
	 */
	public int totalTime; // 节目时长
	
	
}
