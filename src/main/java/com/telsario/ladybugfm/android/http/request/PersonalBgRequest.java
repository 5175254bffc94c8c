/*
 * Fetches the personal-center background image list with a GET and reports the parsed result to
 * one PersonalBgListener. getBgs stores the listener before it starts the request, and every
 * async-client callback later reads that field, so nothing reaches a caller that did not go
 * through getBgs. A JSON object reply is parsed by getData into a page count, a total count, a
 * selected value and a list of PersonalBg. A JSON array reply and every failure callback go to
 * sendFailMsg, with the HTTP status as the code text.
 */
package com.telsario.ladybugfm.android.http.request;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telsario.ladybugfm.android.bean.PersonalBg;
import com.telsario.pzlibrary.http.request.PZAsynnClientJson;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @Description: 获取个人中心背景图
 * @ClassName: PersonalBgRequest
 */
public class PersonalBgRequest extends PZAsynnClientJson {
    /**
     * Null until getBgs runs; a second getBgs call replaces it, so a reply still pending is
     * delivered to whichever listener was set last.
     */
    private PersonalBgListener listener = null;


    public void getBgs(String url, RequestParams params, PersonalBgListener listener) {
        // The listener is stored first so that it is in place when any callback for this request
        // fires.
        this.listener = listener;
        get(url, params);
    }


    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        super.onSuccess(statusCode, headers, response);
        // 请求获取的数据解析
        getData(response);
    }


    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
        super.onSuccess(statusCode, headers, response);
        // A top-level array is not the expected shape, so it is reported as a failure carrying the
        // HTTP status as text, for example "200".
        sendFailMsg(statusCode + "", "请求数据返回错误");
    }


    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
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
     * 请求获取的数据解析
     *
     * @param baseJson
     * @Title: getData
     * @return: void
     */
    private void getData(JSONObject baseJson) {

        // These defaults reach the listener when "list" has no "pagecount" or no "selected".
        int pageCount = 0, totalcount = 0;
        int selected=0;
        if (baseJson == null) {
            // A null body is reported with the code "-1".
            sendFailMsg("-1", "数据加载失败");
            return;
        }
        List<PersonalBg> bgs = null;
        try {
            // 请求结果
            if (!baseJson.isNull("ret_result")) {
                JSONObject retJson = baseJson.getJSONObject("ret_result");
                if (!retJson.isNull("ret_code")) {
                    // Only a ret_code of exactly 0 stops parsing and forwards the server's
                    // ret_message; any other code, or a missing ret_result or ret_code, falls
                    // through to the list parsing.
                    if (retJson.getInt("ret_code") == 0) {
                        sendFailMsg(retJson.getInt("ret_code") + "", retJson.getString("ret_message"));
                        return;
                    }
                }
            }
            if (baseJson.has("list")) { // 判断返回的json串是否有数据
                JSONObject json = baseJson.getJSONObject("list");
                // "pagecount" alone gates both reads, so a "list" that has "pagecount" but no
                // "totalcount" throws JSONException and ends in the catch.
                if (json.has("pagecount")) {
                    pageCount = json.getInt("pagecount");
                    totalcount = json.getInt("totalcount");
                }
                if (json.has("selected")){
                    selected=json.getInt("selected");
                }
                // 背景图列表
                if (json.has("item")) {
                    // optString yields the item array's JSON text for Gson to turn into
                    // List<PersonalBg>; without "item", bgs stays null and success still fires
                    // with a null list.
                    String item = json.optString("item");
                    Gson gson = new Gson();
                    bgs = gson.fromJson(item, new TypeToken<List<PersonalBg>>() {}.getType());
                }
                if (listener != null) {
                    listener.success("1", "请求成功", pageCount, totalcount, bgs,selected);
                }
            } else {
                // A reply with no "list" fails with an empty code.
                sendFailMsg("", "数据为空");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            e.toString();
            // Any JSONException, for example "list" not being an object, becomes a fail with code
            // "0" and an empty message.
            sendFailMsg("0", "");
        }
    }


    private void sendFailMsg(String code, String errorMessage) {
        if (listener != null) {
            listener.fail(code, errorMessage);
        }
    }


    public interface PersonalBgListener {
        /**
         * data receives the List<PersonalBg> built in getData, or null when "item" was absent.
         */
        public void success(String code, String msg, int pageCount, int totalSize, Object data,int selected); //总页数，总条数

        public void fail(String code, String msg);
    }
}
