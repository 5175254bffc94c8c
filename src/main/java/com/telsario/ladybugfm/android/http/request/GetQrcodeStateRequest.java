/*
 * Checks the state of a QR code by posting to a caller-given URL and reports the detail's state
 * and shortua strings to a GetQrcodeStateListener. getInstance hands out one lazily created shared
 * instance, so the listener field is shared too, and each post replaces the previous caller's
 * listener. A ret_code of 0 forwards the server message to fail. Any other code calls success,
 * with empty strings when detail is absent. HTTP failures and parse errors report one fixed
 * message with the status code.
 */
package com.telsario.ladybugfm.android.http.request;

import com.telsario.pzlibrary.http.request.PZAsynnClientJson;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class GetQrcodeStateRequest extends PZAsynnClientJson {

	private GetQrcodeStateListener mListener;
	private static GetQrcodeStateRequest request;
	
	/**
	 * Creates the instance on the first call and returns that same object on later calls.
	 */
	public static GetQrcodeStateRequest getInstance(){
		if(null == request){
			request = new GetQrcodeStateRequest();
		}
		return request;
	}
	
	public interface GetQrcodeStateListener{
		public void success(int code,String state,String shortua);
		public void fail(int code,String errorMessage);
	}


    public RequestHandle post(String url, RequestParams params,
                              GetQrcodeStateListener listener) {
		this.mListener = listener;
		return super.post(url, params);
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable throwable,JSONObject errorResponse) {
		super.onFailure(statusCode, headers, throwable, errorResponse);
		sendFailMsg(statusCode, "获取二维码状态接口数据解析失败");
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, String responseString,Throwable throwable) {
		super.onFailure(statusCode, headers, responseString, throwable);
		sendFailMsg(statusCode, "获取二维码状态接口数据解析失败");
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
		super.onSuccess(statusCode, headers, response);
		try {
			if (response == null) {
				sendFailMsg(statusCode, "数据加载失败");
			}else{
				JSONObject obj = (JSONObject) response.get("ret_result");
				int code = obj.getInt("ret_code");
				String message = obj.getString("ret_message");
				if(0 == code){
					sendFailMsg(code, message);
				}else {
					String state = "";
					String shortua = "";
					// Without detail, success still fires with both strings empty. With detail,
					// both keys must exist, or getString throws and fail is called.
					if(response.has("detail")){
						JSONObject object = (JSONObject) response.get("detail");
						state = object.getString("state");
						shortua = object.getString("shortua");
					}
					if(mListener != null){
						mListener.success(code, state, shortua);
					}
				}
			}
		} catch (JSONException e) {
            sendFailMsg(statusCode, "获取二维码状态接口数据解析失败");
		}
	}
	
	private void sendFailMsg(int code,String errorMessage){
		if(mListener != null){
			mListener.fail(code, errorMessage);
		}
	}
	
}
