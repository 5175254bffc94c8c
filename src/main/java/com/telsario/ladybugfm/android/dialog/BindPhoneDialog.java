/*
 * A dialog that shows the bind-phone layout at four fifths of BaseData.ScreenWidth.
 */
package com.telsario.ladybugfm.android.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telsario.ladybugfm.android.R;
import com.telsario.pzlibrary.data.BaseData;
import com.telsario.pzlibrary.utils.ToolUtil;

public class BindPhoneDialog extends Dialog implements View.OnClickListener {

    private Context mContext;
    private Activity mActivity;

    /**
     * Screen metrics are initialised from the activity here, ahead of onCreate, which reads
     * BaseData.ScreenWidth to size the window.
     */
    public BindPhoneDialog(Activity act, Context cxt) {

        super(cxt, R.style.MyDialog);
        this.mContext = cxt;
        this.mActivity = act;
        ToolUtil.initDisplayMetrics(mActivity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewGroup.LayoutParams loyautParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Integer math multiplies before dividing, so a 1080-pixel screen gives 1080 * 8 / 10 =
        // 864 pixels; dividing first would drop the remainder on widths not divisible by 10.
        loyautParams.width = BaseData.ScreenWidth * 8 / 10;
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_bindphone_toast, null);
        setContentView(view, loyautParams);
        initView();
    }

    private void initView() {

	}

    @Override
    public void onClick(View v) {

    }
}
