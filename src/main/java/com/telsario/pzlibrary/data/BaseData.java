package com.telsario.pzlibrary.data;

/**
 * 全局数据, 由 ToolUtil.initDisplayMetrics 填写.
 */
public class BaseData {
	/** 屏幕宽度 (px) */
	public static int ScreenWidth = 0;
}
