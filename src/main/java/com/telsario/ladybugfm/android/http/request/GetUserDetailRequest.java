/*
 * Fetches one user's details by user id and reports the parsed UserInfo, or a failure, to a
 * GetUserDetailListener. getDetailInfo stores the listener and sends a GET. The HTTP library later
 * calls onSuccess or one of the three onFailure overloads, and every failure path goes through
 * sendFailMsg.
 */
package com.telsario.ladybugfm.android.http.request;

import com.google.gson.Gson;
import com.telsario.ladybugfm.android.UserLoginManager;
import com.telsario.ladybugfm.android.bean.UserInfo;
import com.telsario.pzlibrary.http.request.PZAsynnClientJson;
import com.telsario.pzlibrary.utils.XorValue;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取用户详细信息
 */
public class GetUserDetailRequest extends PZAsynnClientJson {
	/**
	 * Each getDetailInfo call replaces this, so if a second call is made before the first response
	 * arrives, both responses go to the newest listener.
	 */
	private GetUserDetailListener listener;
	public void  getDetailInfo(String uid,GetUserDetailListener listener){
		this.listener = listener;
		RequestParams params = new RequestParams();
		params.put("UserId", uid);
		// UN is the logged-in user's name passed through XorValue.getEncode with the login key, so
		// getUser() must return a user before this is called.
		params.put("UN", XorValue.getEncode(UserLoginManager.getInstance().getUser().username,XorValue.LOGIN_KEY));
		get(params);
	}
	
	
	private RequestHandle get(RequestParams params){
		return super.get("https://api.service.example/User/Detail.aspx", params);
	};
	
	public interface GetUserDetailListener{
		public void success(int code,String msg,UserInfo user);
		public void fail(int code,String msg);
	}
	
	@Override
	public void onSuccess(int statusCode, Header[] headers,
			JSONObject response) {
		super.onSuccess(statusCode, headers, response);
		try {
			if(response == null){
				sendFailMsg(statusCode,"");
				return;
			}
			// A missing ret_result makes get throw JSONException, which ends in fail with the HTTP
			// status and an empty message.
			JSONObject ret_result = (JSONObject) response.get("ret_result");
			int ret_code = ret_result.getInt("ret_code");
			String ret_message = ret_result.getString("ret_message");
			
			// A ret_code of 0 means failure and is passed on as the fail code; any other value
			// counts as success.
			if(ret_code == 0){
				sendFailMsg(ret_code,ret_message);
			}else{
				// isNull is true for a missing key and for a JSON null, so both report fail with
				// the HTTP status.
				if (response.isNull("userinfo")) {
					sendFailMsg(statusCode, "");
					return;
				}
				// getString returns the userinfo object's JSON text, and Gson maps that text onto
				// UserInfo.
				UserInfo u = new Gson().fromJson(response.getString("userinfo"),UserInfo.class);
				if(listener != null)
					listener.success(ret_code,ret_message,u); 
			}
		}catch (JSONException e) {
			sendFailMsg(statusCode,"");
		}
		
		
	}
	
	private void sendFailMsg(int code,String msg){
		if(listener != null)
			listener.fail(code,msg);
	}

	@Override
	public void onFailure(int statusCode, Header[] headers,
			Throwable throwable, JSONObject errorResponse) {
		super.onFailure(statusCode, headers, throwable, errorResponse);
		sendFailMsg(statusCode,"");
	}

	@Override
	public void onFailure(int statusCode, Header[] headers,
			Throwable throwable, JSONArray errorResponse) {
		super.onFailure(statusCode, headers, throwable, errorResponse);
		sendFailMsg(statusCode,"");
	}

	@Override
	public void onFailure(int statusCode, Header[] headers,
			String responseString, Throwable throwable) {
		super.onFailure(statusCode, headers, responseString, throwable);
		sendFailMsg(statusCode,"");
	}




	
}
