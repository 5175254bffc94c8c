package com.telsario.ladybugfm.android.bean;

/**
 * Not Serializable. Fields default to empty strings, not null.
 */
public class LoadingCover {

	/**
	 * id
	 */
	public String id = "";

	/**
	 * 小封面图
	 */
	public String smallcover = "";

	/**
	 * 大封面图
	 */
	public String largecover = "";

	/**
	 * 最近更新时间
	 */
	public String lastupdatetime = "";

}
