/*
 * Base for JSON API calls: it reads ret_result from every response and passes the outcome to one
 * DataListener. ret_code 0 is reported as a failure with ret_message. Any other code is a success
 * carrying whatever the subclass's getData returns. Parse errors and HTTP failures both go to
 * onFailure, with the HTTP status code.
 */
package com.telsario.ladybugfm.android.http.request;

import com.telsario.ladybugfm.android.http.dataInterface.DataListener;
import com.telsario.pzlibrary.http.request.PZAsynnClientJson;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 通用请求: 调用方给 url 和参数 (get/post), 只看 ret_result.
 * ret_code 0 → onFailure(0, ret_message); 其它 → onSuccess(ret_code, ret_message, getData()).
 * 子类覆盖 getData 取各自的对象; getData 抛异常算解析失败.
 */
public class NormalRequest extends PZAsynnClientJson {
	/**
	 * When this is null, every result is dropped silently.
	 */
	protected DataListener listener;

	public void setDataListener(DataListener listener) {
		this.listener = listener;
	}

	/** 普通请求不取数据 */
	protected Object getData(JSONObject response) throws Exception {
		return null;
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
		super.onSuccess(statusCode, headers, response);
		int code;
		String msg;
		Object data;
		try {
			JSONObject ret = response.getJSONObject("ret_result");
			code = ret.getInt("ret_code");
			msg = ret.optString("ret_message");
			// getData runs only for success codes, so subclasses never parse the body of a failed
			// call.
			data = code == 0 ? null : getData(response);
		} catch (Exception e) {
			// The code reported here is the HTTP status, not a ret_code, since parsing failed
			// before one could be read.
			sendFail(statusCode, "数据解析失败");
			return;
		}
		// For example, {"ret_result":{"ret_code":0,"ret_message":"x"}} calls onFailure(0, "x").
		if (code == 0) {
			sendFail(code, msg);
		} else if (listener != null) {
			listener.onSuccess(code, msg, data);
		}
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
		super.onFailure(statusCode, headers, responseString, throwable);
		sendFail(statusCode, "网络请求失败");
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
		super.onFailure(statusCode, headers, throwable, errorResponse);
		sendFail(statusCode, "网络请求失败");
	}

	private void sendFail(int code, String msg) {
		if (listener != null)
			listener.onFailure(code, msg);
	}
}
