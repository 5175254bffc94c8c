/*
 * Serializable holder for a version check result; every string field starts empty except the
 * update status, which starts at "0".
 */
package com.telsario.ladybugfm.android.bean;

import java.io.Serializable;

public class VersionInfo implements Serializable{

	private static final long serialVersionUID = -1676441196249931442L;
	public String current = "";// 版本
	public String latest = "";// 最新版本
	public String comment = "";// 描述
	public String updatestatus = "0";// 更新状态
	public String download = "";// 更新地址
	
}
