// Stand-in for ExoPlayer r1: plain, no decoding; carries no capabilities, it only marks a change.
package com.google.android.exoplayer.audio;

/**
 * Holds no encodings or channel count, unlike ExoPlayer's.
 */
public final class AudioCapabilities {
}
