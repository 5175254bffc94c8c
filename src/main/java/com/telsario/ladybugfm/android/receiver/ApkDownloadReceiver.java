/*
 * Installs the app-update APK once the system DownloadManager reports a finished download whose id
 * matches the id saved in preferences. It looks up the downloaded file's URI and starts the
 * package installer in a new task.
 */
package com.telsario.ladybugfm.android.receiver;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.telsario.pzlibrary.utils.PreferenceUtil;

public class ApkDownloadReceiver extends BroadcastReceiver {

	@SuppressLint({ "NewApi", "InlinedApi" })
	@Override
	public void onReceive(Context context, Intent intent) {

		/**
		 * Get the id of the finished download; if it is the id stored for the
		 * app update, then install it
		 **/

		long myDwonloadID = intent.getLongExtra(
				DownloadManager.EXTRA_DOWNLOAD_ID, -1);//取出要下载的APP的downloadid
		// A missing extra gives -1 and a missing preference gives 0, so a broadcast without an id
		// never matches when no download id was saved.
		long refernece = PreferenceUtil.getLong(context,
				"plato", 0);
		
		//如果是对应刚刚下载的Apkid，则加载安装包
		if (refernece == myDwonloadID) {
			try {
				String serviceString = Context.DOWNLOAD_SERVICE;
				DownloadManager dManager = (DownloadManager) context
						.getSystemService(serviceString);//重新取出实例
				Intent install = new Intent(Intent.ACTION_VIEW);
				//用DownloadManager.getUriForDownloadedFile（downloadid）方法取出下载地址
				Uri downloadFileUri = dManager
						.getUriForDownloadedFile(myDwonloadID);
				install.setDataAndType(downloadFileUri,
						"application/vnd.android.package-archive");
				// FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from a
				// receiver's context, not from an activity.
				install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(install);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
