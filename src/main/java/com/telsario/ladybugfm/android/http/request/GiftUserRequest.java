/*
 * Fetches a paged list from a caller-given URL and maps list.item to FriendInfo objects for a
 * GiftUserListener. getGiftUser stores the listener and sends the GET. A JSON object reply is
 * parsed in getData, while an array reply and every failure callback go to sendFailMsg. Codes are
 * strings: "1" for success, "-1" for a null body, "" when list is missing, "0" for parse errors,
 * the server's ret_code for server failures, and the HTTP status for the other callbacks.
 */
package com.telsario.ladybugfm.android.http.request;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telsario.ladybugfm.android.bean.FriendInfo;
import com.telsario.pzlibrary.http.request.PZAsynnClientJson;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求礼物赠送用户
 */
public class GiftUserRequest extends PZAsynnClientJson {
	private GiftUserListener listener = null;

	public void getGiftUser(String url, RequestParams params, GiftUserListener listener) {
		this.listener = listener;
		get(url,params);
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
		super.onSuccess(statusCode, headers, response);
		getData(response);
	}
	
	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
		super.onSuccess(statusCode, headers, response);
		// A top-level JSON array is not the expected shape, so it is reported as an error with the
		// status code.
		sendFailMsg(statusCode + "", "请求数据返回错误");
	}
	
	@Override
	public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
		super.onFailure(statusCode, headers, responseString, throwable);
		sendFailMsg(statusCode + "", "请求失败");
	}
	
	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
		super.onFailure(statusCode, headers, throwable, errorResponse);
		sendFailMsg(statusCode + "", "请求失败");
	}
	
	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
		super.onFailure(statusCode, headers, throwable, errorResponse);
		sendFailMsg(statusCode + "", "请求失败");
	}

	private void getData(JSONObject baseJson) {

		if (null == baseJson) {
			sendFailMsg("-1", "数据加载失败");
			return;
		}
		JSONObject json;
		List<FriendInfo> friendInfos = null;
		int pageCount = 0;
		int totalcount = 0;
		try {
			// A reply without ret_result skips this check and is still parsed as a list. Only an
			// explicit ret_code of 0 stops here.
			if (!baseJson.isNull("ret_result")) {
				JSONObject retJson = baseJson.getJSONObject("ret_result");
				if (!retJson.isNull("ret_code") && retJson.getInt("ret_code") == 0) {
					sendFailMsg(retJson.getInt("ret_code") + "", retJson.getString("ret_message"));
					return;
				}
			}

			if (baseJson.has("list")) {
				json = baseJson.getJSONObject("list");
			} else {
				sendFailMsg("", "数据为空");
				return;
			}
			// totalcount is read only when pagecount exists, so a pagecount without a totalcount
			// throws and ends as fail "0". Both stay 0 when pagecount is absent.
			if (json.has("pagecount")) {
				pageCount = json.getInt("pagecount");

				totalcount = json.getInt("totalcount");
			}
			// Without an item key, friendInfos stays null and success is still reported.
			if (json.has("item")) {
				Gson gson = new Gson();
				// optString yields the item array's JSON text. The anonymous TypeToken subclass
				// keeps the List<FriendInfo> element type for Gson.
				friendInfos = gson.fromJson(json.optString("item"), new TypeToken<List<FriendInfo>>() {}.getType());
			}
			if (listener != null) {
				listener.success("1", "请求成功", pageCount, totalcount, friendInfos);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			e.toString();
			sendFailMsg("0", "");
		}
	}

	private void sendFailMsg(String code, String errorMessage) {
		if (listener != null) {
			listener.fail(code, errorMessage);
		}
	}

	public interface GiftUserListener {
		/**
		 * items is typed Object. In this class it is a List<FriendInfo> or null.
		 */
		public void success(String code, String message, int pageCount, int totalCount, Object items);

		public void fail(String code, String message);
	}
}
