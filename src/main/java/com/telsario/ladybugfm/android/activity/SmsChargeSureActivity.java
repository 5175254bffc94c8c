/*
 * Shows a confirmation screen for an SMS top-up. The amount and phone number come from Intent
 * extras, which lancherActivity puts there, and initData shows them in four text views. The two
 * clickable views only show toasts. The charge button first checks that a verification code was
 * typed, and sends no request in either case.
 */
package com.telsario.ladybugfm.android.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.telsario.ladybugfm.android.R;
import com.telsario.pzlibrary.utils.ToolUtil;

/**
 * Sms充值处理
 */
public class SmsChargeSureActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * Read from the Intent extras in onCreate; a missing extra leaves the field null.
	 */
	private String phone;
	private String money;
	private TextView providerTV,pronameTV,moneyTV,phoneTV;//显示充值的信息
	private TextView tvCode;//验证码
	private EditText etVcode;//填写验证码
	private Button btnCharge;//充值
	private Activity mActivity;
	private Context mContext;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_charge_sms_sure, true);
		mActivity = this;
		mContext = this;
		setTitle("短信充值");
		Intent intent = getIntent();
		money = intent.getStringExtra("money");
		phone = intent.getStringExtra("phone");
		// initView must run before initData, because initData writes into the views that initView
		// looks up.
		initView();
		initData();
	}

	private void initView() {
		
		providerTV = (TextView) findViewById(R.id.providerTV);
		pronameTV = (TextView) findViewById(R.id.pronameTV);
		moneyTV = (TextView) findViewById(R.id.moneyTV);
		phoneTV = (TextView) findViewById(R.id.phoneTV);
		tvCode = (TextView) findViewById(R.id.tvCode);
		etVcode = (EditText) findViewById(R.id.etVcode);
		btnCharge  = (Button) findViewById(R.id.btnCharge);
		
		tvCode.setOnClickListener(this);
		btnCharge.setOnClickListener(this);
		
	}
	private void initData() {
		providerTV.setText("示例科技");//提供商
		// money is used as a bare number string, e.g. "10" gives "10元充值" here and "10元" below.
		pronameTV.setText(money +"元充值");//产品名
		moneyTV.setText(money+"元");//金额
		phoneTV.setText(phone);//电话
	}

	/**
	 * The extra keys must match the ones read in onCreate, or the screen shows null values.
	 */
	public static void lancherActivity(Context context, String money, String phone) {
		Intent intent = new Intent(context, SmsChargeSureActivity.class);
		intent.putExtra("phone", phone);
		intent.putExtra("money", money);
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
		// Clicks are routed by view id; initView registers only tvCode and btnCharge with this
		// listener.
		switch (v.getId()) {
		case R.id.tvCode:
			// Asking for a code only shows a toast here; no request is made.
			ToolUtil.Toast(mContext, "获取验证码");
			break;
		case R.id.btnCharge:
			// TextUtils.isEmpty treats null and zero-length text as empty, so input of only spaces
			// passes the check.
			if(TextUtils.isEmpty(etVcode.getText())){
				ToolUtil.Toast(mContext, "请输入验证码！");
			}else{
				ToolUtil.Toast(mContext, "开始充值");
			}
			break;
		default:
			break;
		}
	}
}
