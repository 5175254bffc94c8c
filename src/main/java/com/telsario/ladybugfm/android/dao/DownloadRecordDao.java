/*
 * Stores download records in the tb_download table, with every lookup and write keyed on a program
 * id plus a user id. A single instance is created on the first getInstance call; it opens a
 * writable database once and uses it for all later calls. Reads copy each cursor row field by
 * field into a DownloadRecord. Writes take their columns from DownloadRecord.getValues, and a
 * SELECT on the same key first decides between update and insert.
 */
package com.telsario.ladybugfm.android.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.telsario.ladybugfm.android.bean.DownloadRecord;
import com.telsario.ladybugfm.android.db.DatabaseHelper;
import com.telsario.ladybugfm.android.db.TableHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 文件下载管理
 */
public class DownloadRecordDao {
	/**
	 * Lazily created shared instance; later getInstance calls return it whatever context they
	 * pass.
	 */
	private static DownloadRecordDao instance;
	private DatabaseHelper mHelper;
	/**
	 * Opened once in the constructor and kept open for the life of the instance.
	 */
	private SQLiteDatabase db;

	private DownloadRecordDao(Context context) {
		mHelper = new DatabaseHelper(context);
		db = mHelper.getWritableDatabase();
	}

	public static DownloadRecordDao getInstance(Context context) {
		if (instance == null) {
			// The application context is used so the shared instance does not keep the caller's
			// Activity or Service alive.
			instance = new DownloadRecordDao(context.getApplicationContext());
		}
		return instance;
	}

	/**
	 * Returns null when no row matches pid and userid, or when the query throws.
	 */
	public DownloadRecord getDownloadRecord(String pid,String userid) {
		DownloadRecord down = null;
		String sql = "SELECT * FROM tb_download"
				+ " WHERE " + TableHelper.DownloadRecord.KEY_P_ID + " = ? AND "
				+ TableHelper.DownloadRecord.KEY_USERID + " = ?" 
				+ " ORDER BY " + TableHelper.DownloadRecord.KEY_ADD_TIME
				+ " ASC";
		Cursor cursor = null;
		try {
			cursor = db.rawQuery(sql, new String[] { pid ,userid});
			// Each matching row replaces down, and rows are sorted by add time ascending. So with
			// two rows added at times 100 and 200, the row added at 200 is the one returned.
			while (cursor.moveToNext()) {
				down = new DownloadRecord();
				down.pid = cursor.getString(cursor
						.getColumnIndex(TableHelper.DownloadRecord.KEY_P_ID));
				down.pName = cursor.getString(cursor
						.getColumnIndex(TableHelper.DownloadRecord.KEY_P_NAME));
				down.pSubName = cursor.getString(cursor
						.getColumnIndex(TableHelper.DownloadRecord.KEY_P_SUBNAME));
				down.pType = cursor.getString(cursor
						.getColumnIndex(TableHelper.DownloadRecord.KEY_P_TYPE));
				down.cover = cursor.getString(cursor
						.getColumnIndex(TableHelper.DownloadRecord.KEY_P_COVER));
				// The size column is read as an int, while every other mapped column is read as a
				// string.
				down.downloadSize = cursor.getInt(cursor
						.getColumnIndex(TableHelper.DownloadRecord.KEY_P_DSIZE));
				down.downloadStatus = cursor.getString(cursor
						.getColumnIndex(TableHelper.DownloadRecord.KEY_P_DSTATUS));
				down.url = cursor.getString(cursor
						.getColumnIndex(TableHelper.DownloadRecord.KEY_P_DURL));
			}
		} catch (Exception e) {
			// Failures are only logged, so the caller gets whatever record was built before the
			// error, or null.
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
		}
		return down;
	}

	/**
	 * Returns this user's records newest first by add time. The list is empty, never null, when
	 * nothing matches or the query fails.
	 */
	public List<DownloadRecord> getAllDownloadRecord(String userid) {
		List<DownloadRecord> mList = new ArrayList<DownloadRecord>();
		String sql = "SELECT * FROM tb_download"
				+ " WHERE " + TableHelper.DownloadRecord.KEY_USERID + " = ?" 
				+ " ORDER BY " + TableHelper.DownloadRecord.KEY_ADD_TIME
				+ " DESC";
		Cursor cursor = null;
		try {
			cursor = db.rawQuery(sql, new String[] {userid });
			while (cursor.moveToNext()) {
				DownloadRecord down = new DownloadRecord();
				down.pid = cursor.getString(cursor
						.getColumnIndex(TableHelper.DownloadRecord.KEY_P_ID));
				down.pName = cursor.getString(cursor
						.getColumnIndex(TableHelper.DownloadRecord.KEY_P_NAME));
				down.pSubName = cursor.getString(cursor
						.getColumnIndex(TableHelper.DownloadRecord.KEY_P_SUBNAME));
				down.pType = cursor.getString(cursor
						.getColumnIndex(TableHelper.DownloadRecord.KEY_P_TYPE));
				down.cover = cursor.getString(cursor
						.getColumnIndex(TableHelper.DownloadRecord.KEY_P_COVER));
				down.downloadSize = cursor.getInt(cursor
						.getColumnIndex(TableHelper.DownloadRecord.KEY_P_DSIZE));
				down.downloadStatus = cursor.getString(cursor
						.getColumnIndex(TableHelper.DownloadRecord.KEY_P_DSTATUS));
				down.url = cursor.getString(cursor
						.getColumnIndex(TableHelper.DownloadRecord.KEY_P_DURL));
				// Rows are added as they are read, so a failure partway through returns the rows
				// read before it.
				mList.add(down);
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
	 * Upsert keyed on down.pid and userid; a null record writes nothing. The stored columns are
	 * exactly those that getValues supplies.
	 */
	public void insertOrUpdateDownloadRecord(DownloadRecord down,String userid) {
		if (down != null) {
			String sql = "SELECT * FROM tb_download"
					+ " WHERE " + TableHelper.DownloadRecord.KEY_P_ID
					+ " = ? AND " + TableHelper.DownloadRecord.KEY_USERID + " = ?";
			Cursor cursor = null;
			try {
				cursor = db.rawQuery(sql, new String[] { down.pid,userid });
				ContentValues values = down.getValues();
				// A single matching row is enough to choose update, and the update then rewrites
				// every row with that pid and userid.
				if (cursor.moveToNext()) {
					db.update(
							"tb_download",
							values,
							TableHelper.DownloadRecord.KEY_P_ID + " = ? AND " + TableHelper.DownloadRecord.KEY_USERID + " = ?" ,
							new String[] { down.pid,userid });
				} else {
					db.insert("tb_download", null, values);
				}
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
	 * Removes every row for this program and user; if none match, nothing changes.
	 */
	public void delete(String pid,String userid) {
		db.delete("tb_download",
				TableHelper.DownloadRecord.KEY_P_ID + " = ? AND " + TableHelper.DownloadRecord.KEY_USERID + " = ?", new String[] { pid,userid });
	}

}
