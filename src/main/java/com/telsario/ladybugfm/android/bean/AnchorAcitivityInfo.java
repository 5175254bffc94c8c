/*
 * Read-only holder for one anchor activity; every field starts as an empty string and only getters
 * are exposed.
 */
package com.telsario.ladybugfm.android.bean;

/**
 * 主播活动
 */
public class AnchorAcitivityInfo {

	/**活动标题*/
	private String title = "";
	/**活动封面*/
	private String cover = "";
	/**剩余天数（填入 activity_day 的 %s）*/
	private String leavetime = "";
	/**开始时间*/
	private String begintime = "";
	/**结束时间*/
	private String endtime = "";
	/**活动页面（H5）链接*/
	private String linkurl = "";

	public String getTitle() {
		return title;
	}

	public String getCover() {
		return cover;
	}

	public String getLeavetime() {
		return leavetime;
	}

	public String getBegintime() {
		return begintime;
	}

	public String getEndtime() {
		return endtime;
	}

	public String getLinkurl() {
		return linkurl;
	}
}
