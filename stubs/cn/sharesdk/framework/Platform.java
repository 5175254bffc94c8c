// Stand-in for ShareSDK's platform: sign-in (showUser) gives a fixed account derived from the platform name; share answers done; nothing is posted.
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Locale;

public class Platform {
	public static final int ACTION_USER_INFOR = 8;
	public static final int SHARE = 9;
	private final String name;
	private final PlatformDb db = new PlatformDb();
	private PlatformActionListener listener;
	private final Handler handler = new Handler(Looper.getMainLooper());

	Platform(String name) { this.name = name; }

	public PlatformDb getDb() { return db; }

	public boolean isValid() { return db.token != null; }

	public void removeAccount() { db.userId = db.token = db.userName = db.userIcon = null; }

	public void setPlatformActionListener(PlatformActionListener l) { listener = l; }

	/** Signs in, e.g. Wechat: "wechat-openid-1", "wechat-token-1", "微信用户"; answers onComplete(ACTION_USER_INFOR). */
	public void showUser(String account) {
		String key = name.toLowerCase(Locale.US);
		db.userId = key + "-openid-1";
		db.token = key + "-token-1";
		db.userName = key.startsWith("wechat") ? "微信用户" : key.equals("sinaweibo") ? "微博用户" : "QQ用户";
		db.userIcon = "";
		answer(ACTION_USER_INFOR);
	}

	/** Answers onComplete(SHARE). */
	public void share(ShareParams sp) { answer(SHARE); }

	private void answer(final int action) {
		// Only onComplete is ever sent here; the real platform also sends onError on failure and
		// onCancel when the user backs out.
		final PlatformActionListener l = listener;
		// Posted to the main looper here, whereas ShareSDK calls its listener on a worker thread.
		handler.post(new Runnable() {
			public void run() {
				if (l != null) l.onComplete(Platform.this, action, new HashMap<String, Object>());
			}
		});
	}

	/** What to share; taken and dropped. */
	public static class ShareParams {
		public void setTitle(String title) {}

		public void setTitleUrl(String url) {}

		public void setText(String text) {}

		public void setUrl(String url) {}

		public void setImageUrl(String url) {}

		public void setSite(String site) {}

		public void setSiteUrl(String url) {}

		public void setShareType(int type) {}
	}
}
