/*
 * Shows a paged list of radio stations for the sort extra, loads them through FmListRequest, and
 * opens the player when a station is tapped. onCreate sets up the list, row clicks and toolbar
 * buttons, then requests page 1. Refresh and load-more call requestData with an explicit page, and
 * the callback replaces or extends fmInfoList, stores the server's page in pageIndex and turns
 * pull-to-load on or off from the total page count. Row clicks read from fmInfoList, so that list
 * has to match what the adapter last received.
 */
package com.telsario.ladybugfm.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.telsario.ladybugfm.android.R;
import com.telsario.ladybugfm.android.adapter.FMRadioAdapter;
import com.telsario.ladybugfm.android.bean.FmInfo;
import com.telsario.ladybugfm.android.http.dataInterface.DataListListener;
import com.telsario.ladybugfm.android.http.request.FmListRequest;
import com.telsario.ladybugfm.android.utils.PlayerManager;
import com.telsario.ladybugfm.android.widget.XListview;
import com.telsario.pzlibrary.utils.ToolUtil;
import com.telsario.pzlibrary.widget.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 电台列表
 */
public class FMRadioActivity extends BaseActivity implements
        XListView.IXListViewListener {

    private FMRadioAdapter mAdapter;
    private List<FmInfo> fmInfoList = new ArrayList<FmInfo>();
    private Activity mActivity;
    public static final String TAG = "FMProgramActivity";
    /**
     * onLoadMore requests the page after this one, and onSuccess resets it to the page the server
     * reports.
     */
    private int pageIndex = 1;
    private XListview listview;
    private String sort;
    private TextView category_title;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_categorylist, true);
        mActivity = this;
        Intent intent = getIntent();
        tvTitle.setText(intent.getStringExtra("title"));
        sort = intent.getStringExtra("sort");
        listview = (XListview) this.findViewById(R.id.list_category);
        // Receives fmInfoList after each successful response, which keeps the rows in step with
        // the list that item clicks read from.
        mAdapter = new FMRadioAdapter(mActivity);
        listview.setAdapter(mAdapter);
        listview.setXListViewListener(this);
        // Loading more stays disabled until the first response reports more than one page.
        listview.setPullLoadEnable(false);
        // The tapped station's FmInfo is handed to the player screen, looked up in the same list
        // that was last passed to mAdapter.
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {
                // 列表首项为下拉刷新头，位置需减一
                PlayActivity.launchActivity(mActivity,
                        fmInfoList.get(position - 1));
            }
        });
        // 显示当前正在播放图片
        ivPlaying.setVisibility(View.VISIBLE);
        // The toolbar icon opens the player only while something is playing; otherwise a toast
        // reports that nothing is playing.
        ivPlaying.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (PlayerManager.getInstance().isPlaying()) {
                    PlayActivity.launchActivity(FMRadioActivity.this);
                } else {
                    ToolUtil.Toast(FMRadioActivity.this, "当前无播放内容");
                }
            }
        });
        ivBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                FMRadioActivity.this.finish();
            }
        });
        // The callback calls cancelLoading on both success and failure.
        showLoading();
        requestData(pageIndex);
    }

    /**
     * Sends the sort extra and the page through getData. The first two arguments are empty strings
     * here, while the search screen puts its keyword in the first one.
     */
    private void requestData(int index) {

        FmListRequest request = new FmListRequest();
        request.setDataListener(new DataListListener() {

            @SuppressWarnings("unchecked")
            @Override
            public void onSuccess(int code, String message, Object list,
                    int pIndex, int totalpage, int Count) {
                // Only code 1 with a non-null list counts as success; any other code only shows a
                // toast and keeps the list, pageIndex and pull-to-load as they were.
                if (code == 1 && list != null) {
                    // Page 1 replaces the backing list, so a refresh drops earlier pages; later
                    // pages are appended to it.
                    if (pIndex == 1)
                        fmInfoList = (List<FmInfo>) list;
                    else
                        fmInfoList.addAll((List<FmInfo>) list);

                    // For example, pIndex 1 of totalpage 2 enables pull-to-load; once page 2
                    // arrives, pIndex equals totalpage and it is turned off.
                    if (pIndex < totalpage) {
                        listview.setPullLoadEnable(true);
                    } else {
                        listview.setPullLoadEnable(false);
                    }
                    // Storing the server's page here is what lets onLoadMore work out the next
                    // page to request.
                    pageIndex = pIndex;
                    mAdapter.update(fmInfoList);
                } else {
                    ToolUtil.Toast(mActivity, message);
                }
                // The gestures are reset after every response, whether it succeeded or not.
                listview.stopLoadMore();
                listview.stopRefresh();
                listview.setRefreshTime(ToolUtil
                        .getCurrentTimeTransToYMDHM());
                cancelLoading();
            }

            @Override
            public void onFailure(int code, String message) {
                // A failure leaves all data and paging state unchanged, so the next pull retries
                // the same page.
                listview.stopLoadMore();
                listview.stopRefresh();
                cancelLoading();
            }
        });
        request.getData("", "", sort, index);
    }

    @Override
    public void onRefresh() {
        pageIndex = 1;
        requestData(pageIndex);
    }

    @Override
    public void onLoadMore() {
        // pageIndex is not changed here, so a failed load-more requests the same page on the next
        // pull.
        requestData(pageIndex + 1);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When there is no current program, the icon keeps the visibility set in onCreate;
        // otherwise a playing program gets the animated frames and a paused one gets the first
        // static frame.
        if (PlayerManager.getInstance().getPlayingProgram() != null) {
            if (PlayerManager.getInstance().isPlaying()) {
                ivPlaying.setVisibility(View.VISIBLE);
                ivPlaying.setImageResource(R.anim.anim_playing_red);
                AnimationDrawable anim = (AnimationDrawable) ivPlaying
                        .getDrawable();
                anim.start();
            } else {
                ivPlaying.setImageResource(R.drawable.playing_red_1);
            }
        }
    }

    /**
     * 跳转
     * 
     * @param act
     * @param sort
     * @param title
     */
    public static void launchActivity(Activity act, String sort, String title) {
        // Sets the sort and title extras that onCreate reads.
        Intent intent = new Intent(act, FMRadioActivity.class);
        intent.putExtra("sort", sort);
        intent.putExtra("title", title);
        act.startActivity(intent);
    }
}
