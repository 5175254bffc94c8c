/*
 * One hot search word, read-only.
 */
package com.telsario.ladybugfm.android.bean;

/**
 * 热门搜索词
 */
public class Search {

	/**搜索词*/
	private String name = "";

	public String getName() {
		return name;
	}
}
