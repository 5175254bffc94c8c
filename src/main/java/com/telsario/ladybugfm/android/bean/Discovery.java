/*
 * Bundles the data for one entry in a discovery feed into a single serializable object with a
 * getter and setter per field. It carries advertisement fields, program and radio identifiers,
 * three cover sizes, listen, favorite and share counts, and a set of schedule times. A playing
 * flag sits beside them. Every field except isPlaying is a String and starts null, so numbers and
 * times arrive as text and any parsing is left to the caller. The accessors store and return
 * values unchanged, with no checks.
 */
package com.telsario.ladybugfm.android.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class structure. Adding, removing
 * or retyping a member changes that value and makes previously serialized instances fail to
 * deserialize.
 */
public class Discovery implements Serializable{
	private String program_daily_id;

	private String ad_id;
	private String ad_title;
	private String ad_subtitle;
	private String ad_cover;
	private String ad_linkurl;
	private String ad_shortdesc;
	private String ad_classname;
	
	private String radio_id;
	private String program_id;
	
	private String large_cover;
	private String small_cover;
	private String thumb_cover;
	
	/**
	 * Counts are held as strings, so a value like "1200" must be parsed by whoever needs
	 * arithmetic, and a null or non-numeric value is passed through untouched.
	 */
	private String listen_count;
	private String fav_count;
	private String share_count;
	private String linkurl;
	private String functype;
	private String announcers_nickname;
	private String title;
	private String program_title;
	private String radio_title;
	/**
	 * The only field that is public and has an initializer, so it starts false. It can be flipped
	 * directly or through setPlaying, and because it is not transient its state is written out
	 * when the object is serialized.
	 */
	public boolean isPlaying=false;
	
	private String daily_title;
	private String program_classid;
	private String daily_linkurl;
	
	

	public String getProgram_classid() {
		return program_classid;
	}
	public void setProgram_classid(String program_classid) {
		this.program_classid = program_classid;
	}
	public String getDaily_linkurl() {
		return daily_linkurl;
	}
	public void setDaily_linkurl(String daily_linkuel) {
		this.daily_linkurl = daily_linkuel;
	}
	/**
	 * The isPlaying and setPlaying pair follows the JavaBeans naming for a boolean property called
	 * playing, reading and writing the same public field shown above.
	 */
	public boolean isPlaying() {
		return isPlaying;
	}
	public void setPlaying(boolean isPlaying) {
		this.isPlaying = isPlaying;
	}

	/**
	 * Schedule values are kept as raw strings with no parsing here, so their format is whatever
	 * the caller stored. Both full begin and end times and their short variants are carried side
	 * by side without being derived from one another.
	 */
	private String onlinetime;
	private String offlinetime;
	private String programdate;
	/**
	 * A String rather than a boolean, so callers compare its text themselves. It starts null,
	 * which they must handle as well.
	 */
	private String iscurprogram;
	private String pro_begintime;
	private String pro_endtime;
	private String pro_short_begintime;
	private String pro_short_endtime;
	
	/**
	 * Declared late, but their accessors at the end of the class work like the rest, returning
	 * null until set.
	 */
	private String announcer_id;
	private String radio_daily_id;
	
	public String getOnlinetime() {
		return onlinetime;
	}
	public void setOnlinetime(String onlinetime) {
		this.onlinetime = onlinetime;
	}
	public String getOfflinetime() {
		return offlinetime;
	}
	public void setOfflinetime(String offlinetime) {
		this.offlinetime = offlinetime;
	}
	public String getProgramdate() {
		return programdate;
	}
	public void setProgramdate(String programdate) {
		this.programdate = programdate;
	}
	public String getIscurprogram() {
		return iscurprogram;
	}
	public void setIscurprogram(String iscurprogram) {
		this.iscurprogram = iscurprogram;
	}
	public String getPro_begintime() {
		return pro_begintime;
	}
	public void setPro_begintime(String pro_begintime) {
		this.pro_begintime = pro_begintime;
	}
	public String getPro_endtime() {
		return pro_endtime;
	}
	public void setPro_endtime(String pro_endtime) {
		this.pro_endtime = pro_endtime;
	}
	public String getPro_short_begintime() {
		return pro_short_begintime;
	}
	public void setPro_short_begintime(String pro_short_begintime) {
		this.pro_short_begintime = pro_short_begintime;
	}
	public String getPro_short_endtime() {
		return pro_short_endtime;
	}
	public void setPro_short_endtime(String pro_short_endtime) {
		this.pro_short_endtime = pro_short_endtime;
	}
	public String getAd_id() {
		return ad_id;
	}

	public String getProgram_title() {
		return program_title;
	}
	public void setProgram_title(String program_title) {
		this.program_title = program_title;
	}
	public String getRadio_title() {
		return radio_title;
	}
	public void setRadio_title(String radio_title) {
		this.radio_title = radio_title;
	}
	public void setAd_id(String ad_id) {
		this.ad_id = ad_id;
	}
	public String getAd_title() {
		return ad_title;
	}
	public void setAd_title(String ad_title) {
		this.ad_title = ad_title;
	}
	public String getAd_subtitle() {
		return ad_subtitle;
	}
	public void setAd_subtitle(String ad_subtitle) {
		this.ad_subtitle = ad_subtitle;
	}
	public String getAd_cover() {
		return ad_cover;
	}
	public void setAd_cover(String ad_cover) {
		this.ad_cover = ad_cover;
	}
	public String getAd_linkurl() {
		return ad_linkurl;
	}
	public void setAd_linkurl(String ad_linkurl) {
		this.ad_linkurl = ad_linkurl;
	}
	public String getAd_shortdesc() {
		return ad_shortdesc;
	}
	public void setAd_shortdesc(String ad_shortdesc) {
		this.ad_shortdesc = ad_shortdesc;
	}
	public String getAd_classname() {
		return ad_classname;
	}
	public void setAd_classname(String ad_classname) {
		this.ad_classname = ad_classname;
	}
	public String getRadio_id() {
		return radio_id;
	}
	public void setRadio_id(String radio_id) {
		this.radio_id = radio_id;
	}
	public String getProgram_id() {
		return program_id;
	}
	public void setProgram_id(String program_id) {
		this.program_id = program_id;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getDaily_title() {
		return daily_title;
	}
	public void setDaily_title(String daily_title) {
		this.daily_title = daily_title;
	}
	public String getLarge_cover() {
		return large_cover;
	}
	public void setLarge_cover(String large_cover) {
		this.large_cover = large_cover;
	}
	public String getSmall_cover() {
		return small_cover;
	}
	public void setSmall_cover(String small_cover) {
		this.small_cover = small_cover;
	}
	public String getThumb_cover() {
		return thumb_cover;
	}
	public void setThumb_cover(String thumb_cover) {
		this.thumb_cover = thumb_cover;
	}
	public String getListen_count() {
		return listen_count;
	}
	public void setListen_count(String listen_count) {
		this.listen_count = listen_count;
	}
	public String getFav_count() {
		return fav_count;
	}
	public void setFav_count(String fav_count) {
		this.fav_count = fav_count;
	}
	public String getShare_count() {
		return share_count;
	}
	public void setShare_count(String share_count) {
		this.share_count = share_count;
	}
	public String getLinkurl() {
		return linkurl;
	}
	public void setLinkurl(String linkurl) {
		this.linkurl = linkurl;
	}
	public String getFunctype() {
		return functype;
	}
	public void setFunctype(String functype) {
		this.functype = functype;
	}
	public String getAnnouncers_nickname() {
		return announcers_nickname;
	}
	public void setAnnouncers_nickname(String announcers_nickname) {
		this.announcers_nickname = announcers_nickname;
	}
	public String getRadio_daily_id() {
		return radio_daily_id;
	}
	public void setRadio_daily_id(String radio_daily_id) {
		this.radio_daily_id = radio_daily_id;
	}
	public String getProgram_daily_id() {
		return program_daily_id;
	}
	public void setProgram_daily_id(String program_daily_id) {
		this.program_daily_id = program_daily_id;
	}
	public String getAnnouncer_id() {
		return announcer_id;
	}
	public void setAnnouncer_id(String announcer_id) {
		this.announcer_id = announcer_id;
	}
	
	
	
}
