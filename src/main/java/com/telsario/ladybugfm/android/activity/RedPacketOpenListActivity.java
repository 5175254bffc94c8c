/*
 * Shows one red packet passed in the "info" extra: the sender's head, name and description, plus
 * an icon that marks the "average" split type apart from any other. onCreate first requests the
 * current user's own grab, filtered by user name; that listener fills in the user's amount and
 * then starts the paged list of all grabs. The page and pageCount fields are shared by both
 * requests and by refresh and load-more. The "isShow" flag reveals a use row that broadcasts the
 * given action and closes. The "isGrabed" flag reveals the user's amount row.
 */
package com.telsario.ladybugfm.android.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telsario.ladybugfm.android.R;
import com.telsario.ladybugfm.android.UserLoginManager;
import com.telsario.ladybugfm.android.adapter.RedPacketOpenListAdapter;
import com.telsario.ladybugfm.android.bean.RedPacketInfo;
import com.telsario.ladybugfm.android.bean.RedPacketOpen;
import com.telsario.ladybugfm.android.bean.UserInfo;
import com.telsario.ladybugfm.android.http.request.RedPacketOpenListRequest;
import com.telsario.ladybugfm.android.utils.BroadcastComm;
import com.telsario.ladybugfm.android.utils.ImageTools;
import com.telsario.ladybugfm.android.widget.SXListview;
import com.telsario.pzlibrary.utils.StringUtil;
import com.telsario.pzlibrary.utils.ToolUtil;
import com.telsario.pzlibrary.widget.XListView;

import java.util.List;

public class RedPacketOpenListActivity extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener {
    private LinearLayout llMine, llUse;
    private ImageView ivBackDetail, ivGrabed, ivHead;
    private Context cxt;
    private TextView tvFee, tvName, tvDesc, tvRedpacket;
    private SXListview lvRedPacket;
    private Drawable normalImg, pinImg;

    private RedPacketInfo info;
    private RedPacketOpenListAdapter mAdapter;

    /**
     * The page is 1-based and the next one to fetch; pageCount holds the total pages reported by
     * the last page-1 response.
     */
    private boolean isGrabed = false;
    private boolean isShow = false;
    private UserInfo user;
    private String action;
    private int page = 1;
    private int pageCount = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_redpacket_open_detail);
        cxt = this;

        info = (RedPacketInfo) getIntent().getSerializableExtra("info");
        isGrabed = getIntent().getBooleanExtra("isGrabed", false);
        isShow = getIntent().getBooleanExtra("isShow", false);
        action = getIntent().getStringExtra("action");

        user = UserLoginManager.getInstance().getUser();

        normalImg = getResources().getDrawable(R.drawable.icon_redpacket_normal);
        // setCompoundDrawables draws nothing without bounds, so each icon is given its own minimum
        // size here.
        normalImg.setBounds(0, 0, normalImg.getMinimumWidth(), normalImg.getMinimumHeight());
        pinImg = getResources().getDrawable(R.drawable.icon_redpacket_pin);
        pinImg.setBounds(0, 0, pinImg.getMinimumWidth(), pinImg.getMinimumHeight());

        initView();
        initData();

        if (isShow) {
            llUse.setVisibility(View.VISIBLE);
        } else {
            llUse.setVisibility(View.GONE);
        }
        if (isGrabed) {
            llMine.setVisibility(View.VISIBLE);
        } else {
            llMine.setVisibility(View.GONE);
        }
        mAdapter = new RedPacketOpenListAdapter(cxt);
        lvRedPacket.setAdapter(mAdapter);
        lvRedPacket.setXListViewListener(this);

        // This first request chains into initRedPacketList through MRedPacketOpenListener.
        initMineRedPacket(user.username);
    }

    private void initView() {
        ivBackDetail = (ImageView) findViewById(R.id.ivBackDetail);
        llMine = (LinearLayout) findViewById(R.id.llMine);
        tvFee = (TextView) findViewById(R.id.tvFee);
        llUse = (LinearLayout) findViewById(R.id.llUse);
        ivHead = (ImageView) findViewById(R.id.ivAuthorHead);
        tvName = (TextView) findViewById(R.id.tvName);
        tvDesc = (TextView) findViewById(R.id.tvDesc);
        ivGrabed = (ImageView) findViewById(R.id.ivGrabed);
        tvRedpacket = (TextView) findViewById(R.id.tvRedpacket);
        lvRedPacket = (SXListview) findViewById(R.id.lvRedPacket);

        ivBackDetail.setOnClickListener(this);
        llUse.setOnClickListener(this);
    }

    private void initData() {
        // A null info falls back to empty head, name and description.
        ImageTools.setHeadImage(ivHead, info != null ? info.icon : "");
        String des = getResources().getString(R.string.redpacket_name);
        tvName.setText(String.format(des, info != null ? info.nickname : ""));
        tvDesc.setText(info != null ? info.description : "");

        // Only "average" gets the normal icon; blank or other values get the pin icon.
        if (StringUtil.isNotBlank(info.functype) && info.functype.equals("average")) {
            tvName.setCompoundDrawables(null, null, normalImg, null);
        } else {
            tvName.setCompoundDrawables(null, null, pinImg, null);
        }
    }

    /**
     * 获取所有抢到红包的列表
     */
    private void initRedPacketList() {
        // Passes an empty user name in place of the current user's, with 10 rows per page.
        RedPacketOpenListRequest.getInstance().get(page, 10, info.id, "", new RedPacketOpenListRequest.RedPacketOpenListListener() {
            @Override
            public void success(List<RedPacketOpen> list, Object... args) {
                // Page 1 starts at one page until the response gives a total; later pages reuse
                // the stored pageCount.
                int pagecount = page == 1 ? 1 : pageCount;

                if (list != null) {
                    if (page == 1) {
                        mAdapter.update(list);

                        // Only page 1 reads args: total pages, opened count, total count and a
                        // fourth value shown in the summary, with each null entry becoming "0".
                        if (args != null) {

                            String totalPage;
                            if(args[0] != null){
                                totalPage  = args[0].toString();
                            }else{
                                totalPage  = "0";
                            }

                            String opencount;
                            if(args[1] != null){
                                opencount  = args[1].toString();
                            }else{
                                opencount  = "0";
                            }

                            String totalcount;
                            if(args[2] != null){
                                totalcount  = args[2].toString();
                            }else{
                                totalcount  = "0";
                            }


                            String s = args[3] != null ? args[3].toString() : "0";
                            String desc = getResources().getString(R.string.redpacket_list_des);
                            tvRedpacket.setText(String.format(desc, opencount, totalcount, s));

                            // A total of "0" gives pagecount 0, so page 1 >= 0 disables load-more.
                            if (StringUtil.isNotBlank(totalPage)) {
                                pagecount = Integer.parseInt(totalPage);
                            }

                            // Compared as strings, so opened "5" and total "5" shows the
                            // all-grabbed mark.
                            if (opencount.equals(totalcount)) {
                                ivGrabed.setVisibility(View.VISIBLE);
                            }
                        }
                    } else {
                        mAdapter.addData(list);
                    }

                    pageCount = pagecount;
                    // For example, page 2 with pagecount 3 enables load-more, and page 3 disables
                    // it.
                    if (page >= pagecount) {
                        lvRedPacket.setPullLoadEnable(false);
                    } else {
                        lvRedPacket.setPullLoadEnable(true);
                    }
                } else {
                    lvRedPacket.setPullLoadEnable(false);
                }

                lvRedPacket.stopLoadMore();
                lvRedPacket.stopRefresh();
            }

            @Override
            public void fail(String code, String msg) {
                lvRedPacket.stopLoadMore();
                lvRedPacket.stopRefresh();

                ToolUtil.Toast(cxt, msg);
                // Rolling back a failed later page lets the next load-more retry it.
                if (page > 1) {
                    page--;
                }
            }
        });
    }

    private void initMineRedPacket(String userName) {
        // The page is still 1 at this point, so the user's row comes from the first page of the
        // filtered list.
        RedPacketOpenListRequest.getInstance().get(page, 10, info.id, userName, new MRedPacketOpenListener());
    }

    public static void lancherActivity(Context cxt, RedPacketInfo p, String action, boolean isGrabed, boolean isShow) {
        Intent intent = new Intent(cxt, RedPacketOpenListActivity.class);
        intent.putExtra("info", p);
        intent.putExtra("isGrabed", isGrabed);
        intent.putExtra("isShow", isShow);
        intent.putExtra("action", action);
        cxt.startActivity(intent);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivBackDetail:
                finish();
                break;
            case R.id.llUse:
                // The broadcast is sent only for a non-blank action, but the screen closes either
                // way.
                if (StringUtil.isNotBlank(action)) {
                    BroadcastComm.sendBroadCast(RedPacketOpenListActivity.this, action);
                }
                finish();
                break;
        }
    }

    @Override
    public void onRefresh() {
        // Resetting to 1 makes the response replace the adapter data and re-read the summary args.
        page = 1;
        initRedPacketList();
    }

    @Override
    public void onLoadMore() {
        // Raised before the call, so after page 1 this asks for page 2; a failure steps it back.
        page++;
        initRedPacketList();
    }

    /**
     * Shows the fee of the first matching entry and only then loads the full list, even when the
     * filtered list is empty. On failure it hides the user's row, toasts the message and never
     * loads the full list.
     */
    private class MRedPacketOpenListener implements RedPacketOpenListRequest.RedPacketOpenListListener {

        @Override
        public void success(List<RedPacketOpen> list, Object... args) {
            if (list != null && !list.isEmpty()) {
                RedPacketOpen detail = list.get(0);
                tvFee.setText(detail.fee);
            }
            initRedPacketList();
        }

        @Override
        public void fail(String code, String msg) {
            llMine.setVisibility(View.GONE);
            ToolUtil.Toast(cxt, msg);
        }
    }
}
