/*
 * Requests user info from a detail endpoint and reports a UserInfo or an error text to a
 * GetUserInfoListener. A shared instance is kept by getInstance. Each of the three request methods
 * stores its listener and sends a GET. getUser builds UN from the logged-in user, while
 * getUserById and getUserNoUN send the caller's params unchanged. The library then calls onSuccess
 * or an onFailure overload, and these report through mListener.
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
 * 请求用户信息
 */
public class GetUserInfoRequest extends PZAsynnClientJson{
	/**
	 * Created lazily on the first getInstance call. The public constructor still allows separate
	 * instances, and each one has its own listener.
	 */
	private static GetUserInfoRequest request;
	/**
	 * Only the latest listener is kept. On the shared instance, overlapping requests all report to
	 * whoever called last.
	 */
	private GetUserInfoListener mListener;
	public static GetUserInfoRequest getInstance(){
		if(request == null){
			request = new GetUserInfoRequest();
		}
		return request;
	}
	public GetUserInfoRequest(){
	}
	
	
	public void getUser(GetUserInfoListener listener){
		this.mListener = listener;
		RequestParams params = new RequestParams();
		// When no user is logged in, an empty name is encoded instead of reading username from
		// null.
		params.put("UN", XorValue.getEncode(UserLoginManager.getInstance().getUser() != null ?
				UserLoginManager.getInstance().getUser().username : "",XorValue.LOGIN_KEY));
		get(params);
	}
	
	/**
	 * Sends params exactly as given, so the caller must supply every query key.
	 */
	public void getUserById(RequestParams params ,GetUserInfoListener listener){
		this.mListener = listener;
		get(params);
	}
	
	public void getUserNoUN(RequestParams params ,GetUserInfoListener listener){
		this.mListener = listener;
		get(params);
	}
	
	private RequestHandle get(RequestParams params){
		return super.get("https://api.service.example/User/I/Detail.aspx", params);
	}
	
	public interface GetUserInfoListener{
		public void success(int code,UserInfo info);
		public void fail(int code,String msg);
	}

	@Override
	public void onFailure(int statusCode, Header[] headers,
			Throwable throwable, JSONObject errorResponse) {
		super.onFailure(statusCode, headers, throwable, errorResponse);
		sendFailMsg(statusCode, "获取用户详情接口数据解析失败");
	}

	@Override
	public void onFailure(int statusCode, Header[] headers,
			Throwable throwable, JSONArray errorResponse) {
		super.onFailure(statusCode, headers, throwable, errorResponse);
		sendFailMsg(statusCode, "获取用户详情接口数据解析失败");
	}

	@Override
	public void onFailure(int statusCode, Header[] headers,
			String responseString, Throwable throwable) {
		super.onFailure(statusCode, headers, responseString, throwable);
		sendFailMsg(statusCode, "获取用户详情接口数据解析失败");
	}
	
	@Override
	public void onSuccess(int statusCode, Header[] headers,
			JSONObject response) {
		super.onSuccess(statusCode, headers, response);
		try {
			if(response == null){
				sendFailMsg(statusCode, "数据加载失败");
				return;
			}
			
			JSONObject ret_result = (JSONObject) response.get("ret_result");
			int ret_code = ret_result.getInt("ret_code");
			String ret_message = ret_result.getString("ret_message");
			
			// A ret_code of 0 reports fail with the server's message. Any other code returns the
			// parsed user along with that code.
			if(ret_code == 0){
				sendFailMsg(ret_code,ret_message);
			}else{
				// A missing or JSON-null userinfo reports fail with the HTTP status and a fixed
				// message.
				if (response.isNull("userinfo")) {
					sendFailMsg(statusCode, "获取用户详细数据为空");
					return;
				}
				UserInfo u = new Gson().fromJson(response.getString("userinfo"),UserInfo.class);
				if(mListener != null)
					mListener.success(ret_code,u);
				
			}
		}catch (JSONException e) {
			// A parse error reports the HTTP status rather than a server code.
			sendFailMsg(statusCode, "获取用户详情接口数据解析失败");
		}
		
		
	}
	
	private void sendFailMsg(int code,String errorMessage){
		if(mListener != null)
			mListener.fail(code, errorMessage);
	}
	
}
