/*
 * Reads "detail" as a FmProgram; if the key is missing, getJSONObject throws and the caller gets a
 * parse failure.
 */
package com.telsario.ladybugfm.android.http.request;

import com.google.gson.Gson;
import com.telsario.ladybugfm.android.bean.FmProgram;

import org.json.JSONObject;

/**
 * 节目详情: 调用方给 url; 成功时 data 是 "detail" 的 FmProgram, 缺 detail 算失败.
 */
public class ProgramDetailRequest extends NormalRequest {

	@Override
	protected Object getData(JSONObject response) throws Exception {
		return new Gson().fromJson(response.getJSONObject("detail").toString(), FmProgram.class);
	}
}
