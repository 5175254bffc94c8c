// Stand-in for ExoPlayer r1's demo player: plain, no decoding; an HLS stream, treated as live (length unknown).
package com.google.android.exoplayer.demo.player;

import android.content.Context;

import com.google.android.exoplayer.ExoPlayer;

public class HlsRendererBuilder implements DemoPlayer.RendererBuilder {
	public HlsRendererBuilder(Context context, String userAgent, String url) {
	}

	@Override
	public long getDurationMs() {
		return ExoPlayer.UNKNOWN_TIME;
	}
}
