/*
 * Posts to a caller-given URL with no parameters and turns the JSON reply into a list of Products
 * for a ProductsListener. post stores the listener that the later callbacks use. onSuccess reads
 * ret_result, treats any nonzero ret_code as success, and needs "list" with "pagecount" and an
 * "item" array before it calls success. Other outcomes go through sendEroMsg with the HTTP status
 * or the ret_code.
 */
package com.telsario.ladybugfm.android.http.request;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telsario.ladybugfm.android.bean.Products;
import com.telsario.pzlibrary.http.request.PZAsynnClientJson;
import com.loopj.android.http.RequestHandle;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductsRequest extends PZAsynnClientJson {
	private ProductsListener mListener;

	public RequestHandle post(String url, ProductsListener productsListener) {
		this.mListener = productsListener;
		return super.post(url, null);
	}

	@Override
	public void onFailure(int statusCode, Header[] headers,
			Throwable throwable, JSONObject errorResponse) {
		super.onFailure(statusCode, headers, throwable, errorResponse);
		if (mListener != null) {
			sendEroMsg(statusCode, "修改信息接口失败");

		}
	}

	@Override
	public void onFailure(int statusCode, Header[] headers,
			String responseString, Throwable throwable) {
		super.onFailure(statusCode, headers, responseString, throwable);
		sendEroMsg(statusCode, "修改信息接口失败");
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
		super.onSuccess(statusCode, headers, response);
		try {
			if (response == null) {
				sendEroMsg(statusCode, "数据加载失败");
			} else {

				// ret_result, ret_code and ret_message are read with throwing getters, so if any
				// is missing the JSONException is only printed in the catch below and the listener
				// is not called.
				JSONObject obj = (JSONObject) response.get("ret_result");
				int code = obj.getInt("ret_code");
				String message = obj.getString("ret_message");

				// A ret_code of 0 is the failure case and passes on the server message; for
				// example, ret_code 1 with items gives success(list, pagecount, 1).
				if (code != 0) {
					
					if (!response.isNull("list")) {
						
						JSONObject arry = (JSONObject) response.get("list");
                        // Read before the item check with getInt, so a missing "pagecount" also
                        // ends in the catch without a listener call.
                        int count=arry.getInt("pagecount");
						if (!arry.isNull("item")) {
							JSONArray items = arry.getJSONArray("item");
							if (items != null) {
								Gson gson = new Gson();
								List<Products> mList = gson.fromJson(
										items.toString(),
										new TypeToken<List<Products>>() {
										}.getType());
								if (mListener != null) {
									mListener.success(mList,count,code);
								}
							}

						} else {

							sendEroMsg(code, "列表数据为空");
						}

					} else {

						sendEroMsg(code, "列表数据为空");
					}

				} else {

					sendEroMsg(code, message);
				}

			}

		} catch (JSONException e) {
			e.printStackTrace();

		}
	}

	public void sendEroMsg(int code, String mag) {
		if (mListener != null) {
			mListener.fail(code, mag);
		}
	}

	public interface ProductsListener {
		/**
		 * code carries back the nonzero ret_code that marked the reply as successful.
		 */
		public void success(List<Products> mList,int count,int code);
		public void fail(int code, String mag);
	}

}
