// Stand-in for ExoPlayer r1's demo player: plain, no decoding; a media file, given a fixed length of 60 minutes.
package com.google.android.exoplayer.demo.player;

import android.content.Context;
import android.net.Uri;

public class ExtractorRendererBuilder implements DemoPlayer.RendererBuilder {
	public ExtractorRendererBuilder(Context context, String userAgent, Uri uri) {
	}

	@Override
	public long getDurationMs() {
		return 60 * 60 * 1000L;
	}
}
