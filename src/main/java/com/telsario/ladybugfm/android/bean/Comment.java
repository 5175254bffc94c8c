/*
 * Holds one comment record as private string fields with a getter and setter for each. The record
 * can also carry announcer details and a props entry with count, description and four icon
 * variants. The accessors store and return values unchanged, without checks. Every field is a
 * String, so Java serialization of the whole object works. functype is the one field that starts
 * non-null.
 */
package com.telsario.ladybugfm.android.bean;

import java.io.Serializable;

/**
 * 评论
 * 
 */
public class Comment implements Serializable {
	/**
	 * The fixed serialVersionUID keeps streams written by earlier builds of this class readable,
	 * provided the field changes stay compatible under Java serialization rules.
	 */
	private static final long serialVersionUID = 6046380045849735439L;
	/**
	 * Starts as "" rather than null, so getFunctype returns "" until a setter stores something
	 * else.
	 */
	private String functype = "";
	private String programdailyid;
	private String userid;
	private String nickname;
	private String icon;
	private String usertype;
	private String id;// 评论ID
	private String message;
	private String announcer_id;
	private String announcer_name;
	private String announcer_icon;
	private String props_id;
	private String props_name;
	private String props_icon;
	private String props_count;
	private String addtime;
	private String props_description;
	private String props_small_icon;
	private String props_thumb_icon;
	private String props_large_icon;

	/**
	 * The three sized props icons sit beside props_icon, and nothing here picks among them; each
	 * getter returns its own field as last set.
	 */
	public String getProps_small_icon() {
		return props_small_icon;
	}
	public void setProps_small_icon(String props_small_icon) {
		this.props_small_icon = props_small_icon;
	}
	public String getProps_thumb_icon() {
		return props_thumb_icon;
	}
	public void setProps_thumb_icon(String props_thumb_icon) {
		this.props_thumb_icon = props_thumb_icon;
	}
	public String getProps_large_icon() {
		return props_large_icon;
	}
	public void setProps_large_icon(String props_large_icon) {
		this.props_large_icon = props_large_icon;
	}
	/**
	 * Static accessor that only returns the serialization version constant. It has no effect on
	 * how serialization works.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getProgramdailyid() {
		return programdailyid;
	}
	public void setProgramdailyid(String programdailyid) {
		this.programdailyid = programdailyid;
	}
	public String getFunctype() {
		return functype;
	}
	public void setFunctype(String functype) {
		this.functype = functype;
	}
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public String getUserid() {
		return userid;
	}
	public void setUserid(String userid) {
		this.userid = userid;
	}
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public String getIcon() {
		return icon;
	}
	public void setIcon(String icon) {
		this.icon = icon;
	}
	public String getUsertype() {
		return usertype;
	}
	public void setUsertype(String usertype) {
		this.usertype = usertype;
	}
	public String getAnnouncer_id() {
		return announcer_id;
	}
	public void setAnnouncer_id(String announcer_id) {
		this.announcer_id = announcer_id;
	}
	public String getAnnouncer_name() {
		return announcer_name;
	}
	public void setAnnouncer_name(String announcer_name) {
		this.announcer_name = announcer_name;
	}
	public String getAnnouncer_icon() {
		return announcer_icon;
	}
	public void setAnnouncer_icon(String announcer_icon) {
		this.announcer_icon = announcer_icon;
	}
	public String getProps_id() {
		return props_id;
	}
	public void setProps_id(String props_id) {
		this.props_id = props_id;
	}
	public String getProps_name() {
		return props_name;
	}
	public void setProps_name(String props_name) {
		this.props_name = props_name;
	}
	public String getProps_icon() {
		return props_icon;
	}
	public void setProps_icon(String props_icon) {
		this.props_icon = props_icon;
	}
	public String getProps_count() {
		return props_count;
	}
	public void setProps_count(String props_count) {
		this.props_count = props_count;
	}
	public String getAddtime() {
		return addtime;
	}
	public void setAddtime(String addtime) {
		this.addtime = addtime;
	}
	public String getProps_description() {
		return props_description;
	}
	public void setProps_description(String props_description) {
		this.props_description = props_description;
	}
	/**
	 * Declared after the accessors but still an ordinary serialized field, null until setFid is
	 * called.
	 */
	private String fid;
	public String getFid() {
		return fid;
	}
	public void setFid(String fid) {
		this.fid = fid;
	}
	
	
}
