/*
 * Loads a list of red packets with page count, total count and total sent fee, and gives them to a
 * listener. This class keeps no shared instance: a caller creates one and calls sendRedPackets
 * with a URL, params and listener, which sends a GET. A JSON object reply goes through onSuccess
 * to getData. getData checks ret_result, then reads list and its figures and item array, and calls
 * success with all of them. A JSONArray reply, any failure callback, a server refusal or a parse
 * error goes to fail, with the code as a String.
 */
package com.telsario.ladybugfm.android.http.request;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telsario.ladybugfm.android.bean.SendRedPacketsInfo;
import com.telsario.pzlibrary.http.request.PZAsynnClientJson;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我发出的红包和领取的红包
 *
 */
public class SendRedPacketsListRequest extends PZAsynnClientJson {

	/**
	 * Null until sendRedPackets runs, so a response before that reaches no one.
	 */
	private SendRedPacketsListListener listener = null;

	/**
	 * @param url 请求uRL
	 * @param params  参数
	 * @param listener 接口回调
	 */
	public void sendRedPackets(String url, RequestParams params, SendRedPacketsListListener listener){
		// Stored before get is called so that the response overrides can reach it.
		this.listener = listener;
			get(url, params);
	}
	
	@Override
	public void onSuccess(int statusCode, Header[] headers,
			JSONObject response) {
		super.onSuccess(statusCode, headers, response);
		getData(response);
		
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
		super.onSuccess(statusCode, headers, response);
		// A top-level array is reported as an error because getData only reads an object.
		sendFailMsg(statusCode +"", "请求数据返回错误");
	}

	@Override
	public void onFailure(int statusCode, Header[] headers,
			String responseString, Throwable throwable) {
		super.onFailure(statusCode, headers, responseString, throwable);
		sendFailMsg(statusCode +"", "请求失败");
		
	}
	
	@Override
	public void onFailure(int statusCode, Header[] headers,
			Throwable throwable, JSONArray errorResponse) {
		super.onFailure(statusCode, headers, throwable, errorResponse);
		sendFailMsg(statusCode +"", "请求失败");
	}
	
	@Override
	public void onFailure(int statusCode, Header[] headers,
			Throwable throwable, JSONObject errorResponse) {
		super.onFailure(statusCode, headers, throwable, errorResponse);
		sendFailMsg(statusCode + "", "请求失败");
	}
	/**
	 * 解析json 数据
	 * @param baseJson
	 */
	private void getData(JSONObject baseJson ){
		if(baseJson == null){
			// A null body reports code "-1", unlike the failure overrides, which pass the HTTP
			// status.
			sendFailMsg("-1", "数据加载失败");
			return;
		}
		int code;
		List<SendRedPacketsInfo> sendRedPacketsInfos = null;
		int pageCount = 0;
		int totalcount = 0;
		int totalSendFee = 0;
		try {
			// ret_result and ret_code are optional: when either is missing or JSON null the reply
			// counts as successful and parsing goes on to list.
			if(!baseJson.isNull("ret_result")) {
				JSONObject retJson = baseJson.getJSONObject("ret_result");
				if (!retJson.isNull("ret_code")) {
					code = retJson.getInt("ret_code");
					if (code == 0) {
						sendFailMsg(retJson.getInt("ret_code") + "", retJson.getString("ret_message"));
						return;
					}
				}
			}
			if(baseJson.has("list")){
				JSONObject json = baseJson.getJSONObject("list");
				// totalcount is only read when pagecount exists and then must exist too. For
				// example, a list of {"pagecount":2,"item":[]} throws on getInt and ends in
				// fail("0","").
				if(json.has("pagecount")){
					pageCount = json.getInt("pagecount");
					totalcount = json.getInt("totalcount");
				}
				if(json.has("totalsendfee")){
					totalSendFee = json.getInt("totalsendfee");
				}
				if(json.has("item")){
					// optString yields the item array's JSON text for Gson; without item the list
					// stays null and success still runs.
					sendRedPacketsInfos = new Gson().fromJson(json.optString("item"), new TypeToken<List<SendRedPacketsInfo>>(){}.getType());
				}
				if(listener != null){
					// The code "1" and message are fixed here and do not carry the server's
					// ret_code or ret_message.
					listener.success("1", "请求成功", pageCount, totalcount, totalSendFee, sendRedPacketsInfos);
				}
				
			}else{
				// A reply without a list key reports an empty code string.
				sendFailMsg("", "数据为空");
			}
		} catch (JSONException e) {
			e.printStackTrace();
			e.toString();
			// Any JSON error reports code "0" with an empty message.
			sendFailMsg("0","");
		}


	}

	/**
	 * 数据接口回调
	 * 
	 *
	 */
	public interface SendRedPacketsListListener {
		/**
		 * @param code 响应码
		 * @param message 返回信息
		 * @param pageCount  总页数
		 * @param totalcount  个数
		 * @param totalSendFee 金额
		 * @param obj  红包列表
		 */
		public void success(String code, String message, int pageCount, int totalcount, int totalSendFee, Object obj);
		/**
		 * @param code 响应码
		 * @param eroMsg  错误信息
		 */
		public void fail(String code, String eroMsg);
	}
	
	private void sendFailMsg(String code,String errorMessage){
		if(listener != null){
			listener.fail(code, errorMessage);
		}
	}
}
