/*
 * Keeps a per-user record of the last played program in the last_playing table. The shared
 * instance is created without a database, so initDao must run before insertOrUpdateLastPlaying or
 * getLastPlaying, or db is still null when they use it. Both of those methods take the current
 * user id from UserLoginManager rather than from a parameter. A save deletes any row with the same
 * program and user and then inserts a fresh row. A load returns the single row with the highest
 * KEY_ID for the current user.
 */
package com.telsario.ladybugfm.android.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.telsario.ladybugfm.android.UserLoginManager;
import com.telsario.ladybugfm.android.bean.FmProgram;
import com.telsario.ladybugfm.android.db.DatabaseHelper;
import com.telsario.ladybugfm.android.db.TableHelper;

public class LastPlayingDao {

	private static LastPlayingDao instance;
	private DatabaseHelper mHelper;
	private SQLiteDatabase db;

	/**
	 * Returns the shared instance; its database is only ready once initDao has run.
	 */
	public static LastPlayingDao getInstance() {
		if (null == instance) {
			instance = new LastPlayingDao();
		}
		return instance;
	}

	/**
	 * 初始化数据库
	 * 
	 * @param context
	 */
	public void initDao(Context context) {
		mHelper = new DatabaseHelper(context);
		db = mHelper.getWritableDatabase();
	}

	public void dropTable() {
	}

	/**
	 * 保存最后播放记录表
	 */
	public void insertOrUpdateLastPlaying(FmProgram lastprogram) {
		// The user id is appended to "" to turn it into the string that the queries bind.
		String userid = UserLoginManager.getInstance().getUser().id+"";
		if (lastprogram != null) {
			String sql = "SELECT * FROM last_playing"
					+ " WHERE "
					+ TableHelper.LastPlaying.KEY_PROGRAM_ID
					+ " = ? AND "
					+ TableHelper.LastPlaying.KEY_UID
					+ " = ?";
			Cursor cursor = null;
			try {
				cursor = db
						.rawQuery(sql, new String[] {lastprogram.program_id,userid });
				ContentValues values = lastprogram.getLastValues();
				// An existing row is deleted instead of updated, so the program is always stored
				// as a newly inserted row. If KEY_ID grows with each insert, this makes it the row
				// that getLastPlaying picks.
				if (cursor.moveToNext()) {
					// 删除旧记录后重新插入
					db.delete(
							"last_playing",
							TableHelper.LastPlaying.KEY_PROGRAM_ID + " = ? AND " + TableHelper.LastPlaying.KEY_UID + " = ?",
							new String[] { lastprogram.program_id,userid });
				} 
				// This insert runs whether or not a row was deleted, and it takes its columns from
				// getLastValues.
				db.insert("last_playing", null, values);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
					cursor = null;
				}
			}
		}
	}
	/**
	 * Returns the current user's row with the highest KEY_ID, or null when that user has no row.
	 */
	public FmProgram getLastPlaying() {
		FmProgram lastProgram = null;
		String sql = "select * from last_playing"
				+ " where " + TableHelper.LastPlaying.KEY_UID + " = ?"
				+ " order by " + TableHelper.LastPlaying.KEY_ID + " desc limit 1";
		Cursor cursor = db.rawQuery(sql, new String[] { UserLoginManager.getInstance().getUser().id + "" });
		if (null != cursor && cursor.getCount() > 0) {// 有数据的话
			while (cursor.moveToNext()) {
				new FmProgram();
				lastProgram = new FmProgram();
				lastProgram.setRadio_id(cursor.getString(cursor
						.getColumnIndex(TableHelper.LastPlaying.KEY_RADIO_ID)));
				lastProgram.setRadio_daily_id(cursor.getString(cursor
						.getColumnIndex(TableHelper.LastPlaying.KEY_RADIO_DAILY_ID)));
				lastProgram.setProgram_id(cursor.getString(cursor
						.getColumnIndex(TableHelper.LastPlaying.KEY_PROGRAM_ID)));
				lastProgram.setTitle(cursor.getString(cursor
						.getColumnIndex(TableHelper.LastPlaying.KEY_TITLE)));
				lastProgram.setDaily_title(cursor.getString(cursor
						.getColumnIndex(TableHelper.LastPlaying.KEY_DAILY_TITLE)));
				lastProgram.setBegintime(cursor.getString(cursor
						.getColumnIndex(TableHelper.LastPlaying.KEY_BEGINTIME)));
				lastProgram.setEndtime(cursor.getString(cursor
						.getColumnIndex(TableHelper.LastPlaying.KEY_ENDTIME)));
				lastProgram.setLarge_cover(cursor.getString(cursor
						.getColumnIndex(TableHelper.LastPlaying.KEY_LARGE_COVER)));
				lastProgram.setSmall_cover(cursor.getString(cursor
						.getColumnIndex(TableHelper.LastPlaying.KEY_SMALL_COVER)));
				lastProgram.setThumb_cover(cursor.getString(cursor
						.getColumnIndex(TableHelper.LastPlaying.KEY_THUMB_COVER)));
				lastProgram.setListen_count(cursor.getString(cursor
						.getColumnIndex(TableHelper.LastPlaying.KEY_LISTEN_COUNT)));
				lastProgram.setFav_count(cursor.getString(cursor
						.getColumnIndex(TableHelper.LastPlaying.KEY_FAV_COUNT)));
				lastProgram.setShare_count(cursor.getString(cursor
						.getColumnIndex(TableHelper.LastPlaying.KEY_SHARE_COUNT)));
				lastProgram.setLinkurl(cursor.getString(cursor
						.getColumnIndex(TableHelper.LastPlaying.KEY_LINKURL)));
				lastProgram.setListen_progress(cursor.getString(cursor
						.getColumnIndex(TableHelper.LastPlaying.KEY_LISTEN_PROGRESS)));
				lastProgram.setBrief(cursor.getString(cursor
						.getColumnIndex(TableHelper.LastPlaying.KEY_BRIEF)));
				lastProgram.setRecentlistentime(cursor.getString(cursor
						.getColumnIndex(TableHelper.LastPlaying.KEY_RECENTLISTENTIME)));
				lastProgram.setRadio_program_daily_id(cursor.getString(cursor
						.getColumnIndex(TableHelper.LastPlaying.KEY_RADIO_PROGRAM_DAILY_ID)));
				lastProgram.setUserid(cursor.getString(cursor
						.getColumnIndex(TableHelper.LastPlaying.KEY_UID)));
				// The listen-progress column is read a second time, here as an int, to set the
				// progress field alongside the string value set above.
				lastProgram.progress = cursor
						.getInt(cursor.getColumnIndex(TableHelper.LastPlaying.KEY_LISTEN_PROGRESS));
				lastProgram.radio_title = cursor.getString(cursor
						.getColumnIndex(TableHelper.LastPlaying.KEY_RADIO_TITLE));
				lastProgram.daily_type= cursor.getString(cursor
						.getColumnIndex(TableHelper.LastPlaying.KEY_DAILY_TYPE));
				lastProgram.daily_linkurl= cursor.getString(cursor
						.getColumnIndex(TableHelper.LastPlaying.KEY_DAILY_LINK));
				lastProgram.program_date= cursor.getString(cursor
						.getColumnIndex(TableHelper.LastPlaying.KEY_PROGRAM_DATE));
				// The id field is filled from the daily id column, not from the table's own
				// KEY_ID.
				lastProgram.id= cursor.getString(cursor
						.getColumnIndex(TableHelper.LastPlaying.KEY_DAILY_ID));
			}
			cursor.close();
		}
		return lastProgram;
	}

}
