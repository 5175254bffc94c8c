/*
 * Fetches one file over HTTP on the calling thread and reports through a DownloadListener,
 * resuming from receivedByte with a Range header. start blocks until the file completes, is
 * cancelled or fails. pause, resume, remove and cancel only set flags that the read loop checks,
 * so they are called from another thread while start runs. The file goes under external storage in
 * a folder named by fid; it is appended to when the server answers 206 and overwritten otherwise.
 * setDownloadListener must be called before start or any control method.
 */
package com.telsario.ladybugfm.android.utils;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.telsario.pzlibrary.utils.BitmapUtil;
import com.telsario.pzlibrary.utils.XmlUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class Downloader {
	private String url_str;
	/**
	 * Bytes already on disk from an earlier attempt, sent as the start of the Range.
	 */
	int receivedByte = 0;
	DownloadListener downloadListener;
	private String fid;
	private String filePath;
	private String fileName;

	public Downloader(Context context, String url, String filePath, String fid,
			String fileName, int receivedBytes) {
		this.url_str = url;
		this.filePath = filePath;
		this.fileName = fileName;
		this.fid = fid;
		this.receivedByte = receivedBytes;
	}

	public void setDownloadListener(DownloadListener listener) {
		downloadListener = listener;
	}

	/**
	 * 默认下载路径为 /fm_download/
	 * 
	 * @param context
	 * @param url
	 * @param fid
	 */
	public Downloader(Context context, String url, String fid, String fileName,
			int receivedBytes) {
		// Uses DOWNLOAD_FILE_DIRECTORY as the directory.
		this(context, url, DownloadUtil.DOWNLOAD_FILE_DIRECTORY, fid, fileName,
				receivedBytes);
	}

	/**
	 * Flags that the loop in start reads, each set by one of the control methods below.
	 */
	private boolean isPause, isCancel, isRemove;

	public void start() {
		URL url = null;
		try {
			url = new URL(url_str);
			HttpURLConnection urlCon = (HttpURLConnection) url.openConnection();
			urlCon.setDoInput(true);
			urlCon.setRequestMethod("GET");
			urlCon.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded;charset=utf-8"); // 设置http请求头
			// Even a value of 0 is sent, asking for the whole file as a range.
			urlCon.setRequestProperty("Range", "bytes=" + receivedByte + "-");
			urlCon.connect();
			// Remaining length plus bytes already held when the range is honoured. For example, 15000 + 5000 = 20000.
			boolean partial = urlCon.getResponseCode() == 206;
			int length = urlCon.getContentLength() + (partial ? receivedByte : 0);
			downloadListener.onStart(length);
			// Clears any cancel requested before this point.
			isCancel = false;
			if (urlCon.getResponseCode() == HttpURLConnection.HTTP_OK
					|| urlCon.getResponseCode() == 206) {
				String path = BitmapUtil.getSDCardPath() + filePath;

				// Creates the base folder and then the fid folder; mkdir makes only one level, so
				// the SD card root must already exist.
				if (!XmlUtil.fileIsExist(path)) {
					File f = new File(path);
					f.mkdir();
				}
				// 文件夹
				path = BitmapUtil.getSDCardPath() + filePath + fid;
				if (!XmlUtil.fileIsExist(path)) {
					File f = new File(path);
					f.mkdir();
				}

				String fp = Environment.getExternalStorageDirectory() + filePath
						+ fid + "/" + fileName;
				final File file = new File(fp);

				BufferedInputStream is = new BufferedInputStream(
						urlCon.getInputStream());
				BufferedOutputStream out = new BufferedOutputStream(
						new FileOutputStream(file, partial));
				byte[] buffer = new byte[10240]; // 10K接收缓存
				int len = 0;
				int receivedBytes = partial ? receivedByte : 0;
				outer:
				while (true) {
					// While paused, the outer loop runs every 50 ms and calls onPause on each
					// pass.
					if (isPause) {
						downloadListener.onPause();
					}
					if (isCancel) {
						downloadListener.onCancel();
						break;
					}
					try {
						Thread.sleep(50); // 停顿一会儿
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					// 连续读取，直到暂停、挂起、读空或取消
					do {
						if (isPause || isRemove)
							continue outer;
						len = is.read(buffer);
						// At end of stream this reports success only when the server sent no
						// length; with a known length, a complete transfer has already ended at
						// the equality check below.
						if (len < 0) {
							if (urlCon.getContentLength() < 0)
								downloadListener.onSuccess(file);
							else
								downloadListener.onFail();
							break outer;
						}
						// An empty read goes back to the outer loop.
						if (len <= 0)
							continue outer;
						out.write(buffer, 0, len);
						receivedBytes += len;
						downloadListener.onProgress(receivedBytes);
						// When the server sends no length, the total stays below the count, so
						// this never matches and end of stream decides instead.
						if (receivedBytes == length) {

							downloadListener.onSuccess(file);
							break outer;
						}
					} while (!isCancel);
					// 读取过程中被取消，删除未完成的文件
					downloadListener.onCancel();
					file.delete();
					break;

				}

				// The streams are closed only on this path; an IOException inside the loop goes
				// straight to onFail.
				is.close();
				out.close();

			} else {
				Log.e("download", "ResponseCode:"
						+ urlCon.getResponseCode()
						+ ", msg:"
						+ urlCon.getResponseMessage());
				downloadListener.onFail();
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
			downloadListener.onFail();
		} catch (IOException e) {
			e.printStackTrace();
			downloadListener.onFail();

		}
	}

	public void pause() {
		isPause = true;
		// Calls onPause at once, and the read loop calls it again on each pass while paused.
		downloadListener.onPause();
	}

	public void resume() {
		isPause = false;
		isCancel = false;
		isRemove = false;
		downloadListener.onResume();
	}

	/**
	 * Stops reading like pause but clears isPause, so the loop keeps checking without calling
	 * onPause until resume.
	 */
	public void remove() {
		isRemove = true;
		isPause = false;
		downloadListener.onRemove();
	}

	public void cancel() {
		// The read loop also calls onCancel when it sees the flag, so a listener may receive it
		// twice.
		isCancel = true;
		downloadListener.onCancel();
	}

}
