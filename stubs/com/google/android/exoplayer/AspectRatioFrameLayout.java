// Stand-in for ExoPlayer r1: plain, no decoding; the video frame is an ordinary FrameLayout.
package com.google.android.exoplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Keeps no aspect ratio, unlike ExoPlayer's, which sizes itself to one.
 */
public class AspectRatioFrameLayout extends FrameLayout {
	public AspectRatioFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
