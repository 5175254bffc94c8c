/*
 * Charges through Alipay in two steps. PayOrderRequest first asks the server for an order id. The
 * order string is then built from that id and PayTask runs it on a new thread. The result string
 * is split into resultStatus and memo for the listener.
 */
package com.telsario.ladybugfm.android.alipay;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;
import com.telsario.ladybugfm.android.bean.PayOrderInfo;
import com.telsario.ladybugfm.android.http.dataInterface.DataListener;
import com.telsario.ladybugfm.android.http.request.PayOrderRequest;
import com.telsario.pzlibrary.utils.ToolUtil;

/**
 * 支付宝充值: 先向服务器生成订单, 再用订单号调起支付宝.
 */
public class AlipayTool {
	// 支付宝分配的合作者身份(PID)和收款账号
	public static final String PARTNER = "YOUR_PARTNER";
	public static final String SELLER = "YOUR_SELLER";

	private Activity mActivity;

	public AlipayTool(Activity act) {
		mActivity = act;
	}

	/** money 单位分 (total_fee 单位元). 结果在新线程里交给 listener */
	public void pay(String moneyId, final String subject, final String body, final int money, final AlipayListener listener) {
		new PayOrderRequest().getOder(moneyId, "alipay", subject, String.valueOf(money), PARTNER, new DataListener() {
			@Override
			public void onSuccess(int code, String msg, Object data) {
				// money is in fen and total_fee in yuan, so 600 becomes "6.0".
				final String orderInfo = "partner=\"" + PARTNER + "\"&seller_id=\"" + SELLER
						+ "\"&out_trade_no=\"" + ((PayOrderInfo) data).orderid + "\"&subject=\"" + subject
						+ "\"&body=\"" + body + "\"&total_fee=\"" + money / 100f
						+ "\"&service=\"mobile.securitypay.pay\"&payment_type=\"1\"&_input_charset=\"utf-8\"";
				// The payment runs on its own thread, so payFinish is called on that thread, not
				// the UI thread.
				new Thread() {
					public void run() {
						String result = new PayTask(mActivity).pay(orderInfo, true);
						listener.payFinish(value(result, "resultStatus"), value(result, "memo"));
					}
				}.start();
			}

			@Override
			public void onFailure(int code, String msg) {
				ToolUtil.Toast(mActivity, "生成订单失败");
			}
		});
	}

	/** 结果形如 resultStatus={6001};memo={用户取消};result={} */
	private static String value(String result, String key) {
		int i = result.indexOf(key + "={");
		if (i < 0) {
			return "";
		}
		i += key.length() + 2;
		return result.substring(i, result.indexOf('}', i));
	}
}
