/*
 * Encodes a login name or password by XORing its UTF-8 bytes with a repeating key and
 * Base64-encoding the result. init must supply both keys first; until then they are null and both
 * encoders return "".
 */
package com.telsario.pzlibrary.utils;

import java.nio.charset.StandardCharsets;

/**
 * 用户名/密码加密: 按字节与密钥循环异或, 再 Base64.
 */
public class XorValue {
	/**
	 * Set by init and null until then.
	 */
	public static String LOGIN_KEY;
	public static String PASS_WORD_KEY;

	public static void init(String loginKey, String passwordKey) {
		LOGIN_KEY = loginKey;
		PASS_WORD_KEY = passwordKey;
	}

	public static String getEncode(String value, String key) {
		// 没有值或没有密钥 (如 username 为空时被当作密钥) 都给 ""
		if (value == null || value.length() == 0 || key == null || key.length() == 0) {
			return "";
		}
		byte[] v = value.getBytes(StandardCharsets.UTF_8);
		byte[] k = key.getBytes(StandardCharsets.UTF_8);
		for (int i = 0; i < v.length; i++) {
			// The key repeats: with a 3-byte key, index 3 uses k[0] and index 5 uses k[2]. The XOR
			// works on UTF-8 bytes, so the output length is the value's byte count, not its
			// character count. The bytes can take any value, which is why they are Base64-encoded.
			v[i] = (byte) (v[i] ^ k[i % k.length]);
		}
		return Base64.encode(v);
	}

	public static String getUsernameEncode(String value) {
		return getEncode(value, LOGIN_KEY);
	}

	public static String getPassWordEncode(String value) {
		return getEncode(value, PASS_WORD_KEY);
	}
}
