/*
 * Requests a user's reminder list and delivers it as Dynamics objects, with paging counts, to the
 * listener passed to post. There is no shared instance, so each caller creates its own object.
 * onSuccess checks ret_result first, then the list object, then its optional pagecount, count and
 * item fields, and ends in success or fail.
 */
package com.telsario.ladybugfm.android.http.request;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telsario.ladybugfm.android.bean.Dynamics;
import com.telsario.pzlibrary.http.request.PZAsynnClientJson;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserRemindRequest extends PZAsynnClientJson {

	private UserRemindListener mListener;

	/**
	 * 获取用户提醒列表
	 * 
	 * @param url
	 *            路径
	 * @param rp
	 *            请求参数
	 * @param listener
	 *            获取数据后回调
	 */
	public RequestHandle post(String url, RequestParams rp, UserRemindListener listener) {
		mListener = listener;
		return super.post(url, rp);
	}
    
	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable throwable, 
			JSONObject errorResponse) {
		super.onFailure(statusCode, headers, throwable, errorResponse);
		if(mListener != null){
			sendEroMsg(statusCode, "接口失败");
		}
	}
	
	@Override
	public void onFailure(int statusCode, Header[] headers,
			String responseString, Throwable throwable) {
		super.onFailure(statusCode, headers, responseString, throwable);
		sendEroMsg(statusCode, "接口失败");
	}
	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
		super.onSuccess(statusCode, headers, response);
		try {
			if (response == null) {
				sendEroMsg(statusCode, "数据加载失败");
			} else {
				JSONObject result = (JSONObject) response.get("ret_result");
				int ret_code = result.getInt("ret_code");
				String ret_message = result.getString("ret_message");
				// A ret_code of 0 goes to fail with the server's message. A list that is missing
				// or JSON null reports fail with the ret_code and an empty-list message.
				if (ret_code == 0) {
					sendEroMsg(ret_code, ret_message);
				} else {
				    if(response.isNull("list")){
				        sendEroMsg(ret_code, "列表数据为空");
				    }else{
				       if(response.has("list")){
				           JSONObject jsonObject = (JSONObject) response.get("list");
				           int listSize = 0;
				           int totalcount = 0;
	                          // count is read only when pagecount exists. For example, pagecount 3
	                          // and count 25 give listSize 3 and totalcount 25. Without pagecount,
	                          // both stay 0 and are still reported.
	                          if(jsonObject.has("pagecount")){
	                              listSize = jsonObject.getInt("pagecount");
	                              totalcount = jsonObject.getInt("count");
	                          }
				        
		                      // Without an item array success is reported with an empty list.
		                      if(jsonObject.has("item")){
		                          JSONArray arry = (JSONArray) jsonObject.get("item");
		                                 Gson gson = new Gson();
		                                 List<Dynamics> list = gson.fromJson(arry.toString(), new TypeToken<List<Dynamics>>(){}.getType());
		                                 if(mListener != null){
		                                     mListener.success(1, "成功", totalcount, listSize,list);
		                                 }
		                       }else if(mListener != null){
		                           mListener.success(1, "成功", totalcount, listSize, new ArrayList<Dynamics>());
		                       }
				    }
				}
			}
		} 
		} catch (JSONException e) {
			// A JSONException, such as one from a missing ret_result or ret_message, is only
			// printed, and the listener receives no callback.
			e.printStackTrace();
		}
	}

	public void sendEroMsg(int code,String message){
		if(mListener != null){
			mListener.fail(code, message);
		}
	}
	
	
	public interface UserRemindListener{
		public void success(int code,String message,int totalcount,int listSize,List<Dynamics> list);
		public void fail(int code,String message);
	}
}
