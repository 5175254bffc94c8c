/*
 * Shows the WeChat top-up screen. It formats the rate description, fetches the "wechat" fee list
 * into a grid, and on each tap marks the item and starts payment for it. Payment goes through
 * WechatPayTool only if the required package is installed. The checks vector is handed to the
 * adapter with every list, and the adapter keeps selection state in it.
 */
package com.telsario.ladybugfm.android.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.telsario.ladybugfm.android.R;
import com.telsario.ladybugfm.android.adapter.ChargeAdapter;
import com.telsario.ladybugfm.android.bean.ChargeData;
import com.telsario.ladybugfm.android.bean.MoneyData;
import com.telsario.ladybugfm.android.http.dataInterface.DataListListener;
import com.telsario.ladybugfm.android.http.request.PayMoneyRequest;
import com.telsario.ladybugfm.android.wechatpay.WechatPayTool;
import com.telsario.ladybugfm.android.widget.MyGridview;
import com.telsario.pzlibrary.utils.ToolUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * 微信支付
 */
public class WeixinChargeActivity extends ChargeParentActivity implements AdapterView.OnItemClickListener{
	
	private Context mContext;
	private Activity mActivity;
	private TextView tvToast;
	private MyGridview gvCharge;//充值列表
	private ChargeAdapter mAdapter;
	private List<ChargeData> cList = new ArrayList<ChargeData>();
	/**
	 * Handed to the adapter on every update; changeState records the selected position there.
	 */
	private Vector<Boolean> checks = new Vector<Boolean>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_charge_weixin, true);
		mActivity = this;
		mContext = this;
		setTitle("微信支付");
		tvToast = (TextView) findViewById(R.id.tvToast);
		String toast,str;
		toast = getResources().getString(R.string.charge_desc);
		// charge_desc needs two format placeholders; they are filled with "1元" and "10钻石".
		str = String.format(toast, "1元","10钻石");
		tvToast.setText(str);
		gvCharge = (MyGridview) findViewById(R.id.gvWeixin);
		mAdapter = new ChargeAdapter(mContext,mActivity);
		gvCharge.setAdapter(mAdapter);
		gvCharge.setOnItemClickListener(this);
		
		initData();
	}

	private void initData() {
		PayMoneyRequest  request = new PayMoneyRequest();
		// The list arrives as Object and is cast unchecked to List<MoneyData>.
		request.getFees("wechat", new DataListListener() {
			
			@Override
			public void onSuccess(int code, String message, Object list, int pageIndex,
					int totalpage, int Count) {
				if(list != null){
					List<MoneyData> listData = (List<MoneyData>) list;
					mAdapter.update(listData,checks);
				}else {
					// On a null list or a failure only a toast is shown, and the grid stays empty.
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
		Intent intent = new Intent(context, WeixinChargeActivity.class);
		context.startActivity(intent);;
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
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Marks the selection before reading the item; each tap starts a payment, with no separate
		// confirm step.
		mAdapter.changeState(position);
		MoneyData data = mAdapter.getItem(position);
		 /*判断手机是否已经安装微信*/
        if(isAppInstalled(mActivity,"com.tencent.mm")){
        	WechatPay(data);
        }else{
        	ToolUtil.Toast(mActivity, "请安转6.0.2及以上版本微信客户端!");  
        }
		
	}
	
	/**
	 * 微信支付
	 */
	private void WechatPay(MoneyData checkedMoney){
		 // init is called with this activity before every pay call.
		 WechatPayTool.getInstance().init(this);
		 WechatPayTool.getInstance().pay(checkedMoney);
	}
	
    /*
     *  判断手机是否已经安装微信
     */
	public boolean isAppInstalled(Context context,String packageName) {

		final PackageManager packageManager = context.getPackageManager();// 获取packagemanager

		// Flag 0 asks only for basic package info; every returned package name is copied before
		// the search.
		List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息

		List<String> pName = new ArrayList<String>();// 用于存储所有已安装程序的包名

		// A null list leaves pName empty, so the method returns false.
		if (pinfo != null) {

			for (int i = 0; i < pinfo.size(); i++) {

				String pn = pinfo.get(i).packageName;

				pName.add(pn);

			}

		}

		// contains uses String.equals, so the match is exact and case-sensitive.
		return pName.contains(packageName);// 判断pName中是否有目标程序的包名，有TRUE，没有FALSE
	}
	
}
