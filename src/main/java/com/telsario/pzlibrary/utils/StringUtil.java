/*
 * Null-tolerant string checks: isEmpty, isBlank and isNotBlank treat null like an empty string,
 * and phoneCheck returns false for null.
 */
package com.telsario.pzlibrary.utils;

import java.util.regex.Pattern;

/**
 * 字符串判断
 */
public class StringUtil {

	/**
	 * 11 digits: a 1, then a digit 3 to 9, then nine more. "13800000000" matches and "12800000000"
	 * does not.
	 */
	private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");

	/** null 或长度为 0 */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/** null、空串或只有空白 */
	public static boolean isBlank(String str) {
		// Unlike isEmpty, "   " counts as blank here because trim removes spaces and control
		// characters.
		return str == null || str.trim().length() == 0;
	}

	public static boolean isNotBlank(String str) {
		return !isBlank(str);
	}

	/** 11 位手机号 */
	public static boolean phoneCheck(String phone) {
		// Trims first, so leading and trailing spaces are accepted.
		return phone != null && PHONE.matcher(phone.trim()).matches();
	}
}
