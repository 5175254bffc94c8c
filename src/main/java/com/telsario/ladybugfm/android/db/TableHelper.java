/*
 * Holds the table names, column names and CREATE TABLE statements for the four local tables. Each
 * nested class pairs a TABLE_NAME and KEY_ column constants with an SQL string built from them.
 * DatabaseHelper runs every SQL string on first creation and again on upgrade, and UserDao reads
 * and writes tb_user using the User keys. Each statement uses "create table if not exists", so a
 * column added to an SQL string only appears in a database where that table is created afresh.
 */
package com.telsario.ladybugfm.android.db;

/**
 * 表
 */
public class TableHelper {
	/**
	 * 用户信息
	 */
	public static final class User {
        /**
         * UserDao deletes all rows before each insert, so it keeps at most one row here.
         */
        public static final String TABLE_NAME = "tb_user";
       
        /** 用户id */
        public static final String KEY_USERID = "userid";// 用户id
        /**
         * UserDao reads this column into UserInfo.username.
         */
        public static final String KEY_LOGNAME = "logname";// 用户名
        public static final String KEY_NICKNAME = "nickname";// 昵称
        public static final String KEY_PWD = "pwd";// 密码
        public static final String KEY_PHONE = "phone";// 手机号码
        public static final String KEY_SEX = "sex";// 性别
        /**
         * Created in the table, but UserDao reads the birthday from key3 instead of this column.
         */
        public static final String KEY_BORN = "born";// 生日
        public static final String KEY_CITY = "city";// 城市
        public static final String KEY_INTRUDUCTION = "intruduction";// 简介
        /**
         * Created as TEXT like every column in this table; UserDao reads it with getInt, leaving
         * SQLite to convert the stored text to a number.
         */
        public static final String KEY_MONEY = "money";// 余额
        public static final String KEY_REGTIME = "regtime";// 注册时间
        public static final String KEY_LASTLOGINTIME = "lastlogintime";// 最近一次登陆
        public static final String KEY_HEADCOVER = "headcover";// 头像url
        public static final String KEY_OPENID = "openId";// 第三方Id
        public static final String KEY_PLATFORM = "platform";// 平台
        public static final String KEY_TOKEN = "token";// 第三方token
        /**
         * Stored as text; UserDao sets its third-party login flag only when this holds "1".
         */
        public static final String KEY_LASTLOGINTYPE = "last_logintype";// 上一次登录类型，1第三方登陆
        // 扩展
 		public static final String KEY_1 = "key1";// 用户类型
 		/**
 		 * key1 to key5 are generic extension columns. UserDao reads key1 as user type, key2 as
 		 * cover and key3 as birthday by literal string, not through these constants.
 		 */
 		public static final String KEY_2 = "key2";// 用户封面
 		public static final String KEY_3 = "key3";// 生日
 		public static final String KEY_4 = "key4";
 		public static final String KEY_5 = "key5";
 		// 扩展2
 		public static final String KEY_FANS_COUNT = "fans_count";
 		/**
 		 * These three count columns are created in the table, but getUser in UserDao does not read
 		 * them.
 		 */
 		public static final String KEY_FOLLOWER_COUNT = "follower_count";
 		public static final String KEY_COMMENT_COUNT = "comment_count";
 		
 		/**
 		 * Every column is TEXT and there is no primary key, so the schema accepts duplicate rows;
 		 * the single-row rule comes only from UserDao.
 		 */
 		public static final String SQL = "create table if not exists tb_user("
 				+ KEY_USERID + " TEXT," + KEY_LOGNAME + " TEXT,"
 				+ KEY_NICKNAME + " TEXT," + KEY_PWD + " TEXT," + KEY_PHONE
 				+ " TEXT," + KEY_SEX + " TEXT," + KEY_BORN + " TEXT,"
 				+ KEY_CITY + " TEXT," + KEY_INTRUDUCTION + " TEXT,"
 				+ KEY_MONEY + " TEXT," + KEY_REGTIME + " TEXT,"
 				+ KEY_LASTLOGINTIME + " TEXT," + KEY_HEADCOVER + " TEXT,"
 				+ KEY_OPENID + " TEXT," + KEY_PLATFORM + " TEXT," + KEY_TOKEN
 				+ " TEXT," + KEY_LASTLOGINTYPE + " TEXT," + KEY_FANS_COUNT
 				+ " TEXT," + KEY_FOLLOWER_COUNT + " TEXT," + KEY_COMMENT_COUNT
 				+ " TEXT," + KEY_1 + " TEXT," + KEY_2 + " TEXT," + KEY_3
 				+ " TEXT," + KEY_4 + " TEXT," + KEY_5 + " TEXT" + ")";
 	} 
	
	/**
	 * 正在直播信息
	 */
	public static final class LastPlaying {
		/**
		 * This is the only table onUpgrade drops, so it is rebuilt from SQL and emptied whenever
		 * the database version rises.
		 */
		public static final String TABLE_NAME = "last_playing";
        /** ID */
        public static String KEY_ID = "id";
        /**
         * Unlike the User keys, these are not final. SQL is concatenated once when the class is
         * initialised, so reassigning a key later changes the name callers use but not the column
         * that gets created. Besides this uid column, SQL also creates a column named by the
         * literal userid.
         */
        public static String KEY_UID = "uid";// 用户id
        public static String KEY_RADIO_ID = "radio_id";
        public static String KEY_RADIO_TITLE = "radio_title";
        public static String KEY_RADIO_DAILY_ID = "radio_daily_id";
        public static String KEY_PROGRAM_ID = "program_id";
        public static String KEY_TITLE = "title";
        public static String KEY_DAILY_TITLE = "daily_title";
        public static String KEY_DAILY_ID = "daily_id";
        public static String KEY_BEGINTIME = "begintime";
        public static String KEY_ENDTIME = "endtime";
        public static String KEY_LARGE_COVER = "large_cover";
        public static String KEY_SMALL_COVER = "small_cover";
        public static String KEY_THUMB_COVER = "thumb_cover";
        public static String KEY_LISTEN_COUNT = "listen_count";
        public static String KEY_FAV_COUNT = "fav_count";
        public static String KEY_SHARE_COUNT = "share_count";
        public static String KEY_LINKURL = "linkurl";
        public static String KEY_DAILY_TYPE = "daily_type";
        public static String KEY_DAILY_LINK = "daily_link";
        public static String KEY_PROGRAM_DATE = "program_date";
        public static String KEY_FAV = "fav";
        public static String KEY_BRIEF = "brief";
        public static String KEY_TOTALS = "totalS";
        public static String KEY_PLAYSTATE = "playState";
        /**
         * Declared integer in this table, while the column of the same name in tb_listenrecord is
         * TEXT.
         */
        public static String KEY_LISTEN_PROGRESS = "listen_progress";// 试听节目的进度
        public static String KEY_RECENTLISTENTIME="recentlistentime";//最近播放时间
   		public static String KEY_RADIO_PROGRAM_DAILY_ID = "radio_program_daily_id";
   		
   		/**
   		 * id is INTEGER PRIMARY KEY, which SQLite makes an alias of the rowid. An insert that
   		 * omits it gets one more than the largest existing id, so 1 in an empty table.
   		 */
   		public static final String SQL = "create table if not exists "
   				+ TABLE_NAME // 表名
   				+ "(" + KEY_ID + " INTEGER PRIMARY KEY," + "userid TEXT,"
   				+ KEY_RADIO_ID + " TEXT," + KEY_RADIO_DAILY_ID + " TEXT,"
   				+ KEY_PROGRAM_ID + " TEXT," + KEY_TITLE + " TEXT,"
   				+ KEY_DAILY_TITLE + " TEXT," + KEY_BEGINTIME + " TEXT,"
   				+ KEY_ENDTIME + " TEXT," + KEY_LARGE_COVER + " TEXT,"
   				+ KEY_SMALL_COVER + " TEXT," + KEY_THUMB_COVER + " TEXT,"
   				+ KEY_LISTEN_COUNT + " TEXT," + KEY_FAV_COUNT + " TEXT,"
   				+ KEY_SHARE_COUNT + " TEXT," + KEY_LINKURL + " TEXT, INTEGER,"
   				+ KEY_FAV + " TEXT," + KEY_BRIEF + " TEXT," + KEY_TOTALS
   				+ " TEXT," + KEY_PLAYSTATE + " TEXT," + KEY_LISTEN_PROGRESS
   				+ " integer," + KEY_RECENTLISTENTIME + " TEXT," + KEY_UID
   				+ " TEXT," + KEY_RADIO_PROGRAM_DAILY_ID + " TEXT,"
   				+ KEY_DAILY_ID + " TEXT," + KEY_RADIO_TITLE + " TEXT,"
   				+ KEY_DAILY_LINK + " TEXT," + KEY_PROGRAM_DATE + " TEXT,"
   				+ KEY_DAILY_TYPE + " TEXT" + ")";
   	}

	/**
	 * 节目最近听单信息
	 */
	public static final class ListenRecord {
		/**
		 * Not dropped in onUpgrade, so its rows survive version changes, but new columns added to
		 * its SQL are not applied to an existing table.
		 */
		public static final String TABLE_NAME = "tb_listenrecord";
        /** ID */
        public static String KEY_ID = "id";
        public static String KEY_RADIO_ID = "radio_id";
        public static String KEY_RADIO_DAILY_ID = "radio_daily_id";
        public static String KEY_PROGRAM_ID = "program_id";
        public static String KEY_TITLE = "title";
        public static String KEY_DAILY_TITLE = "daily_title";
        public static String KEY_BEGINTIME = "begintime";
        public static String KEY_ENDTIME = "endtime";
        public static String KEY_LARGE_COVER = "large_cover";
        public static String KEY_SMALL_COVER = "small_cover";
        public static String KEY_THUMB_COVER = "thumb_cover";
        public static String KEY_LISTEN_COUNT = "listen_count";
        public static String KEY_FAV_COUNT = "fav_count";
        public static String KEY_SHARE_COUNT = "share_count";
        public static String KEY_LINKURL = "linkurl";
        public static String KEY_SHORTDESC = "shortdesc";
        public static String KEY_LONGDESC = "longdesc";
        public static String KEY_ISLIVE = "isLive";
        public static String KEY_ISAPPOINTMENT = "isAppointment";
        public static String KEY_FAV = "fav";
        public static String KEY_BRIEF = "brief";
        public static String KEY_TOTALS = "totalS";
        public static String KEY_PLAYSTATE = "playState";
        public static String KEY_ISPLAYING = "isPlaying";
        public static String KEY_LISTEN_PROGRESS = "listen_progress";// 试听进度
        public static String KEY_RECENTLISTENTIME="recentlistentime";//最近播放时间
   		public static String KEY_RADIO_PROGRAM_DAILY_ID = "radio_program_daily_id";
   		//扩展
   		public static final String KEY_1 = "key1";
   		/**
   		 * key1 to key5 are extension columns with no fixed meaning in this class.
   		 */
   		public static final String KEY_2 = "key2";
   		public static final String KEY_3 = "key3";
   		public static final String KEY_4 = "key4";
   		public static final String KEY_5 = "key5";
   		
   		/**
   		 * Here id is a plain TEXT column with no primary key, so SQLite neither assigns it nor
   		 * rejects two rows with the same id. The literal userid column has no KEY_ constant in
   		 * this class.
   		 */
   		public static final String SQL = "create table if not exists "
   				+ TABLE_NAME + "(" + KEY_ID + " TEXT,userid TEXT,"
   				+ KEY_RADIO_ID + " TEXT," + KEY_RADIO_DAILY_ID + " TEXT,"
   				+ KEY_PROGRAM_ID + " TEXT," + KEY_TITLE + " TEXT,"
   				+ KEY_DAILY_TITLE + " TEXT," + KEY_BEGINTIME + " TEXT,"
   				+ KEY_ENDTIME + " TEXT," + KEY_LARGE_COVER + " TEXT,"
   				+ KEY_SMALL_COVER + " TEXT," + KEY_THUMB_COVER + " TEXT,"
   				+ KEY_LISTEN_COUNT + " TEXT," + KEY_FAV_COUNT + " TEXT,"
   				+ KEY_SHARE_COUNT + " TEXT," + KEY_LINKURL + " TEXT,"
   				+ KEY_SHORTDESC + " TEXT," + KEY_LONGDESC + " TEXT,"
   				+ KEY_ISLIVE + " TEXT," + KEY_ISAPPOINTMENT + " TEXT,"
   				+ KEY_FAV + " TEXT," + KEY_BRIEF + " TEXT," + KEY_TOTALS
   				+ " TEXT," + KEY_PLAYSTATE + " TEXT," + KEY_ISPLAYING
   				+ " TEXT," + KEY_LISTEN_PROGRESS + " TEXT,"
   				+ KEY_RECENTLISTENTIME + " TEXT," + KEY_RADIO_PROGRAM_DAILY_ID
   				+ " TEXT," + KEY_1 + " TEXT," + KEY_2 + " TEXT," + KEY_3
   				+ " TEXT," + KEY_4 + " TEXT," + KEY_5 + " TEXT" + ")";
   	}
	/**
     * 下载列表
     */
    public static final class DownloadRecord {
    	/**
    	 * DatabaseHelper creates this table but never drops it, so download rows survive upgrades.
    	 */
    	public static final String TABLE_NAME = "tb_download";
        /**
         * The key column is named _id, the name Android's CursorAdapter requires in its cursor.
         */
        public static String KEY_ID = "_id";
        public static String KEY_P_ID = "p_id";
        public static String KEY_P_NAME = "p_name";
        public static String KEY_P_SUBNAME = "p_subname";
        public static String KEY_P_COVER = "p_cover";
        public static String KEY_P_TYPE = "p_type";
        public static String KEY_P_DSTATUS = "p_dstatus";
        /**
         * Declared INTEGER, unlike the other p_ columns, so sizes stored as numbers compare and
         * sort numerically.
         */
        public static String KEY_P_DSIZE = "p_dsize";
        public static String KEY_P_DURL = "p_durl";
        public static String KEY_USERID = "userid";// 用户id
        public static String KEY_ADD_TIME = "addtime";
        //扩展
 		public static final String KEY_1 = "key1";
 		public static final String KEY_2 = "key2";
 		public static final String KEY_3 = "key3";
 		public static final String KEY_4 = "key4";
 		public static final String KEY_5 = "key5";
 		
 		/**
 		 * _id is INTEGER PRIMARY KEY, so SQLite assigns it from the rowid when an insert omits it.
 		 */
 		public static final String SQL = "create table if not exists "
 				+ TABLE_NAME + "(" + KEY_ID + " INTEGER PRIMARY KEY,"
 				+ KEY_P_ID + " TEXT," + KEY_P_NAME + " TEXT,"
 				+ KEY_P_SUBNAME + " TEXT," + KEY_P_COVER + " TEXT,"
 				+ KEY_P_TYPE + " TEXT," + KEY_P_DSTATUS + " TEXT,"
 				+ KEY_P_DSIZE + " INTEGER," + KEY_P_DURL + " TEXT,"
 				+ KEY_USERID + " TEXT," + KEY_ADD_TIME + " TEXT" + ","
 				+ KEY_1 + " TEXT," + KEY_2 + " TEXT," + KEY_3 + " TEXT,"
 				+ KEY_4 + " TEXT," + KEY_5 + " TEXT" + ")";
 	}
}
