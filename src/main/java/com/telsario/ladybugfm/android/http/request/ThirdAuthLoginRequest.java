/*
 * Posts a third-party login request and turns the reply's userinfo object into a UserInfo bean for
 * a listener. A caller takes the shared instance and calls post with a URL, params and listener.
 * The listener is kept in a field that the response overrides read, so a later post replaces it. A
 * ret_code of 0, a failed request or a parse error goes to fail.
 */
package com.telsario.ladybugfm.android.http.request;

import com.google.gson.Gson;
import com.telsario.ladybugfm.android.bean.UserInfo;
import com.telsario.pzlibrary.http.request.PZAsynnClientJson;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
* 类名称：ThirdAuthLoginRequest
* 类描述有：第三方登录
*/
public class ThirdAuthLoginRequest extends PZAsynnClientJson{

	private static ThirdAuthLoginRequest request;
	private ThirdAuthLoginListener mListener;
	
	public static ThirdAuthLoginRequest getInstance(){
		if(request == null){
			request = new ThirdAuthLoginRequest();
		}
		return request;
	}
	
	public RequestHandle post(String URL,RequestParams mParams,ThirdAuthLoginListener listener){
		this.mListener = listener ;
		// The unqualified call resolves to the base class's two-argument post, not to this
		// overload.
		return post(URL, mParams);
	}
	
	
	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable throwable,
			JSONObject errorResponse) {
		super.onFailure(statusCode, headers, throwable, errorResponse);
		// Both failure overloads report the HTTP status with the same parse-failure message.
		sendFailMsg(statusCode, "第三方登录接口数据解析失败");
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, String responseString,
			Throwable throwable) {
		super.onFailure(statusCode, headers, responseString, throwable);
		sendFailMsg(statusCode, "第三方登录接口数据解析失败");
	}
	
	
	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
		super.onSuccess(statusCode, headers, response);
		try{
			if(response == null){
				sendFailMsg(statusCode, "数据加载失败");
			} else {
				JSONObject ret_result = (JSONObject) response.get("ret_result");
				int status = ret_result.getInt("ret_code");
				String message = ret_result.getString("ret_message");
				// A ret_code of 0 reaches fail with the server's message.
				if(status == 0){
					sendFailMsg(status, message);
				} else {
					if(mListener!=null){
						// userinfo is parsed only when a listener is set; if it is missing, get
						// throws JSONException, which the catch reports with the HTTP status.
						UserInfo userInfo = new Gson().fromJson(response.get("userinfo").toString(), UserInfo.class);
						mListener.success(status,userInfo);
					}
				}
			}
		} catch (JSONException e) {
			// A missing ret_result, ret_code, ret_message or userinfo ends here and is reported
			// with the HTTP status code.
			sendFailMsg(statusCode, "第三方登录接口数据解析失败");
		}
	}
	
	
	/**
	 * Does nothing when no listener is set.
	 */
	private void sendFailMsg(int code,String errorMessage){
		if(mListener!=null){
			mListener.fail(code, errorMessage);
		}
	}
	
	public interface ThirdAuthLoginListener{
		void success(int ret_code,UserInfo userInfo);
		void fail(int ret_code, String message);
	}
}
