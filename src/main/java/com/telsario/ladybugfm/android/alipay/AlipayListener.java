package com.telsario.ladybugfm.android.alipay;

/**
 * 支付宝支付结果. 在支付线程(没有 Looper)上回调.
 */
public interface AlipayListener {
	/** resultCode 为支付宝的 resultStatus (9000 成功, 8000 确认中, 6001 取消, 6002 网络错误), resultMessge 为 memo */
	public void payFinish(String resultCode, String resultMessge);
}
