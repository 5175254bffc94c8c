/*
 * Posts third-party registration data and turns the reply into one callback on a
 * ThirdAuthRegisterListener. The caller takes the shared instance and calls post with its own URL,
 * parameters and listener. The async client later calls onSuccess or one of the onFailure
 * overloads, and each of these ends in success or fail on that listener. The listener is kept in a
 * field, so a later post replaces the callback for any reply still pending.
 */
package com.telsario.ladybugfm.android.http.request;

import com.telsario.pzlibrary.http.request.PZAsynnClientJson;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class ThirdAuthRegisterRequest extends PZAsynnClientJson {
    private ThirdAuthRegisterListener mListener;
    private static ThirdAuthRegisterRequest request;

    /**
     * Creates the single shared instance lazily, with no synchronization, so every caller shares
     * the same listener field.
     */
    public static ThirdAuthRegisterRequest getInstance() {
        if (request == null)
            request = new ThirdAuthRegisterRequest();
        return request;
    }

    /**
     * 提交第三方注册信息
     *
     * @param url      接口地址
     * @param rp       请求参数
     * @param listener 结果回调
     */
    public RequestHandle post(String url, RequestParams rp, ThirdAuthRegisterListener listener) {
        // The listener must be stored before the request starts, so that callbacks from this
        // request find it.
        this.mListener = listener;
        return super.post(url, rp);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                          JSONObject errorResponse) {
        super.onFailure(statusCode, headers, throwable, errorResponse);
        sendEroMsg(statusCode, "第三方注册接口数据解析失败");
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString,
                          Throwable throwable) {
        super.onFailure(statusCode, headers, responseString, throwable);
        sendEroMsg(statusCode, "第三方注册接口数据解析失败");
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        super.onSuccess(statusCode, headers, response);
        try {
            if (response == null) {
                sendEroMsg(statusCode, "数据加载失败");
            } else {
                // A ret_code of 0 goes to fail with the server's message, and any other code, for
                // example 1, goes to success. A missing ret_result, ret_code or ret_message throws
                // JSONException, which is reported as the parse-failure message with the HTTP
                // status.
                JSONObject result = (JSONObject) response.get("ret_result");
                int ret_code = result.getInt("ret_code");
                String ret_message = result.getString("ret_message");
                if (ret_code == 0) {
                    sendEroMsg(ret_code, ret_message);
                } else {
                    if (mListener != null) {
                        mListener.success(ret_code, ret_message);
                    }
                }
            }
        } catch (JSONException e) {
            sendEroMsg(statusCode, "第三方注册接口数据解析失败");
        }
    }

    private void sendEroMsg(int code, String errorMessage) {
        if (mListener != null) {
            mListener.fail(code, errorMessage);
        }
    }

    public interface ThirdAuthRegisterListener {
        public void success(int code, String message);

        public void fail(int code, String errorMessage);
    }

}
