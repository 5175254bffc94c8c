/*
 * Issues a GET for a page of fans and delivers FriendInfo objects, or an error, to the
 * FanListListener passed to getFans. Codes are passed as strings. The success callback receives
 * the fixed code "1" and a fixed message, plus pagecount, totalcount and the parsed list. getData
 * checks ret_result.ret_code first: only an explicit 0 counts as a failure, and a missing
 * ret_result or ret_code falls through to reading list.
 */
package com.telsario.ladybugfm.android.http.request;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telsario.ladybugfm.android.bean.FriendInfo;
import com.telsario.pzlibrary.http.request.PZAsynnClientJson;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class FansListRequest extends PZAsynnClientJson {

	private FanListListener listener = null;

	public void getFans(String url, RequestParams parmas, FanListListener listener) {
		this.listener = listener;
		get(url, parmas);
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
		super.onSuccess(statusCode, headers, response);
		getData(response);
	}

	@Override
	public void onFailure(int statusCode, Header[] headers,
			Throwable throwable, JSONObject errorResponse) {
		super.onFailure(statusCode, headers, throwable, errorResponse);
		// The status code is turned into a string because FanListListener.fail takes a String
		// code.
		sendFailMsg(new StringBuilder(statusCode + "").toString(), "请求失败");
	}

	@Override
	public void onFailure(int statusCode, Header[] headers,
			String responseString, Throwable throwable) {
		super.onFailure(statusCode, headers, responseString, throwable);
		sendFailMsg(new StringBuilder(statusCode + "").toString(), "请求失败");
	}

	private void getData(JSONObject baseJson) {
		if (baseJson == null) {
			sendFailMsg("-1", "数据加载失败");
			return;
		}
		// 映射
		List<FriendInfo> friendinfos = null;
		// Both counts stay 0 when list has no pagecount. totalcount is read only alongside
		// pagecount, so a list that has pagecount but no totalcount throws JSONException.
		int pageCount = 0, totalcount = 0;
		try {
			// 取ret_code
			if (!baseJson.isNull("ret_result")) {
				JSONObject retJson = baseJson.getJSONObject("ret_result");
				if (!retJson.isNull("ret_code")) {
					int ret_code = retJson.getInt("ret_code");
					if (ret_code == 0) {
						sendFailMsg(new StringBuilder(retJson.getInt("ret_code") + "").toString(), retJson.getString("ret_message"));
						return;
					}
				}
			}
			if(baseJson.has("list")){
				JSONObject json = baseJson.getJSONObject("list");
				if(json.has("pagecount")){
					pageCount = json.getInt("pagecount");
					totalcount = json.getInt("totalcount");
				}
				if (json.has("item")) {
					// optString returns the item array's JSON text, which Gson parses. When item
					// is absent, friendinfos stays null and success is still called with null.
					friendinfos = new Gson().fromJson(json.optString("item"),
							new TypeToken<List<FriendInfo>>() {
							}.getType());
				}
				if (listener != null) {
					listener.success("1", "请求成功", pageCount, totalcount, friendinfos);
				}
			} else {
				// A body without list reports fail with an empty code string.
				sendFailMsg("", "数据为空");
			}
	} catch (JSONException e) {
		e.printStackTrace();
		e.toString();
		// A parse error sends code "0" with an empty message, the same code string a server-side
		// failure produces.
		sendFailMsg("0", "");
	}
}

	private void sendFailMsg(String code, String errorMessage) {
		if (listener != null) {
			listener.fail(code, errorMessage);
		}
	}

	/**
	 * friendinfos is typed Object and carries either a List of FriendInfo or null.
	 */
	public interface FanListListener {
		public void success(String code, String message, int pageCount,
				int totalCount, Object friendinfos);

		public void fail(String code, String errorMessage);
	}

}
