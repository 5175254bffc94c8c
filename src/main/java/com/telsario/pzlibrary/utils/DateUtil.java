/*
 * Parses "yyyy-MM-dd HH:mm:ss" strings and subtracts dates in milliseconds, returning null or 0
 * instead of throwing.
 */
package com.telsario.pzlibrary.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期计算
 */
public class DateUtil {

	/** 字符串 ("yyyy-MM-dd HH:mm:ss") 转日期, 解析不了返回 null */
	public static Date time2Date(String time) {
		try {
			// A new formatter per call means no SimpleDateFormat instance is shared between
			// threads.
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(time);
		} catch (Exception e) {
			return null;
		}
	}

	/** to 减 from 的毫秒数; 有 null 时为 0 */
	public static long calDateDiff(Date from, Date to) {
		if (from == null || to == null) {
			return 0;
		}
		// Negative when to is earlier than from.
		return to.getTime() - from.getTime();
	}
}
