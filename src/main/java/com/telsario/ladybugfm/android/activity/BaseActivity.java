/*
 * Base screen for the app's activities, covering the shared title bar, the red-packet overlay, the
 * loading dialog and lifecycle bookkeeping. onCreate builds the red-envelope helper, hands the
 * activity to the application and registers two receivers: one finishes the screen on the exit
 * action, the other passes red-packet broadcasts to a listener. Subclasses then call
 * setContentView(int, boolean), which wraps their layout under an optional title bar and binds the
 * red-packet views into the helper. setTitle and setTitleBarBg use title bar views, so they only
 * work after that call. onDestroy unregisters both receivers and dismisses the loading dialog.
 */
package com.telsario.ladybugfm.android.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telsario.ladybugfm.android.LadyBugFmApplication;
import com.telsario.ladybugfm.android.R;
import com.telsario.ladybugfm.android.bean.RedPacketInfo;
import com.telsario.ladybugfm.android.utils.BroadcastComm;
import com.telsario.ladybugfm.android.utils.GrabRedEnvelopeUtil;
import com.telsario.ladybugfm.android.widget.DataLoadingProgress;
import com.telsario.pzlibrary.utils.StringUtil;
import com.telsario.pzlibrary.utils.ToolUtil;
import com.umeng.analytics.MobclickAgent;

public class BaseActivity extends FragmentActivity {

    /**
     * Root built by setContentView(int, boolean); the title bar and the subclass layout are both
     * added to it.
     */
    private RelativeLayout mBaseLayout;
    protected ImageView ivBack;
    protected ImageView ivPlaying;
    protected TextView tvRight;
    protected TextView tvTitle;
    private View titlebar;
    protected LinearLayout llRedpacket;
    protected LinearLayout llRedpacket1;
    private LinearLayout llGrabed;
    private LinearLayout llNoGrabed;
    protected RelativeLayout rlRoot;
    private RelativeLayout rlCover;
    protected TextView tvName;
    protected TextView tvDesc;
    private TextView tvGrabName;
    private TextView tvGrabDesc;
    private TextView tvName1;
    private TextView tvDesc1;
    private ImageView ivAuthorHead;
    /**
     * Set through setListener; while it is null, red-packet broadcasts are received but ignored.
     */
    private GrabRedpacketListener listener;
    /**
     * Sending a broadcast with this action finishes each BaseActivity that is still registered,
     * since every instance registers for it in onCreate.
     */
    public static final String EXIT_ACTIVITY_BROADCAST = "exit_activity_broascast";
    private ExitReceive exitReceiver;

    private ShowRedpacketReceiver showRedpacketReceiver;

    /**
     * Shared handler for the title bar: the back icon finishes this screen and the right-hand text
     * calls the onRight hook.
     */
    private View.OnClickListener clicklistener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ivBack:
                    BaseActivity.this.finish();
                    break;
                case R.id.tvRight:
                    onRight();
                    break;
            }

        }
    };
    /**
     * Created in onCreate and handed the red-packet views in initRedpacketView, so subclasses must
     * call super.onCreate before setContentView.
     */
    protected GrabRedEnvelopeUtil util;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        util = new GrabRedEnvelopeUtil();
        util.initContext(this);
        LadyBugFmApplication.getInstance().addActivity(this);
        exitReceiver = new ExitReceive();
        IntentFilter intentFilter = new IntentFilter(EXIT_ACTIVITY_BROADCAST);
        registerReceiver(exitReceiver, intentFilter);

        showRedpacketReceiver = new ShowRedpacketReceiver();
        // Registered through BroadcastComm under the "show_redenvelope_broadcast" action, and
        // unregistered in onDestroy with unregisterReceiver.
        BroadcastComm.rigisterReceiver(this, "show_redenvelope_broadcast", showRedpacketReceiver);
    }

    /**
     * Wraps the given layout in a new RelativeLayout. The title bar is inflated either way, but it
     * is only added when isTitleBar is true. The subclass content is anchored below the view with
     * id lyTitleBar.
     */
    public void setContentView(int layoutResID, boolean isTitleBar) {
        mBaseLayout = new RelativeLayout(this);
        mBaseLayout.setBackgroundColor(BaseActivity.this.getResources().getColor(R.color.gray));

        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        titlebar = inflater.inflate(R.layout.titlebar, null);

        // Full width, with a height from ToolUtil.pxTOdp(this, 48), pinned to the top of the
        // wrapper.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                ToolUtil.pxTOdp(this, 48));
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);

        if (isTitleBar) {
            mBaseLayout.addView(titlebar, params);
        }

        // These lookups run even when the bar is not shown, so ivBack, tvRight and tvTitle are
        // never null after this call, and setTitle still works on a screen without a bar.
        ivBack = (ImageView) titlebar.findViewById(R.id.ivBack);
        ivPlaying = (ImageView) titlebar.findViewById(R.id.ivPlaying);
        ivBack.setOnClickListener(clicklistener);
        tvRight = (TextView) titlebar.findViewById(R.id.tvRight);
        tvRight.setOnClickListener(clicklistener);
        tvTitle = (TextView) titlebar.findViewById(R.id.tvTitle);

        if (isTitleBar)
            titlebar.setVisibility(View.VISIBLE);
        else
            titlebar.setVisibility(View.GONE);

        params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);

        View contentView = inflater.inflate(layoutResID, null);
        params.addRule(RelativeLayout.BELOW, R.id.lyTitleBar);

        mBaseLayout.addView(contentView, params);
        setContentView(mBaseLayout);
        // Runs after setContentView(mBaseLayout), because findViewById only finds views in the
        // content that was just installed.
        initRedpacketView();
    }


    @Override
    public void setTitle(int titleId) {
        // Replaces Activity.setTitle by writing into the title bar's text view; if
        // setContentView(int, boolean) has not run, tvTitle is still null.
        tvTitle.setText(getResources().getString(titleId));
    }

    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    /**
     * Changes only the title bar background; like setTitle, it needs setContentView(int, boolean)
     * to have run first.
     */
    public void setTitleBarBg(int id) {
        titlebar.setBackgroundResource(id);
    }

    /**
     * Finds the red-packet views in the current content. Layouts without rlRoot get nulls here and
     * are never passed to util, and ShowRedpacketReceiver also checks rlRoot, so such screens
     * ignore red-packet broadcasts.
     */
    protected void initRedpacketView() {
        rlRoot = (RelativeLayout) findViewById(R.id.rlRoot);
        llRedpacket = (LinearLayout) findViewById(R.id.llRedPacket);
        llRedpacket1 = (LinearLayout) findViewById(R.id.llRedPacket1);
        rlCover = (RelativeLayout) findViewById(R.id.rlCover);
        llGrabed = (LinearLayout) findViewById(R.id.llGrabed);
        llNoGrabed = (LinearLayout) findViewById(R.id.llNoGrabed);
        tvName = (TextView) findViewById(R.id.tvName);
        tvDesc = (TextView) findViewById(R.id.tvDesc);

        tvGrabName = (TextView) findViewById(R.id.tvGrabName);
        tvGrabDesc = (TextView) findViewById(R.id.tvGrabDesc);

        tvName1 = (TextView) findViewById(R.id.tvName1);
        tvDesc1 = (TextView) findViewById(R.id.tvDesc1);
        ivAuthorHead = (ImageView) findViewById(R.id.ivAuthorHead);

        if (rlRoot != null)
            util.setView(rlRoot, llRedpacket, llRedpacket1, rlCover, llGrabed, llNoGrabed, tvGrabName, tvGrabDesc, tvName1, tvDesc1, ivAuthorHead);
    }

    /**
     * Hook for taps on the title bar's right-hand text; it does nothing unless a subclass
     * overrides it.
     */
    protected void onRight() {
    }

    /**
     * Empty by default; subclasses may override it.
     */
    public void openGrabRedpacket(int flag, RedPacketInfo item) {

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both receivers are created in onCreate, so these checks only matter if onCreate did not
        // reach them.
        if (exitReceiver != null)
            unregisterReceiver(exitReceiver);
        if (showRedpacketReceiver != null)
            unregisterReceiver(showRedpacketReceiver);
        // Dismisses a dialog that may still be showing, so it does not outlive the destroyed
        // window.
        cancelLoading();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Umeng session tracking; every onResume is paired with the onPause call below.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Created lazily on the first showLoading call and reused afterwards.
     */
    private DataLoadingProgress loading;

    /**
     * Calling this twice shows the dialog only once, because show is skipped while the dialog is
     * already showing.
     */
    public void showLoading() {
        if (loading == null)
            loading = new DataLoadingProgress(this);
        if (!loading.isShowing())
            loading.show();
    }

    public void cancelLoading() {
        if (loading != null && loading.isShowing())
            loading.dismiss();
    }

    public void onMeasure(int widthSpec, int heightSpec) {
    }

    /**
     * Ends this screen when the exit action arrives, whatever the intent carries.
     */
    class ExitReceive extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    }


    class ShowRedpacketReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context cxt, Intent intent) {
            // Acts only when the layout provided rlRoot and a listener is set. With a
            // "redPacketInfo" extra, the listener's show gets the RedPacketInfo; without one, hide
            // is called.
            if (rlRoot != null) {
                RedPacketInfo info = (RedPacketInfo) intent.getSerializableExtra("redPacketInfo");
                if (listener != null) {
                    if (info != null) {
                        if (StringUtil.isNotBlank(info.current_id) && info.current_id.equals(LadyBugFmApplication.current_program_id)) {
                            listener.show(info);
                        } else {
                            listener.show(info);
                        }
                    } else {
                        listener.hide();
                    }
                }
            }
        }
    }


    public void setListener(GrabRedpacketListener listener) {
        this.listener = listener;
    }

    /**
     * Callbacks that the red-packet receiver invokes: show with the packet details, or hide when a
     * broadcast carries no packet.
     */
    public interface GrabRedpacketListener {
        public void show(RedPacketInfo info);

        public void hide();
    }
}
