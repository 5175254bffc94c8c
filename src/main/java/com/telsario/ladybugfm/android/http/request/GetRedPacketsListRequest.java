/*
 * Fetches a page of received red packets with a GET and delivers GetRedPacketsInfo objects, page
 * counts and the total received fee to a GetRedPacketsListListener. getRedPackets stores the
 * listener and sends the request, and the JSON callbacks route into getData or into sendFailMsg. A
 * top-level JSON array is treated as an error, since only an object carries ret_result and list.
 * In getData, only an explicit ret_code of 0 is a failure, and a missing list fails with an empty
 * code. Missing counts or items default to 0 or null, and success is still called with code "1".
 */
package com.telsario.ladybugfm.android.http.request;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telsario.ladybugfm.android.bean.GetRedPacketsInfo;
import com.telsario.pzlibrary.http.request.PZAsynnClientJson;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetRedPacketsListRequest extends PZAsynnClientJson {

    private GetRedPacketsListListener listener = null;
    public GetRedPacketsListRequest(){
    }

    public void getRedPackets(String url, RequestParams params, GetRedPacketsListListener listener){
        this.listener = listener;
        this.get(url, params);
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers,
                          JSONObject response) {
        super.onSuccess(statusCode, headers, response);
        this.getData(response);
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers,
                          JSONArray response) {
        super.onSuccess(statusCode,headers,response);
        // A body that parses as an array has no ret_result or list, so it is reported as a failure
        // with the HTTP status.
        this.sendFailMsg(statusCode + "", "请求数据返回错误");
    }

    @Override
    public void onFailure(int statusCode, Header[] headers,
                          String responseString, Throwable throwable) {
        super.onFailure(statusCode, headers, responseString, throwable);
        this.sendFailMsg(statusCode + "", "请求失败");
    }

    @Override
    public void onFailure(int statusCode, Header[] headers,
                          Throwable throwable, JSONArray errorResponse) {
        super.onFailure(statusCode, headers, throwable, errorResponse);
        this.sendFailMsg(statusCode + "", "请求失败");
    }

    @Override
    public void onFailure(int statusCode, Header[] headers,
                          Throwable throwable, JSONObject errorResponse) {
        super.onFailure(statusCode, headers, throwable, errorResponse);
        this.sendFailMsg(statusCode + "", "请求失败");
    }

    private void getData(JSONObject baseJson) {
        if (baseJson == null) {
            this.sendFailMsg("-1", "数据加载失败");
            return;
        }
        // 映射
        List<GetRedPacketsInfo> getRedPacketsInfos = null;
        // All three totals start at 0 and keep that value when their key is absent, so 0 can mean
        // either none or not sent.
        int pageCount = 0, totalcount = 0, totalReveiceFee = 0;
        JSONObject json = null;
        try {
            // 取ret_code
            if (!baseJson.isNull("ret_result")) {
                JSONObject retJson = baseJson.getJSONObject("ret_result");
                if (!retJson.isNull("ret_code")) {
                    int ret_code = retJson.getInt("ret_code");
                    if (ret_code == 0) {
                        this.sendFailMsg(new StringBuilder(retJson.getInt("ret_code") + "").toString(), retJson.getString("ret_message"));
                        return;
                    }
                }
            }
            if(baseJson.has("list")){
                json = baseJson.getJSONObject("list");
            } else {
                this.sendFailMsg("", "数据为空");
                return;
            }
            // totalcount is read only together with pagecount and must exist whenever pagecount
            // does, or getInt throws and fail gets code "0".
            if(json.has("pagecount")){
                pageCount = json.getInt("pagecount");
                totalcount = json.getInt("totalcount");
            }
            // totalreveicefee is a separate optional key. For example, a list with pagecount 2,
            // totalcount 15 and no totalreveicefee yields success("1", …, 2, 15, 0, items).
            if(json.has("totalreveicefee")){
                totalReveiceFee = json.getInt("totalreveicefee");
            }

            if (json.has("item")) {
                // optString gives the item array's JSON text for Gson to parse into
                // GetRedPacketsInfo objects. Without item, the list stays null.
                getRedPacketsInfos = new Gson().fromJson(json.optString("item"),
                        new TypeToken<List<GetRedPacketsInfo>>() {
                        }.getType());
            }
            if (listener != null) {
                listener.success("1", "请求成功", pageCount, totalcount, totalReveiceFee, getRedPacketsInfos);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            e.toString();
            // Parse errors report code "0" with an empty message, the same code string a
            // server-side failure sends.
            this.sendFailMsg("0", "");
        }
    }

    private void sendFailMsg(String code, String errorMessage) {
        if (listener != null) {
            listener.fail(code, errorMessage);
        }
    }

    public interface GetRedPacketsListListener {
        /**
         * GetRedPackets is typed Object and holds either a List of GetRedPacketsInfo or null.
         */
        public void success(String code, String message, int pageCount,
                            int totalCount, int totalReceiveFee, Object GetRedPackets);

        public void fail(String code, String errorMessage);
    }
}
