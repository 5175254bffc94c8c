/*
 * Top-up hub with three rows, each of which opens its own payment screen from onClick. initView
 * hides the SMS row, so only the Alipay-style and WeChat-style rows can be tapped. The title is
 * set after setContentView(int, boolean) because BaseActivity creates the title view there.
 */
package com.telsario.ladybugfm.android.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.telsario.ladybugfm.android.R;

public class ChargeActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout rlZfb;
    private RelativeLayout rlWeixin;
    private RelativeLayout rlSms;
    private Activity mActivity;
    /**
     * Both fields point at this activity; onClick uses mContext to start the payment screens.
     */
    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_charge, true);
        mActivity = this;
        mContext = this;
        initView();
        setTitle("充值中心");
    }

    private void initView() {
        rlZfb = (RelativeLayout) findViewById(R.id.rlZfb);
        rlWeixin = (RelativeLayout) findViewById(R.id.rlWeixin);
        rlSms = (RelativeLayout) findViewById(R.id.rlSms);
        rlZfb.setOnClickListener(this);
        rlWeixin.setOnClickListener(this);
        rlSms.setOnClickListener(this);
        // The row keeps its listener but is hidden, so its case in onClick is only reached if the
        // row is made visible again.
        rlSms.setVisibility(View.GONE);
    }

    /**
     * Starts this screen from any Context.
     */
    public static void lancherActivity(Context context) {
        Intent intent = new Intent(context, ChargeActivity.class);
        context.startActivity(intent);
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
    public void onClick(View v) {

        // Each row id maps to one payment screen's static launcher.
        switch (v.getId()) {
            case R.id.rlZfb:
                ZfbChargeActivity.lancherActivity(mContext);
                break;
            case R.id.rlWeixin:
                WeixinChargeActivity.lancherActivity(mContext);
                break;
            case R.id.rlSms:
                SmsChargeActivity.lancherActivity(mContext);
                break;
            default:
                break;
        }
    }

}
