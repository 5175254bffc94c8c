// Stand-in for ExoPlayer r1: plain, no decoding; a caption style the app picks but never draws with.
package com.google.android.exoplayer.text;

import android.view.accessibility.CaptioningManager;

public final class CaptionStyleCompat {
	public static final CaptionStyleCompat DEFAULT = new CaptionStyleCompat();

	public static CaptionStyleCompat createFromCaptionStyle(CaptioningManager.CaptionStyle captionStyle) {
		// Ignores the system style, whereas ExoPlayer's copies its colours and edge type.
		return new CaptionStyleCompat();
	}
}
