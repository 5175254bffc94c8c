/*
 * Logs the player's events with a time stamp in seconds, counted from startSession.
 */
package com.telsario.ladybugfm.android.utils;

import android.os.SystemClock;
import android.util.Log;

import com.google.android.exoplayer.ExoPlayer;
import com.google.android.exoplayer.demo.player.DemoPlayer;

/**
 * 播放器事件日志: logs each state change, error and video size with the seconds since
 * startSession().
 */
public class EventLogger implements DemoPlayer.Listener, DemoPlayer.InfoListener,
		DemoPlayer.InternalErrorListener {
	private static final String TAG = "EventLogger";
	private long sessionStartMs;

	public void startSession() {
		// Before this is called sessionStartMs is 0, so time stamps count from device boot.
		sessionStartMs = SystemClock.elapsedRealtime();
		Log.d(TAG, "start [0]");
	}

	@Override
	public void onStateChanged(boolean playWhenReady, int playbackState) {
		Log.d(TAG, "state [" + time() + ", " + playWhenReady + ", " + stateName(playbackState) + "]");
	}

	@Override
	public void onError(Exception e) {
		Log.e(TAG, "playerFailed [" + time() + "]", e);
	}

	@Override
	public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees,
			float pixelWidthHeightRatio) {
		Log.d(TAG, "videoSizeChanged [" + width + ", " + height + ", " + unappliedRotationDegrees
				+ ", " + pixelWidthHeightRatio + "]");
	}

	private String time() {
		// For example, a start at 10000 ms and an event at 12340 ms log "2.34".
		return String.format("%.2f", (SystemClock.elapsedRealtime() - sessionStartMs) / 1000f);
	}

	private static String stateName(int state) {
		// States are logged as single letters; unknown values show as "?".
		switch (state) {
		case ExoPlayer.STATE_IDLE: return "I";
		case ExoPlayer.STATE_PREPARING: return "P";
		case ExoPlayer.STATE_BUFFERING: return "B";
		case ExoPlayer.STATE_READY: return "R";
		case ExoPlayer.STATE_ENDED: return "E";
		default: return "?";
		}
	}
}
