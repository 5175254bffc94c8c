/*
 * Parses the info object as VersonCheckData.
 */
package com.telsario.ladybugfm.android.http.request;

import com.google.gson.Gson;
import com.telsario.ladybugfm.android.bean.VersonCheckData;

import org.json.JSONObject;

/**
 * 检查版本：返回新的clientid、登录用户的信息和版本信息
 */
public class VersonCheckRequest extends NormalRequest {

	/** 没有info时data为null */
	@Override
	protected Object getData(JSONObject response) throws Exception {
		// Both a missing info and a JSON null info give null instead of a failure.
		return response.isNull("info") ? null : new Gson().fromJson(response.optString("info"), VersonCheckData.class);
	}
}
