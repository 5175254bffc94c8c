// Stand-in for ExoPlayer r1: plain, no decoding; the playback state constants and the unknown length.
package com.google.android.exoplayer;

public interface ExoPlayer {
	int STATE_IDLE = 1;
	int STATE_PREPARING = 2;
	int STATE_BUFFERING = 3;
	int STATE_READY = 4;
	int STATE_ENDED = 5;
	/** Length of a live stream. */
	long UNKNOWN_TIME = -1;
}
