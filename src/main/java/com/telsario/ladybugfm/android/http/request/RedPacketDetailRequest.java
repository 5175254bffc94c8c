/*
 * Fetches one red packet's details by id with a GET and delivers a RedPacketInfo to a
 * DataListener. A shared instance from getInstance holds the listener from the latest get call,
 * and the callbacks read it. onSuccess checks ret_result first, then parses "detail" with Gson. A
 * ret_code of 0, a missing detail, a parse error or a network failure all end in onFailure.
 */
package com.telsario.ladybugfm.android.http.request;

import com.google.gson.Gson;
import com.telsario.ladybugfm.android.bean.RedPacketInfo;
import com.telsario.ladybugfm.android.http.dataInterface.DataListener;
import com.telsario.pzlibrary.http.request.PZAsynnClientJson;
import com.telsario.pzlibrary.utils.XorValue;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *@Description:获取红包详情
 *	
 *@ClassName:  RedPacketDetailRequest   
 *
 */
public class RedPacketDetailRequest extends PZAsynnClientJson {
    private DataListener mListener;
    private static RedPacketDetailRequest  request;

    public static RedPacketDetailRequest  getInstance(){
        if(request == null){
            request = new RedPacketDetailRequest();
        }
        return request;
    }
    
 
    /**
     * Returns the handle from the inherited get so the caller can keep track of the request.
     */
    public RequestHandle get(String RedPacketId,String un,DataListener listener){
        this.mListener = listener;
        
        RequestParams params = new RequestParams();
        params.put("RedPacketId", RedPacketId);
        // The username is sent only in the form produced by XorValue.getUsernameEncode.
        params.put("UN", XorValue.getUsernameEncode(un));
        return super.get("http://api.example/RedPacket/Detail.aspx", params);
    }
  

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
        super.onFailure(statusCode, headers, throwable, errorResponse);
        sendFailMsg(statusCode,"请求失败");
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        super.onFailure(statusCode, headers, responseString, throwable);
        sendFailMsg(statusCode,"请求失败");
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        super.onSuccess(statusCode, headers, response);
        try {
            if (response == null) {
                sendFailMsg(statusCode,"数据加载失败");
            } else {
                JSONObject obj = (JSONObject)response.get("ret_result");
                int code = obj.getInt("ret_code");
                String msgString = obj.getString("ret_message");
                // Checks run in order: ret_code 0 fails with the server message, then a missing or
                // null "detail" fails with the nonzero code and an empty message; for example,
                // code 1 with a detail gives onSuccess(1, msg, info).
                if (code == 0) {
                    sendFailMsg(code, msgString);
                }else if(response.isNull("detail")){
                    sendFailMsg(code,"");
                }else{
                    JSONObject detail = (JSONObject)response.get("detail");
                    // Gson parses the detail object's JSON text into a single RedPacketInfo.
                    RedPacketInfo info = new Gson().fromJson(detail.toString(), RedPacketInfo.class);
                    if (mListener != null) {
                        mListener.onSuccess(code, msgString, info);
                    }
                }
            }

        } catch (JSONException e) {
            // Both catches report the HTTP status with an empty message; the broader one also
            // covers the casts when ret_result or detail is not an object, and Gson's unchecked
            // parse errors.
            sendFailMsg(statusCode,"");
        } catch (Exception e){
            sendFailMsg(statusCode,"");
        }
    }



    /**
     * While no listener is set, failures are dropped.
     */
    private void sendFailMsg(int code,String errorMessage){
        if (mListener != null) {
            mListener.onFailure(code,errorMessage);
        }
    }
}
