/*
 * Posts a request for one program's details and passes the parsed FmProgram, or an error, to a
 * DetailListener stored by post. A non-null body must contain ret_result. A ret_code of 0 sends
 * ret_message to fail, and any other code maps the detail object to FmProgram with Gson and calls
 * success. A null body, a null detail or an HTTP failure is reported through sendEroMsg, which
 * does nothing when no listener is set.
 */
package com.telsario.ladybugfm.android.http.request;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telsario.ladybugfm.android.bean.FmProgram;
import com.telsario.pzlibrary.http.request.PZAsynnClientJson;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class DetailRequest extends PZAsynnClientJson {
	private DetailListener mListener;
	public interface DetailListener{
		public void success(FmProgram fm);
		public void fail(int errcode,String msg);
	}


    /**
     * Sets the listener first, since the callbacks read it when the response arrives.
     */
    public RequestHandle post(String url, RequestParams params,
                              DetailListener detailListener) {
		mListener=detailListener;
		return super.post(url, params);
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable throwable,
			JSONObject errorResponse) {
		super.onFailure(statusCode, headers, throwable, errorResponse);
		if(mListener!=null){
			sendEroMsg(statusCode,"修改信息接口失败");
		}
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, String responseString,
			Throwable throwable) {
		super.onFailure(statusCode, headers, responseString, throwable);
		sendEroMsg(statusCode,"修改信息接口失败");
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers,
			JSONObject response) {
		super.onSuccess(statusCode, headers, response);
		try {
			if(response==null){
				sendEroMsg(statusCode, "数据加载失败");
			}else{
				JSONObject obj=(JSONObject) response.get("ret_result");
				int code=obj.getInt("ret_code");
				String message=obj.getString("ret_message");
				if(code==0){
					sendEroMsg(code, message);
				}else{
					if(response.isNull("detail")){
						sendEroMsg(code, "列表数据为空");
						return;
					}
					JSONObject arry=(JSONObject) response.get("detail");
					// The detail object is turned back into a string so Gson can build FmProgram
					// from it. JSON keys with no matching bean field are ignored, and bean fields
					// with no key keep their defaults.
					FmProgram fm=(FmProgram) new Gson().fromJson(arry.toString(), new TypeToken<FmProgram>(){}.getType());
					
					if(mListener!=null){
						mListener.success(fm);
					}
				}
			}
		
		} catch (JSONException e) {
			// A malformed body is only printed, so the listener hears nothing.
			e.printStackTrace();
		}
	}

	public void sendEroMsg(int code,String msg){
		if(mListener!=null){
			mListener.fail(code, msg);
		}
	}
}
