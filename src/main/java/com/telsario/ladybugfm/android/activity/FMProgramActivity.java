/*
 * Shows a paged list of programs filtered by the classid and sort extras in its Intent. onCreate
 * sets up the list view, adapter and toolbar buttons, then requests page 1. onRefresh and
 * onLoadMore both go through requestData, whose callback replaces or extends fmProgramList, copies
 * the server's page index into pageIndex and turns pull-to-load on or off from the total page
 * count. onResume updates the playing icon from PlayerManager's current state.
 */
package com.telsario.ladybugfm.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;

import com.telsario.ladybugfm.android.R;
import com.telsario.ladybugfm.android.adapter.CommonAdapter;
import com.telsario.ladybugfm.android.bean.FmProgram;
import com.telsario.ladybugfm.android.http.dataInterface.DataListListener;
import com.telsario.ladybugfm.android.http.request.ProgramListRequest;
import com.telsario.ladybugfm.android.utils.PlayerManager;
import com.telsario.ladybugfm.android.widget.XListview;
import com.telsario.pzlibrary.utils.StringUtil;
import com.telsario.pzlibrary.utils.ToolUtil;
import com.telsario.pzlibrary.widget.XListView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

/**
 * 节目列表
 */
public class FMProgramActivity extends BaseActivity implements
        XListView.IXListViewListener {

    /**
     * Receives fmProgramList after each successful response; the adapter's last constructor
     * argument is true only when the title extra is exactly "最火节目".
     */
    private CommonAdapter mAdapter;
    private List<FmProgram> fmProgramList = new ArrayList<FmProgram>();
    private Activity mActivity;
    public static final String TAG = "FMProgramActivity";
    /**
     * The last page the server confirmed. onLoadMore requests the page after it, and onSuccess
     * overwrites it with the page index the server reports.
     */
    private int pageIndex = 1;
    private XListview listview;
    private String classid, sort;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_categorylist, true);
        mActivity = this;
        Intent intent = getIntent();
        tvTitle.setText(intent.getStringExtra("title"));
        classid = intent.getStringExtra("classid");
        sort = intent.getStringExtra("sort");
        listview = (XListview) this.findViewById(R.id.list_category);
        mAdapter = new CommonAdapter(mActivity, mActivity, TAG, intent
                .getStringExtra("title").equals("最火节目"));
        listview.setAdapter(mAdapter);
        listview.setXListViewListener(this);
        // Pull-to-load stays off until a response reports a page below the total page count.
        listview.setPullLoadEnable(false);
        // 显示当前正在播放图片
        ivPlaying.setVisibility(View.VISIBLE);
        ivPlaying.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The toolbar icon opens the player only while something is playing; otherwise a
                // toast reports that nothing is playing.
                if (PlayerManager.getInstance().isPlaying()) {
                    PlayActivity.launchActivity(FMProgramActivity.this);
                } else {
                    ToolUtil.Toast(FMProgramActivity.this, "当前无播放内容");
                }
            }
        });
        ivBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                FMProgramActivity.this.finish();
            }
        });
        // The callback calls cancelLoading on both success and failure, so this indicator always
        // ends with the first response.
        showLoading();
        requestData(pageIndex);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // There are three states: with no current program the icon is hidden, a playing program
        // gets the animated red frames, and a paused one gets the static first frame.
        if (PlayerManager.getInstance().getPlayingProgram() != null) {
            if (PlayerManager.getInstance().isPlaying()) {
                ivPlaying.setVisibility(View.VISIBLE);
                ivPlaying.setImageResource(R.anim.anim_playing_red);
                // The cast only works if anim_playing_red is a frame-animation drawable, and the
                // animation must be started explicitly after setImageResource.
                AnimationDrawable anim = (AnimationDrawable) ivPlaying
                        .getDrawable();
                anim.start();
            } else {
                ivPlaying.setImageResource(R.drawable.playing_red_1);
            }
        } else
            ivPlaying.setVisibility(View.GONE);
    }

    /**
     * Posts one page request. ClassId and Sort are sent only when they are non-empty, and
     * pageIndex is always sent as a decimal string, so index 3 becomes "3".
     */
    private void requestData(int index) {
        ProgramListRequest request = new ProgramListRequest();
        RequestParams params = new RequestParams();
        if (!StringUtil.isEmpty(classid)) {
            params.add("ClassId", classid);
        }
        if (!StringUtil.isEmpty(sort)) {
            params.add("Sort", sort);
        }
        params.add("pageIndex", index + "");
        request.setDataListener(new DataListListener() {

            @SuppressWarnings("unchecked")
            @Override
            public void onSuccess(int code, String message, Object list,
                    int pIndex, int totalpage, int Count) {
                // Only code 1 with a non-null list counts as success; any other result shows the
                // server message and leaves the list, pageIndex and pull-to-load unchanged.
                if (code == 1 && list != null) {
                    // Page 1 replaces the backing list with the returned one, so a refresh
                    // discards earlier pages; later pages are appended to that list.
                    if (pIndex == 1)
                        fmProgramList = (List<FmProgram>) list;
                    else
                        fmProgramList.addAll((List<FmProgram>) list);

                    // For example, pIndex 2 with totalpage 3 enables pull-to-load and the next
                    // onLoadMore requests page 3; at pIndex 3 pull-to-load is disabled.
                    if (pIndex < totalpage) {
                        listview.setPullLoadEnable(true);
                    } else {
                        listview.setPullLoadEnable(false);
                    }
                    pageIndex = pIndex;
                    mAdapter.update(fmProgramList);
                } else {
                    ToolUtil.Toast(mActivity, message);
                }
                // Both stop calls run after every response, so the spinner ends whether a refresh
                // or a load-more started the request.
                listview.stopLoadMore();
                listview.stopRefresh();
                listview.setRefreshTime(ToolUtil
                        .getCurrentTimeTransToYMDHM());
                cancelLoading();
            }

            @Override
            public void onFailure(int code, String message) {
                listview.stopLoadMore();
                listview.stopRefresh();
                cancelLoading();
            }
        });

        request.post("http://api.example/Product/Program/List.aspx", params);
    }

    @Override
    public void onRefresh() {
        // Resetting pageIndex before the request means the page-1 response replaces the list
        // instead of appending to it.
        pageIndex = 1;
        requestData(pageIndex);
    }

    @Override
    public void onLoadMore() {
        // pageIndex is not advanced here; it moves only when onSuccess stores the server's pIndex,
        // so a failed load leaves the next attempt on the same page.
        requestData(pageIndex + 1);
    }

    /**
     * 跳转
     * 
     * @param act
     * @param classid
     * @param sort
     * @param title
     */
    public static void lancherActivity(Activity act, String classid,
            String sort, String title) {
        // Sets the three extras that onCreate reads. The title is shown in the toolbar and also
        // decides the adapter's flag.
        Intent intent = new Intent(act, FMProgramActivity.class);
        intent.putExtra("classid", classid);
        intent.putExtra("sort", sort);
        intent.putExtra("title", title);
        act.startActivity(intent);
    }
}
