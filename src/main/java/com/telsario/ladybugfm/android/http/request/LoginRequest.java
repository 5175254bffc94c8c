/*
 * Reads "userinfo" as a UserInfo; if the key is missing, getJSONObject throws and NormalRequest
 * reports a parse failure.
 */
package com.telsario.ladybugfm.android.http.request;

import com.google.gson.Gson;
import com.telsario.ladybugfm.android.bean.UserInfo;

import org.json.JSONObject;

/**
 * 登录 (手机密码或第三方): 调用方给 url; 成功时 data 是 "userinfo" 的 UserInfo, 缺 userinfo 算失败.
 */
public class LoginRequest extends NormalRequest {

	@Override
	protected Object getData(JSONObject response) throws Exception {
		return new Gson().fromJson(response.getJSONObject("userinfo").toString(), UserInfo.class);
	}
}
