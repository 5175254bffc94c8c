/*
 * Describes a category with three icon variants and picks one of them as the effective icon.
 */
package com.telsario.ladybugfm.android.bean;

import com.telsario.pzlibrary.utils.StringUtil;

public class Category {
	public String id = "";
	public String name = "";
	public String large_icon = "";
	public String small_icon = "";
	public String thumb_icon = "";
	public int iconRes = 0;
	private String icon = "";
	/**
	 * Picks the icon once and caches it: a blank icon takes small_icon if non-blank, else
	 * large_icon. For example, with small "" and large "a.png", it returns "a.png". Once
	 * non-blank, later edits to either source are ignored.
	 */
	public String getIcon() {
		if(StringUtil.isBlank(icon)){
			if(StringUtil.isNotBlank(small_icon)){
				icon = small_icon;
			}else if(StringUtil.isNotBlank(large_icon)){
				icon = large_icon;
			}else{
				icon = small_icon;
			}
		}
		return icon;
	}
	
	
}
