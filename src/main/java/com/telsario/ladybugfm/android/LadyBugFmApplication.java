/*
 * Sets up the app's shared services when the process starts and holds the app-wide state that
 * other screens read and write. onCreate stores the running instance and then initialises the user
 * manager, the play-history database, the player, the crash handler and the speech component.
 * onInit receives the HTTP client from the base App, resolves the channel number, and stamps
 * device, channel and version headers onto every request. The static fields hold the login flag, a
 * clock offset, red packet maps keyed by id and the ids of the current program. exit() finishes
 * every activity that addActivity registered.
 */
package com.telsario.ladybugfm.android;

import android.app.Activity;
import android.os.Environment;
import android.support.v4.util.ArrayMap;
import android.util.Log;

import com.telsario.ladybugfm.android.bean.RedPacketInfo;
import com.telsario.ladybugfm.android.dao.LastPlayingDao;
import com.telsario.ladybugfm.android.exp.CrashHandler;
import com.telsario.ladybugfm.android.utils.PlayerManager;
import com.telsario.pzlibrary.App;
import com.telsario.pzlibrary.http.ApiHttpClient;
import com.telsario.pzlibrary.utils.ChannelTools;
import com.telsario.pzlibrary.utils.TelephoneUtil;
import com.telsario.pzlibrary.utils.XorValue;
import com.iflytek.cloud.SpeechUtility;
import com.loopj.android.http.AsyncHttpClient;
import com.umeng.analytics.AnalyticsConfig;

import java.io.File;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class LadyBugFmApplication extends App {
	
	/**
	 * 唯一实例
	 */
	private static LadyBugFmApplication instance;
	public AsyncHttpClient httpClient;
	public static String clientID = "0";
	/**渠道号*/
	public static String ChanleNo ="0000";
	
	public static String ChanleName = "0000";
	
	public static String VERSON_NAME = "khd_a.";
	/**判断用户是否登录*/
	public static Boolean isLogin = false;
	/**偏差时间*/
	public static Long diffTime = 0l;
	/**系统红包信息*/
	public static Map<String, RedPacketInfo> sysPacketInfos = new ArrayMap<>();
	/**用户红包信息*/
	public static Map<String, RedPacketInfo> userPacketInfos = new ArrayMap<>();
	/**所有节目的可抢红包的id*/
	public static Map<String, Map<String, RedPacketInfo>> programPacketInfos = new ArrayMap<>();
	/**系统已抢红包*/
	public static Map<String, RedPacketInfo> grabSysPacketInfos = new ArrayMap<>();
	/**用户已抢红包*/
	public static Map<String, RedPacketInfo> grabUserPacketInfos = new ArrayMap<>();
	/**所有节目的已抢红包*/
	public static Map<String, Map<String, RedPacketInfo>> grabProgramPacketInfos = new ArrayMap<>();
	public static String current_program_id = "";
	public static String RadioProgramDailyId = "";
	public static String ProgramId = "";
	public static String RadioDailyId = "";
	public static String RadioId = "";
	
	/**
	 * Registered through addActivity, with no duplicates, so that exit() can finish each screen in
	 * one pass.
	 */
	private List<Activity> mActivityList = new LinkedList<Activity>();
	@Override
	public void onCreate() {
		super.onCreate();
		// Assigned before any other setup, so getInstance() returns this Android-created object
		// rather than building a new one.
		instance = this;
		UserLoginManager.getInstance().init(this);
		LastPlayingDao.getInstance().initDao(this);//初始化播放记录数据库
		PlayerManager.getInstance().initPlayerManager(this);//初始化播放器
		XorValue.init("USER_LOGIN_KEY_PLACEHOLDER", "PASSWORD_KEY_PLACEHOLDER");
		CrashHandler crashHandler = CrashHandler.getInstance();  
		crashHandler.init(this);//开启异常捕获机制
		// 初始化语音组件
		SpeechUtility.createUtility(this, "appid=" + getString(R.string.xf_app_id));
	}
	@Override
	public void onInit(ApiHttpClient apiHttpClient, AsyncHttpClient httpClient) {
		super.onInit(apiHttpClient, httpClient);
		try {
			// Index 0 holds the channel number used for the ChannelId header and index 1 the
			// analytics channel; if the lookup throws, the catch keeps the defaults, such as
			// ChanleNo "0000".
			String[] pnos = ChannelTools.getChannelInfo(this);//获取渠道号
			String  no = pnos[0];
			String um = pnos[1];
			if(no != null){
				Log.i("TAG", "chann="+no);
				ChanleNo = no;
			}
			if(um != null){
				Log.i("TAG", "um="+um);
				AnalyticsConfig.setChannel(um);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The client is kept on the instance so other code can send requests with these same
		// headers.
		this.httpClient = httpClient;
		// The timeout is in milliseconds, so this is 10 seconds.
		httpClient.setTimeout(10000);
		httpClient.addHeader("IMEI", TelephoneUtil.getIMEI(this));
		httpClient.addHeader("IMSI", TelephoneUtil.getIMSI(this));
		httpClient.addHeader("ClientId", clientID);
		// This runs after the channel lookup above, so the header carries the resolved channel, or
		// "0000" if none was found.
		httpClient.addHeader("ChannelId", ChanleNo);
		httpClient.addHeader("TEL", "0");
		// The prefix and the app's version name are joined, so version "2.1" is sent as
		// "khd_a.2.1".
		httpClient.addHeader("V", VERSON_NAME+TelephoneUtil.getVersionName(this));
	}
	
	/**
	 * Returns null when external storage is not mounted. Otherwise it returns <external
	 * root>/ladybugfm/img and creates that folder if it is missing.
	 */
	@Override
	public File imageDiskCache() {
		File file = null;
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			String pathRoot = Environment.getExternalStorageDirectory().toString();
			String dir = pathRoot + "/ladybugfm/img";
			file = new File(dir);
			if (!file.exists()) {
				file.mkdirs();
			}
		}
		return file;
	}
	
	/**
	 * 获取应用程序实例
	 */
	public static synchronized LadyBugFmApplication getInstance() {
		if (instance == null) {
			instance = new LadyBugFmApplication();
		}
		return instance;
	}
	public void addActivity(Activity activity) {

		// contains() compares with equals, so registering the same activity twice keeps only one
		// entry.
		if (!mActivityList.contains(activity)) {

			mActivityList.add(activity);

		}

	}
	public void exit() {
		try {
			// An exception from any finish() is printed and ends the loop, so the activities after
			// it stay open.
			for (Activity activity : mActivityList) {

				if (activity != null) {

					activity.finish();

				}

			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
