/*
 * Posts to a caller-given URL and parameters and turns the reply into a list of FmProgram, with
 * page and total counts, for a ProgramlistListener. post records the listener before the request
 * starts, and the callbacks use it. onSuccess accepts any nonzero ret_code and requires both
 * "list" and "item"; every other outcome is passed through sendEroMsg.
 */
package com.telsario.ladybugfm.android.http.request;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telsario.ladybugfm.android.bean.FmProgram;
import com.telsario.pzlibrary.http.request.PZAsynnClientJson;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProgramlistRequest2 extends PZAsynnClientJson {
	private ProgramlistListener mListener;

	public RequestHandle post(String url, RequestParams params,ProgramlistListener programlistListener) {
		this.mListener = programlistListener;
		return super.post(url, params);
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

				JSONObject obj = (JSONObject) response.get("ret_result");
				int code = obj.getInt("ret_code");
				String message = obj.getString("ret_message");

				// A ret_code of 0 forwards the server message; for example, ret_code 1, pagecount
				// 3 and totalcount 25 produce success(list, 3, 25).
				if (code != 0) {
					
					if (!response.isNull("list")) {
						
						JSONObject arry = (JSONObject) response.get("list");
                        // optInt turns a missing "pagecount" or "totalcount" into 0 rather than
                        // throwing.
                        int pagecount= arry.optInt("pagecount");
                        int totalcount= arry.optInt("totalcount");
						// isNull covers both an absent "item" and a JSON null; an "item" that is
						// present but not an array makes getJSONArray throw into the catch.
						if (!arry.isNull("item")) {
							JSONArray items = arry.getJSONArray("item");
							List<FmProgram> coment=null;
							if (items != null) {
								Gson gson = new Gson();
								coment = gson.fromJson(
										items.toString(),
										new TypeToken<List<FmProgram>>() {
										}.getType());
					
							}
							if (mListener != null) {
								mListener.success(coment,pagecount,totalcount);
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
			// A JSONException, for example from a missing ret_result, is only printed, and the
			// listener is not called.
			e.printStackTrace();

		}
	}




	public void sendEroMsg(int code, String mag) {
		if (mListener != null) {
			mListener.fail(code, mag);
		}
	}

	public interface ProgramlistListener {
		/**
		 * The ret_code that marked success is not passed to this callback.
		 */
		public void success(List<FmProgram> comentObj,int pagecount,int totalcount);
		public void fail(int code, String mag);
	}

}
