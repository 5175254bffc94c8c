/*
 * Posts an anchor list query, filtered or unfiltered, and reports parsed AnnouncerInfo lists
 * through a DataListListener set with setDataListener. The listener must be set before the reply
 * arrives, or every outcome is dropped. onSuccess accepts a reply only when ret_result.ret_code is
 * 1, then reads paging from list and parses list.item with Gson. An empty list is reported through
 * onSuccess with code 0 and a null payload, while bad replies and network failures go to
 * onFailure.
 */
package com.telsario.ladybugfm.android.http.request;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telsario.ladybugfm.android.bean.AnnouncerInfo;
import com.telsario.ladybugfm.android.http.dataInterface.DataListListener;
import com.telsario.pzlibrary.http.request.PZAsynnClientJson;
import com.telsario.pzlibrary.utils.StringUtil;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 功能描述：主播列表请求
 */
public class AnchorListRequest extends PZAsynnClientJson {
    private DataListListener listener;

    public void setDataListener(DataListListener listener) {
        this.listener = listener;
    }

    /**
     * The five filters are sent as strings; pageindex comes from page, and pagesize is fixed at 10
     * here and in getAllData.
     */
    public void getData(String Keyword, String RadioProgramDailyId, String ProgramId, String RadioDailyId, String RadioId, int page) {
        RequestParams params = new RequestParams();
        params.add("Keyword", Keyword);
        params.add("RadioProgramDailyId", RadioProgramDailyId);
        params.add("ProgramId", ProgramId);
        params.add("RadioDailyId", RadioDailyId);
        params.add("RadioId", RadioId);
        params.put("pageindex", page);
        params.put("pagesize", 10);
        post("http://api.example/Product/Program/Announcer/List.aspx", params);
    }

    /**
     * Posts only the page index and pagesize, so no filters are sent.
     */
    public void getAllData(int page) {
        RequestParams params = new RequestParams();
        params.put("pageindex", page);
        params.put("pagesize", 10);
        post("http://api.example/Product/Program/Announcer/List.aspx", params);
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        super.onSuccess(statusCode, headers, response);
        if (response == null) {
            sendFail(0, "数据解析错误");
        } else {
            JSONObject result = response.optJSONObject("ret_result");
            // optInt defaults to 0, so a missing ret_code fails just like any value other than 1.
            if (result != null && result.optInt("ret_code", 0) == 1) {
                JSONObject list = response.optJSONObject("list");
                if (list == null) {
                    // A missing list object, or a blank item below, is not an error: onSuccess
                    // gets code 0, a null payload and zeroed paging.
                    sendSuccess(0, "当前无主播数据", null, 0, 0, 0);
                } else {
                    String item = list.optString("item");
                    if (StringUtil.isBlank(item)) {
                        sendSuccess(0, "当前无主播数据", null, 0, 0, 0);
                    } else {
                        // optInt returns 0 for missing paging fields, so a reply with items but no
                        // paging still succeeds, with zeros.
                        int pageIndex = list.optInt("pageindex");
                        int totalPage = list.optInt("pagecount");
                        int count = list.optInt("totalcount");
                        List<AnnouncerInfo> fmList = new Gson().fromJson(item, new TypeToken<List<AnnouncerInfo>>() {
                        }.getType());
                        // Arguments follow sendSuccess's order (pageIndex, count, totalPage), not
                        // DataListListener's.
                        sendSuccess(1, "请求成功", fmList, pageIndex, count, totalPage);
                    }
                }
            } else {
                sendFail(0, "请求失败");
            }
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        super.onFailure(statusCode, headers, responseString, throwable);
        // Network failures pass the raw HTTP status as the code.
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
     * Swaps count and totalPage into DataListListener's order: sendSuccess(1, msg, list, 2, 35, 4)
     * calls onSuccess(1, msg, list, 2, 4, 35).
     */
    private void sendSuccess(int code, String msg, Object list, int pageIndex, int count, int totalPage) {
        if (listener != null) {
            listener.onSuccess(code, msg, list, pageIndex, totalPage, count);
        }
    }

}
