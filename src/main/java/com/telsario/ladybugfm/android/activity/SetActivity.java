/*
 * Settings screen that lets the user set an auto-exit countdown, switch two per-user boolean
 * settings, check for an app update, open the about and login screens, or quit at once. Every
 * stored value is keyed by a constant prefix plus the current user's username, so each account
 * keeps its own settings. A choice in the countdown popup goes from onClick to startExit, which
 * stores the minutes and starts two things: a one-second TimerTask that counts down the shared
 * static tempTime on screen, and a thread that waits the full period, then saves the playing
 * program's position, stops playback, reports a listen record and ends the process. exitActTime
 * and creatActTime are static so that reopening the screen can subtract the time spent away from
 * the remaining countdown.
 */
package com.telsario.ladybugfm.android.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.telsario.ladybugfm.android.LadyBugFmApplication;
import com.telsario.ladybugfm.android.R;
import com.telsario.ladybugfm.android.UserLoginManager;
import com.telsario.ladybugfm.android.bean.FmProgram;
import com.telsario.ladybugfm.android.bean.UserInfo;
import com.telsario.ladybugfm.android.bean.VersonCheckData;
import com.telsario.ladybugfm.android.dao.LastPlayingDao;
import com.telsario.ladybugfm.android.dialog.UpdateDialog;
import com.telsario.ladybugfm.android.http.dataInterface.DataListener;
import com.telsario.ladybugfm.android.http.request.NormalRequest;
import com.telsario.ladybugfm.android.http.request.VersonCheckRequest;
import com.telsario.ladybugfm.android.utils.ApkUpdateTool;
import com.telsario.ladybugfm.android.utils.DateFormatTool;
import com.telsario.ladybugfm.android.utils.PlayerManager;
import com.telsario.ladybugfm.android.widget.ScrollerNumberPicker;
import com.telsario.pzlibrary.utils.PreferenceUtil;
import com.telsario.pzlibrary.utils.StringUtil;
import com.telsario.pzlibrary.utils.ToolUtil;
import com.telsario.pzlibrary.utils.XorValue;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 设置
 */
public class SetActivity extends BaseActivity implements View.OnClickListener{
    private RelativeLayout rl_exit, rl_update, rl_about;
    private TextView tv_open;
    private Button bt_change;
    private Button bt_exit;

    private ScrollerNumberPicker clickPickerView;
    private PopupWindow clockPopupWindow;

    private ToggleButton sbutton_liuliang;
    private ToggleButton sbutton_notify;

    /**
     * The minutes chosen in the popup; 0 means the countdown is off and sends startExit down its
     * disabling branch.
     */
    private long time = 0;//倒计时时间（分钟）
    /**
     * Key prefixes for PreferenceUtil; the current username is always appended, e.g. IS_EXIT +
     * "alice" gives one flag per account.
     */
    public static final String IS_TIME_OPEN = "IS_TIME_OPEN_";
    public static final String IS_EXIT = "IS_EXIT_";
    public static final String LIULIANG_NOTIFY="LIULIANG_NOTIFY_";
    public static final String SEND_SET ="SEND_SET_";

    private Activity mActivity;

    private UserInfo userInfo;

    /**
     * Millisecond timestamps: onDestroy sets exitActTime and initView sets creatActTime, and their
     * difference is the time the screen was closed.
     */
    public static long exitActTime = 0;
    public static long creatActTime = 0;

    /**
     * True once the countdown is off or has fired. It is reloaded from IS_EXIT on every creation
     * of the screen.
     */
    public static boolean isExit=false;	//是否自动停止
    /**
     * Options offered after "不开启" in the picker; the label "15分钟" is later parsed back to 15.
     */
    private int[] clockTime = {15, 30, 45, 60};	//倒计时数组（分钟）
    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.activity_set, true);
        userInfo=UserLoginManager.getInstance().getUser();
        mActivity = this;
        setTitle("设置");
        initView();
        initListener();
        initData();
    }

    private void initView() {
        // Taken before the resume calculation below, which needs the moment the screen was
        // created.
        creatActTime = System.currentTimeMillis();
        rl_exit = (RelativeLayout) findViewById(R.id.rl_exit);
        rl_update = (RelativeLayout) findViewById(R.id.rl_update);
        rl_about = (RelativeLayout) findViewById(R.id.rl_about);
        tv_open = (TextView) findViewById(R.id.tv_open);
        bt_change = (Button) findViewById(R.id.bt_change);
        bt_exit = (Button) findViewById(R.id.bt_exit);
        sbutton_liuliang =(ToggleButton)findViewById(R.id.sbutton_liuliang);
        sbutton_notify= (ToggleButton)findViewById(R.id.sbutton_notify);

        PreferenceUtil.getLong(this, IS_TIME_OPEN + UserLoginManager.getInstance().getUser().username, -1);
        // tempTime is the static remaining-milliseconds counter left by an earlier startTimeTask,
        // so a nonzero value means a countdown was running when the screen was last destroyed.
        if (tempTime != 0) {// 说明设置了倒计时
            // The time spent away is subtracted. For example, 600000 ms left and a reopen 120000
            // ms after onDestroy resumes the display at 480000 ms.
            long resultTime = tempTime - (creatActTime - exitActTime);
            startTimeTask(resultTime);
        }
        isExit = PreferenceUtil.getBoolean(this, IS_EXIT + UserLoginManager.getInstance().getUser().username);
        // Both toggles default to on when nothing has been stored for this user yet.
        sbutton_liuliang.setChecked(PreferenceUtil.getBoolean(this, LIULIANG_NOTIFY+ UserLoginManager.getInstance().getUser().username,true));
        sbutton_liuliang.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Saved on every change, so there is no separate save step.
                PreferenceUtil.putBoolean(SetActivity.this, LIULIANG_NOTIFY + UserLoginManager.getInstance().getUser().username, isChecked);
            }
        });



        sbutton_notify.setChecked(PreferenceUtil.getBoolean(this, SEND_SET+ UserLoginManager.getInstance().getUser().username,true));
        sbutton_notify.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PreferenceUtil.putBoolean(SetActivity.this, SEND_SET + UserLoginManager.getInstance().getUser().username, isChecked);
            }
        });

    }

    private void initListener() {
        rl_exit.setOnClickListener(this);
        rl_update.setOnClickListener(this);
        rl_about.setOnClickListener(this);
        bt_change.setOnClickListener(this);
        bt_exit.setOnClickListener(this);
    }

    private void initData() {

    }

    /**
     * 跳转到本页面
     *
     * @param ctx
     */
    public static void lancherActivity(Context ctx) {
        Intent intent = new Intent(ctx, SetActivity.class);
        ctx.startActivity(intent);
    }

    @SuppressWarnings("deprecation")
	@Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_exit://自动退出应用
                // The popup is built once and reused. onPause nulls it, so it is rebuilt after the
                // screen was paused. Its OK and Cancel buttons send their clicks back to this same
                // onClick.
                if (clockPopupWindow == null) {
                    View view = LayoutInflater.from(this).inflate(R.layout.clock_popupwindow, null);
                    view.findViewById(R.id.btOK).setOnClickListener(this);
                    view.findViewById(R.id.btCancel).setOnClickListener(this);
                    clickPickerView = (ScrollerNumberPicker) view.findViewById(R.id.clockPicker);
                    clockPopupWindow = new PopupWindow(view, LayoutParams.FILL_PARENT, ToolUtil.pxTOdp(this, 300));
                    clockPopupWindow.setFocusable(true);
                    ColorDrawable dw = new ColorDrawable(0xb0000000);
                    clockPopupWindow.setBackgroundDrawable(dw);
                    clockPopupWindow.setAnimationStyle(R.style.popwindow_anim_style);
                }
                clockPopupWindow.showAtLocation((View) findViewById(R.id.ll_set), Gravity.BOTTOM, 0, 0);
                // The options are reloaded and the picker reset to index 0 ("不开启") every time the
                // popup opens, so an earlier choice is not kept.
                clickPickerView.setData(getClockData());
                clickPickerView.setDefault(0);
                break;
            case R.id.rl_update://版本更新
                VersonChecked();
                break;
            case R.id.rl_about://关于
                AboutActivity.lancherActivity(this);
                break;
            case R.id.bt_exit://退出应用
                // A countdown of 0 and an IS_EXIT of true are stored before stopping, so the next
                // launch neither resumes a countdown nor lets a pending countdown thread act.
                isExit = true;
                PreferenceUtil.putLong(this, IS_TIME_OPEN + UserLoginManager.getInstance().getUser().username, 0);
                PreferenceUtil.putBoolean(this, IS_EXIT + UserLoginManager.getInstance().getUser().username, true);
                PlayerManager.getInstance().stop();
                PlayerManager.getInstance().isRefreshTimer(false);
                PlayerManager.getInstance().isLoadFmData(false);

                LadyBugFmApplication.getInstance().exit();
                // Above API level 7 it moves to the home screen and then kills the process. Older
                // levels use ActivityManager.restartPackage instead.
                if (Build.VERSION.SDK_INT > 7) {
                    Intent startMain = new Intent(Intent.ACTION_MAIN);
                    startMain.addCategory(Intent.CATEGORY_HOME);
                    startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(startMain);
                    System.exit(0);
                } else {
                    ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
                    am.restartPackage(getPackageName());
                }
                break;
            case R.id.bt_change:// 切换账号
                LoginActivity.lancherActivity(this);
                break;
            case R.id.btCancel:
                // Cancel is reachable only from the popup, so clockPopupWindow is non-null here.
                if (clockPopupWindow.isShowing()) {
                    clockPopupWindow.dismiss();
                }
                break;
            case R.id.btOK:
                if (clickPickerView != null) {
                    String text = clickPickerView.getSelectedText();
                    if (text == null || "".equals(text))
                        return;


                    // Minutes come from the label's leading digits: "15分钟" has length 4, so
                    // substring(0, 2) gives 15. A three-character label such as "5分钟" would give
                    // 5. "不开启" sets 0.
                    if (!text.trim().equals("不开启")) {
                        if (text.trim().length() > 3) {
                            time = Long.parseLong(text.substring(0, 2));
                        } else if (text.trim().length() == 3) {
                            time = Long.parseLong(text.substring(0, 1));
                        }
                    } else {
                        time = 0;
                    }

                    startExit();
                }
                break;
        }
    }

    /**
     * The thread of the most recent countdown. Older threads compare themselves against it and
     * stay idle once they are replaced.
     */
    public static Thread clockThread;
    private void startExit() {
        if (time != 0) {
            ToolUtil.Toast(SetActivity.this, "应用将在" + time + "分钟后退出！");
            PreferenceUtil.putLong(SetActivity.this, IS_TIME_OPEN + UserLoginManager.getInstance().getUser().username, time);
            // When a countdown is already running, its Timer and task are cancelled and nulled so
            // that startTimeTask creates new ones. A cancelled java.util.Timer cannot be scheduled
            // again.
            if (tempTime != 0) {
                timer.cancel();
                timerTask.cancel();
                timer = null;
                timerTask = null;
                System.gc();
            }

            // Minutes to milliseconds for the display countdown, e.g. 15 becomes 900000.
            startTimeTask(time * 60 * 1000);

            clockThread = new Thread() {
                @Override
                public void run() {
                    // Waits on the thread object itself for the chosen period. The shown code
                    // never calls notify, so it resumes after the timeout or an interrupt.
                    synchronized (this) {
                        try {
                            wait(time * 60 * 1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }

                    // a timer replaced by a newer one does nothing when it runs out
                    if (clockThread == this && !PreferenceUtil.getBoolean(SetActivity.this, IS_EXIT + UserLoginManager.getInstance().getUser().username)) {
                        // Also does nothing if IS_EXIT was stored as true in the meantime, for
                        // example after choosing "不开启" or pressing the exit button.
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                // The settings are reset first, so the next launch starts with no
                                // countdown and IS_EXIT set to true.
                                tv_open.setText("未开启");
                                time = 0;
                                isExit = true;
                                PreferenceUtil.putLong(SetActivity.this, IS_TIME_OPEN + UserLoginManager.getInstance().getUser().username, 0);
                                PreferenceUtil.putBoolean(SetActivity.this, IS_EXIT + UserLoginManager.getInstance().getUser().username, true);

                                if (PlayerManager.getInstance().getPlayingProgram()!=null){

                                    FmProgram fm=PlayerManager.getInstance().getPlayingProgram();
                                    // Saved progress is the player position. For a live
                                    // ("current") program it is replaced by the milliseconds since
                                    // begintime, e.g. begintime 10:00 and now 10:05 give 300000.
                                    fm.progress = (int)PlayerManager.getInstance().getCurrentPosition();
                                    //如果是直播的话就计算播放的进度
                                    if ( "current".equals(fm.daily_type)){

                                        long progress = DateFormatTool.getNowTime()
                                                - DateFormatTool.getTimeMillis(fm.begintime);
                                        fm.progress = (int)progress;

                                    }

                                    // Stores the program with its progress so the last-played
                                    // record reflects where listening stopped.
                                    LastPlayingDao.getInstance().insertOrUpdateLastPlaying(fm);
                                }

                                PlayerManager.getInstance().stop();
                                PlayerManager.getInstance().isRefreshTimer(false);
                                PlayerManager.getInstance().isLoadFmData(false);

                                LadyBugFmApplication.getInstance().exit();
                                // Ending the process happens in addRecard's request callbacks,
                                // after the listen record has been sent.
                                addRecard();
                            }
                        });
                    }
                }
            };
            if (clockThread != null) {
                clockThread.start();
                // IS_EXIT is cleared so that the new thread's check passes when its wait ends.
                PreferenceUtil.putBoolean(this, IS_EXIT + UserLoginManager.getInstance().getUser().username, false);
            }

        }else {
            // The "不开启" path: it stores 0 and sets IS_EXIT, which stops any pending countdown
            // thread from acting.
            tv_open.setText("未开启");
            PreferenceUtil.putLong(this, IS_TIME_OPEN + UserLoginManager.getInstance().getUser().username, time);
            isExit = true;
            PreferenceUtil.putBoolean(this, IS_EXIT + UserLoginManager.getInstance().getUser().username, true);
            if (tempTime != 0) {
                timer.cancel();
                timerTask.cancel();
                timer = null;
                timerTask = null;

                // Resetting tempTime keeps initView from resuming a countdown when the screen is
                // next created.
                tempTime = 0;
                System.gc();
            }
        }

        if (clockPopupWindow.isShowing()) {
            clockPopupWindow.dismiss();
        }
    }

    /**
     * Reports the playing program's progress, computed the same way as the saved progress. Success
     * and failure both call exitApp, so the process ends whatever the network result.
     */
    private void addRecard(){
        FmProgram currentProgram = PlayerManager.getInstance().getPlayingProgram();
        if(currentProgram!=null){
            NormalRequest request = new NormalRequest();
            RequestParams params = new RequestParams();
            params.add("RadioProgramDailyId", currentProgram.id);
            params.add("UN", XorValue.getUsernameEncode(UserLoginManager.getInstance().getUser().username));
            if("current".equals(currentProgram.daily_type)){
                long progress = DateFormatTool.getNowTime()- DateFormatTool.getTimeMillis(currentProgram.begintime);
                params.add("ListenProgress",progress+"");
            }else {
                params.add("ListenProgress", PlayerManager.getInstance().getCurrentPosition()+"");
            }


            request.setDataListener(new DataListener() {
                @Override
                public void onSuccess(int code, String message, Object data) {
                    exitApp();
                }

                @Override
                public void onFailure(int code, String message) {
                    exitApp();
                }
            });
            request.get("http://api.radio.example/User/ListenRecord/Add.aspx", params);
        }
    }

    private void exitApp(){
        if (Build.VERSION.SDK_INT > 7) {
            System.exit(0);
        } else {
            ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            am.restartPackage(getPackageName());
        }
    }

    /**
     * Remaining countdown in milliseconds. It is static so it outlives the screen, and the
     * TimerTask lowers it by 1000 each tick.
     */
    public static long tempTime;
    Timer timer = null;
    TimerTask timerTask = null;
    /**
     * 开始计时
     */
    private void startTimeTask(final long time) {
        tempTime = time;

        // Existing Timer and task objects are reused. startExit nulls them first when it wants
        // fresh ones.
        if (timer == null) {
            timer = new Timer();
        }

        if (timerTask == null) {
            timerTask = new TimerTask() {
                String timeString = "";

                @Override
                public void run() {
                    // The text is formatted before the decrement, so the first tick shows the full
                    // remaining time. The TimerTask runs on the Timer's thread, so the TextView
                    // update is posted to the UI thread.
                    timeString = ToolUtil.getPlaytimeByMS(tempTime);
                    tempTime -= 1000;
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            tv_open.setText(timeString);
                        }
                    });
                }
            };
        }

        if (timer !=null && timerTask !=null) {
            // The first tick runs at once, then one every 1000 ms.
            timer.schedule(timerTask, 0, 1000);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Nulled so the next tap on rl_exit builds a new popup.
        if (clockPopupWindow !=null && clockPopupWindow.isShowing()) {
            clockPopupWindow.dismiss();
            clockPopupWindow = null;
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Recorded for initView's resume calculation. tempTime is left as it is so the countdown
        // can continue on reopening.
        exitActTime = System.currentTimeMillis();
        // Stops the per-second display updates, which would otherwise keep writing to this
        // destroyed screen.
        if (timer !=null) {
            timer.cancel();
            timer.purge();
        }
    }

    private void sendExitAppReceiver() {
        Intent intent = new Intent("exit_activity_broascast");
        sendBroadcast(intent);
    }

    /**
     * 获取计时器数据
     *
     * @return
     */
    private ArrayList<String> getClockData() {
        // Gives ["不开启", "15分钟", "30分钟", "45分钟", "60分钟"]; index 0 means off.
        ArrayList<String> list = new ArrayList<String>();
        list.add("不开启");
        for (int time : clockTime) {
            list.add(time + "分钟");
        }
        return list;
    }

    /** 版本更新检测 */
    private void VersonChecked() {
        // The update check runs only on Wi-Fi; on any other network it shows a toast and returns
        // before any request.
        if (!ToolUtil.isWifi(this)) {// 没有Wi-Fi就弹出提升
            ToolUtil.Toast(this, "当前不是Wifi网络，请连接！");
            return;
        }

        showLoading();
        VersonCheckRequest request = new VersonCheckRequest();
        RequestParams params = new RequestParams();
        // Third-party logins send Platform, Token and OpenId, other logins send encoded UN and
        // PWD. UN is then put once more with the LOGIN_KEY encoding, and for every user that last
        // value is the one used.
        if(userInfo !=null){
            if(userInfo.lastIsThirdLogin){
                params.put("Platform", userInfo.platform);
                params.put("Token", userInfo.token);
                params.put("OpenId", userInfo.openId);
            }else{
                String pwd=userInfo.pwd;
                String un=userInfo.username;
                if(StringUtil.isNotBlank(pwd)){
                    pwd = XorValue.getPassWordEncode(pwd);
                }
                if(StringUtil.isNotBlank(un)){
                    un = XorValue.getUsernameEncode(un);
                }
                params.put("UN", un);
                params.put("PWD", pwd);
            }
            params.put("UN", XorValue.getEncode(userInfo.username,XorValue.LOGIN_KEY));
        }

        request.get("http://api.radio.example/User/VersionCheck.aspx", params);
        request.setDataListener(new DataListener() {
            @Override
            public void onSuccess(int code, String message, Object data) {
                cancelLoading();
                if(data!=null){
                    final VersonCheckData vd=(VersonCheckData)data;
                    if(vd.version!=null){
                        // Status "1" shows a dialog whose cancel closes this screen. "2" shows one
                        // whose cancel only closes the dialog. "3" reports that the app is up to
                        // date, and any other value does nothing.
                        switch (vd.version.updatestatus) {
                            case "1":
                                new UpdateDialog(
                                        mActivity,
                                        R.style.MyDialog,
                                        vd.version.updatestatus + "",
                                        vd.version.comment,
                                        vd.version.download,
                                        new UpdateDialog.UpdateDialogOK() {
                                            @Override
                                            public void updateDialogOK() {
                                                // Starts the download from the address the server
                                                // returned in version.download.
                                                ApkUpdateTool.startDownload( mActivity, vd.version.download);
                                            }
                                        },
                                        new UpdateDialog.UpdateDialogCancel() {
                                            @Override
                                            public void updateDialogCancel() {
                                                finish();
                                            }
                                        }).show();
                                break;
                            case "2":
                                new UpdateDialog(
                                        mActivity,
                                        R.style.MyDialog,
                                        vd.version.updatestatus + "",
                                        vd.version.comment,
                                        vd.version.download,
                                        new UpdateDialog.UpdateDialogOK() {
                                            @Override
                                            public void updateDialogOK() {
                                                ApkUpdateTool.startDownload(
                                                        mActivity,
                                                        vd.version.download);;
                                            }
                                        },
                                        new UpdateDialog.UpdateDialogCancel() {
                                            @Override
                                            public void updateDialogCancel() {
                                            }
                                        }).show();
                                break;
                            case "3":
                                ToolUtil.Toast(mActivity, "当前为最新版本！");
                                break;
                        }
                    }

                }
            }

            @Override
            public void onFailure(int code, String message) {
                // The loading indicator is hidden on both outcomes, and the server's message is
                // shown on failure.
                cancelLoading();
                ToolUtil.Toast(mActivity,message);
            }
        });


    }

}
