/*
 * Parses a program list reply into FmProgram objects for a DataListListener set through
 * setDataListener. The class adds no request method of its own; it only handles the callbacks.
 * Only a ret_code of 1 counts as success. A missing "list" or blank "item" is still reported as
 * success, with a null list and zeros, while otherwise the paging fields read from "list" are
 * forwarded through sendSuccess. Every failure goes to sendFail with 0 or the HTTP status.
 */
package com.telsario.ladybugfm.android.http.request;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telsario.ladybugfm.android.bean.FmProgram;
import com.telsario.ladybugfm.android.http.dataInterface.DataListListener;
import com.telsario.pzlibrary.http.request.PZAsynnClientJson;
import com.telsario.pzlibrary.utils.StringUtil;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 获取节目列表
 *
 */
public class ProgramListRequest extends PZAsynnClientJson {
    /**
     * Must be set before the response arrives; while it is null, results are dropped.
     */
    private DataListListener listener;

    public void setDataListener(DataListListener listener) {
        this.listener = listener;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        super.onSuccess(statusCode, headers, response);
        if (response == null) {
            sendFail(0, "数据解析错误");
        } else {
            JSONObject result = response.optJSONObject("ret_result");
            // optInt defaults to 0, so a reply with no ret_code is treated the same as a failing
            // one.
            if (result != null && result.optInt("ret_code", 0) == 1) {
                String msg = "请求成功";
                JSONObject list = response.optJSONObject("list");
                if (list == null) {
                    msg = "当前无节目";
                    sendSuccess(msg, null, 0, 0, 0);
                    return;
                }

                // optString returns an empty string when "item" is absent, which isBlank treats as
                // no programs.
                String item = list.optString("item");
                if (StringUtil.isBlank(item)) {
                    msg = "当前无节目";
                    sendSuccess(msg, null, 0, 0, 0);
                    return;
                }

                int pageIndex;
                int count;
                int totalcount;
                int totalPage;
                // optInt gives 0 for any missing paging field instead of throwing.
                pageIndex = list.optInt("pageindex");
                totalPage = list.optInt("pagecount");
                count = list.optInt("count");
                totalcount = list.optInt("totalcount");

                List<FmProgram> fmList = new Gson().fromJson(item, new TypeToken<List<FmProgram>>() {
                }.getType());
                // totalcount goes into sendSuccess's count parameter here.
                sendSuccess(msg, fmList, pageIndex, totalcount, totalPage);

            } else {
                sendFail(0, "请求失败");
            }
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        super.onFailure(statusCode, headers, responseString, throwable);
        sendFail(statusCode, "网络请求失败");
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
        super.onFailure(statusCode, headers, throwable, errorResponse);
        sendFail(statusCode, "网络请求失败");
    }

    private void sendFail(int code, String msg) {
        if (listener != null) {
            listener.onFailure(code, msg);
        }
    }

    /**
     * Always forwards code 1 and puts totalPage before count in the listener call; for example,
     * pageIndex 2, count 35 and totalPage 4 reach onSuccess as (1, msg, list, 2, 4, 35).
     */
    private void sendSuccess(String msg, List<FmProgram> list, int pageIndex, int count, int totalPage) {
        if (listener != null) {
            listener.onSuccess(1, msg, list, pageIndex, totalPage, count);
        }
    }
}
