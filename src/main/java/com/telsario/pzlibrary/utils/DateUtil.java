package com.telsario.pzlibrary.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期计算
 */
public class DateUtil {

	private static final String[] PATTERNS = { "yyyy-MM-dd HH:mm:ss", "yyyy/MM/dd HH:mm:ss" };

	/** 字符串转日期, 解析不了返回 null */
	public static Date time2Date(String time) {
		if (time == null) {
			return null;
		}
		for (String pattern : PATTERNS) {
			try {
				return new SimpleDateFormat(pattern, Locale.CHINA).parse(time.trim());
			} catch (Exception e) {
				// 换下一种格式
			}
		}
		return null;
	}

	/** to 减 from 的毫秒数; 有 null 时为 0 */
	public static long calDateDiff(Date from, Date to) {
		if (from == null || to == null) {
			return 0;
		}
		return to.getTime() - from.getTime();
	}
}
