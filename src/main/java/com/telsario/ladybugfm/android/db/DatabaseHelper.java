/*
 * Opens the ChatReader.db file at schema version 3 and creates the user, listen record, last
 * playing and download tables from the SQL strings in TableHelper.
 */
package com.telsario.ladybugfm.android.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * 通用数据库帮助类
 * 
 */
public class DatabaseHelper extends SQLiteOpenHelper {
	// 数据库相关
	private static final String DATABASENAME = "ChatReader.db";
	// 数据库当前版本
	private static final int DATABASEVERSION = 3;

	public DatabaseHelper(Context context) {
		super(context, DATABASENAME, null, DATABASEVERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		createTable(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int arg1, int arg2) {
		Log.i("onUpgrade", "升级数据库");
		// Only last_playing is dropped. The other tables are created with "if not exists", so
		// existing ones keep their old columns and rows.
		db.execSQL("drop table if exists last_playing");
		createTable(db);
	}

	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Overriding this with only a log replaces SQLiteOpenHelper's default, which throws when
		// the file has a newer version.
		Log.i("onDowngrade", "数据库降级");
	}

	private void createTable(SQLiteDatabase db) {
		// 创建用户信息表格
		db.execSQL(TableHelper.User.SQL);
		// 创建收听记录表格
		db.execSQL(TableHelper.ListenRecord.SQL);
		//创建正在直播表格
		db.execSQL(TableHelper.LastPlaying.SQL);
		//创建下载记录表格
		db.execSQL(TableHelper.DownloadRecord.SQL);
	}
}
