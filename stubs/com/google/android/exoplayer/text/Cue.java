// Stand-in for ExoPlayer r1: plain, no decoding; a caption cue (the stand-in player shows no captions).
package com.google.android.exoplayer.text;

public class Cue {
}
