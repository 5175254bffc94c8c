// Stand-in for ExoPlayer r1: plain, no decoding; an ID3 PRIV frame (the stand-in player reads no tags).
package com.google.android.exoplayer.metadata;

public final class PrivMetadata {
	public static final String TYPE = "PRIV";
	public String owner;
}
