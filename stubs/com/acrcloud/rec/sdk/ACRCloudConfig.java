// Stand-in for the ACRCloud recognition SDK config: the settings the client is made with.
package com.acrcloud.rec.sdk;

import android.content.Context;

public class ACRCloudConfig {
	public enum ACRCloudRecMode { REC_MODE_REMOTE }

	public IACRCloudListener acrcloudListener;
	public Context context;
	public String host;
	public String accessKey;
	public String accessSecret;
	public ACRCloudRecMode reqMode;
}
