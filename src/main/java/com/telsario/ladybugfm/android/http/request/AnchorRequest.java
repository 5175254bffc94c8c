/*
 * Posts an anchor information change and, on a reply with a nonzero ret_code, parses list.item
 * into AnnouncerInfo objects for AnchorListener.success. The post overload stores the listener
 * before delegating to the base post and returns its RequestHandle. Code 0 and a null list are
 * reported through sendEroMsg, and the two overridden failure callbacks report the HTTP status
 * with a fixed message.
 */
package com.telsario.ladybugfm.android.http.request;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telsario.ladybugfm.android.bean.AnnouncerInfo;
import com.telsario.pzlibrary.http.request.PZAsynnClientJson;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能描述：主播修改用户信息
 */
public class AnchorRequest extends PZAsynnClientJson {
    private AnchorListener mListener;

    /**
     * Sets the listener first, so the callbacks for this request see it.
     */
    public RequestHandle post(final String url, final RequestParams params, final AnchorListener anchorlistener) {
        this.mListener = anchorlistener;
        return super.post(url, params);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
        super.onFailure(statusCode, headers, throwable, errorResponse);

        if (mListener != null) {
            sendEroMsg(statusCode, "修改信息接口失败");
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        super.onFailure(statusCode, headers, responseString, throwable);
        sendEroMsg(statusCode, "修改信息接口失败");
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        super.onSuccess(statusCode, headers, response);
        try {
            if (response == null) {
                sendEroMsg(statusCode, "数据加载失败");
            } else {
                // get throws JSONException if ret_result, ret_code or ret_message is missing; the
                // catch only prints the trace, so the listener hears nothing.
                JSONObject obj = (JSONObject) response.get("ret_result");
                int code = obj.getInt("ret_code");
                String message = obj.getString("ret_message");

                // Only 0 is failure; any other code goes on to read the list.
                if (code == 0) {
                    sendEroMsg(code, message);
                } else {
                    // isNull is true for a missing key or a JSON null; the ret_code value is
                    // passed on with a fixed message.
                    if(response.isNull("list")){
                        sendEroMsg(code, "列表数据为空");
                    }else{
                        // list.item must be a JSON array; it is turned back into text with
                        // toString so Gson can map it.
                        JSONArray arry = (JSONArray) ((JSONObject) response.get("list")).get("item");
                        List<AnnouncerInfo> fm = new Gson().fromJson(arry.toString(), new TypeToken<List<AnnouncerInfo>>() {
                        }.getType());
                        if (mListener != null) {
                            mListener.success(fm);
                        }
                    }                
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Public and null-safe; does nothing until post has set a listener.
     */
    public void sendEroMsg(int code, String message) {
        if (mListener != null) {
            mListener.fail(code, message);
        }
    }

    public interface AnchorListener {
        public void fail(int code, String message);

        public void success(List<AnnouncerInfo> announcers);
    }
}
