// Stand-in for the Umeng analytics SDK config: the channel name is taken and dropped.
package com.umeng.analytics;

public class AnalyticsConfig {
	public static void setChannel(String channel) {}
}
