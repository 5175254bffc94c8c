/*
 * Shows keyword search results for programs by posting the search extra and a page number to the
 * same list endpoint used by the category program screen. requestprogram takes no page argument
 * and reads the pageIndex field instead, so onRefresh resets that field to 1 and onLoadMore
 * increments it before each call. The response callback replaces or extends fmProgramList,
 * overwrites pageIndex with the server's page and decides whether pull-to-load stays on. On an
 * error code or a failure it sends the current list to the adapter again and turns pull-to-load
 * off.
 */
package com.telsario.ladybugfm.android.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.telsario.ladybugfm.android.R;
import com.telsario.ladybugfm.android.adapter.CommonAdapter;
import com.telsario.ladybugfm.android.bean.FmProgram;
import com.telsario.ladybugfm.android.http.dataInterface.DataListListener;
import com.telsario.ladybugfm.android.http.request.ProgramListRequest;
import com.telsario.ladybugfm.android.widget.XListview;
import com.telsario.pzlibrary.utils.ToolUtil;
import com.telsario.pzlibrary.widget.XListView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

public class FMProgramListActivity extends BaseActivity implements
        XListView.IXListViewListener, AdapterView.OnItemClickListener {
    private Activity mactivity;
    private XListview lvProgram;
    private CommonAdapter mProgramAdapter;
    private String search;
    private int pageIndex = 1;
    private List<FmProgram> fmProgramList = new ArrayList<FmProgram>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_program_list, true);
        setTitle("节目列表");
        Intent intent = getIntent();
        search = intent.getStringExtra("search");
        mactivity = this;
        lvProgram = (XListview) this.findViewById(R.id.lvProgram);
        // Passes the category screen's TAG and a true flag, so this adapter gets the same settings
        // as the "最火节目" list there.
        mProgramAdapter = new CommonAdapter(mactivity, mactivity,
                FMProgramActivity.TAG, true);
        lvProgram.setAdapter(mProgramAdapter);
        lvProgram.setXListViewListener(this);
        // Pull-to-load is not switched off before this first request; the response decides its
        // state.
        requestprogram();
    }

    public void requestprogram() {
        ProgramListRequest request = new ProgramListRequest();
        RequestParams params = new RequestParams();
        // Keyword is always added, unlike ClassId and Sort in the category request, which are
        // added only when non-empty.
        params.add("Keyword", search);
        params.add("pageIndex", pageIndex + "");
        request.setDataListener(new DataListListener() {

            @SuppressWarnings("unchecked")
            @Override
            public void onSuccess(int code, String message, Object list,
                    int pIndex, int totalpage, int Count) {
                if (code == 1 && list != null) {
                    // Page 1 replaces the list with the returned one, and every later page is
                    // appended to it.
                    if (pIndex == 1) {
                        fmProgramList = (List<FmProgram>) list;
                    } else {
                        fmProgramList.addAll((List<FmProgram>) list);
                    }
                    // For example, pIndex 1 with totalpage 4 keeps pull-to-load on, and the next
                    // pull sends pageIndex 2.
                    if (pIndex < totalpage) {
                        lvProgram.setPullLoadEnable(true);
                    } else {
                        lvProgram.setPullLoadEnable(false);
                    }
                    // pageIndex takes the server's page, which replaces the value onLoadMore set
                    // before the request.
                    pageIndex = pIndex;
                    mProgramAdapter.update(fmProgramList);
                } else {
                    // On a non-success code the current list is shown again and loading more stays
                    // off until a refresh returns a response with further pages.
                    ToolUtil.Toast(mactivity, message);
                    mProgramAdapter.update(fmProgramList);
                    lvProgram.setPullLoadEnable(false);
                }
                lvProgram.stopLoadMore();
                lvProgram.stopRefresh();
                lvProgram.setRefreshTime(ToolUtil
                        .getCurrentTimeTransToYMDHM());

            }

            @Override
            public void onFailure(int code, String message) {
                // A failure resets the list gestures and disables further paging, while keeping
                // the rows already shown.
                lvProgram.stopLoadMore();
                lvProgram.stopRefresh();
                mProgramAdapter.update(fmProgramList);
                lvProgram.setPullLoadEnable(false);
            }
        });
        request.post("http://api.example/Product/Program/List.aspx", params);
    }

    public static void lancherActivity(Context context, String search) {
        Intent intent = new Intent(context, FMProgramListActivity.class);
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
     * Item clicks are not registered on the list in onCreate, and this handler does nothing.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public void onRefresh() {
        pageIndex = 1;
        requestprogram();
    }

    @Override
    public void onLoadMore() {
        // The increment happens before the request, and onSuccess then confirms the value with the
        // server's pIndex; after page 2 is shown, a pull requests page 3.
        pageIndex++;
        requestprogram();
    }

}
