/*
 * Posts an avatar change to a URL supplied by the caller and reports the new icon value, or an
 * error, to a ChangeIconListener. The three-argument post stores the listener and then delegates
 * to the base post. Results therefore reach a listener only when the request is started through
 * that overload. The singleton keeps only the most recent listener, which receives both success
 * and failure.
 */
package com.telsario.ladybugfm.android.http.request;

import com.telsario.pzlibrary.http.request.PZAsynnClientJson;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class ChangeIconRequest extends PZAsynnClientJson {
	private static ChangeIconRequest request;

	private ChangeIconListener mListener;

	public static ChangeIconRequest getInstance() {
		if (request == null) {
			request = new ChangeIconRequest();
		}
		return request;
	}

	public interface ChangeIconListener {
		void success(int code, String message);

		void fail(int code, String message);
	}

	public RequestHandle post(String url, RequestParams params,
			ChangeIconListener listener) {
		this.mListener = listener;
		return super.post(url, params);
	}

	@Override
	public void onFailure(int statusCode, Header[] headers,
			Throwable throwable, JSONObject errorResponse) {
		super.onFailure(statusCode, headers, throwable, errorResponse);
		if (mListener != null) {
			sendEroMsg(statusCode, "修改头像接口失败");
		}
	}

	@Override
	public void onFailure(int statusCode, Header[] headers,
			String responseString, Throwable throwable) {
		super.onFailure(statusCode, headers, responseString, throwable);
		sendEroMsg(statusCode, "修改头像接口失败");
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
		super.onSuccess(statusCode, headers, response);
		try {
			if (response == null) {
				sendEroMsg(statusCode, "数据加载失败");
			} else {
				// get, getInt and getString throw JSONException when a key is missing, and the
				// catch turns that into a failure carrying the HTTP status code.
				JSONObject obj = (JSONObject) response.get("ret_result");
				int code = obj.getInt("ret_code");
				String msg = obj.getString("ret_message");
				// A ret_code of 0 means the server refused the change, and its ret_message is
				// passed to fail.
				if (code == 0) {
					sendEroMsg(code, msg);
				} else {
					// On success, the listener's message argument carries info.icon rather than
					// the server message. It is null when info or icon is absent.
					String cover = null;
					if (response.has("info")) {
						JSONObject icon = response.getJSONObject("info");
						if (icon.has("icon")) {
							cover = icon.getString("icon");
						}
					}
					if (mListener != null) {
						mListener.success(code, cover);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// JSON errors are reported with the HTTP status code, not with a server code.
			sendEroMsg(statusCode, "修改头像接口失败");
		}
	}

	/***
	 * 
	 * @description: 提示信息
	 * @param code
	 * @param message
	 */
	public void sendEroMsg(int code, String message) {
		if (mListener != null) {
			mListener.fail(code, message);
		}
	}
}
