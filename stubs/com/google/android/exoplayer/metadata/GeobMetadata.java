// Stand-in for ExoPlayer r1: plain, no decoding; an ID3 GEOB frame (the stand-in player reads no tags).
package com.google.android.exoplayer.metadata;

public final class GeobMetadata {
	public static final String TYPE = "GEOB";
	public String mimeType, filename, description;
}
