/*
 * Serializable comment record linking a message to userId and fmId, with nickname, cover and
 * addtime; all fields start null.
 */
package com.telsario.ladybugfm.android.bean;

import java.io.Serializable;

public class ProgramComment implements Serializable{
	
	private static final long serialVersionUID = -720417692749115354L;
	public String id;

	public String message;

	public String userId;

	public String fmId;

	public String nickname;

	public String cover;

	public String addtime;
}
