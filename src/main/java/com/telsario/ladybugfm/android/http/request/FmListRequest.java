/*
 * Builds paged queries for radio stations, posts them, and turns the reply into FmInfo objects for
 * a DataListListener set beforehand with setDataListener. The three request methods differ only in
 * the parameters they add: keyword, area and sort with page size 10; the same with a caller-chosen
 * page size; or just the page with size 10. Success is recognised only when ret_result.ret_code
 * equals 1. Every value is read with opt methods, so a missing field becomes a default instead of
 * an exception. All outcomes go through sendSuccess or sendFail.
 */
package com.telsario.ladybugfm.android.http.request;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telsario.ladybugfm.android.bean.FmInfo;
import com.telsario.ladybugfm.android.http.dataInterface.DataListListener;
import com.telsario.pzlibrary.http.request.PZAsynnClientJson;
import com.telsario.pzlibrary.utils.StringUtil;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class FmListRequest extends PZAsynnClientJson {

    private DataListListener listener;

    /**
     * Set this before calling getData or getAllData. A reply that arrives while no listener is set
     * is dropped.
     */
    public void setDataListener(DataListListener listener) {
        this.listener = listener;
    }

    public void getData(String Keyword, String AreaId, String Sort, int page) {
        RequestParams params = new RequestParams();
        params.add("Keyword", Keyword);
        params.add("AreaId", AreaId);
        params.add("Sort", Sort);
        params.put("pageindex", page);
        // The page size is fixed at 10 here; use the five-argument overload for another size.
        params.put("pagesize", 10);
        post("http://api.radio-host.example/Product/List.aspx", params);
    }

    /**
     * 获取数据
     *
     * @param keyWord
     * @param areaId
     * @param sort
     * @param index
     * @param pagesize
     */
    public void getData(String keyWord, String areaId, String sort, int index, int pagesize) {
        RequestParams params = new RequestParams();
        params.add("Keyword", keyWord);
        params.add("AreaId", areaId);
        params.add("Sort", sort);
        params.put("pageindex", index);
        params.put("pagesize", pagesize);
        post("http://api.radio-host.example/Product/List.aspx", params);
    }

    /**
     * Sends the page index and pagesize 10, with no keyword, area or sort.
     */
    public void getAllData(int page) {
        RequestParams params = new RequestParams();
        params.put("pageindex", page);
        params.put("pagesize", 10);
        post("http://api.radio-host.example/Product/List.aspx", params);
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers,
                          JSONObject response) {
        super.onSuccess(statusCode, headers, response);
        if (response == null) {
            sendFail(0, "数据解析错误");
            return;
        }
        JSONObject result = response.optJSONObject("ret_result");
        // optInt defaults to 0, so a missing or non-numeric ret_code counts as a failure, as does
        // any value other than 1.
        if (result != null && result.optInt("ret_code", 0) == 1) {
            JSONObject list = response.optJSONObject("list");
            // An empty result is still delivered as a success callback, with code 0, a fixed
            // message and a null list, so listeners must handle a null list.
            if (list == null) {
                sendSuccess(0, "当前无电台数据", null, 0, 0, 0);
                return;
            }
            String item = list.optString("item");
            // A missing item becomes an empty string through optString, so it reaches this no-data
            // check instead of throwing.
            if (StringUtil.isBlank(item)) {
                sendSuccess(0, "当前无电台数据", null, 0, 0, 0);
                return;
            }
            int pageIndex = list.optInt("pageindex");
            int totalPage = list.optInt("pagecount");
            int count = list.optInt("totalcount");
            // item holds the array's JSON text, so Gson parses it directly into a list.
            List<FmInfo> fmList = new Gson().fromJson(item, new TypeToken<List<FmInfo>>() {
            }.getType());
            sendSuccess(1, "请求成功", fmList, pageIndex, count, totalPage);
        } else {
            sendFail(0, "请求失败");
        }
    }

    /**
     * A failure with a plain-string body reports the status code to the listener.
     */
    @Override
    public void onFailure(int statusCode, Header[] headers,
                          String responseString, Throwable throwable) {
        super.onFailure(statusCode, headers, responseString, throwable);
        sendFail(statusCode, "网络请求失败");
    }

    @Override
    public void onFailure(int statusCode, Header[] headers,
                          Throwable throwable, JSONObject errorResponse) {
        super.onFailure(statusCode, headers, throwable, errorResponse);
        sendFail(statusCode, "网络请求失败");
    }

    private void sendFail(int code, String msg) {
        if (listener != null) {
            listener.onFailure(code, msg);
        }
    }

    /**
     * The listener takes totalPage before count, the reverse of this method's parameter order. For
     * example, pagecount 4 and totalcount 37 reach onSuccess as (…, pageIndex, 4, 37).
     */
    private void sendSuccess(int code, String msg, Object list, int pageIndex, int count, int totalPage) {
        if (listener != null) {
            listener.onSuccess(code, msg, list, pageIndex, totalPage, count);
        }
    }

}
