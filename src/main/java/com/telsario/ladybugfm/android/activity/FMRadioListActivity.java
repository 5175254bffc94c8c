/*
 * Shows keyword search results for radio stations through FmListRequest, pages through results
 * with the pageIndex field, and opens the player when a row is tapped. onRefresh resets pageIndex
 * to 1 and onLoadMore increments it before calling requestradio. The callback replaces or extends
 * fmInfoList, takes the server's page and turns pull-to-load on or off. On an error code or a
 * failure it sends the current list to the adapter again and turns pull-to-load off. onItemClick
 * reads from fmInfoList, the list last given to the adapter.
 */
package com.telsario.ladybugfm.android.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.telsario.ladybugfm.android.R;
import com.telsario.ladybugfm.android.adapter.FMRadioAdapter;
import com.telsario.ladybugfm.android.bean.FmInfo;
import com.telsario.ladybugfm.android.http.dataInterface.DataListListener;
import com.telsario.ladybugfm.android.http.request.FmListRequest;
import com.telsario.ladybugfm.android.widget.XListview;
import com.telsario.pzlibrary.utils.ToolUtil;
import com.telsario.pzlibrary.widget.XListView;

import java.util.ArrayList;
import java.util.List;

public class FMRadioListActivity extends BaseActivity implements
        XListView.IXListViewListener, AdapterView.OnItemClickListener {
    private Activity mactivity;
    private XListview lvRadio;
    private FMRadioAdapter mFMRadioAdapter;
    private String search;
    private int pageIndex = 1;
    private List<FmInfo> fmInfoList = new ArrayList<FmInfo>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_radio_list, true);
        setTitle("电台列表");
        Intent intent = getIntent();
        search = intent.getStringExtra("search");
        mactivity = this;
        lvRadio = (XListview) this.findViewById(R.id.lvRadio);
        mFMRadioAdapter = new FMRadioAdapter(mactivity);
        lvRadio.setAdapter(mFMRadioAdapter);
        lvRadio.setXListViewListener(this);
        // The activity itself handles row clicks, in onItemClick below.
        lvRadio.setOnItemClickListener(this);
        requestradio();
    }

    public void requestradio() {
        FmListRequest request = new FmListRequest();
        request.setDataListener(new DataListListener() {

            @SuppressWarnings("unchecked")
            @Override
            public void onSuccess(int code, String message, Object list,
                    int pIndex, int totalpage, int Count) {
                if (code == 1 && list != null) {
                    if (pIndex == 1) {
                        // Page 1 replaces the list with the returned one; later pages are appended
                        // to it.
                        fmInfoList = (List<FmInfo>) list;
                    } else {
                        fmInfoList.addAll((List<FmInfo>) list);
                    }
                    // For example, pIndex 2 with totalpage 5 keeps pull-to-load on, and the next
                    // pull increments pageIndex to 3.
                    if (pIndex < totalpage) {
                        lvRadio.setPullLoadEnable(true);
                    } else {
                        lvRadio.setPullLoadEnable(false);
                    }
                    pageIndex = pIndex;
                    mFMRadioAdapter.update(fmInfoList);
                } else {
                    // On a non-success code the existing rows stay and loading more is disabled
                    // until a refresh brings back more pages.
                    ToolUtil.Toast(mactivity, message);
                    mFMRadioAdapter.update(fmInfoList);
                    lvRadio.setPullLoadEnable(false);
                }
                lvRadio.stopLoadMore();
                lvRadio.stopRefresh();
                lvRadio.setRefreshTime(ToolUtil
                        .getCurrentTimeTransToYMDHM());

            }

            @Override
            public void onFailure(int code, String message) {
                // A failure resets the gestures and turns off further paging without clearing the
                // rows already shown.
                lvRadio.stopLoadMore();
                lvRadio.stopRefresh();
                mFMRadioAdapter.update(fmInfoList);
                lvRadio.setPullLoadEnable(false);
            }
        });
        // Sends the keyword as the first argument, leaves the other two empty, and passes the
        // current pageIndex field.
        request.getData(search, "", "", pageIndex);
    }

    public static void lancherActivity(Context context, String search) {
        Intent intent = new Intent(context,
                FMRadioListActivity.class);
        intent.putExtra("search", search);
        context.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * The row position is used as an index into fmInfoList, which holds exactly the rows last
     * passed to the adapter.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 列表首项为下拉刷新头，位置需减一
        PlayActivity.launchActivity(mactivity, fmInfoList.get(position - 1));
    }

    @Override
    public void onRefresh() {
        // Resetting to 1 makes the response replace the list instead of appending to it.
        pageIndex = 1;
        requestradio();
    }

    @Override
    public void onLoadMore() {
        // The increment happens before the request; onSuccess then overwrites pageIndex with the
        // page the server reports.
        pageIndex++;
        requestradio();
    }

}
