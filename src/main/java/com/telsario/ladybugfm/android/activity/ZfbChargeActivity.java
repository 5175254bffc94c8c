/*
 * Runs the Alipay top-up screen. onCreate sets the rate text and attaches a ChargeAdapter to the
 * grid, then initData loads the "alipay" fee list into that adapter. Tapping an item marks it and
 * at once starts an AlipayTool payment for it. The result code then decides between refreshing the
 * user and closing the screen, showing a toast, or doing nothing.
 */
package com.telsario.ladybugfm.android.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.telsario.ladybugfm.android.R;
import com.telsario.ladybugfm.android.UserLoginManager;
import com.telsario.ladybugfm.android.adapter.ChargeAdapter;
import com.telsario.ladybugfm.android.alipay.AlipayListener;
import com.telsario.ladybugfm.android.alipay.AlipayTool;
import com.telsario.ladybugfm.android.bean.ChargeData;
import com.telsario.ladybugfm.android.bean.MoneyData;
import com.telsario.ladybugfm.android.http.dataInterface.DataListListener;
import com.telsario.ladybugfm.android.http.request.PayMoneyRequest;
import com.telsario.ladybugfm.android.widget.MyGridview;
import com.telsario.pzlibrary.utils.ToolUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * 支付宝充值界面
 */
public class ZfbChargeActivity extends ChargeParentActivity implements AdapterView.OnItemClickListener {

	private Context mContext;
	private Activity mActivity;
	private List<ChargeData> cList = new ArrayList<ChargeData>();
	private TextView tvToast;
	private MyGridview gvCharge;
	/**
	 * Passed with every fee list to ChargeAdapter.update; nothing in this class writes to it.
	 */
	private Vector<Boolean> checks = new Vector<Boolean>();

	private ChargeAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_charge_zfb, true);
		mActivity = this;
		mContext = this;
		setTitle("支付宝充值");
		tvToast = (TextView) findViewById(R.id.tvToast);
		String msg = getResources().getString(R.string.charge_desc);
		// Fills the two placeholders of charge_desc with fixed rate texts, one yuan and ten
		// diamonds, so the rate shown does not come from the fee list.
		msg = String.format(msg, "1元", "10钻石");
		tvToast.setText(msg);
		gvCharge = (MyGridview) findViewById(R.id.gvCharge);
		// mAdapter is set before initData runs, so the request callbacks always find it.
		mAdapter = new ChargeAdapter(mContext, mActivity);
		gvCharge.setAdapter(mAdapter);
		gvCharge.setOnItemClickListener(this);
		initData();
	}

	private void initData() {
		final PayMoneyRequest request = new PayMoneyRequest();
		// The list arrives as a plain Object and is cast unchecked to List<MoneyData>. A null list
		// and a failed request each get their own toast and leave the grid unchanged.
		request.getFees("alipay", new DataListListener() {

			@Override
			public void onSuccess(int code, String message, Object list, int pageIndex,
					int totalpage, int Count) {
				if (list != null) {
					List<MoneyData> listData = (List<MoneyData>) list;
					mAdapter.update(listData, checks);
				} else {
					ToolUtil.Toast(mContext, "充值列表为空");
				}
			}

			@Override
			public void onFailure(int code, String message) {
				ToolUtil.Toast(mContext, "获取充值列表失败");
			}
		});
	}

	public static void lancherActivity(Context context) {
		Intent intent = new Intent(context, ZfbChargeActivity.class);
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
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// changeState runs first, so the tapped cell is marked even when getItem returns null and
		// no payment follows.
		mAdapter.changeState(position);
		MoneyData data = mAdapter.getItem(position);
		if (data != null) {
			pay(data);
		}
	}

	/**
	 * A null amount only prompts the user to choose one. Otherwise the item's id and money go to
	 * AlipayTool, with the app name plus the top-up word used as both subject and body.
	 */
	private void pay(MoneyData checkedMoney) {
		if (checkedMoney == null) {
			ToolUtil.Toast(ZfbChargeActivity.this, "请选择金额");
		} else {
			// 开始调起支付宝进行充值
			AlipayTool pay = new AlipayTool(ZfbChargeActivity.this);
			pay.pay(checkedMoney.id, mContext.getString(R.string.app_name) + "充值",
					mContext.getString(R.string.app_name) + "充值", checkedMoney.money,
					new AlipayListener() {

						@Override
						public void payFinish(String resultCode, String resultMessge) {
							// Only this code refreshes user info and closes the screen. Codes
							// other than the three checked here give no feedback at all.
							if ("9000".equals(resultCode)) {
								// payFinish arrives on the pay thread: the rest runs on the UI thread.
								runOnUiThread(new Runnable() {
									public void run() {
										ToolUtil.Toast(ZfbChargeActivity.this,
												"充值成功,余额数值未改变请稍后手动刷新!");
										UserLoginManager.getInstance().refreshUserInfo();
										ZfbChargeActivity.this.finish();
									}
								});
							} else if ("8000".equals(resultCode)) {
								ToolUtil.Toast(ZfbChargeActivity.this, "结果正在确认中,请稍后手动刷新确认!");
							} else if ("6002".equals(resultCode)) {
								ToolUtil.Toast(ZfbChargeActivity.this, "网络连接失败!");
							}
						}
					});
		}

	}

}
