/*
 * Fetches the current user's platform authorization list and reduces it to a list of platform
 * names for a DataListListener. getAuth sends a GET carrying the logged-in username encoded by
 * XorValue.getUsernameEncode, so a user must be logged in before it is called. The JSON response
 * callback checks ret_result, then list, then item, and each branch ends in a sendSuccessMsg or
 * sendFailMsg call. HTTP failures, whatever their body type, report the HTTP status code.
 */
package com.telsario.ladybugfm.android.http.request;

import com.telsario.ladybugfm.android.UserLoginManager;
import com.telsario.ladybugfm.android.http.dataInterface.DataListListener;
import com.telsario.pzlibrary.http.request.PZAsynnClientJson;
import com.telsario.pzlibrary.utils.XorValue;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/***
 * 平台授权列表
 * 
 */
public class BingAuthListRequest extends PZAsynnClientJson {

	private DataListListener listener;

	/**
	 * Set this before getAuth. Without it, responses are still parsed but reported to no one.
	 */
	public void setDataListener(DataListListener listener) {
		this.listener = listener;
	}

	public void getAuth() {

		RequestParams params = new RequestParams();
		params.put("UN",
				XorValue.getUsernameEncode(UserLoginManager.getInstance()
						.getUser().username));
		String url = "http://api.radio.example/User/Auth/List.aspx";
		get(url, params);
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
		super.onSuccess(statusCode, headers, response);
		try {
			if (response == null) {
				sendFailMsg(0, "数据解析错误");
			} else {
				JSONObject retObj = response.optJSONObject("ret_result");
				int retCode;
				// Any nonzero ret_code is accepted here. A missing ret_result, or a ret_code of 0,
				// goes to the failure branch.
				if (retObj != null
						&& (retCode = retObj.optInt("ret_code")) != 0) {
					// isNull is true both for a missing key and for a JSON null, so either case
					// reports failure code 1.
					if (response.isNull("list")) {
						sendFailMsg(1, "列表数据为空");
					} else {

						JSONObject listObj = (JSONObject) response.get("list");
						// A missing or null item counts as success, with a null list and zero
						// paging values.
						if (listObj.isNull("item")) {
							sendSuccessMsg(null, 0, 0, 0);
							return;
						}
						// getJSONArray throws JSONException if item is not an array, and the catch
						// below turns that into a parse failure.
						JSONArray array = listObj.getJSONArray("item");
						int count = listObj.optInt("count");

						List<String> mList = null;
						if (array != null) {
							mList = new ArrayList<String>();

							for (int i = 0; i < array.length(); i++) {
								// Only the platform field of each entry is kept. An entry without
								// that field contributes an empty string from optString.
								mList.add(array.optJSONObject(i).optString(
										"platform"));
							}
						}
						// The names are reported as a single page: pageIndex 1 and totalPage 1,
						// with count taken from the response.
						sendSuccessMsg(mList, 1, 1, count);
					}
				} else {
					sendFailMsg(0, "请求失败");
				}
			}
		} catch (JSONException e) {
			sendFailMsg(0, "数据解析失败!");
		}
	}

	@Override
	public void onFailure(int statusCode, Header[] headers,
			String responseString, Throwable throwable) {
		super.onFailure(statusCode, headers, responseString, throwable);
		sendFailMsg(statusCode, "请求失败");
	}

	@Override
	public void onFailure(int statusCode, Header[] headers,
			Throwable throwable, JSONArray errorResponse) {
		super.onFailure(statusCode, headers, throwable, errorResponse);
		sendFailMsg(statusCode, "请求失败");
	}

	@Override
	public void onFailure(int statusCode, Header[] headers,
			Throwable throwable, JSONObject errorResponse) {
		super.onFailure(statusCode, headers, throwable, errorResponse);
		sendFailMsg(statusCode, "请求失败");
	}

	private void sendFailMsg(int code, String errorMessage) {
		if (listener != null) {
			listener.onFailure(code, errorMessage);
		}
	}

	/**
	 * Always reports code 1 and the fixed success message. The caller supplies only the list and
	 * the paging values.
	 */
	private void sendSuccessMsg(List<String> list, int pageIndex,
			int totalPage, int count) {
		if (listener != null) {
			listener.onSuccess(1, "成功", list, pageIndex, totalPage, count);
		}
	}
}
