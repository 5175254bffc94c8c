/*
 * A gender picker dialog shown at seven tenths of the screen width. onCreate inflates the layout,
 * and initView binds the two radio buttons. Tapping either button stores the matching Chinese
 * label in sex, passes it to the listener given through setListener, and closes the dialog.
 * setChecked and getRadioGroup work on views that exist only after onCreate has run.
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
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.telsario.ladybugfm.android.R;
import com.telsario.pzlibrary.data.BaseData;
import com.telsario.pzlibrary.utils.ToolUtil;

public class ChangeSexDialog extends Dialog {

    private Context mContext;
    private Activity mActivity;
    public static String oldSex = "";
    private RadioGroup rgSex;
    private RadioButton male, female;
    private String sex = "";
    private ImageView ivSave;
    private ChangeSexListener listener;

    public ChangeSexDialog(Activity act, Context cxt) {

        super(cxt, R.style.MyDialog);

        this.mContext = cxt;
        this.mActivity = act;
        ToolUtil.initDisplayMetrics(mActivity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        ViewGroup.LayoutParams loyautParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // For example, a 720-pixel screen gives 720 * 7 / 10 = 504 pixels.
        loyautParams.width = BaseData.ScreenWidth * 7 / 10;
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_change_sex, null);

        setContentView(view, loyautParams);
        initView();
    }

    private void initView() {

        rgSex = (RadioGroup) findViewById(R.id.rgroup);
        male = (RadioButton) findViewById(R.id.man);
        female = (RadioButton) findViewById(R.id.woman);
        ivSave = (ImageView) findViewById(R.id.ivSave);

        // These are click handlers, not a checked-change listener on the group, so tapping the
        // button that is already checked still reports and closes. The listener must be set before
        // the first tap, or the call throws NullPointerException.
        male.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                sex = "男";
                listener.changeSex(sex);
                dismiss();
            }
        });

        female.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                sex = "女";
                listener.changeSex(sex);
                dismiss();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back closes the dialog and returns true, so the key is consumed here and skips the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dismiss();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public interface ChangeSexListener {

        void changeSex(String sex);
    }

    public void setListener(ChangeSexListener listener) {

        this.listener = listener;
    }

    /**
     * Only the exact text "female" checks the female button; any other value, including an empty
     * one, checks male, and null throws. The buttons are looked up in initView, so this must run
     * after the dialog has been shown.
     */
    public void setChecked(String sex) {
        if (sex.equals("female")) {
            female.setChecked(true);
        } else {
            male.setChecked(true);
        }
    }

    /**
     * Returns null until onCreate has bound the views.
     */
    public RadioGroup getRadioGroup() {
        return rgSex;
    }
}
