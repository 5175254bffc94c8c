/*
 * Prompts the current user to bind an account. tvBand opens BingActivity, tvIgnore stores a
 * per-user ignore flag, and the checkbox stores a per-user toast preference, both through
 * PreferenceUtil. Both preference writes read UserLoginManager's current user, so they expect
 * someone to be logged in.
 */
package com.telsario.ladybugfm.android.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.telsario.ladybugfm.android.R;
import com.telsario.ladybugfm.android.UserLoginManager;
import com.telsario.ladybugfm.android.activity.BingActivity;
import com.telsario.pzlibrary.data.BaseData;
import com.telsario.pzlibrary.utils.PreferenceUtil;
import com.telsario.pzlibrary.utils.ToolUtil;

/**
 * 个人设置Dialog 属性(setContentView:R.layout.dialog_personal_toast,定宽为8/10屏幕,
 * Theme:R.style.MyDialog)
 * 
 */
public class PersonalDialog extends Dialog implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener {

	private Context mContext;

	private Activity mActivity;

	private CheckBox cb;
	private TextView tvBand, tvIgnore;

	public PersonalDialog(Activity act, Context cxt) {
		super(cxt, R.style.MyDialog);
		mContext = cxt;
		mActivity = act;
		ToolUtil.initDisplayMetrics(mActivity);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// An 800-pixel screen gives 800 * 8 / 10 = 640 pixels.
		lp.width = BaseData.ScreenWidth * 8 / 10;

		LayoutInflater inflater = LayoutInflater.from(mContext);
		View contentView = inflater.inflate(R.layout.dialog_personal_toast,
				null);

		setContentView(contentView, lp);

		initView();
	}

	private void initView() {
		cb = (CheckBox) findViewById(R.id.cb);
		tvBand = (TextView) findViewById(R.id.tvBand);
		tvIgnore = (TextView) findViewById(R.id.tvIgnore);
		tvBand.setOnClickListener(this);
		tvIgnore.setOnClickListener(this);
		cb.setOnCheckedChangeListener(this);
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.tvIgnore:
			// The key is the username followed by "is_ignore", so user "u1" gives "u1is_ignore".
			// The value written is always true.
			PreferenceUtil.putBoolean(mContext, UserLoginManager.getInstance()
					.getUser().username + "is_ignore", true);
			dismiss();
			break;
		case R.id.tvBand:
			// The activity is launched before the dialog dismisses, and the ignore flag is left
			// untouched on this path.
			BingActivity.LuanchActivity(mContext);
			dismiss();
			break;
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton cb, boolean arg1) {
		// This is written on every toggle rather than on close, so the stored value follows the
		// checkbox even if the user then leaves with back.
		PreferenceUtil.putBoolean(mContext, UserLoginManager.getInstance()
				.getUser().username + "is_toast", arg1);
	}
}
