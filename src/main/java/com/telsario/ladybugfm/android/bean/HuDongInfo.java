/*
 * Holds two name and content pairs, hname with hcontext and hname2 with hcontext2, for one
 * interaction recommendation entry, behind plain getters and setters. All fields start as null.
 */
package com.telsario.ladybugfm.android.bean;

import java.io.Serializable;

/**
 * 互动推荐-->实体类
 */
public class HuDongInfo implements Serializable{

	/**
	 * Fixed so that serialized instances stay readable across compatible class changes.
	 */
	private static final long serialVersionUID = 6134897284291763937L;
	private String hname;

	private String hcontext;

	private String hname2;

	private String hcontext2;

	public String getHname() {
		return hname;
	}

	public void setHname(String hname) {
		this.hname = hname;
	}

	public String getHcontext() {
		return hcontext;
	}

	public void setHcontext(String hcontext) {
		this.hcontext = hcontext;
	}

	public String getHname2() {
		return hname2;
	}

	public void setHname2(String hname2) {
		this.hname2 = hname2;
	}

	public String getHcontext2() {
		return hcontext2;
	}

	public void setHcontext2(String hcontext2) {
		this.hcontext2 = hcontext2;
	}

	
}
