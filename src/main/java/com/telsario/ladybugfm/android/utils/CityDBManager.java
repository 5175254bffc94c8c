/*
 * Keeps a read-only copy of the city database in the app's database folder. openDatabase copies
 * the raw resource only when the file does not exist yet, then opens it. getDatabase returns null
 * until an open succeeds.
 */
package com.telsario.ladybugfm.android.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.telsario.ladybugfm.android.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 省市数据库：首次使用时把 res/raw/city 拷到应用数据库目录，再打开
 */
public class CityDBManager {
	public static final String DB_NAME = "city.db";

	private Context mContext;
	private SQLiteDatabase database;

	public CityDBManager(Context context) {
		this.mContext = context;
	}

	public void openDatabase() {
		File dbFile = mContext.getDatabasePath(DB_NAME);
		try {
			// An existing file is never replaced, so a newer raw resource is not picked up.
			if (!dbFile.exists()) {
				dbFile.getParentFile().mkdirs();
				InputStream is = mContext.getResources().openRawResource(R.raw.city);
				FileOutputStream fos = new FileOutputStream(dbFile);
				byte[] buffer = new byte[8192];
				int count;
				while ((count = is.read(buffer)) > 0) {
					fos.write(buffer, 0, count);
				}
				fos.close();
				is.close();
			}
			database = SQLiteDatabase.openDatabase(dbFile.getPath(), null, SQLiteDatabase.OPEN_READONLY);
		} catch (IOException e) {
			e.printStackTrace();
			// A partly written file is removed so the next openDatabase copies it again; database
			// stays null.
			dbFile.delete();
		}
	}

	public SQLiteDatabase getDatabase() {
		return database;
	}

	public void closeDatabase() {
		if (database != null) {
			database.close();
		}
	}
}
