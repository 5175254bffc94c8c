// Stand-in for ShareSDK's entry: one platform object per name.
package cn.sharesdk.framework;

import android.content.Context;

import java.util.HashMap;

public class ShareSDK {
	private static final HashMap<String, Platform> platforms = new HashMap<String, Platform>();

	/**
	 * Empty here, whereas the real call sets up the SDK with the app's settings before platforms
	 * are used.
	 */
	public static void initSDK(Context context) {}

	public static synchronized Platform getPlatform(String name) {
		Platform p = platforms.get(name);
		if (p == null) platforms.put(name, p = new Platform(name));
		return p;
	}
}
