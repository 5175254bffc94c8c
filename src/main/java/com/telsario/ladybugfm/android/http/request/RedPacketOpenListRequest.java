/*
 * Fetches one page of the records of who opened a red packet and hands a caller's listener the
 * parsed list plus the page and total figures. A caller takes the shared instance from getInstance
 * and calls get. That stores the listener and sends a GET with the packet id, the user name passed
 * through XorValue.getUsernameEncode, and the page index and size. The reply arrives in the
 * onSuccess or onFailure overrides, which report through the stored listener. Because the instance
 * is shared, each get replaces the listener that every later response reaches.
 */
package com.telsario.ladybugfm.android.http.request;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telsario.ladybugfm.android.bean.RedPacketOpen;
import com.telsario.pzlibrary.http.request.PZAsynnClientJson;
import com.telsario.pzlibrary.utils.XorValue;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 是否打开过红包详情接口 列表
 *
 */
public class RedPacketOpenListRequest extends PZAsynnClientJson {

	/**
	 * Lazily created by getInstance and then shared by all callers.
	 */
	private static RedPacketOpenListRequest request;
	private RedPacketOpenListListener mListener ;

	public static RedPacketOpenListRequest getInstance(){
		if(request==null){
			request = new RedPacketOpenListRequest();
		}
		return request ;
	}

	/**
	 * 接口入参
	 * RedPacketId：红包id
	 * UN：当前登录用户
	 * pageindex：当前请求页，用户为实现分页
	 * pagesize：每页条数
	 */
	public RequestHandle get(int index ,int size,String RedPacketId,String un,
			RedPacketOpenListListener mListener){
		// Stored before the request starts because the response overrides read this field, not the
		// argument.
		this.mListener = mListener ;
		RequestParams params = new RequestParams() ;
		params.put("RedPacketId", RedPacketId);
		params.put("UN", XorValue.getUsernameEncode(un));
		params.put("pageindex", index);
		params.put("pagesize", size);
		return get("http://api.example/RedPacket/Open/List.aspx", params) ;
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable throwable,
	                      JSONObject errorResponse) {
		super.onFailure(statusCode, headers, throwable, errorResponse);
		sendFailMsg(statusCode, "请求失败");
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, String responseString,
	                      Throwable throwable) {
		super.onFailure(statusCode, headers, responseString, throwable);
		sendFailMsg(statusCode, "请求失败");
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
		super.onSuccess(statusCode, headers, response);
		try {
			if(response == null){
				sendFailMsg(statusCode, "数据加载失败");
				return;
			} else {
				JSONObject ret_result = (JSONObject) response.get("ret_result");
				int status = ret_result.getInt("ret_code");
				String ret_message = ret_result.getString("ret_message");
				// A ret_code of 0 means the server refused, and fail gets code 0 with the server's
				// message instead of the HTTP status.
				if(status == 0){
					sendFailMsg(status, ret_message);
					return;
				} else {

					// A missing or JSON-null list, or a missing item, counts as an empty result:
					// success gets a null list and a single empty string as its varargs.
					if(response.isNull("list")){
						mListener.success(null, "");
						return;
					}

					JSONObject list = (JSONObject) response.get("list");
					if(list.isNull("item")){
						mListener.success(null, "");
						return;
					}

					JSONArray array = (JSONArray)list.get("item");
					// These casts expect the figures as JSON strings; a number here throws
					// ClassCastException, which the generic catch below reports as "请求失败".
					String opencount = (String) list.get("opencount");
					String pagecount = (String) list.get("pagecount");
					String totalcount = (String) list.get("totalcount");
					String totalfee = (String) list.get("totalfee");
					List<RedPacketOpen> sysList = null;
					if(array!=null){
						sysList = new Gson().fromJson(array.toString(),new TypeToken<List<RedPacketOpen>>(){}.getType());
					}
					if(mListener!=null){
						// The varargs arrive in the order pagecount, opencount, totalcount,
						// totalfee, while the empty-result path passes one empty string, so a
						// listener tells the two cases apart by the array length.
						mListener.success(sysList,pagecount, opencount,totalcount,totalfee);
					}
				}
			}
		} catch (JSONException e) {
			// A missing ret_result, ret_code, ret_message or list field lands here and is reported
			// with the HTTP status code.
			sendFailMsg(statusCode, "读取红包详情接口数据解析失败");
		} catch (Exception e) {
			sendFailMsg(statusCode, "请求失败");
		}
	}

	/**
	 * Turns the int code into a String for the listener and does nothing when no listener is set.
	 */
	private void sendFailMsg(int code, String errorMessage){
		if(mListener!=null){
			mListener.fail(code+"", errorMessage);
		}
	}

	public interface RedPacketOpenListListener{
		void success(List<RedPacketOpen> result, Object ...date);
		void fail(String code, String eroMsg);
	}
}
