package com.telsario.ladybugfm.android.utils;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.DownloadManager;
import android.app.DownloadManager.Request;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import com.telsario.ladybugfm.android.R;
import com.telsario.pzlibrary.utils.PreferenceUtil;
import com.telsario.pzlibrary.utils.StringUtil;

import java.io.File;

@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public class ApkUpdateTool {
	@SuppressLint("NewApi")
	public static void startDownload(Activity act,String uriStr){
		// A blank URL enqueues nothing and leaves the saved download id unchanged.
		if(!StringUtil.isBlank(uriStr)){	
						
			DownloadManager downloadManager = (DownloadManager) act
					.getSystemService(act.DOWNLOAD_SERVICE);
				Uri uri = Uri.parse(uriStr);
				Request request = new Request(uri);
	
				request.setAllowedNetworkTypes(Request.NETWORK_WIFI
						| Request.NETWORK_MOBILE);// 全部
				request.setAllowedOverRoaming(false); // 不允许漫游
				request.setShowRunningNotification(true);
				request.setVisibleInDownloadsUi(true);
				// Every download uses the same app-name file name in the same public folder.
				request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "/ladybugfm/Download_APK/" + act.getString(R.string.app_name) + ".apk");
				
				request.setTitle(act.getString(R.string.app_name)); 
				long refernece = downloadManager.enqueue(request);
				// The key "plato" holds only the id of the most recent enqueue; each call
				// overwrites it.
				PreferenceUtil.putLong(act, "plato", refernece);// 保存下载id
		}
		
	}
	
	
	

	/**
	 * Returns true if the folder already exists or mkdirs creates it along with any missing
	 * parents.
	 */
	private static boolean isFolderExist(String dir) {
		File folder = Environment.getExternalStoragePublicDirectory(dir);
		if (folder.exists() && folder.isDirectory()) {
			return true;
		} else {
			return folder.mkdirs();
		}
	}
}
