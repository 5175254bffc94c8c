/*
 * Records one program download and turns it into a database row. getValues maps the public fields
 * onto the column keys defined in TableHelper.DownloadRecord and adds two values not held in the
 * object: the current user's id and the time of the call. The record itself is also serializable.
 */
package com.telsario.ladybugfm.android.bean;

import android.content.ContentValues;

import com.telsario.ladybugfm.android.UserLoginManager;
import com.telsario.ladybugfm.android.db.TableHelper;

import java.io.Serializable;

public class DownloadRecord implements Serializable{

	/**
	 * Fixed version 1 keeps serialized instances readable across compatible changes to the fields.
	 */
	private static final long serialVersionUID = 1l;

	public String pid;
	public String pName;
	public String pSubName;
	public String pType;
	public String cover;
	public String downloadStatus;
	public int downloadSize;// 下载长度
	public String url;// 节目的下载地址
	public String fileName;//存放在本地的文件名
	
	/**
	 * Builds a fresh ContentValues on each call, covering every field except fileName, plus user
	 * id and add time. Two calls therefore produce rows with different timestamps.
	 */
	public ContentValues getValues() {
		ContentValues values = new ContentValues();
		values.put(TableHelper.DownloadRecord.KEY_P_ID, pid);
		values.put(TableHelper.DownloadRecord.KEY_P_NAME, pName);
		values.put(TableHelper.DownloadRecord.KEY_P_SUBNAME, pSubName);
		values.put(TableHelper.DownloadRecord.KEY_P_TYPE, pType);
		values.put(TableHelper.DownloadRecord.KEY_P_COVER, cover);
		values.put(TableHelper.DownloadRecord.KEY_P_DSTATUS, downloadStatus);
		values.put(TableHelper.DownloadRecord.KEY_P_DSIZE, downloadSize);
		values.put(TableHelper.DownloadRecord.KEY_P_DURL, url);
		
		// The user id is taken from the login manager at call time, not from this object, so the
		// row belongs to whoever is signed in when getValues runs.
		values.put(TableHelper.DownloadRecord.KEY_USERID, Integer.valueOf(UserLoginManager.getInstance().getUser().id));
		// Stored as epoch milliseconds taken when getValues is called, not when the download
		// started.
		values.put(TableHelper.DownloadRecord.KEY_ADD_TIME, System.currentTimeMillis());
		return values;
	}
}
