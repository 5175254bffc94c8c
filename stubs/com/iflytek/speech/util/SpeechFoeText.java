// Stand-in for the iFlytek speech helper: a microphone that hears nothing (no-speech error 10118) unless a test handed it a phrase.
package com.iflytek.speech.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;

import org.json.JSONArray;
import org.json.JSONObject;

public class SpeechFoeText {
	public static final int ERROR_NO_SPEECH = 10118;
	/** How long a listening session lasts before its outcome is reported. */
	public static final long LISTEN_MS = 1000;
	private static String heard;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final StringBuilder text = new StringBuilder();
	private Runnable outcome;

	public SpeechFoeText(Context context) {}

	/** Test hook: the next startSpeech hears this phrase (used once). */
	public static void hearForTest(String phrase) { heard = phrase; }

	/** onBeginOfSpeech at once; after LISTEN_MS the phrase (onEndOfSpeech, onResult isLast) or the no-speech error. */
	public void startSpeech(final RecognizerListener l) {
		handler.removeCallbacksAndMessages(null);
		text.setLength(0);
		final String phrase = heard;
		heard = null;
		handler.post(new Runnable() {
			public void run() { l.onBeginOfSpeech(); }
		});
		outcome = new Runnable() {
			public void run() {
				outcome = null;
				if (phrase == null) {
					l.onError(new SpeechError(ERROR_NO_SPEECH, "您好像没有说话哦"));
				} else {
					l.onEndOfSpeech();
					l.onResult(new RecognizerResult("{\"sn\":1,\"ls\":true,\"ws\":[{\"cw\":[{\"w\":"
							+ JSONObject.quote(phrase) + "}]}]}"), true);
				}
			}
		};
		handler.postDelayed(outcome, LISTEN_MS);
	}

	/** Stops listening: what was heard so far is reported now. */
	public void stop() {
		if (outcome != null) {
			handler.removeCallbacks(outcome);
			handler.post(outcome);
		}
	}

	/** Appends the words of one result to this session's text and returns the text so far. */
	public String printResult(RecognizerResult results) {
		try {
			JSONArray ws = new JSONObject(results.getResultString()).getJSONArray("ws");
			for (int i = 0; i < ws.length(); i++) {
				text.append(ws.getJSONObject(i).getJSONArray("cw").getJSONObject(0).getString("w"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return text.toString();
	}
}
