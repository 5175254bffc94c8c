/*
 * Searches announcers by keyword, one page of ten at a time, and reports the parsed result to a
 * DataListListener. getData stores the listener and posts the request. The base client then calls
 * onSuccess or one of the onFailure overloads, and these funnel into sendSuccess or sendFail. The
 * instance is a lazily created shared singleton and the listener is a field, so each getData call
 * replaces the listener that receives the next callback.
 */
package com.telsario.ladybugfm.android.http.request;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telsario.ladybugfm.android.bean.AnnouncerInfo;
import com.telsario.ladybugfm.android.http.dataInterface.DataListListener;
import com.telsario.pzlibrary.http.request.PZAsynnClientJson;
import com.telsario.pzlibrary.utils.StringUtil;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class AnchorSearchListRequest extends PZAsynnClientJson {
	private static AnchorSearchListRequest request;

	/**
	 * Creates the instance on the first call and returns that same object on every later call.
	 */
	public static AnchorSearchListRequest getInstance() {
		if (request == null) {
			request = new AnchorSearchListRequest();
		}
		return request;
	}

	private DataListListener listener;

	/**
	 * The listener must be stored before posting, because the response callbacks read the field
	 * rather than a parameter. Page size is fixed at 10.
	 */
	public void getData(String Keyword, int page, DataListListener listener) {
		this.listener = listener;
		RequestParams params = new RequestParams();
		params.add("Keyword", Keyword);
		params.put("pageindex", page);
		params.put("pagesize", 10);
		post("http://api.radio.example/Product/Program/Announcer/SearchList.aspx", params);
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
		super.onSuccess(statusCode, headers, response);
		if (response == null) {
			sendFail(0, "数据解析错误");
		} else {

			JSONObject ret_result = response.optJSONObject("ret_result");

			// A missing ret_result, or any ret_code other than 1, is reported as a failure with
			// code 0. An absent ret_code defaults to 0 and so also fails.
			if (ret_result != null && ret_result.optInt("ret_code", 0) == 1) {
				int pageIndex;
				int count;
				int totalPage;
				JSONObject list = response.optJSONObject("list");
				if (list == null) {
					// An absent list or a blank item string is not an error. It is reported as a
					// success with code 0, a null list and zero paging values.
					sendSuccess(0, "当前无主播数据", null, 0, 0, 0);
				} else {
					String item = list.optString("item");
					if (StringUtil.isBlank(item)) {
						sendSuccess(0, "当前无主播数据", null, 0, 0, 0);
					} else {
						pageIndex = list.optInt("pageindex");
						totalPage = list.optInt("pagecount");
						count = list.optInt("totalcount");
						// The item text is a JSON array that Gson deserializes into AnnouncerInfo
						// objects through the anonymous TypeToken.
						List<AnnouncerInfo> fmList = new Gson().fromJson(item,
								new TypeToken<List<AnnouncerInfo>>() {
								}.getType());

						sendSuccess(1, "请求成功", fmList, pageIndex, count,
								totalPage);
					}
				}
			} else {
				sendFail(0, "请求失败");
			}
		}
	}

	@Override
	public void onFailure(int statusCode, Header[] headers,
			String responseString, Throwable throwable) {
		super.onFailure(statusCode, headers, responseString, throwable);
		sendFail(statusCode, "网络请求失败");
	}

	@Override
	public void onFailure(int statusCode, Header[] headers,
			Throwable throwable, JSONObject errorResponse) {
		super.onFailure(statusCode, headers, throwable, errorResponse);
		sendFail(statusCode, "网络请求失败");
	}

	private void sendFail(int code, String msg) {
		if (listener != null) {
			listener.onFailure(code, msg);
		}
	}

	/**
	 * Arguments arrive as count then totalPage but are forwarded in the order pageIndex,
	 * totalPage, count. For example, sendSuccess(1, msg, list, 2, 35, 4) delivers totalPage 4 and
	 * count 35. Nothing is sent when no listener is set.
	 */
	private void sendSuccess(int code, String msg, Object list, int pageIndex,
			int count, int totalPage) {
		if (listener != null) {
			listener.onSuccess(code, msg, list, pageIndex, totalPage, count);
		}
	}
}
