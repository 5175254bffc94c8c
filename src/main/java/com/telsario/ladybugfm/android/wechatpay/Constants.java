/*
 * Holds three static string constants for WeChat Pay: the app ID, the merchant number and the API
 * key.
 */
package com.telsario.ladybugfm.android.wechatpay;

public class Constants {
	// 微信支付分配的AppID
	public static final String APP_ID = "YOUR_APP_ID";
	//微信分配的商户号
	public static final String MCH_ID = "YOUR_MCH_ID";
	//微信支付的API密钥
	public final static String API_KEY = "YOUR_API_KEY";
}
