/*
 * Fetches a user's red packet list and reports it through a DataListListener that must be set
 * beforehand with setDataListener. getData builds form parameters with the encoded username and
 * posts them to a fixed endpoint. The async client then calls onSuccess or one of the onFailure
 * overloads, and these funnel into sendSuccess or sendFail. The paging values passed on are always
 * zero here.
 */
package com.telsario.ladybugfm.android.http.request;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telsario.ladybugfm.android.bean.RedPacketInfo;
import com.telsario.ladybugfm.android.http.dataInterface.DataListListener;
import com.telsario.pzlibrary.http.request.PZAsynnClientJson;
import com.telsario.pzlibrary.utils.StringUtil;
import com.telsario.pzlibrary.utils.XorValue;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class UserRedpacketListRequest extends PZAsynnClientJson {

    private DataListListener listener;

    private static UserRedpacketListRequest request;

    public static UserRedpacketListRequest getInstance() {
        if (request == null) {
            request = new UserRedpacketListRequest();
        }
        return request;
    }

    public void setDataListener(DataListListener listener) {
        this.listener = listener;
    }

    /**
     * The username passes through XorValue before it is sent. Replies are delivered to whatever
     * listener is set when they arrive, not the one set when this call was made.
     */
    public void getData(String un) {
        RequestParams rp = new RequestParams();
        rp.put("FuncType", "user");
        rp.put("UN", XorValue.getUsernameEncode(un));
        super.post("http://api.example/RedPacket/List.aspx", rp);
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        super.onSuccess(statusCode, headers, response);
        if (response == null) {
            sendFail(0, "");
        } else {
            // Only a ret_code of 1 counts as success. A missing ret_result, or any other code (the
            // default is 0), goes to sendFail with code 0 and an empty message.
            JSONObject ret_result = response.optJSONObject("ret_result");
            if (null != ret_result) {
                int ret_code = ret_result.optInt("ret_code", 0);
                if (ret_code == 1) {
                    String message = "";
                    JSONObject json = response.optJSONObject("list");
                    if (null != json) {
                        // The item value is read as a string and parsed by Gson into RedPacketInfo
                        // objects. A blank or absent item, or a missing list object, reports
                        // success with code 0 and null data, while a parsed list reports code 1.
                        String items = json.optString("item");
                        if (StringUtil.isBlank(items)) {
                            sendSuccess(0, message, null, 0, 0, 0);
                        } else {
                            Gson gson = new Gson();
                            List<RedPacketInfo> fmList = gson.fromJson(
                                    items,
                                    new TypeToken<List<RedPacketInfo>>() {
                                    }.getType());
                            sendSuccess(1, message, fmList, 0, 0, 0);
                        }
                    } else
                        sendSuccess(0, message, null, 0, 0, 0);
                } else {
                    sendFail(0, "");
                }
            } else {
                sendFail(0, "");
            }

        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers,
                          String responseString, Throwable throwable) {
        // A failure with a non-JSON body goes to the base class and then to the listener.
        super.onFailure(statusCode, headers, responseString, throwable);
        sendFail(statusCode, "");
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                          JSONObject errorResponse) {
        super.onFailure(statusCode, headers, throwable, errorResponse);
        sendFail(statusCode, "");
    }

    /**
     * Both helpers do nothing when no listener has been set, so a reply is dropped silently.
     */
    private void sendFail(int code, String msg) {
        if (listener != null) {
            listener.onFailure(code, msg);
        }
    }

    private void sendSuccess(int code, String msg, Object data,
                             int currentPage, int totalCount, int totalPage) {
        if (listener != null) {
            listener.onSuccess(code, msg, data, currentPage, totalPage,
                    totalCount);
        }
    }
}
