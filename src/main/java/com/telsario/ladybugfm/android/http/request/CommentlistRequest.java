/*
 * Posts a request for a page of comments and reports the result to one CommentlistListener held in
 * a field. The caller passes the listener to post, which stores it before sending, so the
 * callbacks reach whichever listener was set last. On success, ret_result.ret_code picks the path:
 * 0 goes to fail with the server's ret_message, and any other value parses list.item into Comment
 * objects with Gson and passes them with list.pagecount to success. HTTP failures and missing list
 * data go through sendEroMsg to fail.
 */
package com.telsario.ladybugfm.android.http.request;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telsario.ladybugfm.android.bean.Comment;
import com.telsario.pzlibrary.http.request.PZAsynnClientJson;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentlistRequest extends PZAsynnClientJson {
	
	private CommentlistListener mListener;
	
	/**
	 * totalRecordCount receives the value of list.pagecount, not a count of items.
	 */
	public interface CommentlistListener{
		public void success(List<Comment> mList,int totalRecordCount);
		public void fail(int errcode,String msg);
	}


    /**
     * Stores the listener before sending because the response callbacks read mListener. A second
     * call on the same instance replaces the listener of any request still pending.
     */
    public RequestHandle post(String url, RequestParams params,
                              CommentlistListener commentlistListener) {
		mListener=commentlistListener;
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
					if(response.isNull("list")){
						sendEroMsg(code, "列表数据为空");
						return;
					}
					JSONObject arry=(JSONObject) response.get("list");
					if(arry.isNull("item")){
						sendEroMsg(code, "列表数据为空");
						return;
					}
					// pagecount is read through toString and then parsed, so it works whether the
					// server sends a number or a numeric string. A non-numeric value throws
					// NumberFormatException, which the JSONException catch below does not handle.
					int pagecount=Integer.parseInt(arry.get("pagecount").toString());
					JSONArray items=arry.getJSONArray("item");
					List<Comment> coment=null;
					if(items!=null){
						coment=new Gson().fromJson(items.toString(),
                                new TypeToken<List<Comment>>() {
                                }.getType());
					}
					
					if(mListener!=null){
						mListener.success(coment,pagecount);
					}
				}
			}
		
		} catch (JSONException e) {
			// Parse errors are only printed, so in that case the listener gets neither success nor
			// fail.
			e.printStackTrace();
		}
	}

	public void sendEroMsg(int code,String msg){
		if(mListener!=null){
			mListener.fail(code, msg);
		}
	}
}
