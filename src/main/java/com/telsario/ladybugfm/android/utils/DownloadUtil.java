/*
 * Queues program downloads and controls them. It checks the per-user download record, marks new
 * items as downloading and keeps them in the static downloadTask map keyed by pid. It drives
 * DownloadService with Intents that carry a "flag" extra ("start", "pause", "resume", "remove" or
 * "delete") and the record under "wait_download". startDownload reports inline through the
 * listener passed to it, and each call replaces that listener. cancel also starts the next queued
 * record.
 */
package com.telsario.ladybugfm.android.utils;

import android.content.Context;
import android.content.Intent;
import android.support.v4.util.ArrayMap;

import com.telsario.ladybugfm.android.UserLoginManager;
import com.telsario.ladybugfm.android.bean.DownloadRecord;
import com.telsario.ladybugfm.android.dao.DownloadRecordDao;
import com.telsario.ladybugfm.android.service.DownloadService;
import com.telsario.pzlibrary.utils.BitmapUtil;
import com.telsario.pzlibrary.utils.StringUtil;
import com.telsario.pzlibrary.utils.ToolUtil;
import com.telsario.pzlibrary.utils.XmlUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DownloadUtil {
	private static DownloadUtil util;
	// 文件目录
	public static final String DOWNLOAD_FILE_DIRECTORY = "/fm_download/";

	// 下载失败code
	public static final String FAIL_CODE_NULL = "0"; // 下载参数为空
	public static final String FAIL_CODE_WAIT_DOWNLOAD = "1"; // 等待下载
	public static final String FAIL_CODE_DOWNLOADING = "2"; // 下载中
	public static final String FAIL_CODE_DOWNLOAD = "3"; // 已下载

	public interface DownloadListener {
		void success();

		void fail(String reason); // 0 下载参数为空，1 等待下载2正在下载3已下载

	}

	private DownloadListener listener;

	// 下载中的
	public static Map<String, DownloadRecord> downloadTask = new ArrayMap<String, DownloadRecord>();

	public static DownloadUtil getInstance() {
		if (util == null) {
			util = new DownloadUtil();
		}
		return util;
	}

	/**
	 * 开始下载
	 * 
	 * @param item
	 * @param context
	 * @param listener
	 */
	public void startDownload(DownloadRecord item, Context context,
			DownloadListener listener) {
		this.listener = listener;
		if (item != null) {

			// 查询是否下过该文件
			DownloadRecord record = DownloadRecordDao
					.getInstance(context)
					.getDownloadRecord(item.pid,
							String.valueOf(UserLoginManager.getInstance().getUser().id));

			// Any existing record means nothing is restarted; its status only chooses which fail
			// code is reported.
			if (record != null) { // 下过该文件 是 等待下载/下载中

				String status = record.downloadStatus;
				if (status.equals("1")) { // 等待下载
					notify(false, FAIL_CODE_DOWNLOADING);
				} else if (status.equals("2")) {
					notify(false, FAIL_CODE_WAIT_DOWNLOAD);
				} else {
					notify(false, FAIL_CODE_DOWNLOAD); // 已下载完成
				}
			} else { // 没有下载过该文件

				// The record is saved before the service starts, so a later call for the same pid
				// finds it.
				item.downloadStatus = "2"; // 下载状态 1 等待下载2正在下载
				DownloadRecordDao.getInstance(context)
						.insertOrUpdateDownloadRecord(item,
								String.valueOf(UserLoginManager.getInstance().getUser().id)); // 更新下载记录，下载中

				// A blank file name falls back to the program name plus ".mp4".
				if(StringUtil.isBlank(item.fileName)){
					item.fileName = item.pName+".mp4";
				}
				downloadTask.put(item.pid, item);

				Intent intent = new Intent(context, DownloadService.class);
				// The service is started only when it does not exist or its flag is 0 or 3; in any
				// other state the item just waits in downloadTask.
				if (DownloadService.getInstance() == null
						|| DownloadService.getInstance().getFlag() == 0
						|| DownloadService.getInstance().getFlag() == 3) {
					intent.putExtra("wait_download", item);
					intent.putExtra("flag", "start");
					context.startService(intent); // 启动服务
				}

				// Success here means the item was queued, not that it finished.
				notify(true, null);
			}

		} else {
			notify(false, FAIL_CODE_NULL); // 下载参数为空
		}
	}

	/**
	 * 暂停下载
	 * 
	 * @param cxt
	 */
	public void pause(Context cxt, String pid) {
		Intent it = new Intent(cxt, DownloadService.class);
		// For an unknown pid the map returns null, and the Intent then carries a null record.
		it.putExtra("wait_download", downloadTask.get(pid));
		it.putExtra("flag", "pause");
		cxt.startService(it);
	}

	/**
	 * 重新开始下载 暂停后
	 */
	public void resume(Context cxt, String pid) {
		Intent it = new Intent(cxt, DownloadService.class);
		it.putExtra("flag", "resume");
		it.putExtra("wait_download", downloadTask.get(pid));
		cxt.startService(it);
	}

	/**
	 * 挂起
	 * 
	 * @param cxt
	 */
	public void remove(Context cxt, String pid) {
		Intent it = new Intent(cxt, DownloadService.class);
		it.putExtra("flag", "remove");
		it.putExtra("wait_download", downloadTask.get(pid));
		cxt.startService(it);
	}

	/**
	 * 取消下载
	 * 
	 * @param cxt
	 */
	public void cancel(Context cxt, String pid, boolean isDelete) {
		// The file is deleted only when isDelete is true, before the service is told; downloadNext
		// passes false.
		if (isDelete) {
			deleteFile(pid);
		}
		 Intent it = new Intent(cxt, DownloadService.class);
		 it.putExtra("flag", "delete");
		 it.putExtra("wait_download", downloadTask.get(pid));
		 cxt.startService(it);

		// The size check skips the removal when the map is empty.
		if (downloadTask != null && downloadTask.size() > 0) {
			downloadTask.remove(pid);
		}

		// 下一个下载
		if (downloadTask != null && downloadTask.size() > 0) {
			// Reuses the same Intent, overwriting flag and record, so the service gets a "start"
			// for the map's first key. For example, with A and B queued, cancelling A starts B.
			List<String> keys = new ArrayList<String>(downloadTask.keySet());
			it.putExtra("flag", "start");
			it.putExtra("wait_download",
					downloadTask.get(keys.get(0)));
			cxt.startService(it); // 启动服务
		}
	}

	/**
	 * 删除文件
	 * @param pid
	 */
	private void deleteFile(String pid) {
		// Deletes the pid folder under the download directory if it exists.
		String path = BitmapUtil.getSDCardPath() + DOWNLOAD_FILE_DIRECTORY
				+ pid;
		if (XmlUtil.fileIsExist(path)) {
			File file = new File(path);

			ToolUtil.deleteFile(file);
		}

	}

	/**
	 * 下载下一个
	 * @param cxt
	 * @param pid
	 */
	public void downloadNext(Context cxt, String pid) {
		// Calls cancel without deleting the file, which drops pid from the queue and starts
		// whatever comes next.
		cancel(cxt, pid, false);
	}

	/**
	 * Does nothing when no listener was given.
	 */
	public void notify(boolean isSuccess, String code) {

		if (listener != null) {
			if (isSuccess) {
				listener.success();
			} else {
				listener.fail(code);
			}

		}
	}
}
