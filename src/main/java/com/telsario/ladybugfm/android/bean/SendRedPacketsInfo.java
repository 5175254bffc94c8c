/*
 * Read-only record of one sent red packet; fields start empty.
 */
package com.telsario.ladybugfm.android.bean;

/**
 * 我发出的红包（与 GetRedPacketsInfo 对应：发出金额、发出时间）
 */
public class SendRedPacketsInfo {

	private String id = "";
	/**功能类别*/
	private String functype = "";
	/**发出的钻石数*/
	private String sendfee = "";
	/**发出时间*/
	private String sendtime = "";

	public String getId() {
		return id;
	}

	public String getFunctype() {
		return functype;
	}

	public String getSendfee() {
		return sendfee;
	}

	public String getSendtime() {
		return sendtime;
	}
}
