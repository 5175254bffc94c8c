// Stand-in for the ACRCloud recognition SDK: the client's callbacks (result as JSON text).
package com.acrcloud.rec.sdk;

public interface IACRCloudListener {
	void onResult(String result);

	void onVolumeChanged(double volume);
}
