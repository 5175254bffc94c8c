/*
 * Sends the QR-code login confirmation and reports the server's ret_code and ret_message to a
 * QrcodeLoginListener. The shared instance from getInstance keeps the listener given to the latest
 * post call, and the callbacks read it. Any nonzero ret_code is success; ret_code 0, a null body,
 * a parse error or a network failure ends in fail.
 */
package com.telsario.ladybugfm.android.http.request;

import com.telsario.pzlibrary.http.request.PZAsynnClientJson;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 二维码登录确认接口
 */
public class QrcodeLoginRequest extends PZAsynnClientJson {
    /**
     * Created lazily and shared, so a second post replaces the listener for any reply still
     * pending.
     */
    private static QrcodeLoginRequest request;
    private QrcodeLoginListener mListener;

    public static QrcodeLoginRequest getInstance(){
        if(request == null){
            request = new QrcodeLoginRequest();
        }
        return request;
    }

    public RequestHandle post(String url,RequestParams params, QrcodeLoginListener listener) {
        this.mListener = listener;
        return super.post(url, params);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers,
                          Throwable throwable, JSONObject errorResponse) {
        super.onFailure(statusCode, headers, throwable, errorResponse);
        sendFailMsg(statusCode,"二维码登录确认接口数据解析失败");
    }

    @Override
    public void onFailure(int statusCode, Header[] headers,
                          String responseString, Throwable throwable) {
        super.onFailure(statusCode, headers, responseString, throwable);
        sendFailMsg(statusCode,"二维码登录确认接口数据解析失败");
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        super.onSuccess(statusCode, headers, response);
        try {
            if (response == null) {
                sendFailMsg(statusCode,"数据加载失败");
            } else {

                JSONObject obj = (JSONObject) response.get("ret_result");
                int code = obj.getInt("ret_code");
                String msgString = obj.getString("ret_message");

                // For example, ret_code 1 with message "ok" gives success(1, "ok"), while ret_code
                // 0 passes the server message to fail.
                if (code != 0) {
                    if (mListener != null) {
                        mListener.success(code,msgString);
                    }
                } else {
                    sendFailMsg(code,msgString);
                }
            }

        } catch (JSONException e) {
            // Parse errors report the HTTP status, for example 200, rather than a ret_code.
            sendFailMsg(statusCode,"二维码登录确认接口数据解析失败");
        }
    }

    private void sendFailMsg(int code,String errorMessage){
        if (mListener != null) {
            mListener.fail(code,errorMessage);
        }
    }


    public interface QrcodeLoginListener {
       /**
        * code is the nonzero ret_code from the reply.
        */
       void success(int code,String msg);

        void fail(int code,String errorMsg);

    }
}
