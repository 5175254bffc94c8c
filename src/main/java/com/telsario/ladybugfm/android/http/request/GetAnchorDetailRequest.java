/*
 * Fetches one announcer's details with a GET to a fixed endpoint and passes an AnnouncerInfo, or
 * an error, to the GetAnchorDetailListener given to getDetailInfo. The private get overload fixes
 * the URL, so callers supply only the parameters. A non-zero ret_code maps the detail field to
 * AnnouncerInfo with Gson. A ret_code of 0 forwards the server's code and message to fail. A null
 * body, missing detail, parse error or HTTP failure reports the HTTP status with an empty message.
 */
package com.telsario.ladybugfm.android.http.request;

import com.google.gson.Gson;
import com.telsario.ladybugfm.android.bean.AnnouncerInfo;
import com.telsario.pzlibrary.http.request.PZAsynnClientJson;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: GetAnchorDetailRequest
 * @Description: 获取主播详情
 */
public class GetAnchorDetailRequest extends PZAsynnClientJson {
	
	private GetAnchorDetailListener listener ;
	
	public void getDetailInfo(RequestParams params,GetAnchorDetailListener listener){
		this.listener = listener ;
		get(params);
	}
	
	private RequestHandle get(RequestParams params) {
		// super.get reaches the base two-argument get, so this one-argument overload does not call
		// itself.
		return super.get("http://api.radio-host.example/Product/Program/Announcer/Detail.aspx", params);
	}
	@Override
	public void onSuccess(int statusCode, Header[] headers,
			JSONObject response) {
		super.onSuccess(statusCode, headers, response);
		try {
			if (response == null) {
				sendFailMsg(statusCode, "");
			}else {
				JSONObject obj=(JSONObject) response.get("ret_result");
				int code=obj.getInt("ret_code");
				String msg=obj.getString("ret_message");
				if(code == 0){
					sendFailMsg(code, msg);
				}else {
					if(response.isNull("detail")){
						// A missing detail reports statusCode rather than ret_code, so the
						// listener sees the HTTP status here.
						sendFailMsg(statusCode, "");
						return;
					}
					// getString returns the detail object's JSON text, which Gson reads into
					// AnnouncerInfo.
					AnnouncerInfo announcerInfo = new Gson().fromJson(response.getString("detail"), AnnouncerInfo.class);
					if(listener != null){
						// The code passed to success is the server's non-zero ret_code.
						listener.success(code, msg, announcerInfo);
					}
				}
			}
		}catch (JSONException e) {
			sendFailMsg(statusCode, "");
		}
	}
	
	@Override
	public void onFailure(int statusCode, Header[] headers,
			Throwable throwable, JSONObject errorResponse) {
		super.onFailure(statusCode, headers, throwable, errorResponse);
		sendFailMsg(statusCode, "");
	}

	@Override
	public void onFailure(int statusCode, Header[] headers,
			String responseString, Throwable throwable) {
		super.onFailure(statusCode, headers, responseString, throwable);
		sendFailMsg(statusCode, "");
	}
	
	/**
	 * @Description: 失败
	 * @param statusCode
	 * @param errorMessage
	 */
	private void sendFailMsg(int statusCode, String errorMessage) {
		if(listener != null){
			listener.fail(statusCode,errorMessage);
		}
		return ;
	}

	public interface GetAnchorDetailListener {
		public void success(int code, String message, AnnouncerInfo announcerInfo);
		public void fail(int statusCode, String errorMessage);
	}
}
