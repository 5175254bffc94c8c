/*
 * Fetches a paged listening-record list from a caller-given URL and maps list.item to FmProgram
 * objects for a ListenRecordListener. getListenRecord stores the listener and sends the GET.
 * onSuccess with an object passes it to getData, which checks ret_result, then list, then the
 * paging fields and items. An array reply and all three onFailure overloads report through
 * sendFailMsg with string codes.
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

/**
 * 请求收听记录列表
 */
public class ListenRecordRequest extends PZAsynnClientJson {
	/**
	 * Replaced on each getListenRecord call. Responses to earlier calls reach the latest listener.
	 */
	private ListenRecordListener listener = null;

	public void getListenRecord(String url, RequestParams params, ListenRecordListener listener) {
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
		// The parser expects a JSON object, so a JSON array body counts as an error and reports
		// the status code.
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
			// "-1" marks a null body, which differs from the HTTP status used by the failure
			// callbacks.
			sendFailMsg("-1", "数据加载失败");
			return;
		}
		JSONObject json;
		List<FmProgram> fmPrograms = null;
		int pageCount = 0;
		int totalcount = 0;
		try {
			// ret_result is optional. When it is present, a ret_code of 0 stops parsing and passes
			// the server message to fail.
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
				// A missing list reports an empty code string with a fixed message.
				sendFailMsg("", "数据为空");
				return;
			}
			// pagecount and totalcount are read together. If totalcount is absent, getInt throws
			// and the catch reports fail "0".
			if (json.has("pagecount")) {
				pageCount = json.getInt("pagecount");

				totalcount = json.getInt("totalcount");
			}
			// When item is absent, success is still called with a null list and the counts read so
			// far.
			if (json.has("item")) {
				Gson gson = new Gson();
				fmPrograms = gson.fromJson(json.optString("item"), new TypeToken<List<FmProgram>>() {}.getType());
			}
			if (listener != null) {
				listener.success("1", "请求成功", pageCount, totalcount, fmPrograms);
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

	public interface ListenRecordListener {
		/**
		 * items holds a List<FmProgram> or null.
		 */
		public void success(String code, String message, int pageCount, int totalCount, Object items);

		public void fail(String code, String message);
	}
}
