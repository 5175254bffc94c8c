/*
 * Posts a nickname change to a URL supplied by the caller and reports the outcome to a
 * ChangeNickNameListener. The three-argument post records the listener before sending, so the
 * shared singleton answers whichever caller passed a listener last. HTTP errors, a null body and a
 * ret_code of 0 go to fail. A nonzero ret_code goes to success.
 */
package com.telsario.ladybugfm.android.http.request;

import com.telsario.pzlibrary.http.request.PZAsynnClientJson;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class ChangeNickNameRequest extends PZAsynnClientJson {
	private static ChangeNickNameRequest request;

	private ChangeNickNameListener mListener;

	public static ChangeNickNameRequest getInstance() {
		if (request == null) {
			request = new ChangeNickNameRequest();
		}
		return request;
	}

	public interface ChangeNickNameListener {
		void success(int code, String message);

		void fail(int code, String message);
	}

	public RequestHandle post(String url, RequestParams params,
			ChangeNickNameListener listener) {
		this.mListener = listener;
		return super.post(url, params);
	}

	@Override
	public void onFailure(int statusCode, Header[] headers,
			Throwable throwable, JSONObject errorResponse) {
		super.onFailure(statusCode, headers, throwable, errorResponse);
		if (mListener != null) {
			sendEroMsg(statusCode, "修改失败，请稍后重试！");
		}
	}

	@Override
	public void onFailure(int statusCode, Header[] headers,
			String responseString, Throwable throwable) {
		super.onFailure(statusCode, headers, responseString, throwable);
		sendEroMsg(statusCode, "修改失败，请稍后重试！");
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
		super.onSuccess(statusCode, headers, response);
		try {
			if (response == null) {
				sendEroMsg(statusCode, "修改失败，请稍后重试！");
			} else {
				// Reading ret_result, ret_code and ret_message with get and the typed getters
				// means a missing key raises JSONException.
				JSONObject obj = (JSONObject) response.get("ret_result");
				int code = obj.getInt("ret_code");
				String msg = obj.getString("ret_message");
				// A ret_code of 0 marks a refused change, and the server's message is passed
				// through to fail.
				if (code == 0) {
					sendEroMsg(code, msg);
				} else {
					if (mListener != null) {
						// Success forwards the server's ret_message along with its code.
						mListener.success(code, msg);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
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
