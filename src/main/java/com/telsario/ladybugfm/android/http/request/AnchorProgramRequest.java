/*
 * Fetches an anchor's programme list with a GET and parses list.item into FmProgram objects for
 * AnchorProgramListener. getAnchorPrograms stores the listener before sending, and all callbacks
 * read that one field, so a later call replaces it for any pending reply. JSON object replies go
 * through getData, which rejects ret_code 0, reads paging and runs Gson on the item text. Array
 * replies and the overridden failure callbacks report the HTTP status as a string.
 */
package com.telsario.ladybugfm.android.http.request;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telsario.ladybugfm.android.bean.FmProgram;
import com.telsario.pzlibrary.http.request.PZAsynnClientJson;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能描述：请求主播的节目列表
 */
public class AnchorProgramRequest extends PZAsynnClientJson {
    /**
     * Set by getAnchorPrograms; while null, every outcome is dropped.
     */
    private AnchorProgramListener listener = null;

    public void getAnchorPrograms(final String url, final RequestParams params,
                                  final AnchorProgramListener listener) {
        this.listener = listener;
        get(url, params);
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        super.onSuccess(statusCode, headers, response);
        getData(response);
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
        super.onSuccess(statusCode, headers, response);
        // A top-level array is reported as a failure carrying the status, e.g. "200".
        sendFailMsg(statusCode + "", "请求数据返回错误");
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString,
                          Throwable throwable) {
        super.onFailure(statusCode, headers, responseString, throwable);
        sendFailMsg(statusCode + "", "请求失败");

    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
        super.onFailure(statusCode, headers, throwable, errorResponse);
        sendFailMsg(statusCode + "", "请求失败");
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
        super.onFailure(statusCode, headers, throwable, errorResponse);
        sendFailMsg(statusCode + "", "请求失败");
    }

    /**
     * 数据验证及第一步json解析
     */
    private void getData(JSONObject baseJson) {
        if (baseJson == null) {
            // A null body gives code "-1" before any parsing.
            sendFailMsg("-1", "数据加载失败");
            return;
        }
        int pageCount = 0;
        int totalcount = 0;
        List<FmProgram> programs = null;
        try {
            if (!baseJson.isNull("ret_result")) {
                JSONObject retJson = baseJson.getJSONObject("ret_result");
                if (!retJson.isNull("ret_code")) {
                    // Only 0 fails here; a missing ret_code or a value like 1 continues to the
                    // list.
                    if (retJson.getInt("ret_code") == 0) {
                        // If ret_message is missing, getString throws and the catch reports code
                        // "0" instead.
                        sendFailMsg(String.valueOf(retJson.getInt("ret_code")), retJson.getString("ret_message"));
                        return;
                    }
                }
            }
            if (baseJson.has("list")) {
                JSONObject json = baseJson.getJSONObject("list");
                if (json.has("pagecount")) {
                    // totalcount is only read when pagecount is present, and must then exist;
                    // otherwise both stay 0.
                    pageCount = json.getInt("pagecount");
                    totalcount = json.getInt("totalcount");
                }
                if (json.has("item")) {
                    // Without item the programs list stays null but success still fires.
                    programs = new Gson().fromJson(json.optString("item"), new TypeToken<List<FmProgram>>() {}.getType());
                }
                if (listener != null) {
                    // Code is always "1" on this path, independent of ret_code.
                    listener.success("1", "请求成功", pageCount, totalcount, programs);
                }
            } else {
                sendFailMsg("", "数据为空");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            e.toString();
            // Any JSON error becomes code "0" with an empty message.
            sendFailMsg("0", "");
        }

    }

    /**
     * 数据验证失败回传数据
     */
    private void sendFailMsg(String code, String errorMessage) {
        if (listener != null) {
            listener.fail(code, errorMessage);
        }
    }

    public interface AnchorProgramListener {
        /**
         * programs may be null when the reply has no item.
         */
        void success(String code, String message, int pageCount, int totalCount, List<FmProgram> programs);

        void fail(String Code, String message);
    }
}
