/*
 * Posts a query for the red packets of one program broadcast and reports the parsed RedPacketInfo
 * list to a DataListListener. Callers get one shared instance from getInstance; getData stores the
 * listener and posts the ids plus an encoded username, and the callbacks later read that field.
 * The success code tells the caller whether items came back: 1 with a list, or 0 with null data
 * when "list" or "item" is missing or blank. Server-side and network failures go through sendFail
 * with empty messages.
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
 *@Description:获取节目详情的红包列表
 *	
 *@ClassName:  ProgramRedpacketListRequest   
 *
 */
public class ProgramRedpacketListRequest extends PZAsynnClientJson {
    private DataListListener listener;
    /**
     * Created lazily by getInstance and shared by every caller, so the listener field holds the
     * one from the latest getData call.
     */
    private static ProgramRedpacketListRequest  request;

    public static ProgramRedpacketListRequest getInstance(){
        if(request == null){
            request = new ProgramRedpacketListRequest();
        }
        return request;
    }
    
    
    /**
     * Each argument is sent as a form field named after it; callers pass the program-daily id,
     * program id, daily id and radio id, then the plain username.
     */
    public void getData(String RadioProgramDailyId,String ProgramId,String RadioDailyId,String RadioId,String un,DataListListener listener){
        this.listener = listener;
        
        RequestParams params = new RequestParams();
        params.put("FuncType", "program");
        params.put("RadioProgramDailyId", RadioProgramDailyId);
        params.put("ProgramId", ProgramId);
        params.put("RadioDailyId", RadioDailyId);
        params.put("RadioId", RadioId);
        // The username is sent only in the form produced by XorValue.getUsernameEncode.
        params.put("UN", XorValue.getUsernameEncode(un));
        post("http://api.example/RedPacket/List.aspx", params);
    }
   
    
    

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        super.onSuccess(statusCode, headers, response);
        if (response == null) {
            sendFail(0, "");
        } else {
            JSONObject result = response.optJSONObject("ret_result");
            // Only a ret_code of 1 is success; a missing ret_result or ret_code reads as 0 here
            // and fails.
            if (result != null && result.optInt("ret_code", 0) == 1) {
                JSONObject list = response.optJSONObject("list");
                if (list == null) {
                    sendSuccess(0, "", null, 0, 0, 0);
                    // Returns so that the item lookup below never runs on a null list.
                    return;
                }

                String item = list.optString("item");
                if (StringUtil.isBlank(item)) {
                    // Reporting success with code 0 and null data lets the caller tell "no red
                    // packets" apart from a failure.
                    sendSuccess(0, "", null, 0, 0, 0);
                   
                } else{
                    List<RedPacketInfo> fmList = new Gson().fromJson(item, new TypeToken<List<RedPacketInfo>>() {
                    }.getType());
                    // The paging arguments are 0 because this handler reads no paging fields from
                    // the reply.
                    sendSuccess(1, "", fmList, 0, 0, 0);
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

    private void sendFail(int code, String msg) {
        if (listener != null) {
            listener.onFailure(code, msg);
        }
    }

    /**
     * count and totalPage swap places on the way to the listener, though every call in this class
     * passes 0 for both.
     */
    private void sendSuccess(int code, String msg,Object list, int pageIndex, int count, int totalPage) {
        if (listener != null) {
            listener.onSuccess(code, msg, list, pageIndex, totalPage, count);
        }
    }
}
