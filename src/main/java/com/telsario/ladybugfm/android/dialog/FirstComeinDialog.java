/*
 * A first-launch dialog telling the user that an account was registered automatically. onCreate
 * builds one spannable sentence with the account name in bold between two prompts, preferring the
 * nickname and falling back to the username. Each of the three buttons dismisses the dialog and
 * then opens login, opens the personal info screen, or records that the first visit was seen.
 */
package com.telsario.ladybugfm.android.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telsario.ladybugfm.android.R;
import com.telsario.ladybugfm.android.UserLoginManager;
import com.telsario.ladybugfm.android.activity.LoginActivity;
import com.telsario.ladybugfm.android.activity.PersonalActivity;
import com.telsario.pzlibrary.utils.PreferenceUtil;
import com.telsario.pzlibrary.utils.StringUtil;

/**
 * 首次进入
 */
public class FirstComeinDialog extends Dialog implements View.OnClickListener {

	private Context mContext;

	public FirstComeinDialog(Activity cxt) {
		super(cxt, R.style.MyDialog);
		this.mContext = cxt;

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewGroup.LayoutParams loyautParams = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.first_comein_dialog, null);
		setContentView(view, loyautParams);

		String prompt1 = "系统为您自动注册账号:";
		String prompt2 = "请尽快完善信息,确保账号安全";
		String nickname;
		// StringUtil.isNotBlank treats a blank nickname as missing, so the username is shown
		// instead; getUser must return a user here.
		if (StringUtil.isNotBlank(UserLoginManager.getInstance().getUser().nickname)){
			nickname = UserLoginManager.getInstance().getUser().nickname;
		}else {
			nickname = UserLoginManager.getInstance().getUser().username;
		}


		SpannableString comment = new SpannableString(prompt1 + nickname + prompt2);
		// The bold span covers exactly the name: prompt1 has 11 characters, so a 6-character name
		// spans 11 to 17. SPAN_EXCLUSIVE_EXCLUSIVE keeps the bold from spreading to text inserted
		// at either edge.
		comment.setSpan(new TextAppearanceSpan(mContext, R.style.textview_blod),
				prompt1.length(), prompt1.length() + nickname.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		TextView tv = (TextView) view.findViewById(R.id.UserInfo);
		tv.setText(comment, TextView.BufferType.SPANNABLE);


		view.findViewById(R.id.btnCancel).setOnClickListener(this);
		view.findViewById(R.id.btnOK).setOnClickListener(this);
		view.findViewById(R.id.login).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login:
			dismiss();
			LoginActivity.lancherActivity(mContext);
			break;
		case R.id.btnCancel:
			dismiss();
			// Only this button stores already_come_in as true; the login and complete-info buttons
			// leave it unset.
			PreferenceUtil.putBoolean(mContext, "already_come_in",true);
			break;
		case R.id.btnOK://完善信息
			dismiss();
			PersonalActivity.lancherActivity(mContext, UserLoginManager.getInstance().getUser());
			break;
		default:
			break;
		}
	}
}
