// Stand-in for the iFlytek speech SDK entry: createUtility takes the app id and gives an instance; nothing else.
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {
	public static SpeechUtility createUtility(Context context, String params) {
		return new SpeechUtility();
	}
}
