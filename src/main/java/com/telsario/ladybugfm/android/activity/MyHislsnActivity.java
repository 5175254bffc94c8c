/*
 * Shows the signed-in user's listening history as a paged list and lets the user select entries
 * and delete them on the server. onCreate sets up the title-bar toggle, binds the list and
 * requests the first page. Pull-to-refresh and load-more both go through initData, whose callback
 * either replaces or appends adapter data and adjusts the shared page counter. mHandler stops the
 * list's refresh and load-more indicators after each response. The edit toggle shows a bottom bar
 * whose check-all and delete boxes drive the adapter's selection and deleteInCloud, which
 * broadcasts a change on success.
 */
package com.telsario.ladybugfm.android.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.telsario.ladybugfm.android.R;
import com.telsario.ladybugfm.android.UserLoginManager;
import com.telsario.ladybugfm.android.adapter.CommonAdapter;
import com.telsario.ladybugfm.android.bean.FmProgram;
import com.telsario.ladybugfm.android.fragment.MineFragment;
import com.telsario.ladybugfm.android.http.dataInterface.DataListener;
import com.telsario.ladybugfm.android.http.request.ListenRecordRequest;
import com.telsario.ladybugfm.android.http.request.NormalRequest;
import com.telsario.ladybugfm.android.utils.BroadcastComm;
import com.telsario.ladybugfm.android.widget.XListview;
import com.telsario.pzlibrary.utils.StringUtil;
import com.telsario.pzlibrary.utils.ToolUtil;
import com.telsario.pzlibrary.utils.XorValue;
import com.telsario.pzlibrary.widget.XListView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

public class MyHislsnActivity extends BaseActivity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {
    private Activity mActivity;
    private Context mContext;
    /**
     * Holds only the page most recently returned by the server; the adapter keeps the accumulated
     * rows.
     */
    private List<FmProgram> cList = new ArrayList<FmProgram>();
    private XListview lvCollect;
    private CommonAdapter mAdapter;
    private LinearLayout llBottom;
    private CheckBox cbCheckAll, cbDelete;

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        super.setContentView(R.layout.activity_mycollect, true);
        mActivity = this;
        mContext = this;
        setTitle("收听记录");
        // tvRight is the title-bar text view inherited from BaseActivity; clicking it toggles edit
        // mode in onClick.
        tvRight.setVisibility(View.VISIBLE);
        tvRight.setText("编辑");
        tvRight.setBackgroundResource(R.drawable.txtview_bg);
        tvRight.setOnClickListener(this);
        initView();
        // Requests the page held in page, which is 1 when the activity is created.
        initData(page);
        mAdapter = new CommonAdapter(mActivity, mContext, "hislsn", true);
        lvCollect.setAdapter(mAdapter);
    }

    private void initView() {
        lvCollect = (XListview) findViewById(R.id.lvCollect);
        llBottom = (LinearLayout) findViewById(R.id.llBottom);
        cbCheckAll = (CheckBox) findViewById(R.id.cbCheckAll);
        cbDelete = (CheckBox) findViewById(R.id.cbDelete);
        cbCheckAll.setOnCheckedChangeListener(this);
        cbDelete.setOnCheckedChangeListener(this);
        lvCollect.setXListViewListener(new XListView.IXListViewListener() {

            @Override
            public void onRefresh() {
                // Resets to page 1 so the callback replaces the adapter data instead of appending
                // to it. Message 0 stops the indicators at once and stamps the refresh time,
                // without waiting for the response.
                page = 1;
                initData(page);
                mHandler.sendEmptyMessage(0);
            }

            @Override
            public void onLoadMore() {
                // Advances the shared counter before requesting. If the request fails, the
                // callback steps it back: for example page 2 becomes 1 again, so the next
                // load-more asks for page 2 once more.
                page += 1;
                initData(page);
            }
        });
    }

    private void initData(int PageIndex) {
        ListenRecordRequest lrr = new ListenRecordRequest();
        RequestParams params = new RequestParams();
        // Pages are fixed at 10 records, and PageIndex counts from 1.
        params.put("PageSize", 10);
        params.put("PageIndex", PageIndex);
        // The user name is sent encoded by XorValue.getEncode with LOGIN_KEY; getUser() must
        // return a non-null user here or this line throws.
        params.add("UN", XorValue.getEncode(
                UserLoginManager.getInstance().getUser().username, XorValue.LOGIN_KEY));
        String url = "http://api.service.example/User/ListenRecord/List.aspx";
        lrr.getListenRecord(url, params, new ListenRecordRequest.ListenRecordListener() {

            @Override
            public void success(String code, String codemessge, int totalPage, int totalCount, Object datas) {
                // Message 1 stops the refresh and load-more indicators on every response, whatever
                // the code.
                mHandler.sendEmptyMessage(1);
                // Only code "1" counts as success. A null datas with code "1" leaves the rows and
                // the load-more state untouched.
                if (code.equals("1")) {
                    if(datas != null) {
                        cList = (List<FmProgram>) datas;
                        if (PageIndex > 1) {
                            mAdapter.addData(cList);
                        } else {
                            mAdapter.setData(cList);
                        }
                        // Load-more stays enabled while pages remain: with totalPage 3, pages 1
                        // and 2 enable it and page 3 disables it.
                        if (PageIndex < totalPage) {
                            lvCollect.setPullLoadEnable(true);
                        } else {
                            lvCollect.setPullLoadEnable(false);
                        }
                    }

                } else {
                    // Undoes the increment made by onLoadMore so the same page is requested again;
                    // page 1 is never decremented.
                    if (PageIndex > 1) {
                        page--;
                    }
                }
            }

            @Override
            public void fail(String code, String codemessge) {
                mHandler.sendEmptyMessage(1);
                if (PageIndex > 1) {
                    page--;
                }
                // Any failure disables load-more, including a failed refresh of page 1.
                lvCollect.setPullLoadEnable(false);
            }


        });
    }

    /**
     * Starts this screen from any Context, with no extras.
     */
    public static void lancherActivity(Context cxt) {
        Intent t = new Intent(cxt, MyHislsnActivity.class);
        cxt.startActivity(t);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View arg) {
        switch (arg.getId()) {
            case R.id.tvRight:
                // The visibility of llBottom serves as the edit-mode flag: GONE means not editing.
                // Each click flips the title text, shows or hides the bar and passes the new mode
                // to the adapter.
                if (llBottom.getVisibility() == View.GONE) {
                    tvRight.setText("完成");
                    llBottom.setVisibility(View.VISIBLE);
                    mAdapter.edit(true);
                } else {
                    tvRight.setText("编辑");
                    llBottom.setVisibility(View.GONE);
                    mAdapter.edit(false);
                }
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton cb, boolean isChecked) {
        switch (cb.getId()) {
            case R.id.cbCheckAll:
                mAdapter.check(isChecked);
                break;
            case R.id.cbDelete:
                // getChecks() holds one flag per position, and index i is matched to adapter item
                // i, so the flags must stay aligned with the adapter's rows.
                if (mAdapter.getChecks() != null && mAdapter.getChecks().size() > 0) {
                    List<FmProgram> delList = new ArrayList<>();
                    for (int i = 0; i < mAdapter.getChecks().size(); i++) {
                        if (mAdapter.getChecks().get(i)) {
                            delList.add(mAdapter.getItem(i));
                        }
                    }
                    // An all-false flag list gets the same "select one" toast as an empty one.
                    if (delList.size() > 0) {
                        deleteInCloud(delList);
                    } else {
                        ToolUtil.Toast(mContext, "请选中一项！");
                    }
                } else {
                    ToolUtil.Toast(mContext, "请选中一项！");
                }
                break;
        }
    }

    /**
     * Created during activity construction, this handler handles messages on the UI thread's
     * looper, so it may touch the list widget.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            lvCollect.stopLoadMore();
            lvCollect.stopRefresh();
            if (msg.what == 0) {
                lvCollect.setRefreshTime(ToolUtil.getCurrentTimeTransToYMDHM());
            }
        }
    };

    /**
     * Current page number, counting from 1, shared by the refresh and load-more listeners and the
     * request callbacks.
     */
    private int page = 1;

    private void deleteInCloud(final List<FmProgram> delList) {
        showLoading();
        if (delList != null && delList.size() > 0) {
            // Builds a body shaped like {"list":{"item":[{"id":5},{"id":9}]}}. Entries with a
            // blank id are skipped, and a non-numeric id makes Integer.parseInt throw
            // NumberFormatException.
            JsonObject list = new JsonObject();
            JsonArray item = new JsonArray();
            for (FmProgram p : delList) {
                if (StringUtil.isNotBlank(p.id)) {
                    JsonObject json = new JsonObject();
                    json.addProperty("id", Integer.parseInt(p.id));
                    item.add(json);
                }
            }
            list.add("item", item);
            final JsonObject base = new JsonObject();
            base.add("list", list);

            NormalRequest request = new NormalRequest();
            RequestParams params = new RequestParams();
            // The JSON travels as the JsonData parameter, alongside the same encoded user name
            // used for listing.
            params.add("JsonData", base.toString());
            params.add("UN", XorValue.getEncode(UserLoginManager.getInstance().getUser().username, XorValue.LOGIN_KEY));
            request.get("http://api.service.example/User/ListenRecord/Delete.aspx", params);
            request.setDataListener(new DataListener() {
                @Override
                public void onSuccess(int code, String message, Object data) {
                    cancelLoading();
                    ToolUtil.Toast(mContext, "删除成功");
                    // Removes the deleted programs from the adapter's own list by equals, clears
                    // every selection and redraws before broadcasting.
                    mAdapter.getList().removeAll(delList);
                    mAdapter.check(false);
                    mAdapter.notifyDataSetChanged();
                    //发广播,通知收听记录已变更
                    BroadcastComm.sendBroadCast(mContext, MineFragment.LISTENRECORD_CHANGE_ACTION);
                }

                @Override
                public void onFailure(int errCode, String message) {
                    // The rows and selections are left as they were, so the user can retry the
                    // same deletion.
                    ToolUtil.Toast(mContext, "删除失败，请稍后重试！");
                    cancelLoading();
                }
            });
        }
    }
}
