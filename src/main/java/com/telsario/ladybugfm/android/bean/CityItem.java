/*
 * Name and code of one province or city row; unlike the other beans here, both fields start as
 * null.
 */
package com.telsario.ladybugfm.android.bean;

/**
 * 省份或城市（来自 res/raw/city 数据库）。pcode 存该行的 code：省份行是查询其城市用的省份编码。
 */
public class CityItem {

	private String name;
	private String pcode;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPcode() {
		return pcode;
	}

	public void setPcode(String pcode) {
		this.pcode = pcode;
	}
}
