/*
 * Caches images under the folder /ladybugfm/load/ on external storage, named by the last path
 * segment of their URL. downLoadLoading fetches a URL on a new background thread and replaces any
 * cached copy. getImage reads the cached file on the calling thread and returns null when no file
 * exists.
 */
package com.telsario.ladybugfm.android.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 图片加载工具类
 */
public class ImageLoaderUtil {

	private static final String LOADING_FILE = "/ladybugfm/load/";
	private static LoadingCoverTool instance;
	private Thread loadingThread;

	public static LoadingCoverTool getInstance() {
		if (instance == null) {
			instance = new LoadingCoverTool();
		}
		return instance;
	}

	public Bitmap getImage(Context mContext, String url) {
		Bitmap bitmap = null;
		if (!TextUtils.isEmpty(url)) {
			// Example: "a/b/cover.png" gives "cover.png". A URL with no "/" gives the whole
			// string, because lastIndexOf returns -1 and the substring starts at 0.
			String fileName = url.substring(url.lastIndexOf("/") + 1);
			if (!TextUtils.isEmpty(fileName)) {
				File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + LOADING_FILE, fileName.trim());
				if (file.exists()) {
					FileInputStream fis;
					try {
						fis = new FileInputStream(file);
						// BitmapFactory.decodeStream returns null when the file content cannot be
						// decoded.
						bitmap = BitmapFactory.decodeStream(fis);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return bitmap;
	}

	public void downLoadLoading(Context mContext, final String url) {
		// Each call starts a new thread and overwrites loadingThread, so only the latest thread is
		// referenced.
		loadingThread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String path = Environment.getExternalStorageDirectory().getAbsolutePath() + LOADING_FILE;
					InputStream is = getImageStream(url);

					String fileName = url.substring(url.lastIndexOf("/") + 1);
					// A non-200 response gives a null stream, so nothing is written and any old
					// file stays.
					if (is != null) {
						if (isFileExist(path, fileName)) {
                            File file = new File(path + fileName);
                            file.delete();
						} 
						saveFile(is, path, fileName);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});
		loadingThread.start();
	}

	/**
	 * 通过网络下载图片
	 */
	protected InputStream getImageStream(String path) throws Exception {
		URL url = new URL(path);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		// Only a 10-second connect timeout is set; no read timeout is set.
		conn.setConnectTimeout(10000);
		conn.setRequestMethod("GET");
		return conn.getResponseCode() == 200 ? conn.getInputStream() : null;
	}

	/**
	 * 写入到文件
	 */
	protected void saveFile(InputStream inSream, String fileUrl, String fileName) throws IOException {
		String path = fileUrl;
		// File.mkdir creates only the last folder level, so nothing is saved unless the parent
		// "ladybugfm" folder already exists.
		if (isFolderExist(path)) {
			File myCaptureFile = new File(path, fileName.trim());
			myCaptureFile.createNewFile();
			FileOutputStream outStream = new FileOutputStream(myCaptureFile);
			byte[] buffer = new byte[1024];
			int len;
			// Copies in 1024-byte chunks until read returns -1 at end of stream.
			while ((len = inSream.read(buffer)) != -1) {
				outStream.write(buffer, 0, len);
			}
			outStream.close();
			inSream.close();
		}
	}

	/**
	 * 判断文件夹是否存在,如果不存在则创建文件夹
	 */
	private boolean isFolderExist(String dir) {
		File folder = new File(dir);
		return (folder.exists() && folder.isDirectory()) ? true : folder.mkdir();
	}

	/**
	 * 判断文件是否存在
	 */
	private boolean isFileExist(String filePath, String fileName) {
		File file = new File(filePath + fileName);
		return file.exists();
	}
}
