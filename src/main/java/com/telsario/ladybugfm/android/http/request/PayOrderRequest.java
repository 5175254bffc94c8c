/*
 * Asks the server to create a top-up order and hands the resulting PayOrderInfo to a DataListener.
 * getOder stores the listener, builds the order parameters, and sends a GET. onSuccess checks the
 * body, then ret_result, then detail. All three onFailure overloads report the HTTP status through
 * sendFailMsg. onSuccess needs no JSONException handling, because it uses only isNull and opt
 * accessors.
 */
package com.telsario.ladybugfm.android.http.request;

import com.google.gson.Gson;
import com.telsario.ladybugfm.android.UserLoginManager;
import com.telsario.ladybugfm.android.bean.PayOrderInfo;
import com.telsario.ladybugfm.android.http.dataInterface.DataListener;
import com.telsario.pzlibrary.http.request.PZAsynnClientJson;
import com.telsario.pzlibrary.utils.StringUtil;
import com.telsario.pzlibrary.utils.XorValue;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 生成充值订单
 */
public class PayOrderRequest extends PZAsynnClientJson{
    private DataListener listener;

    public void getOder(String moneyId,String payType,String name,String money,String merid,DataListener l){
        this.listener = l;
        RequestParams params = new RequestParams();
        // RFCID is added only when StringUtil.isEmpty reports the money id as non-empty. Otherwise
        // the order is described only by the other fields.
        if(!StringUtil.isEmpty(moneyId)){
            params.put("RFCID", moneyId);
        }
        params.put("paytype", payType);
        params.put("Name", name);
        params.put("Money", money);
        params.put("MerchantId", merid);
        // UN comes from XorValue.getUsernameEncode applied to the logged-in user's name, so a user
        // must be logged in.
        params.put("UN", XorValue.getUsernameEncode(UserLoginManager.getInstance().getUser().username));
        get("https://api.service.example/User/Order/Generate.aspx", params);
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers,

                          JSONObject response) {
        super.onSuccess(statusCode, headers, response);
        if(response == null){
            // A null body reports code 0, not the HTTP status.
            sendFailMsg(0, "数据解析错误");
        }else{
            JSONObject resultObj = response.optJSONObject("ret_result");
            // A missing ret_result, a missing ret_code (optInt defaults to 0) or an explicit 0 all
            // mean failure.
            if(resultObj == null || resultObj.optInt("ret_code") == 0){
                sendFailMsg(0, "请求失败");
            }else{
                if(response.isNull("detail")){
                    sendFailMsg(0, "生成订单失败");
                }else{
                    // optString gives the detail object's JSON text. Success then passes code 1
                    // and a null message.
                    PayOrderInfo order = new Gson().fromJson(response.optString("detail"), PayOrderInfo.class);
                    if(listener != null)
                        listener.onSuccess(1, null, order);
                }
            }
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers,
                          String responseString, Throwable throwable) {
        super.onFailure(statusCode, headers, responseString, throwable);
        sendFailMsg(statusCode, "请求失败");
    }

    @Override
    public void onFailure(int statusCode, Header[] headers,
                          Throwable throwable, JSONArray errorResponse) {
        super.onFailure(statusCode, headers, throwable, errorResponse);
        sendFailMsg(statusCode, "请求失败");
    }

    @Override
    public void onFailure(int statusCode, Header[] headers,
                          Throwable throwable, JSONObject errorResponse) {
        super.onFailure(statusCode, headers, throwable, errorResponse);
        sendFailMsg(statusCode, "请求失败");
    }

    private void sendFailMsg(int code, String errorMessage){
        if(listener != null)
            listener.onFailure(code, errorMessage);
    }
}
