/*
 * Posts a comment with caller-built URL and params and reports the reply's ret_code and
 * ret_message to a listener. A caller takes the shared instance and calls post; the listener it
 * passes is stored in a field that the response overrides read, so a later post replaces it.
 */
package com.telsario.ladybugfm.android.http.request;

import com.telsario.pzlibrary.http.request.PZAsynnClientJson;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
* 类名称：SendCommentRequest
* 类描述有：参与评论的接口
*/
public class SendCommentRequest extends PZAsynnClientJson {
	
	private static SendCommentRequest request ;
	private SendCommentListener mListener ;

	public static SendCommentRequest getInstance(){
		if(request == null){
			request = new SendCommentRequest();
		}
		return request ;
	}

	/**
	 * The listener must be stored before super.post, since the reply is handled in the overrides
	 * below.
	 */
	public RequestHandle post(String URL,RequestParams mParams,SendCommentListener listener){
		this.mListener = listener ;

		return super.post(URL, mParams);
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable throwable,
			JSONObject errorResponse) {
		super.onFailure(statusCode, headers, throwable, errorResponse);
		if(mListener!=null){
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
				// Only 0 goes to fail and only 1 goes to success; any other ret_code reaches
				// neither callback.
				if(code==0){
					sendEroMsg(code, message);
				} else if(code==1){
					mListener.success(code, message);
				}
			}
		} catch (JSONException e) {
			// A missing ret_result, ret_code or ret_message is only printed, and the caller gets
			// no callback.
			e.printStackTrace();
		}
	}

	/**
	 * Does nothing when no listener is set.
	 */
	public void sendEroMsg(int code, String message) {
		if (mListener != null) {
			mListener.fail(code, message);
		}
	}

	public interface SendCommentListener {
		void success(int code, String message);
		void fail(int code, String message);
	}
}
