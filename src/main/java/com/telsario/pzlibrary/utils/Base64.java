/*
 * Delegates to android.util.Base64 with NO_WRAP, so the result is one line with no trailing
 * newline.
 */
package com.telsario.pzlibrary.utils;

/**
 * Base64 编码 (标准字母表, 不换行)
 */
public class Base64 {

	public static String encode(byte[] data) {
		return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
	}
}
