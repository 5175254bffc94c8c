/*
 * Resets a password by phone number. The user requests a code, enters it with the new password
 * twice, and submits. Tapping the code label checks the phone number, sends the code request and
 * starts a 60-second countdown on mHandler. The submit button checks every field and then posts
 * the code, the encoded password and the phone number. Both requests show the loading overlay and
 * hide it in either callback.
 */
package com.telsario.ladybugfm.android.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.telsario.ladybugfm.android.R;
import com.telsario.ladybugfm.android.http.dataInterface.DataListener;
import com.telsario.ladybugfm.android.http.request.NormalRequest;
import com.telsario.ladybugfm.android.third.ThirdLogin;
import com.telsario.pzlibrary.utils.StringUtil;
import com.telsario.pzlibrary.utils.ToolUtil;
import com.telsario.pzlibrary.utils.XorValue;
import com.loopj.android.http.RequestParams;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ForgetPasswordActivity extends BaseActivity implements View.OnClickListener {

	private TextView tvCode;
	private EditText etPhone;
	private EditText etVcode;
	private EditText etPass;
	private EditText etPassSure;
	private Button btnLogin;

	private Activity mActivity;
	private Context mContext;
	private ThirdLogin thirdLogin;
	private String platform;
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forgetpass, true);
		mActivity = ForgetPasswordActivity.this;
		mContext = ForgetPasswordActivity.this;
		setTitle("手机找回密码");
		initView();
	}

	private void initView() {
		tvCode = (TextView) findViewById(R.id.tvVcode);
		etPhone = (EditText) findViewById(R.id.etPhone);
		etVcode = (EditText) findViewById(R.id.etVcode);
		etPass = (EditText) findViewById(R.id.etPass);
		etPassSure = (EditText) findViewById(R.id.etPassSure);
		btnLogin = (Button) findViewById(R.id.btnLogin);

		btnLogin.setOnClickListener(this);
		tvCode.setOnClickListener(this);

	}

	public static void lancherActivity(Context ctx) {
		Intent intent = new Intent(ctx, ForgetPasswordActivity.class);
		ctx.startActivity(intent);
	}

	/**
	 * Serves only as a timer queue for timeRun; it handles no messages.
	 */
	private Handler mHandler = new Handler() {};

	/**
	 * Seconds left on the countdown, shared between the click handler and timeRun and put back to
	 * 60 when it reaches zero.
	 */
	private int time = 60;

	// 验证码倒计时，每秒刷新一次
	Runnable timeRun = new Runnable() {

		@Override
		public void run() {
			// The next tick is queued before the zero check, so removeCallbacks at zero cancels
			// the tick just queued and the loop ends.
			mHandler.postDelayed(this, 1000);
			time--;
			tvCode.setText(time + "秒");
			// Starting from 60, the label reads 59秒 down to 0秒, and at zero the label and
			// clickability are restored at once.
			if (time == 0) {
				tvCode.setClickable(true);
				tvCode.setText("获取验证码");
				time = 60;
				mHandler.removeCallbacks(this);
			}
		}
	};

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
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.tvVcode:// 获取验证码
			String phoneNum = etPhone.getText().toString();
			if (StringUtil.isBlank(phoneNum)) {
				ToolUtil.Toast(mActivity, "请输入手机号!");
			} else {
				// isMobileNO is used here, while the submit path checks the number with
				// StringUtil.phoneCheck.
				if (!isMobileNO(phoneNum)) {
					ToolUtil.Toast(mActivity, "号码有误,请检查是否输入正确的手机号码!");
				} else {
					// The label is disabled and the countdown starts as soon as the request is
					// sent, whatever its outcome. post runs the first tick immediately, so 59秒
					// shows at once.
					getCode(phoneNum);
					tvCode.setClickable(false);
					mHandler.post(timeRun);
				}
			}
			break;
		case R.id.btnLogin:
			// Checks stop at the first empty field with its own toast. Then the phone format is
			// checked, and the two passwords must match exactly.
			if (TextUtils.isEmpty(etPhone.getText())) {
				ToolUtil.Toast(mContext, "请输入手机号!");
				return;
			}
			if (TextUtils.isEmpty(etVcode.getText())) {
				ToolUtil.Toast(mContext, "请输入验证码!");
				return;
			}
			if (TextUtils.isEmpty(etPass.getText())) {
				ToolUtil.Toast(mContext, "请输入密码!");
				return;
			}
			if (TextUtils.isEmpty(etPassSure.getText())) {
				ToolUtil.Toast(mContext, "请再次确认密码!");
				return;
			}
			String phone = etPhone.getText().toString();
			String vcode = etVcode.getText().toString();
			String pass = etPass.getText().toString();
			String passSure = etPassSure.getText().toString();
			if (!StringUtil.phoneCheck(phone)) {
				ToolUtil.Toast(mContext, "请输入正确的手机号!");
				return;
			}
			if (!passSure.equals(pass)) {
				ToolUtil.Toast(mContext, "两次密码输入不一致");
				return;
			}
			findPassWord();
			break;

		default:
			break;
		}

	}

	private void findPassWord() {

		showLoading();
		NormalRequest request = new NormalRequest();
		RequestParams params = new RequestParams();
		// The password is sent only after XorValue.getPassWordEncode has transformed it.
		params.add("ValidateCode", etVcode.getText().toString());
		params.put("PWD", XorValue.getPassWordEncode(etPass.getText().toString()));
		params.put("Phone", etPhone.getText().toString());
		request.post("http://api.example/User/I/ForgetPwd.aspx", params);
		request.setDataListener(new DataListener() {
			

			@Override
			public void onSuccess(int code, String message, Object data) {
				// Success shows the server's message and closes the screen. Failure only shows the
				// message, so the input stays for another try.
				cancelLoading();
				ToolUtil.Toast(mContext, message);
				finish();
			}

			@Override
			public void onFailure(int code, String message) {
				cancelLoading();
				ToolUtil.Toast(mContext, message);
			}
		});
	}

	// 判断手机合法性
	public boolean isMobileNO(String mobiles) {
		// Accepts exactly eleven digits starting with 13, 14, 15 (third digit not 4), 17 or 18.
		// For example, 13812345678 matches, while 15412345678 and any twelve-digit string fail
		// because of the $ anchor.
		String MOBILE = "^((13[0-9])|(14[0-9])|(15[^4,\\D])|(17[0-9])|(18[0-9]))\\d{8}$";
		Pattern p = Pattern.compile(MOBILE);
		Matcher m = p.matcher(mobiles);
		return m.matches();

	}

	/**
	 * Asks for a code of Type forgetpassword. Success only hides the loading overlay, failure also
	 * shows the server message, and neither callback touches the countdown.
	 */
	private void getCode(String phone) {
		showLoading();
		NormalRequest nRequest = new NormalRequest();
		RequestParams params = new RequestParams();
		params.put("Type", "forgetpassword");
		params.put("Phone", phone);
		nRequest.setDataListener(new DataListener() {
			
			@Override
			public void onSuccess(int code, String message, Object data) {
				cancelLoading();
			}
			
			@Override
			public void onFailure(int code, String message) {
				cancelLoading();
				ToolUtil.Toast(mActivity, message);
			}
		});
		nRequest.post("http://api.example/User/ValidateCode.aspx", params);
	}

}
