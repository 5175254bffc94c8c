// Stand-in for ShareSDK's account record of one platform: user id, token, name and icon from the last sign-in.
package cn.sharesdk.framework;

public class PlatformDb {
	String userId, token, userName, userIcon;

	public String getUserId() { return userId; }

	public String getToken() { return token; }

	public String getUserName() { return userName; }

	public String getUserIcon() { return userIcon; }
}
