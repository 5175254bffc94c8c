/*
 * Reads device IDs, the package version name and the API level. Null results and any exception,
 * such as a SecurityException when a permission is missing, become "" so callers never need null
 * checks.
 */
package com.telsario.pzlibrary.utils;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

/**
 * 设备与版本信息; 取不到时给 ""
 */
public class TelephoneUtil {

	private static TelephonyManager tm(Context context) {
		return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	}

	@SuppressWarnings("deprecation")
	public static String getIMEI(Context context) {
		try {
			// getDeviceId can throw a SecurityException without the phone-state permission; the
			// catch below turns that into "".
			String id = tm(context).getDeviceId();
			return id == null ? "" : id;
		} catch (Exception e) {
			return "";
		}
	}

	public static String getIMSI(Context context) {
		try {
			String id = tm(context).getSubscriberId();
			return id == null ? "" : id;
		} catch (Exception e) {
			return "";
		}
	}

	public static String getVersionName(Context context) {
		try {
			// Flags 0 ask only for basic package info, which is enough for versionName.
			String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			return name == null ? "" : name;
		} catch (Exception e) {
			return "";
		}
	}

	public static int getApiLevel() {
		return Build.VERSION.SDK_INT;
	}
}
