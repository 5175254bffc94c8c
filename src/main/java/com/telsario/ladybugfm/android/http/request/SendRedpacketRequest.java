/*
 * Sends a new red packet by POST and passes the reply's ret_code and ret_message to a listener. A
 * caller takes the shared instance and calls post with the message, packet count, fee, program and
 * daily ids, user name, type and listener. The listener is stored in a field that the response
 * overrides read, so a later post replaces it.
 */
package com.telsario.ladybugfm.android.http.request;

import com.telsario.pzlibrary.http.request.PZAsynnClientJson;
import com.telsario.pzlibrary.utils.XorValue;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发红包接口
 *
 */
public class SendRedpacketRequest extends PZAsynnClientJson {

	private static SendRedpacketRequest request;
	private SendRedpacketListener mListener;

	public static SendRedpacketRequest getInstance() {
		if (request == null) {
			request = new SendRedpacketRequest();
		}
		return request;
	}

	/**
	 * Every value but UN goes into the params as given; UN is first passed through
	 * XorValue.getUsernameEncode, and the URL is fixed.
	 */
	public RequestHandle post(String Message, String RedPacketCount,String RedPacketFee,
			String RadioProgramDailyId, String RadioDailyId,String UN,String Type,
			SendRedpacketListener listener) {

		// Set before the request starts because the overrides read this field.
		this.mListener = listener;
		RequestParams params = new RequestParams();
		params.put("Message", Message);
		params.put("RedPacketCount", RedPacketCount);
		params.put("RedPacketFee", RedPacketFee);
		params.put("RadioProgramDailyId", RadioProgramDailyId);
		params.put("RadioDailyId", RadioDailyId);
		params.put("UN", XorValue.getUsernameEncode(UN));
		params.put("Type", Type);
		return super.post("http://api.example/RedPacket/User/Send/Add.aspx", params);
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable throwable,
	        JSONObject errorResponse) {
		super.onFailure(statusCode, headers, throwable, errorResponse);
	    if(mListener!=null){
			// Both failure overloads report the HTTP status with an empty message.
			sendEroMsg(statusCode, "");
	    }
	}
	@Override
	public void onFailure(int statusCode, Header[] headers, String responseString,
	        Throwable throwable) {
		super.onFailure(statusCode, headers, responseString, throwable);
		sendEroMsg(statusCode, "");
	}
	 @Override
	public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
	    super.onSuccess(statusCode, headers, response);
	    try {
			if(response == null){
				// A null body reports the HTTP status with "失败".
				sendEroMsg(statusCode, "失败");
			} else {
				JSONObject obj = (JSONObject) response.get("ret_result");
				int code =  obj.getInt("ret_code");
				String msg = obj.getString("ret_message");
				// Only 0 goes to fail; every other ret_code goes to success with the server's
				// message.
				if(code==0){
					sendEroMsg(code, msg);
				} else {
					if(mListener!=null){
						mListener.success(code, msg);
					}
				}
			}
		} catch (JSONException e) {
			// A JSON error is only printed, so the listener gets no callback.
			e.printStackTrace();
		}
	 }
	
	 public void sendEroMsg(int code, String message) {
		 if (mListener != null) {		
			 mListener.fail(code, message);
		}
	 }

	public interface SendRedpacketListener {
		void success(int code, String message);
		void fail(int code, String message);
	}
}
