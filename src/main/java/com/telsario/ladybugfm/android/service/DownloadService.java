/*
 * Runs one file download at a time, driven by start intents whose "flag" extra picks start,
 * resume, pause, remove or delete and whose "wait_download" extra carries the record. A start
 * request builds a Downloader for the record's pid, continuing from the byte count saved in the
 * database, and runs its start() on a DownThread. The Downloader reports back through
 * downListener, which moves the shared flag field between the Flag_ states and broadcasts
 * progress, success and failure. Other screens read progress and flag through the static instance.
 */
package com.telsario.ladybugfm.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.telsario.ladybugfm.android.UserLoginManager;
import com.telsario.ladybugfm.android.bean.DownloadRecord;
import com.telsario.ladybugfm.android.dao.DownloadRecordDao;
import com.telsario.ladybugfm.android.utils.DownloadListener;
import com.telsario.ladybugfm.android.utils.Downloader;
import com.telsario.pzlibrary.utils.StringUtil;

import java.io.File;
import java.util.List;

/**
 * function: 下载服务
 */
public class DownloadService extends Service{
	/**
	 * Set in onCreate, so getInstance returns null until the service has been created once.
	 */
	private static DownloadService instance;
	
	Downloader downloader;
	/**
	 * Percent of the current file, 0 to 100, set by onProgress and reset to 0 by onCancel.
	 */
	private int progress = 0;
	/**
	 * Holds one of the Flag_ constants below. onStartCommand, DownThread and the listener
	 * callbacks all write it, and onProgress only broadcasts while it is Flag_Down.
	 */
	private int flag;
	
	public final static int Flag_Down = 1;
	public final static int Flag_Pause = 2;
	public final static int Flag_Done = 3;
	public final static int Flag_Init = 0;
	public final static int Flag_Remove = 4;
	
	public final static String ACTION_DOWNLOAD_PROGRESS = "my_download_progress";
	public final static String ACTION_DOWNLOAD_SUCCESS = "my_download_success";
	public final static String ACTION_DOWNLOAD_FAIL = "my_download_fail";
	public final static String FLAG_START = "start";
	public final static String FLAG_PAUSE = "pause";
	public final static String FLAG_RESUME = "resume";
	public final static String FLAG_REMOVE = "remove";
	public final static String FLAG_DELETE = "delete";
	public final static String FLAG_BATCH_DELETE = "batch_delete";
	
	/**
	 * Pid of the file the current downloader works on. A start for the same pid only resumes it.
	 */
	String pid;
	List<String> pids;
	List<Integer> positions;
	String url;

	public int getProgress() {
		return progress;
	}
	
	public int getFlag() {
		return flag;
	}
	
	public static DownloadService getInstance()  {
		return instance;
	}
	
	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}
	
	@Override
	public void onCreate() {
		Log.i("download", "service.........onCreate");
		instance = this;
		flag = Flag_Init;
		super.onCreate();
	}

	@Override
	public void onStart(Intent intent, int startId) {
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if(intent != null){
			DownloadRecord current_wait_download = (DownloadRecord) intent.getSerializableExtra("wait_download");
			String msg = intent.getStringExtra("flag");
			
			// Both the record and a non-blank flag are required, or the intent is ignored.
			if (current_wait_download == null || !StringUtil.isNotBlank(msg)) {
				return super.onStartCommand(intent, flags, startId);
			}
			
			url = current_wait_download.url;
			String current_pid = current_wait_download.pid;
			
			if(msg.equals(FLAG_START) || msg.equals(FLAG_RESUME)){
				// pid starts null, so the first start always falls through to creating a
				// downloader.
				if(current_pid.equals(pid)){
					downloader.resume();
					return super.onStartCommand(intent, flags, startId);
				}else{
					pid = current_pid;
				}
				// The saved downloadSize lets the new Downloader continue a partial file. With no
				// record it starts at 0.
				int downloadSize = 0;
				DownloadRecord download_record = DownloadRecordDao.getInstance(this).getDownloadRecord(pid,String.valueOf(UserLoginManager
						.getInstance().getUser().id));
				if(download_record!=null){
					downloadSize = download_record.downloadSize;
				}
				// Only one download runs: the previous downloader is removed and cancelled before
				// it is replaced.
				if(downloader != null){
					downloader.remove();
					downloader.cancel();
				}
				// Resetting to Flag_Init makes sure the check in startDownload passes for the new
				// downloader.
				flag = Flag_Init;
				downloader = new Downloader(DownloadService.this,url,pid,current_wait_download.fileName,downloadSize);
				downloader.setDownloadListener(downListener);
				startDownload();
				
			}else if(msg.equals(FLAG_PAUSE)){
				if(downloader != null){
					downloader.pause();
				}
			}else if(msg.equals(FLAG_RESUME)){
				if(downloader != null){
					downloader.resume();
				}
			}else if(msg.equals(FLAG_REMOVE)){
				if(downloader != null){
					downloader.remove();
				}
			}else if(msg.equals(FLAG_DELETE)){
				if(downloader != null){
					downloader.cancel();
				}
				// Delete cancels the current download and then stops the whole service.
				stopSelf();
			}
		}
		return super.onStartCommand(intent, flags, startId);
	}
	
	private synchronized void startDownload() {
		if (flag == Flag_Init || flag == Flag_Pause  || flag == Flag_Remove|| flag == Flag_Done) {
			DownThread thread = new DownThread();
			thread.start();
		}
	}
	
	@Override
	public void onDestroy() {
		Log.e("download", "service...........onDestroy");
		flag = Flag_Init;
		super.onDestroy();
	}
	
	/**
	 * 创建下载类
	 */
	class DownThread extends Thread {
		@Override
		public void run() {
			// Marks the download active before start(), so its progress callbacks get broadcast.
			if (flag == Flag_Init || flag == Flag_Done || flag == Flag_Pause || flag == Flag_Remove) {
				flag = Flag_Down;
			}
			downloader.start();
		}
	}
	
	private DownloadListener downListener = new DownloadListener() {
		// One Intent is reused for every broadcast and its extras are never cleared, so a fail
		// broadcast still carries the pid and progress of earlier ones. Each send takes a copy,
		// since this thread changes it again before the receivers run.
		Intent intent = new Intent();
		int fileSize;
		@Override
		public void onSuccess(File file) {
			flag = Flag_Done;
			// recorded as finished here too: My Downloads' receiver only runs while it is open
			DownloadRecord record = DownloadRecordDao.getInstance(DownloadService.this).getDownloadRecord(pid, String.valueOf(UserLoginManager.getInstance().getUser().id));
			if (record != null) {
				record.downloadStatus = "3";
				DownloadRecordDao.getInstance(DownloadService.this).insertOrUpdateDownloadRecord(record, String.valueOf(UserLoginManager.getInstance().getUser().id));
			}
			intent.setAction(ACTION_DOWNLOAD_SUCCESS);
			intent.putExtra("progress", 100);
			intent.putExtra("pid", pid);
			intent.putExtra("file", file);
			sendBroadcast(new Intent(intent));
		}
		@Override
		public void onStart(int fileByteSize) {
			fileSize = fileByteSize;
			flag = Flag_Down;
		}
		@Override
		public void onProgress(int receivedBytes) {
			if(flag == Flag_Down){
				// Float division avoids integer truncation to 0: 512000 of 2048000 bytes gives
				// 0.25 * 100 = 25.
				progress = (int)(((float)receivedBytes / fileSize ) * 100);
				intent.setAction(ACTION_DOWNLOAD_PROGRESS);
				intent.putExtra("progress", progress);
				intent.putExtra("pid", pid);
				intent.putExtra("receivedBytes", receivedBytes);
				sendBroadcast(new Intent(intent));
				// Reaching 100 switches to Flag_Done, so later progress callbacks send nothing.
				if(progress==100){
					flag = Flag_Done;
				}
			}
		}
		@Override
		public void onFail() {
			intent.setAction(ACTION_DOWNLOAD_FAIL);
			sendBroadcast(new Intent(intent));
			flag = Flag_Init;
		}
		@Override
		public void onCancel() {
			progress = 0;
			flag = Flag_Init;
		}
		@Override
		public void onPause() {
			flag = Flag_Pause;
		}
		@Override
		public void onResume() {
			flag = Flag_Down;
		}
		@Override
		public void onRemove() {
			flag = Flag_Remove;
		}

		
	};
	
	
}
