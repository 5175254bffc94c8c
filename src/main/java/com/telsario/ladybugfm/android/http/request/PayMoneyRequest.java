/*
 * Loads the first page of top-up amounts for a pay type and reports them to a DataListListener as
 * MoneyData items with paging numbers. getFees fixes page 1 with 20 per page, adds the username,
 * and sends the GET. onSuccess checks ret_result, then list, then list.item before mapping the
 * items with Gson. Every failure path calls the listener's onFailure through sendFailMsg.
 */
package com.telsario.ladybugfm.android.http.request;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telsario.ladybugfm.android.UserLoginManager;
import com.telsario.ladybugfm.android.bean.MoneyData;
import com.telsario.ladybugfm.android.http.dataInterface.DataListListener;
import com.telsario.pzlibrary.http.request.PZAsynnClientJson;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求充值面额列表数据
 */
public class PayMoneyRequest extends PZAsynnClientJson{
	private DataListListener listener;
	public void getFees(String payType,DataListListener l){
		this.listener = l;
		RequestParams params = new RequestParams();
		params.put("paytype", payType);
		params.put("pageindex", 1);
		params.put("pagesize", 20);
		// The username is sent as is, with no XorValue step, and a logged-in user must exist.
		params.put("UN", UserLoginManager.getInstance().getUser().username);
		get("https://api.service.example/User/Order/FeeList.aspx",params);
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
		super.onSuccess(statusCode, headers, response);
		try {
			if(response == null){
				sendFailMsg(0, "数据解析错误");
				return;
			}
			JSONObject resultObj = response.optJSONObject("ret_result");
			// optJSONObject returns null for a missing or non-object ret_result, and optInt gives
			// 0 for a missing ret_code, so both count as failure.
			if(resultObj == null || resultObj.optInt("ret_code") == 0){
				sendFailMsg(0, "请求失败");
				return;
			}
			
			if(response.isNull("list")){
				// Code 1 marks a missing or null list, which sets it apart from the 0 used for
				// other failures.
				sendFailMsg(1, "列表数据为空");
				return;
			}
			JSONObject obj = (JSONObject) response.get("list");
			
			// An absent or null item is not an error. It reports success with a null list and
			// zeros.
			if(obj.isNull("item")){
				sendSuccessMsg(null,0,0,0);
				return;
			}
			JSONArray array = obj.getJSONArray("item");
			// optInt yields 0 for any absent paging field.
			int count = obj.optInt("count");
			int pageIndex = obj.optInt("pageindex");
			int pageCount = obj.optInt("pagecount");
			List<MoneyData> mList = null;
			// getJSONArray throws rather than returning null, so array is non-null here. A
			// non-array item ends in the catch.
			if(array != null){
				mList = new Gson().fromJson(array.toString(), new TypeToken<List<MoneyData>>(){}.getType());
			}
			sendSuccessMsg(mList, pageCount, pageIndex, count);
		} catch (JSONException e) {
			sendFailMsg(0, "数据解析失败!");
		}
	}

	@Override
	public void onFailure(int statusCode, Header[] headers,
			String responseString, Throwable throwable) {
		super.onFailure(statusCode, headers, responseString, throwable);
		sendFailMsg(statusCode, "请求失败");
	}

	@Override
	public void onFailure(int statusCode, Header[] headers,
			Throwable throwable, JSONArray errorResponse) {
		super.onFailure(statusCode, headers, throwable, errorResponse);
		sendFailMsg(statusCode, "请求失败");
	}

	@Override
	public void onFailure(int statusCode, Header[] headers,
			Throwable throwable, JSONObject errorResponse) {
		super.onFailure(statusCode, headers, throwable, errorResponse);
		sendFailMsg(statusCode, "请求失败");
	}

	private void sendFailMsg(int code, String msg){
		if(listener != null)
			listener.onFailure(code, msg);
	}

	/**
	 * Reports code 1 with a fixed success message and forwards its arguments to onSuccess in the
	 * order received.
	 */
	private void sendSuccessMsg(List<MoneyData> list,int pageIndex,int totalPage,int count){
		if(listener != null)
			listener.onSuccess(1, "成功", list,pageIndex,totalPage,count);
	}

}
