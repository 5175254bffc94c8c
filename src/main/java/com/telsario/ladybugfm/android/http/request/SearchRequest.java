/*
 * Posts a search request and turns the reply into a list of Search beans plus a count for a
 * listener. A caller takes the shared instance and calls post with its listener, which is kept in
 * a field that onSuccess and onFailure later read; a newer post replaces it. A failed request, a
 * ret_code of 0 and a null list all go to fail, and only a filled list goes to success.
 */
package com.telsario.ladybugfm.android.http.request;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telsario.ladybugfm.android.bean.Search;
import com.telsario.pzlibrary.http.request.PZAsynnClientJson;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
* 类名称：SearchRequest
* 类描述有：搜索
*/
public class SearchRequest extends PZAsynnClientJson {
	
	private static SearchRequest request ;
	private SearchListener mListener ;
	public static SearchRequest getInstance(){
		if(request == null){
			request = new SearchRequest() ;
		}
		return request ;
	}
	
	public RequestHandle post(String URL, RequestParams mParams,SearchListener searchListener){
		this.mListener = searchListener ;
		// super.post reaches the base class's two-argument post, which this three-argument
		// overload wraps.
		return super.post(URL, mParams);
	}
	
	
	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable throwable,
			JSONObject errorResponse) {
		super.onFailure(statusCode, headers, throwable, errorResponse);
		if(mListener!=null){
			// sendEroMsg checks the listener again, so this outer check changes nothing.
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
			if(response == null){
				sendEroMsg(statusCode, "数据加载失败");
			} else {
				JSONObject obj = (JSONObject) response.get("ret_result");
				int code = obj.getInt("ret_code");
				String message = obj.getString("ret_message");
				if(code==0){
					// A ret_code of 0 reaches fail with code 0 and the server's message.
					sendEroMsg(code, message);
				} else {
					if(response.isNull("list")){
						// A null list is reported as an error with the server's non-zero code, so
						// callers never get an empty success from this path.
						sendEroMsg(code, "列表数据为空");
					} else {
						JSONObject arry = (JSONObject) response.get("list");
						// The count comes from the list object's count field, not from the length
						// of item, and both go to success.
						int count = arry.getInt("count");
						JSONArray item = (JSONArray) arry.get("item");
						List<Search> se = new Gson().fromJson(item.toString(), new TypeToken<List<Search>>(){}.getType());
						if(mListener!=null){
							mListener.success(se, count);
						}
					}
				}
			}
		} catch (JSONException e) {
			// A JSON error only prints its stack trace, so the listener gets neither success nor
			// fail.
			e.printStackTrace();
		}
	}
	
	/**
	 * Forwards to the listener's fail only when a listener is set.
	 */
	public void sendEroMsg(int code, String message) {
		if (mListener != null) {
			mListener.fail(code, message);
		}
	}
	
	public interface SearchListener {
		void success(List<Search> se, int count);
		void fail(int code, String message);
	}
}
