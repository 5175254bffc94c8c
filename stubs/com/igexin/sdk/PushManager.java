// Stand-in for the GeTui push SDK: keeps on/off state and alias; a test hands it messages, delivered to the app's receiver only while push is on.
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

public class PushManager {
	private static final String CLIENT_ID = "getui-cid-1";
	private static PushManager instance;
	private Context context;
	private boolean on;
	private String alias;

	public static synchronized PushManager getInstance() {
		if (instance == null) instance = new PushManager();
		return instance;
	}

	/** Registers; the SDK then tells the receiver its client id (action 10002). */
	public void initialize(Context c) {
		context = c;
		Intent i = intent(10002);
		i.putExtra("clientid", CLIENT_ID);
		// The client id is fixed and broadcast at once, whereas the real SDK learns its client id
		// from its server after registering, so it arrives later.
		context.sendBroadcast(i);
	}

	public void turnOnPush(Context c) { on = true; }

	public void turnOffPush(Context c) { on = false; }

	public void bindAlias(Context c, String alias) { this.alias = alias; }

	public boolean isPushTurnedOn() { return on; }

	public String getAlias() { return alias; }

	/** Test hook: a pass-through message (action 10001, "payload" bytes); dropped unless initialized and on. */
	public void deliverForTest(String payload) {
		if (!on || context == null) return;
		Intent i = intent(10001);
		i.putExtra("payload", payload.getBytes());
		context.sendBroadcast(i);
	}

	/** The SDK's broadcast: action "com.igexin.sdk.action." + the app's PUSH_APPID meta-data. */
	private Intent intent(int action) {
		Intent i;
		try {
			i = new Intent("com.igexin.sdk.action." + context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA).metaData.getString("PUSH_APPID"));
		} catch (PackageManager.NameNotFoundException e) {
			throw new IllegalStateException(e);
		}
		i.setPackage(context.getPackageName());
		i.putExtra("action", action);
		return i;
	}
}
