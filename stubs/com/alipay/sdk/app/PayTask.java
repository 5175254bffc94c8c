// Stand-in for the Alipay SDK's PayTask: no money moves; every payment answers user-cancelled (6001) unless a test called answerPaidForTest() for the next one.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
	private static boolean paidNext;

	public PayTask(Activity activity) {
	}

	/** Test hook: the next pay() answers paid (9000). */
	public static synchronized void answerPaidForTest() {
		paidNext = true;
	}

	private static synchronized boolean takePaid() {
		boolean paid = paidNext;
		paidNext = false;
		return paid;
	}

	/** Blocks like the real call; answers "resultStatus={..};memo={..};result={..}". */
	public String pay(String orderInfo, boolean isShowPayLoading) {
		// Returns at once with no pay screen; the real call waits in Alipay's cashier until the
		// user is done.
		if (takePaid()) {
			return "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}";
		}
		return "resultStatus={6001};memo={用户取消};result={}";
	}
}
