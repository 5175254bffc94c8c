/*
 * Shows one of two ranking lists in a pull-to-refresh list, chosen by the "type" extra: "RichUser"
 * loads users through FansListRequest, "HotAnnouncer" loads announcers through AnchorListRequest,
 * and any other value closes the screen. Both loaders fetch pages of 10 into the shared infoList
 * and pageIndex fields, so page 1 replaces the rows and later pages append to them. onRefresh
 * resets the page to 1 and onLoadMore raises it before fetching. Tapping a row opens the matching
 * user or anchor screen. The header icon reflects player state on each resume and opens the player
 * only while something plays.
 */
package com.telsario.ladybugfm.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.telsario.ladybugfm.android.R;
import com.telsario.ladybugfm.android.adapter.RankAdapter;
import com.telsario.ladybugfm.android.bean.AnnouncerInfo;
import com.telsario.ladybugfm.android.bean.FriendInfo;
import com.telsario.ladybugfm.android.http.dataInterface.DataListListener;
import com.telsario.ladybugfm.android.http.request.AnchorListRequest;
import com.telsario.ladybugfm.android.http.request.FansListRequest;
import com.telsario.ladybugfm.android.utils.PlayerManager;
import com.telsario.ladybugfm.android.widget.XListview;
import com.telsario.pzlibrary.utils.ToolUtil;
import com.telsario.pzlibrary.widget.XListView;
import com.loopj.android.http.RequestParams;

import java.util.List;

public class RankRichActivity extends BaseActivity implements XListView.IXListViewListener {

    /**
     * The 1-based page most recently requested; the rich-user handlers step it back when a later
     * page fails, and getRanks overwrites it with the page its response reports.
     */
    private int pageIndex = 1;
    private RankAdapter adapter;
    private XListview listview;
    /**
     * Rows loaded so far: FriendInfo items for "RichUser", AnnouncerInfo items for "HotAnnouncer",
     * which the click handler casts back. It stays null until the first successful page.
     */
    private List<Object> infoList;
    private String title;
    private TextView xing_title;
    private String actType;
    private ImageView ivPlaying;

    /**
     * The title is shown in the header, and the type must be "RichUser" or "HotAnnouncer" or
     * onCreate finishes at once.
     */
    public static void lancherActivity(Activity act, String title, String type) {
        Intent intent = new Intent(act, RankRichActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("type", type);
        act.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rank_fragmentxing_layout);
        Intent intent = getIntent();
        title = intent.getStringExtra("title");
        actType = intent.getStringExtra("type");
        xing_title = (TextView) findViewById(R.id.xing_title);
        xing_title.setText(title);
        ivPlaying = (ImageView) findViewById(R.id.xingjindu);
        ivPlaying.setVisibility(View.VISIBLE);
        listview = (XListview) findViewById(R.id.list_xing);
        adapter = new RankAdapter(this, actType);
        listview.setAdapter(adapter);
        listview.setXListViewListener(this);
        // Load-more stays off until a response reports fewer pages loaded than the total.
        listview.setPullLoadEnable(false);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if ("RichUser".equals(actType)) {
                    // The list position runs one ahead of infoList, so position 1 maps to index 0.
                    FriendInfo info = (FriendInfo) infoList.get(position - 1);
                    UserActivity.lancherActivity(RankRichActivity.this, info.getUserid(), info.getNickname());
                } else if ("HotAnnouncer".equals(actType)) {
                    AnnouncerInfo info = (AnnouncerInfo) infoList.get(position - 1);
                    AnchorActivity.lancherActivity(RankRichActivity.this, info.getUserid());
                }
            }
        });
        ivPlaying.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PlayerManager.getInstance().isPlaying()) {
                    PlayActivity.launchActivity(RankRichActivity.this);
                } else {
                    ToolUtil.Toast(RankRichActivity.this, "当前无播放内容");
                }
            }
        });
        findViewById(R.id.xingMenu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Only the two known types start a load; the blocking loading view shown here is dismissed
        // by either callback.
        if ("RichUser".equals(actType)) {//土豪
            showLoading();
            getRichUserList(pageIndex);
        } else if ("HotAnnouncer".equals(actType)) {//最热主播
            showLoading();
            getRanks(pageIndex);
        } else {
            finish();
        }

    }

    private void getRichUserList(final int index) {
        FansListRequest request = new FansListRequest();
        RequestParams params = new RequestParams();
        params.put("pageIndex", index);
        params.put("pagesize", "10");
        // Page 1 replaces the rows and later pages append, so pages 1 and 2 of 10 rows each leave
        // 20 rows.
        request.getFans("http://pchif.example/Rank/User/List.aspx", params, new FansListRequest.FanListListener() {
            @Override
            public void success(String code, String codemessge, int totalPage, int totalCount, Object datas) {
                // Only code "1" with non-null data counts as success; other codes toast the server
                // message.
                if ("1".equals(code) && datas != null) {
                    if (index == 1) {
                        infoList = (List<Object>) datas;
                    } else {
                        infoList.addAll((List<Object>) datas);
                    }
                    // For example, index 2 with totalPage 3 enables load-more, while index 3
                    // disables it.
                    if (index < totalPage) {
                        listview.setPullLoadEnable(true);
                    } else {
                        listview.setPullLoadEnable(false);
                    }
                    adapter.setData(infoList);
                } else {
                    // Rolling back a failed later page makes the next load-more ask for the same
                    // page again.
                    if (index > 1) {
                        pageIndex--;
                    }
                    ToolUtil.Toast(RankRichActivity.this, codemessge);
                }
                // Both stop calls run whichever gesture started the request, so the header and
                // footer are reset either way.
                listview.stopLoadMore();
                listview.stopRefresh();
                listview.setRefreshTime(ToolUtil.getCurrentTimeTransToYMDHM());
                cancelLoading();
            }

            @Override
            public void fail(String code, String codemessge) {
                if (pageIndex > 1) {
                    pageIndex--;
                }
                listview.stopLoadMore();
                listview.stopRefresh();
                cancelLoading();
            }
        });
    }

    private void getRanks(final int index) {
        AnchorListRequest request = new AnchorListRequest();
        RequestParams params = new RequestParams();
        params.put("pageIndex", index);
        params.put("pagesize", "10");
        // The listener is attached after post, and its callbacks read the page from the response
        // instead of the captured index.
        request.post("http://pchif.example/Rank/Announcer/List.aspx", params);
        request.setDataListener(new DataListListener() {
            @Override public void onSuccess(int code, String message, Object list, int pIndex, int totalpage, int Count) {
                if (code == 1 && list != null) {
                    if (pIndex == 1) {
                        infoList = (List) list;
                    } else {
                        infoList.addAll((List) list);
                    }
                    if (pIndex < totalpage) {
                        listview.setPullLoadEnable(true);
                    } else {
                        listview.setPullLoadEnable(false);
                    }
                    // Keeps pageIndex equal to the page the server says it returned.
                    pageIndex = pIndex;
                    adapter.setData(infoList);
                } else {
                    ToolUtil.Toast(RankRichActivity.this, message);
                }
                listview.stopLoadMore();
                listview.stopRefresh();
                listview.setRefreshTime(ToolUtil.getCurrentTimeTransToYMDHM());
                cancelLoading();
            }

            @Override public void onFailure(int code, String message) {
                listview.stopLoadMore();
                listview.stopRefresh();
                cancelLoading();
            }
        });
    }


    @Override
    public void onRefresh() {
        // Resetting to 1 makes the success handler replace infoList instead of appending.
        pageIndex = 1;
        if ("RichUser".equals(actType)) {//土豪
            showLoading();
            getRichUserList(pageIndex);
        } else if ("HotAnnouncer".equals(actType)) {//最热主播
            showLoading();
            getRanks(pageIndex);
        }
    }

    @Override
    public void onLoadMore() {
        // Incremented before the request, so after page 1 the call asks for page 2.
        pageIndex++;
        if ("RichUser".equals(actType)) {//土豪
            showLoading();
            getRichUserList(pageIndex);
        } else if ("HotAnnouncer".equals(actType)) {//最热主播
            showLoading();
            getRanks(pageIndex);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // With no program loaded the icon keeps its onCreate state.
        if (PlayerManager.getInstance().getPlayingProgram() != null) {
            if (PlayerManager.getInstance().isPlaying()) {
                ivPlaying.setVisibility(View.VISIBLE);
                ivPlaying.setImageResource(R.anim.anim_playing_red);
                // The cast relies on anim_playing_red being an animation-list, and start must
                // follow setImageResource so the new drawable animates.
                AnimationDrawable drawable = (AnimationDrawable) ivPlaying
                        .getDrawable();
                drawable.start();
            } else {
                ivPlaying.setImageResource(R.drawable.playing_red_1);
            }
        }
    }
}
