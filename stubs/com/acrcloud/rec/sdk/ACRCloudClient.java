// Stand-in for the ACRCloud recognition client: each recognition answers "no match" unless a test handed it a result.
package com.acrcloud.rec.sdk;

import android.os.Handler;
import android.os.Looper;

public class ACRCloudClient {
	public static final String NO_RESULT = "{\"status\":{\"msg\":\"No result\",\"code\":1001,\"version\":\"1.0\"}}";
	/** How long a recognition listens before it answers. */
	public static final long LISTEN_MS = 1000;
	private static String match;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private ACRCloudConfig config;

	/** Test hook: the next recognition answers this JSON (used once). */
	public static void matchForTest(String json) { match = json; }

	public boolean initWithConfig(ACRCloudConfig c) {
		config = c;
		return c != null && c.acrcloudListener != null;
	}

	/** Answers through the listener's onResult after LISTEN_MS. */
	public boolean startRecognize() {
		if (config == null) return false;
		handler.removeCallbacksAndMessages(null);
		final String r = match != null ? match : NO_RESULT;
		match = null;
		final IACRCloudListener l = config.acrcloudListener;
		// Only onResult comes here, and no audio is recorded; the real client also reports
		// onVolumeChanged while it listens.
		handler.postDelayed(new Runnable() {
			public void run() { l.onResult(r); }
		}, LISTEN_MS);
		return true;
	}

	/** Cancels the recognition in progress: no answer comes. */
	public void stop() { handler.removeCallbacksAndMessages(null); }

	public void release() {
		stop();
		config = null;
	}
}
