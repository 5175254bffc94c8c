/*
 * Fetches server time; get(url) sends no parameters, and success data is the info.time string.
 */
package com.telsario.ladybugfm.android.http.request;

import org.json.JSONObject;

/**
 * 取服务器时间: 成功时 data 是 info.time 的字符串 ("yyyy-MM-dd HH:mm:ss"), 调用方自己解析.
 */
public class SystemTimeRequest extends NormalRequest {

	public void get(String url) {
		get(url, null);
	}

	@Override
	protected Object getData(JSONObject response) throws Exception {
		// A missing info or time throws, which NormalRequest reports as a parse failure.
		return response.getJSONObject("info").getString("time");
	}
}
