/*
 * Posts a request for a page of Discovery entries and reports the result to the DiscoveryListener
 * stored by post. The response's ret_result.ret_code selects the branch. A value of 0 goes to fail
 * with ret_message. Any other value reads list.pagecount and list.item, maps the items with Gson
 * and passes them to success together with the page count and the code itself. A missing list or
 * item, an HTTP failure and a JSON parse error each end in sendEroMsg.
 */
package com.telsario.ladybugfm.android.http.request;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telsario.ladybugfm.android.bean.Discovery;
import com.telsario.pzlibrary.http.request.PZAsynnClientJson;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DiscoveryRequest extends PZAsynnClientJson {
	 private DiscoveryListener mListener;
	 public interface DiscoveryListener{
		 /**
		  * code is the server's non-zero ret_code, passed through so the caller can tell which
		  * code came back.
		  */
		 public void success(List<Discovery> mList,int totalItemCount,int code);
		 public void fail(int errcode,String msg);
	 }


    /**
     * Keeps the listener for the callbacks below. Calling again on the same instance replaces it.
     */
    public RequestHandle post(String url, RequestParams params,
                              DiscoveryListener discoveryListener) {
		this.mListener = discoveryListener;
		return super.post(url, params);
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable throwable,
			JSONObject errorResponse) {
		super.onFailure(statusCode, headers, throwable, errorResponse);
		if (mListener != null) {
			sendEroMsg(statusCode, "修改信息接口失败");
		}
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, String responseString,
			Throwable throwable) {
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
				// getInt throws if ret_code is missing or not numeric. That lands in the catch
				// below, which calls fail with the HTTP status code rather than a server code.
				int code = obj.getInt("ret_code");
				String message = obj.getString("ret_message");
				if (code == 0) {
					sendEroMsg(code, message);
				} else {
					if(response.isNull("list")){
						sendEroMsg(code, "列表数据为空");
						return;
					}
					JSONObject arry = (JSONObject) response.get("list");
					// pagecount is read before item is checked. A list without pagecount throws
					// and fail is called, even if items exist.
					int count = arry.getInt("pagecount");
					if(arry.isNull("item")){
						sendEroMsg(code, "列表数据为空");
						return;
					}
					// An item that is not an array throws JSONException, and fail is called.
					JSONArray items = arry.getJSONArray("item");
					if (items != null) {
						List<Discovery> mList = new Gson().fromJson(items.toString(), new TypeToken<List<Discovery>>() {
						}.getType());
						if (mListener != null) {
							// Example: ret_code 1, pagecount 5 and three items call success(list
							// of three, 5, 1).
							mListener.success(mList, count, code);
						}
					}
				}
			}
		} catch (JSONException e) {
			// Parse errors are logged and reported to the listener.
			e.printStackTrace();
			sendEroMsg(statusCode, "数据加载失败");
		}
	}

	public void sendEroMsg(int code, String msg) {
		if (mListener != null) {
			mListener.fail(code, msg);
		}
	}
}
