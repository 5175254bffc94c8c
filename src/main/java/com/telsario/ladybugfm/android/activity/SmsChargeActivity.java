/*
 * SMS top-up screen. It loads the "sms" fee options into a grid, and a tap on an option selects it
 * in the adapter and checks the input. It opens SmsChargeSureActivity with the inherited money
 * amount and the entered phone number only when the phone is non-empty, passes
 * StringUtil.phoneCheck and the amount is nonzero.
 */
package com.telsario.ladybugfm.android.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import com.telsario.ladybugfm.android.R;
import com.telsario.ladybugfm.android.adapter.ChargeAdapter;
import com.telsario.ladybugfm.android.bean.ChargeData;
import com.telsario.ladybugfm.android.bean.MoneyData;
import com.telsario.ladybugfm.android.http.dataInterface.DataListListener;
import com.telsario.ladybugfm.android.http.request.PayMoneyRequest;
import com.telsario.ladybugfm.android.widget.MyGridview;
import com.telsario.pzlibrary.utils.StringUtil;
import com.telsario.pzlibrary.utils.ToolUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * 短信支付
 *
 */
public class SmsChargeActivity extends ChargeParentActivity implements AdapterView.OnItemClickListener {

	private List<ChargeData> cList = new ArrayList<ChargeData>();
	/**
	 * Per-option selection flags, handed to the adapter together with the loaded fee list.
	 */
	private Vector<Boolean> checks = new Vector<Boolean>();

	private EditText etPhone;
	private MyGridview gvCharge;

	private ChargeAdapter mAdapter;

	private Activity mActivity;
	private Context mContext;
	
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_charge_sms, true);

		mActivity = this;
		mContext = this;
		setTitle("短信支付");

		etPhone = (EditText) findViewById(R.id.etPhone);
		gvCharge = (MyGridview) findViewById(R.id.gvSms);

		mAdapter = new ChargeAdapter(mContext,mActivity);
		gvCharge.setAdapter(mAdapter);
		initData();
		gvCharge.setOnItemClickListener(this);
	}

	/**
	 * 初始化充值选项
	 */
	private void initData() {
		PayMoneyRequest request = new PayMoneyRequest();
		// Requests the fee list for the "sms" channel. The paging arguments of the callback are
		// not used.
		request.getFees("sms", new DataListListener() {
					@Override
					public void onSuccess(int code, String message, Object list,int pageIndex,int totalpage,int Count) {
						// A null list leaves the grid empty and shows "充值列表为空".
						if (list != null) {
							List<MoneyData> listData = (List<MoneyData>) list;
							mAdapter.update(listData, checks);
						} else {
							ToolUtil.Toast(mContext, "充值列表为空");
						}
					}

					@Override
					public void onFailure(int code, String message) {
						// 请求失败
						ToolUtil.Toast(mContext, "获取充值列表失败");
					}
				});
	}

	/**
	 * 跳转到本页面
	 * @param context
	 */
	public static void lancherActivity(Context context) {
		Intent intent = new Intent(context, SmsChargeActivity.class);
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
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
		// The tapped option is selected before the checks, so the selection changes even when
		// validation then fails.
		mAdapter.changeState(position);
		ToolUtil.Toast(mContext, "支付"+money);
		// The checks run in order: an empty phone, then an invalid phone, then an amount of 0.
		// Only the first failing check is reported.
		if (TextUtils.isEmpty(etPhone.getText())) {
			ToolUtil.Toast(mContext, "请输入手机号");
		} else {
			String phone = etPhone.getText().toString();
			if (!StringUtil.phoneCheck(phone)) {
				ToolUtil.Toast(mContext, "手机号无效");
			} else if (money==0){
				ToolUtil.Toast(mContext, "请选择支付金额");
			} else {
				SmsChargeSureActivity.lancherActivity(mContext,money+"",phone);
			}
		}
	}

}
