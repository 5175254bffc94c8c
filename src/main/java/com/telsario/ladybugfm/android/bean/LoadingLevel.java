/*
 * Serializable profile snippet with an introduction, city, last login time and registration time;
 * every field defaults to an empty string, not null.
 */
package com.telsario.ladybugfm.android.bean;

import java.io.Serializable;

public class LoadingLevel implements Serializable {

	private static final long serialVersionUID = 3796425478103128026L;

	/**
	 * 简介
	 */
	public String introduce = "";

	/**
	 * 所在城市
	 */
	public String city = "";

	/**
	 * 最近登陆时间
	 */
	public String recentlogintime = "";

	/**
	 * 注册时间
	 */
	public String addtime = "";

}
