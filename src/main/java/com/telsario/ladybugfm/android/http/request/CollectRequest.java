/*
 * Fetches a page of collected programs from a URL supplied by the caller and passes the paging
 * counts and a FmProgram list to a CollectListener. getCollect stores the listener and then issues
 * a GET. A JSON object body goes through getData, while a JSON array body or any HTTP failure
 * becomes fail with the status code as a string. Codes in this class are strings: "-1" for a null
 * body, the server's ret_code, "" when list is absent and "0" for a parse error.
 */
package com.telsario.ladybugfm.android.http.request;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telsario.ladybugfm.android.bean.FmProgram;
import com.telsario.pzlibrary.http.request.PZAsynnClientJson;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CollectRequest extends PZAsynnClientJson {
	private CollectListener listener = null;

	public interface CollectListener {
		public void success(String code, String message, int pageCount,
				int totalCount, Object fmlist);

		public void fail(String code, String errorMessage);
	}

	/**
	 * The listener must be stored before the GET, because every callback reads it from the field.
	 */
	public void getCollect(String url, RequestParams params,
			CollectListener listener) {
		this.listener = listener;
		get(url, params);
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
		super.onSuccess(statusCode, headers, response);
		getData(response);
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
		super.onSuccess(statusCode, headers, response);
		sendFailMsg(statusCode + "", "请求数据返回错误");
	}

	@Override
	public void onFailure(int statusCode, Header[] headers,
			String responseString, Throwable throwable) {
		super.onFailure(statusCode, headers, responseString, throwable);
		sendFailMsg(statusCode + "", "请求失败");
	}

	@Override
	public void onFailure(int statusCode, Header[] headers,
			Throwable throwable, JSONArray errorResponse) {
		super.onFailure(statusCode, headers, throwable, errorResponse);
		sendFailMsg(statusCode + "", "请求失败");

	}

	@Override
	public void onFailure(int statusCode, Header[] headers,
			Throwable throwable, JSONObject errorResponse) {
		super.onFailure(statusCode, headers, throwable, errorResponse);
		sendFailMsg(statusCode + "", "请求失败");
	}

	/**
	 * Parses the object body in order: the ret_result check, then the paging counts, then the item
	 * array. It reports exactly one success or failure on every path that does not throw an
	 * unchecked exception.
	 */
	private void getData(JSONObject baseJson) {
		if (baseJson == null) {
			sendFailMsg("-1", "数据加载失败");
			return;
		}
		int pageCount = 0;
		int totalcount = 0;
		List<FmProgram> fmPrograms = null;
		try {
			// A missing ret_result or ret_code does not stop parsing. Only an explicit ret_code of
			// 0 stops here, and it sends the server's code and message.
			if (!baseJson.isNull("ret_result")) {
				JSONObject retJson = baseJson.getJSONObject("ret_result");
				if (!retJson.isNull("ret_code")) {
					if (retJson.getInt("ret_code") == 0) {
						sendFailMsg(
								String.valueOf(retJson.getInt("ret_code")),
								retJson.getString("ret_message"));
						return;
					}
				}
			}
			if (baseJson.has("list")) {
				JSONObject json = baseJson.getJSONObject("list");
				// totalcount is read only when pagecount is present. If pagecount exists without
				// totalcount, getInt throws and the catch reports code "0".
				if (json.has("pagecount")) {
					pageCount = json.getInt("pagecount");
					totalcount = json.getInt("totalcount");
				}
				// Without item, success is still reported, with a null program list and whatever
				// counts were read.
				if (json.has("item")) {
					fmPrograms = new Gson().fromJson(json.optString("item"),
							new TypeToken<List<FmProgram>>() {
							}.getType());
				}
				// 提交数据
				if (listener != null) {
					// Success always uses code "1" and the fixed message, whatever nonzero
					// ret_code the server sent.
					listener.success("1", "请求成功", pageCount, totalcount,
							fmPrograms);
				}
			} else {
				// A body with no list key is a failure with an empty code string.
				sendFailMsg("", "数据为空");
			}
		} catch (JSONException e) {
			e.printStackTrace();
			e.toString();
			// Parse errors report code "0" with an empty message.
			sendFailMsg("0", "");
		}
	}

	private void sendFailMsg(String code, String errorMessage) {
		if (listener != null) {
			listener.fail(code, errorMessage);
		}
	}
}
