// Stand-in for the WeChat open SDK's factory: no money moves; every request is answered user-cancelled (-2) on the main thread, to the handler last given to handleIntent, unless a test called answerPaidForTest() for the next one (0).
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;

public class WXAPIFactory {
	private static boolean paidNext;

	/** Test hook: the next request is answered paid (errCode 0). */
	public static synchronized void answerPaidForTest() {
		paidNext = true;
	}

	private static synchronized boolean takePaid() {
		boolean paid = paidNext;
		paidNext = false;
		return paid;
	}

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new IWXAPI() {
			private IWXAPIEventHandler handler;

			public boolean registerApp(String id) {
				return true;
			}

			public boolean handleIntent(Intent intent, IWXAPIEventHandler h) {
				handler = h;
				return true;
			}

			public boolean sendReq(BaseReq req) {
				final BaseResp resp = new BaseResp();
				resp.errCode = takePaid() ? 0 : -2;
				// The handler is taken at send time, so one given to handleIntent later never gets
				// this answer, whereas the SDK sends its answer as an intent that is passed to
				// handleIntent.
				final IWXAPIEventHandler h = handler;
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					public void run() {
						if (h != null) h.onResp(resp);
					}
				});
				return true;
			}
		};
	}
}
