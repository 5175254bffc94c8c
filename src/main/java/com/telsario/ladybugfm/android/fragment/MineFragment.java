/*
 * Builds the "mine" profile screen. onCreateView inflates the layout, looks up the widgets, sends
 * every tappable one to the single onClick dispatcher and registers four broadcast receivers. It
 * then starts a user-info request whose success path, showUserInfo, stores the user, fills the
 * header and chains the collection-count, recent-listening and account-binding requests. The
 * fields userInfo, username and bingList are written by those callbacks and read later by click
 * handling, setUserVisibleHint and the receivers. Broadcasts from elsewhere re-run parts of this
 * chain, and onDestroy unregisters the receivers.
 */
package com.telsario.ladybugfm.android.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telsario.ladybugfm.android.LadyBugFmApplication;
import com.telsario.ladybugfm.android.R;
import com.telsario.ladybugfm.android.UserLoginManager;
import com.telsario.ladybugfm.android.activity.BingActivity;
import com.telsario.ladybugfm.android.activity.ChargeActivity;
import com.telsario.ladybugfm.android.activity.FansActivity;
import com.telsario.ladybugfm.android.activity.FeedbackActivity;
import com.telsario.ladybugfm.android.activity.FollowersActivity;
import com.telsario.ladybugfm.android.activity.LoginActivity;
import com.telsario.ladybugfm.android.activity.MyCollectActivity;
import com.telsario.ladybugfm.android.activity.MyDownloadActivity;
import com.telsario.ladybugfm.android.activity.MyHislsnActivity;
import com.telsario.ladybugfm.android.activity.MyMsgActivity;
import com.telsario.ladybugfm.android.activity.PersonalActivity;
import com.telsario.ladybugfm.android.activity.PlayActivity;
import com.telsario.ladybugfm.android.activity.RedPacketsActivity;
import com.telsario.ladybugfm.android.activity.SetActivity;
import com.telsario.ladybugfm.android.bean.FmProgram;
import com.telsario.ladybugfm.android.bean.UserInfo;
import com.telsario.ladybugfm.android.dao.DownloadRecordDao;
import com.telsario.ladybugfm.android.dialog.DailySignDialog;
import com.telsario.ladybugfm.android.dialog.PersonalDialog;
import com.telsario.ladybugfm.android.http.dataInterface.DataListListener;
import com.telsario.ladybugfm.android.http.request.BingAuthListRequest;
import com.telsario.ladybugfm.android.http.request.CollectRequest;
import com.telsario.ladybugfm.android.http.request.GetUserInfoRequest;
import com.telsario.ladybugfm.android.http.request.ListenRecordRequest;
import com.telsario.ladybugfm.android.utils.BroadcastComm;
import com.telsario.ladybugfm.android.utils.ImageTools;
import com.telsario.pzlibrary.utils.PreferenceUtil;
import com.telsario.pzlibrary.utils.StringUtil;
import com.telsario.pzlibrary.utils.ToolUtil;
import com.telsario.pzlibrary.utils.XorValue;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.math.BigDecimal;
import java.util.List;

/**
 * 我的
 */
public class MineFragment extends Fragment implements View.OnClickListener {
    /**
     * Boolean extra read by MineInfoChangeReceiver; when true, the app-wide red packet caches are
     * cleared.
     */
    public static String IS_CHANGEUSER = "isChangeUser";
    /**
     * Action that triggers a full reload of user data and binding state.
     */
    public static String INFOCHANGE_ACTION = "mine_infochange_action";
    /**
     * Action that, together with "user_info_change", makes UserFeeChangeReceiver redraw the
     * diamond count from the stored user.
     */
    public static String USERFEECHANGE_ACTION = "mine_userfee_action";
    public static String PROGRAM_ACTION = "program_action";
    /**
     * Action that reloads the three-item recent listening list.
     */
    public static String LISTENRECORD_CHANGE_ACTION = "listenrecord_change_action";
    /**
     * Action that reloads the collection count.
     */
    public static String COLLECT_CHANGE_ACTION = "collect_change_action";

    /**
     * Both are set from getActivity() in onCreate; mActivity is used for receiver registration,
     * dialogs and some launches, and mContext for inflation and most launches.
     */
    private Activity mActivity;
    private Context mContext;

    private View rootView;
    // 头像
    private ImageView ivHead;
    // 昵称
    private TextView nickNameTV;
    // 钻石
    private TextView diamondCountTV;
    //收藏
    private TextView collectTV;
    // 我的下载布局
    private RelativeLayout rlDownload;
    // 我的预约布局
    private RelativeLayout rlYuyue;
    // 下载数
    private TextView dloadCountTV;
    // 预约数
    private TextView yuyueCountTV;
    // 关注数
    private TextView attentionTV;
    // 粉丝数
    private TextView fansTV;
    // 充值
    private RelativeLayout rl_addmoney;
    // 消息数
    private TextView msgCountTV;
    // 充值提示
    private TextView toastTV;
    private LinearLayout llToast;

    //收听历史最近列表
    private LinearLayout ll_listenrecord;
    //tost关闭
    private ImageView ivClose;

    // 每日签到布局
    private RelativeLayout rlSign;
    private RelativeLayout rlMsg;
    //我的收听历史
    private RelativeLayout rlLsnHis;
    private RelativeLayout rlBind;
    
    private RelativeLayout rlFeedback;
    private RelativeLayout rlSetting;
    /**
     * Header background, filled with the user's cover image, with icon_headbg as placeholder and
     * fallback.
     */
    private ImageView iv_bg;

    /**
     * Created on the first sign-in tap and reused for later taps.
     */
    private DailySignDialog mDailySignDialog;

    /**
     * Current user, first taken from UserLoginManager in initView, then replaced by the server
     * copy in showUserInfo and by the stored copy in UserFeeChangeReceiver.
     */
    private UserInfo userInfo;
    /**
     * Prefix for the per-user preference keys "is_toast", "is_ignore" and "is_close" used by the
     * binding banner and prompt.
     */
    private String username = "";
    private UserFeeChangeReceiver feeChange;
    private MineInfoChangeReceiver infoChange;
    private CollectChangeReceiver collectChangeReceiver;
    private ListenRecordChangeReceiver listenRecordChangeReceiver;
    public final static int MINE_FLAG = 0;

    /**
     * Bind-state icons: the phone icon follows userInfo.phone, and the other three follow the
     * server's binding list.
     */
    private ImageView ivPhoneBind;
    private ImageView ivWeiboBind;
    private ImageView ivWeixinind;
    private ImageView ivQQBind;
    /**
     * Names of linked third-party accounts from the last successful binding request; null until
     * that request succeeds.
     */
    private List<String> bingList;
    /**
     * Latest recent-listening records, replaced on each successful ListenRecordRequest.
     */
    private List<FmProgram> list;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stored once here; the rest of the fragment uses these fields instead of calling
        // getActivity() again.
        mActivity = getActivity();
        mContext = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated with a null parent, so the container's layout params are not applied to the
        // root view.
        rootView = inflater.inflate(R.layout.fragment_mine, null);
        // Order matters: initView must run first because it sets userInfo and the widget fields
        // that the count methods and the username line read. Until showUserInfo overwrites it,
        // username is the stored user's name.
        initView();
        initData();
        initDownLoadCount();
        initMsgCount();
        initOrderCount();
        username = userInfo.username;
        return rootView;
    }

    /**
     * 初始化控件
     */
    private void initView() {
        // 头像
        ivHead = (ImageView) rootView.findViewById(R.id.ivHead);
        // 昵称
        nickNameTV = (TextView) rootView.findViewById(R.id.nickNameTV);
        // 钻石
        diamondCountTV = (TextView) rootView.findViewById(R.id.diamondCountTV);
      //收藏
        collectTV = (TextView) rootView.findViewById(R.id.collectTV);
        // 我的下载布局
        rlDownload = (RelativeLayout) rootView.findViewById(R.id.rlDownload);
        rlYuyue = (RelativeLayout) rootView.findViewById(R.id.rlYuyue);
        // 下载数
        dloadCountTV = (TextView) rootView.findViewById(R.id.dloadCountTV);
        // 预约数
        yuyueCountTV = (TextView) rootView.findViewById(R.id.yuyueCountTV);
        // 关注数
        attentionTV = (TextView) rootView.findViewById(R.id.attentionTV);
        // 粉丝数
        fansTV = (TextView) rootView.findViewById(R.id.fansTV);
        // 充值
        rl_addmoney = (RelativeLayout) rootView.findViewById(R.id.rl_addmoney);
        // 消息数
        msgCountTV = (TextView) rootView.findViewById(R.id.msgCountTV);
        // 充值提示
        toastTV = (TextView) rootView.findViewById(R.id.toastTV);

        llToast = (LinearLayout) rootView.findViewById(R.id.llToast);

        //最近收听历史
        ll_listenrecord = (LinearLayout) rootView.findViewById(R.id.ll_listenrecord);
        // Cleared so that only the rows added by initLsnHisData are shown.
        ll_listenrecord.removeAllViews();

        ivClose = (ImageView) rootView.findViewById(R.id.ivClose);

        // 每日签到布局
        rlSign = (RelativeLayout) rootView.findViewById(R.id.rlSign);
        rlMsg = (RelativeLayout) rootView.findViewById(R.id.rlMsg);
//收听历史
        rlLsnHis = (RelativeLayout) rootView.findViewById(R.id.rlLsnHis);
        rlBind = (RelativeLayout) rootView.findViewById(R.id.rlBind);
        
        rlFeedback = (RelativeLayout) rootView.findViewById(R.id.rlFeedback);
        rlSetting = (RelativeLayout) rootView.findViewById(R.id.rlSetting);
        iv_bg = (ImageView) rootView.findViewById(R.id.iv_bg);

        ivPhoneBind = (ImageView) rootView.findViewById(R.id.ivPhone);
        ivWeiboBind = (ImageView) rootView.findViewById(R.id.ivWeibo);
        ivWeixinind = (ImageView) rootView.findViewById(R.id.ivWeixin);
        ivQQBind = (ImageView) rootView.findViewById(R.id.ivQQ);
        ivHead.setOnClickListener(this);
        collectTV.setOnClickListener(this);
        rlDownload.setOnClickListener(this);
        rlYuyue.setOnClickListener(this);
        attentionTV.setOnClickListener(this);
        fansTV.setOnClickListener(this);
        rl_addmoney.setOnClickListener(this);
        rlSign.setOnClickListener(this);
        rlMsg.setOnClickListener(this);
        rlLsnHis.setOnClickListener(this);
        rlBind.setOnClickListener(this);
        
        rlFeedback.setOnClickListener(this);
        rlSetting.setOnClickListener(this);
        llToast.setOnClickListener(this);
        nickNameTV.setOnClickListener(this);
        ivClose.setOnClickListener(this);

        // The collection, fans, following and history entries stay disabled until showUserInfo has
        // a loaded user.
        setEnable(false);

        // Stored user, used by initDownLoadCount and the username assignment before the server
        // reply arrives.
        userInfo = UserLoginManager.getInstance().getUser();
        //初始化广播
        if (infoChange == null) {
        infoChange = new MineInfoChangeReceiver();
        BroadcastComm.rigisterReceiver(mContext, INFOCHANGE_ACTION, infoChange);
        listenRecordChangeReceiver = new ListenRecordChangeReceiver();
        BroadcastComm.rigisterReceiver(mContext, LISTENRECORD_CHANGE_ACTION, listenRecordChangeReceiver);
        //注册userfeereceiver
        feeChange = new UserFeeChangeReceiver();
        // The fee receiver listens to two actions, so it gets its own IntentFilter and is
        // registered on the activity directly instead of through BroadcastComm.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(USERFEECHANGE_ACTION);
        intentFilter.addAction("user_info_change");
        mActivity.registerReceiver(feeChange, intentFilter);
        collectChangeReceiver = new CollectChangeReceiver();
        BroadcastComm.rigisterReceiver(mContext,COLLECT_CHANGE_ACTION,collectChangeReceiver);
        }
    }

    /**
     * Toggles only the entries whose screens need a loaded user id or name.
     */
    private void setEnable(boolean enable) {
        collectTV.setEnabled(enable);
        fansTV.setEnabled(enable);
        attentionTV.setEnabled(enable);
        rlLsnHis.setEnabled(enable);
    }


    /**
     * Fetches up to three recent listening records and rebuilds ll_listenrecord with one row per
     * record and a divider between rows.
     */
    private void initLsnHisData() {
        ListenRecordRequest listenRecordRequest = new ListenRecordRequest();
        RequestParams params = new RequestParams();
        // The username is encoded with XorValue and LOGIN_KEY before being sent as UN, the same
        // way initCollectCount sends it.
        params.add("UN", XorValue.getEncode(userInfo.username, XorValue.LOGIN_KEY));
        params.put("PageSize", 3);
        listenRecordRequest.getListenRecord("http://api.example/User/ListenRecord/List.aspx",
                params, new ListenRecordRequest.ListenRecordListener() {

                    @Override
                    public void success(String code, String codemessge,
                                        int total_page_count, int total_count, Object datas) {
                        // Only code "1" with data counts as success. Any other reply leaves the
                        // old rows in place, and fail() leaves them too.
                        if (code.equals("1") && datas != null) {
                            list = (List<FmProgram>) datas;
                            ll_listenrecord.removeAllViews();
                            for (int i = 0; i < list.size(); i++) {
                                final FmProgram fmProgram = list.get(i);
                                final View view = LayoutInflater.from(mContext).inflate(R.layout.layout_hislsn_item, null);
                                View line = LayoutInflater.from(mContext).inflate(R.layout.line_layout, null);
                                TextView title = (TextView) view.findViewById(R.id.titleTV);
                                TextView time = (TextView) view.findViewById(R.id.timeTV);
                                // Progress defaults to 0 when it is blank or unparsable, so the
                                // row still shows a time.
                                Long playtime = 0l;
                                try {
                                    if (StringUtil.isNotBlank(fmProgram.listen_progress)) {
                                        // Parsed through BigDecimal so a decimal progress is
                                        // accepted: "125.7" becomes 125 after longValue()
                                        // truncates it.
                                        BigDecimal db = new BigDecimal(fmProgram.listen_progress);
                                        playtime = db.longValue();
                                    }
                                } catch (Exception e) {
                                    Log.e(MineFragment.class.getName(), "error:" + e.getMessage());
                                }
                                // The formatted play time fills the placeholder in the hislsn_time
                                // string.
                                String playstring = ToolUtil.getPlaytime(playtime);
                                String tiJiaoString = mContext.getResources().getString(R.string.hislsn_time);
                                tiJiaoString = String.format(tiJiaoString, playstring);
                                time.setText(tiJiaoString);
                                title.setText(list.get(i).title);

                                ll_listenrecord.addView(view);
                                // A divider goes after every row except the last: three records
                                // give row, line, row, line, row.
                                if (list.size() - 1 != i) {
                                    ll_listenrecord.addView(line);
                                }
                                view.setOnClickListener(new android.view.View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        // Blanks the id on the record object, which is the same
                                        // instance held in list, before launching playback from
                                        // the record list.
                                        fmProgram.id = "";
                                        PlayActivity.launchActivityByRecordList(mContext, fmProgram);
                                    }
                                });
                            }

                        }
                    }

                    @Override
                    public void fail(String code, String codemessge) {
                    }
                });
    }

    /**
     * 获取下载的节目数
     */
    private void initDownLoadCount() {
        // Counts the download records stored locally for the current user id; no network call is
        // made.
        dloadCountTV.setText(String.valueOf(DownloadRecordDao.getInstance(mContext).getAllDownloadRecord(String.valueOf(userInfo.id)).size()));
    }

    /**
     * 获取未读的消息
     */
    private void initMsgCount() {
        // TODO 获取未读的消息
        msgCountTV.setText("11");
    }

    /**
     * 获取预约节目数
     */
    private void initOrderCount() {
        // TODO 获取预约节目数
        yuyueCountTV.setText("5");
    }

    /**
     * Only starts the user-info request; everything else that needs the user follows from its
     * success.
     */
    private void initData() {
        initUserData();
    }

    /**
     * 初始化收藏数量
     */
    private void initCollectCount(){
        // Requests a one-item page and reads only total_count from the reply, so the label shows
        // the full collection total.
        CollectRequest request = new CollectRequest();
        RequestParams params = new RequestParams();
        params.put("pagesize",1);
        params.put("UN",
                XorValue.getEncode(UserLoginManager.getInstance().getUser().username,
                        XorValue.LOGIN_KEY));
        request.getCollect("http://api.example/User/Bookmark/List.aspx",params, new CollectRequest.CollectListener() {
            @Override
            public void success(String code, String codemessge,
                                int total_page_count, int total_count, Object datas) {
                if (code.equals("1") && datas != null) {
                    collectTV.setText("收藏 "+total_count);
                }
            }

            @Override
            public void fail(String code, String codemessge) {
                // On failure the label shows zero instead of keeping the previous count.
                collectTV.setText("收藏 0");
            }
        });
    }

    /**
     * 获取userinfo
     */
    private void initUserData(){
        // Asynchronous: on success showUserInfo applies the result, and on failure the server
        // message is shown as a toast.
        GetUserInfoRequest request = new GetUserInfoRequest();
        request.getUser(new GetUserInfoRequest.GetUserInfoListener() {
            @Override
            public void success(int statusCode, UserInfo data) {
                showUserInfo(data);
            }
            @Override
            public void fail(int statusCode, String statusMsg) {
                ToolUtil.Toast(mActivity,statusMsg);
            }
        });
    }

    /**
     * 显示用户信息
     */
    private void showUserInfo(UserInfo data){
        // Does nothing when no user came back or the fragment has detached, since getResources()
        // and the views below need an attached fragment.
        if(data == null || getActivity() == null){
            return;
        }
        setEnable(true);
        //保存用户数据
        userInfo = data;
        username = userInfo.username;
        UserLoginManager.getInstance().setUser(data);
        ImageTools.setHeadImage(ivHead, data.icon);
        ImageLoader.getInstance().displayImage(data.user_cover, iv_bg,
                ImageTools.getFadeOptions(R.drawable.icon_headbg,
                        R.drawable.icon_headbg, R.drawable.icon_headbg));
        // mine_diamondcount is a format string filled with data.fee.
        String tiJiaoString = getResources().getString(R.string.mine_diamondcount);
        tiJiaoString = String.format(tiJiaoString, data.fee);
        diamondCountTV.setText(tiJiaoString);
        // Falls back to the username when the nickname is blank.
        nickNameTV.setText(StringUtil.isNotBlank(data.nickname)?data.nickname:data.username);
        attentionTV.setText("关注 "+data.follower_count);
        fansTV.setText("粉丝 "+data.fans_count);
        // The phone icon is decided here from data.phone; the other three bind icons wait for
        // getBingData.
        if(StringUtil.isBlank(data.phone)){
            ivPhoneBind.setImageResource(R.drawable.icon_phone_unbind);
        }else{
            ivPhoneBind.setImageResource(R.drawable.icon_phone_bind);
        }

        // These three requests start only after a user has loaded, since they use its username or
        // login state.
        initCollectCount();
        initLsnHisData();
        getBingData();
    }

    /**
     * 每日签到
     */
    private void dailySign() {
        if (mDailySignDialog == null) {
            mDailySignDialog = new DailySignDialog(mActivity, mContext);
        }
        mDailySignDialog.show();
    }

    /**
     * nickNameTV is null until onCreateView has run, so visibility changes before then do nothing.
     */
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && nickNameTV != null) {
            // An empty nickname label means showUserInfo has not succeeded yet, so the user
            // request is sent again.
            if (nickNameTV.getText().equals("")) {
                initUserData();
            }
            // With an empty phone, any linked account hides the banner. No accounts, or none
            // loaded yet, shows the banner and also opens PersonalDialog unless the per-user
            // is_toast or is_ignore flag is set.
            if ("".equals(userInfo.phone)) {
                if (bingList != null && bingList.size() != 0) {
                    llToast.setVisibility(View.GONE);
                } else {
                        if (!PreferenceUtil.getBoolean(mContext, username
                                        + "is_toast", false) && !PreferenceUtil.getBoolean(mContext, username
                                        + "is_ignore", false)) {
                            PersonalDialog dialog = new PersonalDialog(
                                    mActivity, mContext);
                            dialog.show();
                        }
                        llToast.setVisibility(View.VISIBLE);
                }
            } else {
                llToast.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivHead:
                //个人主页
                PersonalActivity.lancherActivity(mContext, userInfo);
                break;
            case R.id.nickNameTV:
                // 昵称
                LoginActivity.lancherActivity(mContext);
                break;
            case R.id.llToast:
                // 绑定
                LoginActivity.lancherActivity(mActivity);
                break;

            case R.id.ivClose:
                // Stores a per-user is_close flag and hides the banner.
                PreferenceUtil.putBoolean(mActivity, username
                        + "is_close", true);
                llToast.setVisibility(View.GONE);
                break;
            case R.id.collectTV:
                // 我的收藏
                MyCollectActivity.lancherActivity(mContext);
                break;
            case R.id.fansTV:
                //粉丝
                FansActivity.LauncherActivity(mContext, userInfo.id + "", userInfo.nickname, 0);
                break;
            case R.id.attentionTV:
            	//关注
                FollowersActivity.LauncherActivity(mContext, userInfo.id + "", userInfo.nickname, 0);
            	break;
            case R.id.rlSign:
                // 每日签到
                dailySign();
                break;
            case R.id.rlYuyue:
                // 我的预约
                RedPacketsActivity.lancherActivity(mContext);
                break;
            case R.id.rlDownload:
                // 我的下载
                MyDownloadActivity.lancherActivity(mContext);
                break;
            case R.id.rlMsg:
                // 消息
                MyMsgActivity.lancherActivity(mContext);
                break;
            case R.id.rlLsnHis:
                // 我的收听历史
                MyHislsnActivity.lancherActivity(mContext);
                break;
            case R.id.rlBind:
                // 绑定
                BingActivity.LuanchActivity(mActivity);
                break;
            case R.id.rlFeedback:
                // 意见反馈
                FeedbackActivity.lancherActivity(mContext);
                break;
            case R.id.rlSetting:
                // 设置
                SetActivity.lancherActivity(mContext);
                break;
            case R.id.rl_addmoney:
                //充值
                ChargeActivity.lancherActivity(mContext);
                break;
            default:
                break;
        }
    }

    /**
     * 获取账号绑定数据
     */
    private void getBingData() {
        // Fetches the linked-account names and sets each of the qq, weibo and wechat icons to its
        // bound or unbound image by membership in that list.
        BingAuthListRequest request = new BingAuthListRequest();
        request.setDataListener(new DataListListener() {

            @Override
            public void onSuccess(int code, String message, Object list,
                                  int pageIndex, int totalpage, int Count) {
                // A null list leaves the icons and banner unchanged, and so does onFailure.
                if (list != null) {
                    bingList = (List<String>) list;
                    if (bingList.contains("qq")) {//QQ进行绑定
                        ivQQBind.setImageResource(R.drawable.icon_qq_bind);
                    }else {//QQ没有绑定
                        ivQQBind.setImageResource(R.drawable.icon_qq_unbind);
                    }
                    if (bingList.contains("weibo")) {//微博进行绑定
                        ivWeiboBind.setImageResource(R.drawable.icon_weibo_bind);
                    } else {
                        ivWeiboBind.setImageResource(R.drawable.icon_weibo_unbind);
                    }
                    if (bingList.contains("wechat")) {//微信绑定
                        ivWeixinind.setImageResource(R.drawable.icon_weixin_bind);
                    } else {//微信没有绑定
                        ivWeixinind.setImageResource(R.drawable.icon_weixin_unbind);
                    }
                    // The banner shows only when no account is linked and the phone is exactly an
                    // empty string; a null phone hides it.
                    if(bingList.size()<=0 &&
                            "".equals(userInfo.phone)){
                            llToast.setVisibility(View.VISIBLE);
                    }else{
                            llToast.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onFailure(int code, String message) {
            }
        });
        request.getAuth();
    }

    /**
     * Full refresh: reloads the user, which chains the collection, history and binding requests,
     * and also reloads the bindings directly.
     */
    public class MineInfoChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            initUserData();
            getBingData();
            // A user switch also empties the app-wide red packet caches, so the previous user's
            // packets are not kept.
            boolean isChange = intent.getBooleanExtra(IS_CHANGEUSER,false);
            if(isChange){//重置自己的红包界面
                clearRedpacketInfo();
            }
        }

    }

    public class CollectChangeReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            // Re-queries the server total rather than adjusting the shown number.
            initCollectCount();
        }

    }

    public class ListenRecordChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Replaces the recent-listening rows with a fresh server copy.
            initLsnHisData();
        }

    }

    /**
     * Reads the stored user, not the network, and redraws only the diamond label, so the sender
     * must update UserLoginManager before broadcasting.
     */
    public class UserFeeChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            userInfo = UserLoginManager.getInstance().getUser();
            String tiJiaoString = getResources().getString(R.string.mine_diamondcount);
            tiJiaoString = String.format(tiJiaoString, userInfo.fee);
            diamondCountTV.setText(tiJiaoString);
        }

    }


    /**
     * 清除存储中的红包信息
     */
    private void clearRedpacketInfo() {
        // Empties all six static red packet collections held on LadyBugFmApplication.
        LadyBugFmApplication.grabProgramPacketInfos.clear();
        LadyBugFmApplication.grabSysPacketInfos.clear();
        LadyBugFmApplication.grabUserPacketInfos.clear();
        LadyBugFmApplication.programPacketInfos.clear();
        LadyBugFmApplication.userPacketInfos.clear();
        LadyBugFmApplication.sysPacketInfos.clear();
    }

    @Override
    public void onDestroy() {
        // The receivers are removed here, matching their one-time registration in initView.
        super.onDestroy();
        //注销广播监听
        mActivity.unregisterReceiver(infoChange);
        mActivity.unregisterReceiver(collectChangeReceiver);
        mActivity.unregisterReceiver(listenRecordChangeReceiver);
        mActivity.unregisterReceiver(feeChange);
    }


}
