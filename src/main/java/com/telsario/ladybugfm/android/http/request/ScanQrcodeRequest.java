/*
 * Sends a QR scan request by POST with a URL and params built by the caller, and reduces the reply
 * to its ret_code and ret_message for a listener. Callers take the shared instance, call post with
 * a listener, and the response overrides report through it; a later post replaces that listener.
 */
package com.telsario.ladybugfm.android.http.request;

import com.telsario.pzlibrary.http.request.PZAsynnClientJson;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**	
* 类名称：ScanQrcodeRequest
* 类描述有：二维码扫描接口
*/
public class ScanQrcodeRequest extends PZAsynnClientJson{

	private static ScanQrcodeRequest request;
	
	private ScanQrcodeListener mListener ;
	
	public static ScanQrcodeRequest getInstance(){
		if(request == null){
			request = new ScanQrcodeRequest();
		}
		return request ;
	}
	
	public RequestHandle post(String URL,RequestParams mParams,ScanQrcodeListener mListener){
		this.mListener = mListener ;
		// The URL and params go to the base class unchanged, so the caller builds the whole
		// request.
		return post(URL, mParams);
	}
	
	
	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable throwable,
			JSONObject errorResponse) {
		super.onFailure(statusCode, headers, throwable, errorResponse);
		// Both failure overloads report the HTTP status with the same message, whatever the cause.
		sendFailMsg(statusCode, "二维码扫描接口数据解析失败");
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, String responseString,
			Throwable throwable) {
		super.onFailure(statusCode, headers, responseString, throwable);
		sendFailMsg(statusCode, "二维码扫描接口数据解析失败");
	}
	
	
	@Override
	public void onSuccess(int statusCode, Header[] headers,
			JSONObject response) {
		super.onSuccess(statusCode, headers, response);
		try {
			if(response == null){
				sendFailMsg(statusCode, "数据加载失败");
				return;
			} else{
				JSONObject ret_result = (JSONObject) response.get("ret_result");
				int status = ret_result.getInt("ret_code");
				String message = ret_result.getString("ret_message");
				// Only 0 goes to fail; any other ret_code, not just 1, goes to success along with
				// the server's message.
				if(status == 0){
					sendFailMsg(status, message);
					return;
				} else {
					if(mListener!=null){
						mListener.success(status,message);
					}
				}
			}
		} catch (JSONException e) {
			// A missing ret_result, ret_code or ret_message lands here and is reported with the
			// HTTP status code.
			sendFailMsg(statusCode, "二维码扫描接口数据解析失败");
		}
	}
		
	
	private void sendFailMsg(int code,String errorMessage){
		if(mListener!=null){
			mListener.fail(code, errorMessage);
		}
	}
	
	public interface ScanQrcodeListener{
		void success(int ret_code, String message);
		void fail(int ret_code, String message);
	}
}
