package com.telsario.ladybugfm.android.wechatpay;

import android.app.Activity;
import android.content.Context;

import com.telsario.ladybugfm.android.R;
import com.telsario.ladybugfm.android.UserLoginManager;
import com.telsario.ladybugfm.android.bean.MoneyData;
import com.telsario.ladybugfm.android.bean.PayOrderInfo;
import com.telsario.ladybugfm.android.http.dataInterface.DataListener;
import com.telsario.ladybugfm.android.http.request.PayOrderRequest;
import com.telsario.pzlibrary.utils.ToolUtil;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.security.MessageDigest;
import java.util.UUID;

/**
 * 微信充值: 先向服务器生成订单, 再签名调起微信支付; 微信的结果回到 onResp.
 */
public class WechatPayTool implements IWXAPIEventHandler {

	private static WechatPayTool tool;
	private Context mContext;
	private IWXAPI api;

	public static WechatPayTool getInstance() {
		if (tool == null) {
			tool = new WechatPayTool();
		}
		return tool;
	}

	public void init(Activity act) {
		mContext = act.getApplicationContext();
		api = WXAPIFactory.createWXAPI(act, Constants.APP_ID);
		api.registerApp(Constants.APP_ID);
		api.handleIntent(act.getIntent(), this);
	}

	public void pay(MoneyData money) {
		if (money == null) {
			ToolUtil.Toast(mContext, "请选择金额");
			return;
		}
		String name = mContext.getString(R.string.app_name) + "充值";
		new PayOrderRequest().getOder(money.id, "wechat", name, String.valueOf(money.money), Constants.MCH_ID, new DataListener() {
			@Override
			public void onSuccess(int code, String msg, Object data) {
				PayReq req = new PayReq();
				req.appId = Constants.APP_ID;
				req.partnerId = Constants.MCH_ID;
				req.prepayId = ((PayOrderInfo) data).orderid;
				req.packageValue = "Sign=WXPay";
				req.nonceStr = UUID.randomUUID().toString().replace("-", "");
				req.timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
				// 参数按名字排序后拼上 key 取 MD5 大写
				req.sign = md5("appid=" + req.appId + "&noncestr=" + req.nonceStr + "&package=" + req.packageValue
						+ "&partnerid=" + req.partnerId + "&prepayid=" + req.prepayId + "&timestamp=" + req.timeStamp
						+ "&key=" + Constants.API_KEY);
				api.sendReq(req);
			}

			@Override
			public void onFailure(int code, String msg) {
				ToolUtil.Toast(mContext, "生成订单失败");
			}
		});
	}

	private static String md5(String s) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))) {
				sb.append(String.format("%02X", b));
			}
			return sb.toString();
		} catch (Exception e) {
			return "";
		}
	}

	@Override
	public void onReq(BaseReq req) {
	}

	/** errCode 0 成功, -2 用户取消, 其它失败 */
	@Override
	public void onResp(BaseResp resp) {
		if (resp.errCode == 0) {
			ToolUtil.Toast(mContext, "充值成功");
			UserLoginManager.getInstance().refreshUserInfo();
		} else if (resp.errCode == -2) {
			ToolUtil.Toast(mContext, "已取消支付");
		} else {
			ToolUtil.Toast(mContext, "支付失败");
		}
	}
}
