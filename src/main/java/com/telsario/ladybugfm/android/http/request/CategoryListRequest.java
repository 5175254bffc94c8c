/*
 * Loads the full list of program categories with a POST that has no parameters, and hands the
 * parsed Category list to a DataListListener. setDataListener must be called before getData,
 * because the response callbacks read the stored listener. onSuccess validates ret_result, then
 * list and item, before calling sendSuccess or sendFail. The failure overloads report the HTTP
 * status code.
 */
package com.telsario.ladybugfm.android.http.request;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telsario.ladybugfm.android.bean.Category;
import com.telsario.ladybugfm.android.http.dataInterface.DataListListener;
import com.telsario.pzlibrary.http.request.PZAsynnClientJson;
import com.telsario.pzlibrary.utils.StringUtil;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class CategoryListRequest extends PZAsynnClientJson {

	private DataListListener listener;

	public void setDataListener(DataListListener listener) {
		this.listener = listener;
	}

	public void getData() {

		RequestParams params = new RequestParams();
		String url = "http://api.radio.example/Product/Program/Class/List.aspx";
		post(url, params);
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
		super.onSuccess(statusCode, headers, response);
		if (response == null) {
			sendFail(0, "数据解析错误");
		} else {
			JSONObject ret_result = response.optJSONObject("ret_result");

			// Only a ret_code of 1 counts as success. A missing ret_result, or any other code,
			// fails with code 0.
			if (ret_result != null && ret_result.optInt("ret_code", 0) == 1) {
				int pageIndex;
				int count;
				int totalPage;
				JSONObject list = response.optJSONObject("list");
				if (list == null) {
					// A missing list, or a blank item, is still a success, carrying a null list
					// and zero paging values.
					sendSuccess("当前无节目类型", null, 0, 0, 0);
				} else {
					String item = list.optString("item");
					if (StringUtil.isBlank(item)) {
						sendSuccess("当前无节目类型", null, 0, 0, 0);
					} else {
						pageIndex = list.optInt("pageindex");
						totalPage = list.optInt("pagecount");
						// The total here is read from the count key.
						count = list.optInt("count");
						List<Category> fmList = new Gson().fromJson(item,
								new TypeToken<List<Category>>() {
								}.getType());

						sendSuccess("请求成功", fmList, pageIndex, count,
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
	 * The listener code is always 1, so an empty result and a full one differ only by message and
	 * list. Arguments arrive as count then totalPage and go out as totalPage then count.
	 */
	private void sendSuccess(String msg, Object list, int pageIndex, int count,
			int totalPage) {
		if (listener != null) {
			listener.onSuccess(1, msg, list, pageIndex, totalPage, count);
		}
	}
}
