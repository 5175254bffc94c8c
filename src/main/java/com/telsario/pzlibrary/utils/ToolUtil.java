/*
 * Assorted helpers for toasts, dp sizes, network checks, keyboard hiding, time strings, bitmap
 * rounding and file deletion. initDisplayMetrics must run from an Activity before anything reads
 * BaseData.ScreenWidth, which is 0 until then. Time strings are formatted with Locale.CHINA.
 */
package com.telsario.pzlibrary.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.telsario.pzlibrary.data.BaseData;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 常用小工具
 */
public class ToolUtil {

	public static void Toast(Context context, String text) {
		android.widget.Toast.makeText(context, text, android.widget.Toast.LENGTH_SHORT).show();
	}

	/** dp 转成 px */
	public static int pxTOdp(Context context, float dp) {
		// Multiplies by density and adds 0.5 to round: 3dp at density 1.5 is 4.5 + 0.5 = 5.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/** 记下屏幕宽度到 BaseData */
	public static void initDisplayMetrics(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		BaseData.ScreenWidth = dm.widthPixels;
	}

	private static NetworkInfo activeNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		// A network that exists but is not connected is treated as none.
		return info != null && info.isConnected() ? info : null;
	}

	/** 是否有连接的网络 */
	public static boolean isWifi(Context context) {
		return isWifi(context, false);
	}

	/** 是否有连接的网络, showTip 为真时没网就提示 */
	public static boolean isWifi(Context context, boolean showTip) {
		// True for any connected network type, mobile data included; isMobileNet tells them apart.
		boolean connected = activeNetwork(context) != null;
		if (!connected && showTip) {
			Toast(context, "网络未连接，请检查网络设置");
		}
		return connected;
	}

	/** 当前是否在用手机数据网络 */
	public static boolean isMobileNet(Context context) {
		NetworkInfo info = activeNetwork(context);
		// Compares against TYPE_MOBILE only.
		return info != null && info.getType() == ConnectivityManager.TYPE_MOBILE;
	}

	public static void hideInput(Context context, View view) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null && view != null) {
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	private static String now(String pattern) {
		return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date());
	}

	/** 当前时间 yyyy-MM-dd HH:mm */
	public static String getCurrentTimeTransToYMDHM() {
		return now("yyyy-MM-dd HH:mm");
	}

	/** 当前时间 HH:mm */
	public static String getCurrentTimeTransToHM() {
		return now("HH:mm");
	}

	/** 收听时长 (毫秒) 转成 时:分:秒, 不足一小时为 分:秒 */
	public static String getPlaytime(long ms) {
		// 3599999 ms is 3599 s and gives "59:59"; 3600000 ms reaches 3600 and goes to
		// getPlaytimeByMS for "01:00:00".
		long s = ms / 1000;
		if (s < 3600) {
			return String.format(Locale.CHINA, "%02d:%02d", s / 60, s % 60);
		}
		return getPlaytimeByMS(ms);
	}

	/** 毫秒转成 HH:mm:ss */
	public static String getPlaytimeByMS(long ms) {
		// Negative input becomes 0. 3725000 ms is 3725 s, so "01:02:05". Hours are not wrapped at
		// 24: 90000000 ms gives "25:00:00".
		long s = Math.max(ms, 0) / 1000;
		return String.format(Locale.CHINA, "%02d:%02d:%02d", s / 3600, s / 60 % 60, s % 60);
	}

	/** 圆角图, 圆角半径为短边 / ratio (2 即圆形) */
	public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, float ratio) {
		if (bitmap == null) {
			return null;
		}
		int w = bitmap.getWidth(), h = bitmap.getHeight();
		Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(out);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// On 100x100, ratio 2 gives r 50, a circle; on 100x80 it gives r 40, with both short edges
		// fully rounded.
		float r = Math.min(w, h) / ratio;
		canvas.drawRoundRect(new RectF(0, 0, w, h), r, r, paint);
		// SRC_IN keeps the bitmap's pixels only where the rounded rect was drawn, so the corners
		// stay transparent.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, 0, 0, paint);
		return out;
	}

	/** 删除文件或整个文件夹 */
	public static void deleteFile(File file) {
		if (file == null || !file.exists()) {
			return;
		}
		// listFiles returns null for a plain file, which ends the recursion. A directory is
		// emptied first because File.delete does not remove a non-empty one.
		File[] children = file.listFiles();
		if (children != null) {
			for (File f : children) {
				deleteFile(f);
			}
		}
		file.delete();
	}

	/** 全角标点换成半角, 免得 TextView 排版参差 */
	public static String stringFilter(String str) {
		if (str == null) {
			return "";
		}
		// Only these four marks are replaced, and the result is trimmed.
		return str.replace("【", "[").replace("】", "]").replace("！", "!").replace("：", ":").trim();
	}
}
