/*
 * Keeps one cached user in the tb_user table through a single shared instance that holds one
 * writable database for every call. insertOrUpdateUser clears the table and inserts the given
 * user. getUser maps the first row back to a UserInfo, or returns null. deleteUser empties the
 * table. The read and write paths print database errors instead of throwing them.
 */
package com.telsario.ladybugfm.android.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.telsario.ladybugfm.android.bean.UserInfo;
import com.telsario.ladybugfm.android.db.DatabaseHelper;
import com.telsario.ladybugfm.android.db.TableHelper;
import com.telsario.pzlibrary.utils.StringUtil;

/**
 * 用户信息dao
 * 
 */
public class UserDao {
	
	private static UserDao instance;
	private DatabaseHelper mHelper;
	private SQLiteDatabase db;

	private UserDao(Context context) {
		mHelper = new DatabaseHelper(context);
		db = mHelper.getWritableDatabase();
	}

	public static UserDao getInstance(Context context) {
		if (instance == null) {
			// The application context is passed down so the long-lived instance keeps no reference
			// to the caller's Activity or Service context.
			instance = new UserDao(context.getApplicationContext());
		}
		return instance;
	}
	
	/**
	 * 获取用户信息
	 * 
	 * @return
	 */
	public UserInfo getUser() {
		Cursor cursor = null;
		UserInfo userInfo = null;
		try {
			// "limit 1" returns at most one row, so the loop body runs zero or one time, and an
			// empty table leaves userInfo null.
			cursor = db.rawQuery("SELECT * FROM "
					+ TableHelper.User.TABLE_NAME + " limit 1 ", null);
			while (cursor.moveToNext()) {
				userInfo = new UserInfo();
				userInfo.id = cursor.getInt(cursor
						.getColumnIndex(TableHelper.User.KEY_USERID));
				userInfo.username = cursor.getString(cursor
						.getColumnIndex(TableHelper.User.KEY_LOGNAME));
				userInfo.pwd = cursor.getString(cursor
						.getColumnIndex(TableHelper.User.KEY_PWD));
				userInfo.addtime = cursor.getString(cursor
						.getColumnIndex(TableHelper.User.KEY_REGTIME));
				userInfo.city = cursor.getString(cursor
						.getColumnIndex(TableHelper.User.KEY_CITY));
				userInfo.fee = cursor.getInt(cursor
						.getColumnIndex(TableHelper.User.KEY_MONEY));
				userInfo.icon = cursor.getString(cursor
						.getColumnIndex(TableHelper.User.KEY_HEADCOVER));
				userInfo.introduce = cursor.getString(cursor
						.getColumnIndex(TableHelper.User.KEY_INTRUDUCTION));
				userInfo.nickname = cursor.getString(cursor
						.getColumnIndex(TableHelper.User.KEY_NICKNAME));
				userInfo.phone = cursor.getString(cursor
						.getColumnIndex(TableHelper.User.KEY_PHONE));
				userInfo.recentlogintime = cursor.getString(cursor
						.getColumnIndex(TableHelper.User.KEY_LASTLOGINTIME));
				userInfo.sex = cursor.getString(cursor
						.getColumnIndex(TableHelper.User.KEY_SEX));
				userInfo.openId = cursor.getString(cursor
						.getColumnIndex(TableHelper.User.KEY_OPENID));
				userInfo.platform = cursor.getString(cursor
						.getColumnIndex(TableHelper.User.KEY_PLATFORM));
				userInfo.token = cursor.getString(cursor
						.getColumnIndex(TableHelper.User.KEY_TOKEN));
				userInfo.lastLoginType = cursor.getString(cursor
						.getColumnIndex(TableHelper.User.KEY_LASTLOGINTYPE));
				// 扩展
				userInfo.usertype = cursor
						.getString(cursor.getColumnIndex("key1"));
				// key1, key2 and key3 are the extension columns TableHelper.User.KEY_1 to KEY_3,
				// read here by literal name.
				userInfo.user_cover = cursor
						.getString(cursor.getColumnIndex("key2"));
				// After this, lastIsThirdLogin is derived from lastLoginType: blank gives false,
				// otherwise only "1" gives true, so "0" or "2" give false.
				userInfo.birthday = cursor
						.getString(cursor.getColumnIndex("key3"));
				// 读取第三方登录
				userInfo.lastIsThirdLogin = StringUtil
						.isBlank(userInfo.lastLoginType) ? false : userInfo.lastLoginType.equals("1");
			}

		} catch (Exception e) {
			// The error is only printed; the caller gets null, or a partly filled UserInfo if a
			// later column read failed.
			e.printStackTrace();

		} finally {
			if (cursor != null) {
				cursor.close();
			}

		}
		return userInfo;
	}

	/**
	 * 插入/更新用户资料
	 * 
	 * @param userInfo
	 */
	public void insertOrUpdateUser(UserInfo userInfo) {
		if (userInfo != null) {
			Cursor cursor = null;
			try {
				cursor = db.rawQuery(
						"SELECT * FROM " + TableHelper.User.TABLE_NAME, null);
				// Values are built before anything is deleted, so if getValues throws, the
				// existing row stays in place.
				ContentValues values = userInfo.getValues();
				if (cursor.moveToNext()) {
					// A null where clause deletes every row, so after a successful insert the
					// table holds just this one user.
					db.delete(TableHelper.User.TABLE_NAME, null, null);
				}
				db.insert(TableHelper.User.TABLE_NAME, null, values);
			} catch (Exception e) {
				e.printStackTrace();
			}finally{
				if(cursor!=null){
					cursor.close();
				}
			}

		}
	}

	/**
	 * 注销，清除缓存用户
	 */
	public void deleteUser() {
		// Removes every row; getUser returns null afterwards.
		db.delete(TableHelper.User.TABLE_NAME, null, null);
	}

}
