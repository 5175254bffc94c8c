/*
 * Shares through a ShareSDK platform, using one shared instance. share installs this object as the
 * platform's listener and keeps the caller's listener. Callbacks are posted to the main Looper,
 * and only the SHARE action is passed on.
 */
package com.telsario.ladybugfm.android.third;

import android.os.Handler;
import android.os.Looper;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import java.util.HashMap;

/**
 * 第三方分享: 结果转到主线程交给 ThirdShareListener.
 */
public class ThirdShare implements PlatformActionListener {

	private static ThirdShare share;
	/**
	 * Only one at a time: a second share replaces this, and the first share's results then go to
	 * the new listener.
	 */
	private ThirdShareListener mlistener;
	private Handler handler = new Handler(Looper.getMainLooper());

	public static ThirdShare getInstance() {
		if (share == null) {
			share = new ThirdShare();
		}
		return share;
	}

	/** 分享; 结果只认 Platform.SHARE 动作 */
	public void share(Platform plat, Platform.ShareParams sp, ThirdShareListener listener) {
		mlistener = listener;
		plat.setPlatformActionListener(this);
		plat.share(sp);
	}

	@Override
	public void onComplete(Platform plat, final int action, final HashMap<String, Object> res) {
		// Other platform actions are ignored, so they never reach the listener.
		if (action == Platform.SHARE) {
			handler.post(new Runnable() {
				public void run() {
					if (mlistener != null) mlistener.share(res, action);	// 分享成功
				}
			});
		}
	}

	@Override
	public void onError(Platform plat, final int action, final Throwable throwable) {
		if (action == Platform.SHARE) {
			handler.post(new Runnable() {
				public void run() {
					if (mlistener != null) mlistener.fail(throwable, action);	// 分享失败
				}
			});
		}
	}

	@Override
	public void onCancel(Platform plat, final int action) {
		if (action == Platform.SHARE) {
			handler.post(new Runnable() {
				public void run() {
					if (mlistener != null) mlistener.cancel("分享已取消", action);	// 取消分享
				}
			});
		}
	}

	public interface ThirdShareListener {
		public void fail(Throwable t, int action);

		public void share(HashMap<String, Object> res, int action);

		public void cancel(String msg, int action);
	}
}
