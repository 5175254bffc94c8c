// Stand-in for ExoPlayer r1: plain, no decoding; an ID3 TXXX frame (the stand-in player reads no tags).
package com.google.android.exoplayer.metadata;

public final class TxxxMetadata {
	public static final String TYPE = "TXXX";
	public String description, value;
}
