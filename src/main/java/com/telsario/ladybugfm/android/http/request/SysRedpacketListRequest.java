/*
 * Requests the system red packets for a user and gives them to a DataListListener. A caller takes
 * the shared instance and calls getData, which stores the listener and posts FuncType "system"
 * with the user name passed through XorValue.getUsernameEncode. onSuccess reads the reply with opt
 * methods, so a missing field is read as a default and throws no JSONException. It then calls
 * sendSuccess or sendFail, which forward to the listener only when one is set. A later getData
 * replaces the listener.
 */
package com.telsario.ladybugfm.android.http.request;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telsario.ladybugfm.android.bean.RedPacketInfo;
import com.telsario.ladybugfm.android.http.dataInterface.DataListListener;
import com.telsario.pzlibrary.http.request.PZAsynnClientJson;
import com.telsario.pzlibrary.utils.StringUtil;
import com.telsario.pzlibrary.utils.XorValue;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 系统红包 
 *
 */
public class SysRedpacketListRequest extends PZAsynnClientJson {

	private static SysRedpacketListRequest request;
	private DataListListener listener;

	public static SysRedpacketListRequest getInstance(){
		if(request == null){
			request = new SysRedpacketListRequest();
		}
		return request;
	}

	/**
	 * 获得数据
	 * @param un
	 * @param listener
	 */
	public void getData(String un, final DataListListener listener){
		this.listener = listener;
		RequestParams params = new RequestParams();
		params.put("FuncType", "system");
		params.put("UN", XorValue.getUsernameEncode(un));
		// Nothing is returned; the caller learns the outcome only through the listener.
		post("http://api.example/RedPacket/List.aspx", params);
	}
	
	@Override
	public void onSuccess(int statusCode, Header[] headers,
			JSONObject response) {
		super.onSuccess(statusCode, headers, response);
		if(response == null){
			sendFail(0, "");
		} else {
			JSONObject result = response.optJSONObject("ret_result");
			// optInt defaults to 0, so a missing ret_code counts as failure; only exactly 1 counts
			// as success.
			if(result != null && result.optInt("ret_code", 0) == 1){
				JSONObject list = response.optJSONObject("list");
				if(list == null){
					// A missing list is a success with code 0 and a null list, while a parsed list
					// comes with code 1.
					sendSuccess(0, "", null, 0, 0, 0);
				}else {
					String item = list.optString("item");
					// optString returns an empty string when item is missing, so this check also
					// covers an absent item.
					if(StringUtil.isBlank(item)){
						sendSuccess(0, "", null, 0, 0, 0);
					}else {
						List<RedPacketInfo> infoList = new Gson().fromJson(item, new TypeToken<List<RedPacketInfo>>(){}.getType());
						// Page index, count and total page are always passed as 0, since the
						// reply's paging fields are not read.
						sendSuccess(1, "", infoList, 0, 0, 0);
					}
				}
			} else {
				sendFail(0, "");
			}
		}
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
		super.onFailure(statusCode, headers, responseString, throwable);
		sendFail(statusCode, "");
	}
	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
		super.onFailure(statusCode, headers, throwable, errorResponse);
		sendFail(statusCode, "");
	}

	private void sendFail(int code, String msg){
		if(listener != null){
			listener.onFailure(code, msg);
		}
	}

	/**
	 * The listener receives totalPage before count, the reverse of this method's own order.
	 */
	private void sendSuccess(int code, String msg, Object list, int pageIndex, int count, int totalPage){
		if(listener != null){
			listener.onSuccess(code, msg, list, pageIndex, totalPage, count);
		}
	}
}
