/*
 * Stores listen history in tb_listenrecord, with one row per program and user. A single instance
 * is created on the first getInstance call, and it opens a writable database once for all later
 * calls. The history read maps every column into an FmProgram and orders the rows by most recent
 * listen time. The write looks for an existing row on the radio-program-daily-id column and
 * userid, then updates that row or inserts a new one.
 */
package com.telsario.ladybugfm.android.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.telsario.ladybugfm.android.bean.FmProgram;
import com.telsario.ladybugfm.android.db.DatabaseHelper;
import com.telsario.ladybugfm.android.db.TableHelper;

import java.util.ArrayList;
import java.util.List;

public class ListenRecordDao {

	private static ListenRecordDao instance;
	private DatabaseHelper mHelper;
	private SQLiteDatabase db;

	/**
	 * Opens the writable database once; this instance reuses it for every later call.
	 */
	private ListenRecordDao(Context context) {
		mHelper = new DatabaseHelper(context);
		db = mHelper.getWritableDatabase();
	}

	public static ListenRecordDao getInstance(Context context) {
		if (instance == null) {
			// The application context is kept so the shared instance does not hold on to the
			// caller's Activity.
			instance = new ListenRecordDao(context.getApplicationContext());
		}
		return instance;
	}

	/**
	 * Returns this user's history, most recently listened first. The list is empty, never null,
	 * when nothing matches or the query throws.
	 */
	public List<FmProgram> getAllListenRecord(String userid) {
		List<FmProgram> mList = new ArrayList<FmProgram>();
		String sql = "SELECT * FROM tb_listenrecord"
				+ " WHERE userid = ?"
				+ " ORDER BY " + TableHelper.ListenRecord.KEY_RECENTLISTENTIME
				+ " DESC";
		Cursor cursor = null;
		try {
			cursor = db.rawQuery(sql, new String[] {userid});
			List<String> pids = new ArrayList<String>();
			while (cursor.moveToNext()) {
				FmProgram down = new FmProgram();
				down.setId(cursor
						.getString(cursor.getColumnIndex(TableHelper.ListenRecord.KEY_ID)));
				down.setRadio_id(cursor.getString(cursor
						.getColumnIndex(TableHelper.ListenRecord.KEY_RADIO_ID)));
				down.setRadio_daily_id(cursor.getString(cursor
						.getColumnIndex(TableHelper.ListenRecord.KEY_RADIO_DAILY_ID)));
				down.setProgram_id(cursor.getString(cursor
						.getColumnIndex(TableHelper.ListenRecord.KEY_PROGRAM_ID)));
				down.setTitle(cursor.getString(cursor
						.getColumnIndex(TableHelper.ListenRecord.KEY_TITLE)));
				down.setDaily_title(cursor.getString(cursor
						.getColumnIndex(TableHelper.ListenRecord.KEY_DAILY_TITLE)));
				down.setBegintime(cursor.getString(cursor
						.getColumnIndex(TableHelper.ListenRecord.KEY_BEGINTIME)));
				down.setEndtime(cursor.getString(cursor
						.getColumnIndex(TableHelper.ListenRecord.KEY_ENDTIME)));
				down.setLarge_cover(cursor.getString(cursor
						.getColumnIndex(TableHelper.ListenRecord.KEY_LARGE_COVER)));
				down.setSmall_cover(cursor.getString(cursor
						.getColumnIndex(TableHelper.ListenRecord.KEY_SMALL_COVER)));
				down.setThumb_cover(cursor.getString(cursor
						.getColumnIndex(TableHelper.ListenRecord.KEY_THUMB_COVER)));
				down.setListen_count(cursor.getString(cursor
						.getColumnIndex(TableHelper.ListenRecord.KEY_LISTEN_COUNT)));
				down.setFav_count(cursor.getString(cursor
						.getColumnIndex(TableHelper.ListenRecord.KEY_FAV_COUNT)));
				down.setShare_count(cursor.getString(cursor
						.getColumnIndex(TableHelper.ListenRecord.KEY_SHARE_COUNT)));
				down.setLinkurl(cursor.getString(cursor
						.getColumnIndex(TableHelper.ListenRecord.KEY_LINKURL)));
				down.setShortdesc(cursor.getString(cursor
						.getColumnIndex(TableHelper.ListenRecord.KEY_SHORTDESC)));
				down.setLongdesc(cursor.getString(cursor
						.getColumnIndex(TableHelper.ListenRecord.KEY_LONGDESC)));
				down.setListen_progress(cursor.getString(cursor
						.getColumnIndex(TableHelper.ListenRecord.KEY_LISTEN_PROGRESS)));
				down.setBrief(cursor.getString(cursor
						.getColumnIndex(TableHelper.ListenRecord.KEY_BRIEF)));
				down.setRecentlistentime(cursor.getString(cursor
						.getColumnIndex(TableHelper.ListenRecord.KEY_RECENTLISTENTIME)));
				down.setRadio_program_daily_id(cursor.getString(cursor
						.getColumnIndex(TableHelper.ListenRecord.KEY_RADIO_PROGRAM_DAILY_ID)));
				down.setUserid(cursor.getString(cursor
						.getColumnIndex("userid")));
				// Rows read before a failure stay in the list that is returned.
				mList.add(down);
				pids.add(down.getRadio_program_daily_id());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
		}
		return mList;
	}

	/**
	 * Upsert keyed on down.id and userid; a null program writes nothing.
	 */
	public void insertOrUpdateListenRecord(FmProgram down,String userid) {
		if (down != null) {
			String sql = "SELECT * FROM tb_listenrecord"
					+ " WHERE " + TableHelper.ListenRecord.KEY_RADIO_PROGRAM_DAILY_ID + " = ? AND userid = ?";
			Cursor cursor = null;
			try {
				// down.id is matched against the radio-program-daily-id column, so a program only
				// finds its earlier row when its id equals the daily id that was stored.
				cursor = db.rawQuery(sql, new String[] { down.id,userid });
				ContentValues values = down.getValues();
				// When a row exists, every row with that key and user is rewritten with the
				// columns from getValues.
				if (cursor.moveToNext()) {
					// 更新数据
					db.update("tb_listenrecord", values, TableHelper.ListenRecord.KEY_RADIO_PROGRAM_DAILY_ID
							+ " = ? AND userid = ?", new String[] { down.id,userid });
				} else {
					db.insert("tb_listenrecord", null, values);
				}
			} catch (Exception e) {
				// Errors are only logged, so a failed write leaves the table unchanged and the
				// caller is not told.
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
					cursor = null;
				}
			}
		}
	}

}
