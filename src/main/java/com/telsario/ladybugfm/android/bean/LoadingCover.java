package com.telsario.ladybugfm.android.bean;

import java.io.Serializable;

/**
 * Serializable, as VersonCheckData holds it. Fields default to empty strings, not null.
 */
public class LoadingCover implements Serializable {

	private static final long serialVersionUID = 4306719762832297908L;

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
