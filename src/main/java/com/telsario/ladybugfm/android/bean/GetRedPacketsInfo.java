/*
 * Carries the details of one opened red packet as five private String fields, each defaulting to
 * an empty string, so a getter returns null only after a setter has been given null.
 */
package com.telsario.ladybugfm.android.bean;

/**
 * 拆红包时提取红包的信息
 */
public class GetRedPacketsInfo {
	
	private String id="";

	private String nickname="";
	
	private String openfee="";
	
	private String functype="";
	
	private String receivetime="";

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getOpenfee() {
		return openfee;
	}

	public void setOpenfee(String openfee) {
		this.openfee = openfee;
	}

	public String getFunctype() {
		return functype;
	}

	public void setFunctype(String functype) {
		this.functype = functype;
	}

	public String getReceivetime() {
		return receivetime;
	}

	public void setReceivetime(String receivetime) {
		this.receivetime = receivetime;
	}
	
	
}
