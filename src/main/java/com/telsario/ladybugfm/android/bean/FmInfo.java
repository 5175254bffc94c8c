/*
 * Public, serializable record of one radio station as shown in station lists; fields start empty.
 */
package com.telsario.ladybugfm.android.bean;

import java.io.Serializable;

/**
 * 电台信息（电台列表、热门电台、分类电台）
 */
public class FmInfo implements Serializable {

	/**
	 * Serialized instances stay readable only while this value is unchanged.
	 */
	private static final long serialVersionUID = 2871453016329745310L;
	/**电台id*/
	public String id = "";
	/**电台名称*/
	public String title = "";
	/**缩略封面图*/
	public String thumb_cover = "";
	/**正在播放的节目名称*/
	public String now_programtitle = "";
	/**当前节目收听次数（文本）*/
	public String now_listencount = "";
}
