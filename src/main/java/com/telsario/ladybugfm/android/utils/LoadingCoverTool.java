/*
 * Downloads a loading-cover image to external storage under /ladybug/load/ and decodes it for
 * display. downLoadLoading skips the download when the URL matches the stored one; otherwise it
 * fetches the image on a background thread, writes it to a file, and stores both the URL and the
 * absolute file path in preferences. getLoadingCover later reads that path and decodes the file.
 * The single instance is created lazily on the first getInstance call.
 */
package com.telsario.ladybugfm.android.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.text.TextUtils;

import com.telsario.pzlibrary.utils.PreferenceUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class LoadingCoverTool {
	/**
	 * This key holds the last downloaded URL; AppCoverName holds the absolute path of the saved
	 * file.
	 */
	private final String LoadingCover = "loading_cover_url";
	public static final String AppCoverName = "app_cover_name";
	private static final String LOADING_FILE = "/ladybug/load/";
	private static LoadingCoverTool instance;
	
	public static LoadingCoverTool getInstance() {
		if (instance == null) {
			instance = new LoadingCoverTool();
		}
		return instance;
	}
	
	
	public Bitmap getLoadingCover(Context mContext) {
		Bitmap bitmap = null;
		String fileName = PreferenceUtil.getString(mContext, AppCoverName);
		// No stored path, or a path whose file is gone, gives null.
		if (!TextUtils.isEmpty(fileName)) {
			File file = new File(fileName);
			if (file.exists()) {
				FileInputStream fis;
				try {
					fis = new FileInputStream(fileName);
					// decodeStream returns null for data it cannot decode, so the result can still
					// be null here.
					bitmap = BitmapFactory.decodeStream(fis);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}				
			}	
		}
		return bitmap;
	}
	
	private Thread loadingThread;
	public void downLoadLoading(final Context mContext, final String url) {
		String old = PreferenceUtil.getString(mContext,LoadingCover);
		// Downloads only when no URL is stored yet or the stored one differs, so the same cover is
		// not fetched again.
		if (TextUtils.isEmpty(old) || !old.equals(url)) {
			boolean sdCardExist = Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED); // 判断sd卡是否存在
			// Without mounted external storage nothing is downloaded and the preferences stay
			// unchanged.
			if (sdCardExist) {
				loadingThread = new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							//获取储存卡根目录
							String path = Environment.getExternalStorageDirectory().getAbsolutePath() + LOADING_FILE;
							InputStream is = getImageStream(url);      				
							// The file name is everything after the last slash, so a URL ending in
							// "a/b/cover.jpg" saves as "cover.jpg".
							String fileName = url.substring(url.lastIndexOf("/")+1);
							
							if (is != null) {

								// An older file with the same name is deleted before the new one
								// is written.
								if (isFileExist(path, fileName)) {
									File file = new File(path+fileName);
									file.delete();
								}

								saveFile(is, path, fileName);													
								//将url进行储存起来
								PreferenceUtil.putString(mContext,LoadingCover,url);
								PreferenceUtil.putString(mContext, AppCoverName, path+fileName);
							} 

						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
				loadingThread.start();			
			}
		}		
	}

	/**
	 * Connecting waits up to 10 seconds. Any status other than 200 returns null, and the caller
	 * then skips saving.
	 */
	protected InputStream getImageStream(String path) throws Exception {
		URL url = new URL(path);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setConnectTimeout(10 * 1000);
		conn.setRequestMethod("GET");
		if (conn.getResponseCode() == 200)
			return conn.getInputStream();
		return null;
	}

	/**
	 * Creates the folder if needed and copies the stream in 1024-byte chunks until read returns
	 * -1, then closes both streams. If the folder cannot be created, nothing is written.
	 */
	protected void saveFile(InputStream inSream, String fileUrl, String fileName) throws IOException {
		String path = fileUrl;
		if (isFolderExist(path)) {
			File myCaptureFile = new File(path, fileName.trim());
			myCaptureFile.createNewFile();
			FileOutputStream outStream = new FileOutputStream(myCaptureFile);

			byte[] buffer = new byte[1024];
			int len;
			while ((len = inSream.read(buffer)) != -1) {
				outStream.write(buffer, 0, len);
			}

			outStream.close();
			inSream.close();
		}
	}

	/**
	 * An existing directory counts as present; otherwise the result of mkdirs decides.
	 */
	private boolean isFolderExist(String dir) {
		File folder = new File(dir);
		if (folder.exists() && folder.isDirectory())
			return true;
		else
			return folder.mkdirs();
	}

	private boolean isFileExist(String filePath, String fileName) {
		// The path and name are joined with no separator, so filePath must end with "/", as
		// LOADING_FILE does.
		File file = new File(filePath+fileName);
		return file.exists();
	}

}
