package com.telsario.ladybugfm.android.http.request;

import com.google.gson.Gson;
import com.telsario.ladybugfm.android.bean.VersonCheckData;
import com.telsario.ladybugfm.android.http.dataInterface.DataListener;
import com.telsario.pzlibrary.http.request.PZAsynnClientJson;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 检查版本：返回新的clientid、登录用户的信息和版本信息
 */
public class VersonCheckRequest extends PZAsynnClientJson {
	private DataListener listener;

	public void setDataListener(DataListener listener) {
		this.listener = listener;
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
		super.onSuccess(statusCode, headers, response);
		JSONObject resultObj = response == null ? null : response.optJSONObject("ret_result");
		if (resultObj == null || resultObj.optInt("ret_code") == 0) {
			sendFailMsg(0, resultObj == null ? "数据解析错误" : resultObj.optString("ret_message"));
		} else if (listener != null) {
			// 没有info时data为null
			VersonCheckData data = response.isNull("info") ? null
					: new Gson().fromJson(response.optString("info"), VersonCheckData.class);
			listener.onSuccess(1, resultObj.optString("ret_message"), data);
		}
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
		super.onFailure(statusCode, headers, responseString, throwable);
		sendFailMsg(statusCode, "网络请求失败");
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
		super.onFailure(statusCode, headers, throwable, errorResponse);
		sendFailMsg(statusCode, "网络请求失败");
	}

	private void sendFailMsg(int code, String msg) {
		if (listener != null)
			listener.onFailure(code, msg);
	}
}
