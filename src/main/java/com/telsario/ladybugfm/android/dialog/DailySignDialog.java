/*
 * A daily sign-in dialog that shows its layout at seven tenths of the screen width and closes on
 * the back key. It holds a DailySignListener, set through setListener, whose callback takes a date
 * and a state string.
 */
package com.telsario.ladybugfm.android.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telsario.ladybugfm.android.R;
import com.telsario.pzlibrary.data.BaseData;
import com.telsario.pzlibrary.utils.ToolUtil;

public class DailySignDialog extends Dialog {

    private Context mContext;
    private Activity mActivity;

    private DailySignListener listener;


    public DailySignDialog(Activity act, Context cxt) {

        super(cxt, R.style.MyDialog);

        this.mContext = cxt;
        this.mActivity = act;
        // This runs in the constructor so the metrics are set up before onCreate computes the
        // width from BaseData.ScreenWidth.
        ToolUtil.initDisplayMetrics(mActivity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        ViewGroup.LayoutParams loyautParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        loyautParams.width = BaseData.ScreenWidth * 7 / 10;
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_daily_sign, null);

        setContentView(view, loyautParams);

    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Returning true after dismissing marks the back key as handled, so the default handling
        // is skipped.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dismiss();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public interface DailySignListener {
         void dailySign(String date, String state);
    }

    public void setListener(DailySignListener listener) {

        this.listener = listener;
    }

}
