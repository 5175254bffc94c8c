/*
 * Represents one program schedule entry as public fields, most of which default to empty strings.
 * getValues turns it into ContentValues keyed by the TableHelper.ListenRecord constants, and
 * getLastValues does the same with the TableHelper.LastPlaying constants. The two mappings differ.
 * getValues stores listen_progress and userid. getLastValues stores the int progress, maps id to
 * the daily id, and adds radio_title, daily_type, daily_linkurl, program_date and the logged-in
 * user's id. Several fields, such as short times, playback state, date, time and size, are written
 * by neither method and survive only in the object and its serialized form. The public fields and
 * the plain getters and setters reach the same state, so either path can change it.
 */
package com.telsario.ladybugfm.android.bean;

import android.content.ContentValues;

import com.telsario.ladybugfm.android.UserLoginManager;
import com.telsario.ladybugfm.android.db.TableHelper;

import java.io.Serializable;

/**
 * 节目信息
 */
public class FmProgram implements Serializable {

	/**
	 * Fixed so that serialized FmProgram objects stay readable across compatible changes to this
	 * class; changing the value makes earlier serialized instances fail to deserialize.
	 */
	private static final long serialVersionUID = -4148045534140309838L;
	/**日表id */
	public String id = "";
	/**电台id */
	public String radio_id = "";
	/**电台日表id*/
	public String radio_daily_id = "";
	/**节目id */
	public String program_id = "";
	/**电台标题 */
	public String title = "";
	/**电台日表 */
	public String daily_title = "";
	/**开始时间 */
	public String begintime = "";
	/**结束时间 */
	public String endtime = "";
	/**大封面图 */
	public String large_cover = "";
	/**小封面图 */
	public String small_cover = "";
	/**缩略封面图 */
	public String thumb_cover = "";
	/**收听次数 */
	public String listen_count;
	/**收藏次数 */
	public String fav_count;
	/**分享次数 */
	public String share_count;
	/**分享链接 */
	public String linkurl = "";
	/**电台简介 */
	public String shortdesc = "";
	/**电台介绍 */
	public String longdesc = "";
	/**
	 * Read only by toString and its accessors; neither getValues nor getLastValues writes it, so
	 * it is lost when a program is stored in either table.
	 */
	public String short_begintime = "";
	/**
	 * Like short_begintime, this is written by neither ContentValues method.
	 */
	public String short_endtime = "";
    /**书签状态 */
	public String bookmark_status = "no";
	/**电台日表类型*/
	public String daily_type = "";
	/**电台标题*/
	public String radio_title = "";
	/**主播昵称*/
	public String announcer_nickname = "";
	/**电台日表链接*/
	public String daily_linkurl = "";
	/**节目名称*/
	public String program_title = "";
	/**当前是否是正在播放的节目*/
	public String iscurprogram = "no";
	/**播放分类*/
	public String classid = "";
	
	/**
	 * Stored only by getLastValues, under the LastPlaying program date key; getValues leaves it
	 * out.
	 */
	public String program_date = "";
	
	/**
	 * Appears only in toString; neither ContentValues mapping writes it.
	 */
	public String program_daily_title = "";
	
	public String getProgram_date() {
		return program_date;
	}
	public void setProgram_date(String program_date) {
		this.program_date = program_date;
	}
	/**
	 * Unlike most fields it has no initializer, so it stays null until set, and toString prints
	 * "null" for it.
	 */
	public String radio_daily_title;
	
	/**
	 * Starts null and is written by neither ContentValues method.
	 */
	public String program_daily_id;
	
	public String getProgram_daily_id() {
		return program_daily_id;
	}
	public void setProgram_daily_id(String program_daily_id) {
		this.program_daily_id = program_daily_id;
	}
	
	/**
	 * Written only by getValues, which puts it as a Boolean under the ListenRecord live key;
	 * getLastValues omits it.
	 */
	public boolean isLive; // 是否直播
	/**
	 * Not stored by either ContentValues method.
	 */
	public boolean isAppointment; // 是否已预约
	
	/**
	 * An int stored as-is by both getValues and getLastValues.
	 */
	public int fav; // 是否收藏
	public String brief; //简介
	
	public int totalS; // 节目时长
	/**
	 * Neither playState nor isPlaying is stored by either ContentValues method.
	 */
	public int playState = 0; // 播放状态
	public boolean isPlaying = false; // 是否正在播放
	/**
	 * Written only by getLastValues; defaults to 0.
	 */
	public int progress = 0; // 播放进度
	
	/**节目收听时长*/
	public String listen_progress;
	/**最近收听时间*/
	public String recentlistentime;
	
	/**
	 * Stored by both ContentValues methods under their radio program daily id keys; it starts
	 * null.
	 */
	public String radio_program_daily_id;
	
	/**
	 * getValues writes this value twice, under the literal "userid" key and under
	 * ListenRecord.KEY_ID. getLastValues ignores it and takes the user id from UserLoginManager
	 * instead.
	 */
	public String userid = "";
	
	/**直播链接*/
	public String livelinkurl;
	
	/**
	 * Used only by its accessors and toString.
	 */
	public String size = "";
	
	public String getSize() {
		return size;
	}
	public void setSize(String size) {
		this.size = size;
	}
	/**
	 * Builds the ListenRecord row from a fixed set of fields. The id field itself, along with
	 * daily_type, radio_title and program_date, is not included. Fields still null when this runs,
	 * such as listen_count, fav_count, share_count, brief, listen_progress, recentlistentime and
	 * radio_program_daily_id, are put as null values rather than skipped.
	 */
	public ContentValues getValues(){
		ContentValues values = new ContentValues();
		values.put("userid", userid);
		values.put(TableHelper.ListenRecord.KEY_ID, userid);
		values.put(TableHelper.ListenRecord.KEY_RADIO_ID, radio_id);
		values.put(TableHelper.ListenRecord.KEY_RADIO_DAILY_ID, radio_daily_id);
		values.put(TableHelper.ListenRecord.KEY_PROGRAM_ID, program_id);
		values.put(TableHelper.ListenRecord.KEY_TITLE, title);
		values.put(TableHelper.ListenRecord.KEY_DAILY_TITLE, daily_title);
		values.put(TableHelper.ListenRecord.KEY_BEGINTIME, begintime);
		values.put(TableHelper.ListenRecord.KEY_ENDTIME, endtime);
		values.put(TableHelper.ListenRecord.KEY_LARGE_COVER, large_cover);
		values.put(TableHelper.ListenRecord.KEY_SMALL_COVER, small_cover);
		values.put(TableHelper.ListenRecord.KEY_THUMB_COVER, thumb_cover);
		values.put(TableHelper.ListenRecord.KEY_LISTEN_COUNT, listen_count);
		values.put(TableHelper.ListenRecord.KEY_FAV_COUNT, fav_count);
		values.put(TableHelper.ListenRecord.KEY_SHARE_COUNT, share_count);
		values.put(TableHelper.ListenRecord.KEY_LINKURL, linkurl);
		values.put(TableHelper.ListenRecord.KEY_SHORTDESC, shortdesc);
		values.put(TableHelper.ListenRecord.KEY_LONGDESC, longdesc);
		values.put(TableHelper.ListenRecord.KEY_ISLIVE, isLive);
		values.put(TableHelper.ListenRecord.KEY_FAV, fav);
		values.put(TableHelper.ListenRecord.KEY_BRIEF, brief);
		values.put(TableHelper.ListenRecord.KEY_LISTEN_PROGRESS, listen_progress);
		values.put(TableHelper.ListenRecord.KEY_RECENTLISTENTIME,recentlistentime);
		values.put(TableHelper.ListenRecord.KEY_RADIO_PROGRAM_DAILY_ID,radio_program_daily_id);
		return values;
	}
	
	/**
	 * Builds the LastPlaying row. It puts id under the daily id key and adds radio_title,
	 * daily_type, daily_linkurl and program_date, which getValues omits. It leaves out isLive,
	 * shortdesc and longdesc.
	 */
	public ContentValues getLastValues(){
		ContentValues values = new ContentValues();
		values.put(TableHelper.LastPlaying.KEY_DAILY_ID, id);
		values.put(TableHelper.LastPlaying.KEY_RADIO_ID, radio_id);
		values.put(TableHelper.LastPlaying.KEY_RADIO_TITLE, radio_title);
		values.put(TableHelper.LastPlaying.KEY_RADIO_DAILY_ID, radio_daily_id);
		values.put(TableHelper.LastPlaying.KEY_PROGRAM_ID, program_id);
		values.put(TableHelper.LastPlaying.KEY_TITLE, title);
		values.put(TableHelper.LastPlaying.KEY_DAILY_TITLE, daily_title);
		values.put(TableHelper.LastPlaying.KEY_DAILY_TYPE, daily_type);
		values.put(TableHelper.LastPlaying.KEY_BEGINTIME, begintime);
		values.put(TableHelper.LastPlaying.KEY_ENDTIME, endtime);
		values.put(TableHelper.LastPlaying.KEY_LARGE_COVER, large_cover);
		values.put(TableHelper.LastPlaying.KEY_SMALL_COVER, small_cover);
		values.put(TableHelper.LastPlaying.KEY_THUMB_COVER, thumb_cover);
		values.put(TableHelper.LastPlaying.KEY_LISTEN_COUNT, listen_count);
		values.put(TableHelper.LastPlaying.KEY_FAV_COUNT, fav_count);
		values.put(TableHelper.LastPlaying.KEY_SHARE_COUNT, share_count);
		values.put(TableHelper.LastPlaying.KEY_LINKURL, linkurl);
		values.put(TableHelper.LastPlaying.KEY_FAV, fav);
		values.put(TableHelper.LastPlaying.KEY_BRIEF, brief);
		// Uses the int progress here, not the String listen_progress that getValues stores.
		values.put(TableHelper.LastPlaying.KEY_LISTEN_PROGRESS, progress);
		values.put(TableHelper.LastPlaying.KEY_RECENTLISTENTIME,recentlistentime);
		values.put(TableHelper.LastPlaying.KEY_RADIO_PROGRAM_DAILY_ID,radio_program_daily_id);
		values.put(TableHelper.LastPlaying.KEY_DAILY_LINK, daily_linkurl);
		values.put(TableHelper.LastPlaying.KEY_PROGRAM_DATE, program_date);
		// Calls getUser() and dereferences the result directly, so a null user makes this throw
		// NullPointerException. The id becomes a string by concatenation with an empty string; for
		// example, an id of 42 yields "42".
		values.put(TableHelper.LastPlaying.KEY_UID, UserLoginManager.getInstance().getUser().id+"");
		return values;
	}
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getRadio_id() {
		return radio_id;
	}
	public void setRadio_id(String radio_id) {
		this.radio_id = radio_id;
	}
	public String getRadio_daily_id() {
		return radio_daily_id;
	}
	public void setRadio_daily_id(String radio_daily_id) {
		this.radio_daily_id = radio_daily_id;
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
	public String getBegintime() {
		return begintime;
	}
	public void setBegintime(String begintime) {
		this.begintime = begintime;
	}
	public String getEndtime() {
		return endtime;
	}
	public void setEndtime(String endtime) {
		this.endtime = endtime;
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
	public String getShortdesc() {
		return shortdesc;
	}
	public void setShortdesc(String shortdesc) {
		this.shortdesc = shortdesc;
	}
	public String getLongdesc() {
		return longdesc;
	}
	public void setLongdesc(String longdesc) {
		this.longdesc = longdesc;
	}
	public String getShort_begintime() {
		return short_begintime;
	}
	public void setShort_begintime(String short_begintime) {
		this.short_begintime = short_begintime;
	}
	public String getShort_endtime() {
		return short_endtime;
	}
	public void setShort_endtime(String short_endtime) {
		this.short_endtime = short_endtime;
	}
	public boolean isLive() {
		return isLive;
	}
	public void setLive(boolean isLive) {
		this.isLive = isLive;
	}
	public boolean isAppointment() {
		return isAppointment;
	}
	public void setAppointment(boolean isAppointment) {
		this.isAppointment = isAppointment;
	}
	public int getFav() {
		return fav;
	}
	public void setFav(int fav) {
		this.fav = fav;
	}
	public String getBrief() {
		return brief;
	}
	public void setBrief(String brief) {
		this.brief = brief;
	}
	public int getTotalS() {
		return totalS;
	}
	public void setTotalS(int totalS) {
		this.totalS = totalS;
	}
	public int getPlayState() {
		return playState;
	}
	public void setPlayState(int playState) {
		this.playState = playState;
	}
	public boolean isPlaying() {
		return isPlaying;
	}
	public void setPlaying(boolean isPlaying) {
		this.isPlaying = isPlaying;
	}
	/**
	 * 节目收听时长
	 * @return
	 */
	public String getListen_progress() {
		return listen_progress;
	}
	public void setListen_progress(String listen_progress) {
		this.listen_progress = listen_progress;
	}
	/**
	 * 最近收听时间
	 * @return
	 */
	public String getRecentlistentime() {
		return recentlistentime;
	}
	public void setRecentlistentime(String recentlistentime) {
		this.recentlistentime = recentlistentime;
	}
	public String getRadio_program_daily_id() {
		return radio_program_daily_id;
	}
	public void setRadio_program_daily_id(String radio_program_daily_id) {
		this.radio_program_daily_id = radio_program_daily_id;
	}
	public String getUserid() {
		return userid;
	}
	public void setUserid(String userid) {
		this.userid = userid;
	}
	
	/**
	 * date and time are read only through their accessors and toString; neither table mapping
	 * stores them.
	 */
	public String date = "";
	public String time = "";
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	/**
	 * Concatenates nearly every field for logging, with null fields printed as "null"; livelinkurl
	 * is the one field not included.
	 */
	@Override
	public String toString() {
		return "FmProgram [id=" + id + ", radio_id=" + radio_id
				+ ", radio_daily_id=" + radio_daily_id + ", program_id="
				+ program_id + ", title=" + title + ", daily_title="
				+ daily_title + ", begintime=" + begintime + ", endtime="
				+ endtime + ", large_cover=" + large_cover + ", small_cover="
				+ small_cover + ", thumb_cover=" + thumb_cover
				+ ", listen_count=" + listen_count + ", fav_count=" + fav_count
				+ ", share_count=" + share_count + ", linkurl=" + linkurl
				+ ", shortdesc=" + shortdesc + ", longdesc=" + longdesc
				+ ", short_begintime=" + short_begintime + ", short_endtime="
				+ short_endtime + ", bookmark_status=" + bookmark_status
				+ ", daily_type=" + daily_type + ", radio_title=" + radio_title
				+ ", announcer_nickname=" + announcer_nickname
				+ ", daily_linkurl=" + daily_linkurl + ", program_title="
				+ program_title + ", iscurprogram=" + iscurprogram
				+ ", classid=" + classid + ", program_date=" + program_date
				+ ", program_daily_title=" + program_daily_title
				+ ", radio_daily_title=" + radio_daily_title
				+ ", program_daily_id=" + program_daily_id + ", isLive="
				+ isLive + ", isAppointment=" + isAppointment + ", fav=" + fav
				+ ", brief=" + brief + ", totalS=" + totalS + ", playState="
				+ playState + ", isPlaying=" + isPlaying + ", progress="
				+ progress + ", listen_progress=" + listen_progress
				+ ", recentlistentime=" + recentlistentime
				+ ", radio_program_daily_id=" + radio_program_daily_id
				+ ", userid=" + userid + ", size=" + size + ", date=" + date
				+ ", time=" + time + "]";
	}
	
	
}
