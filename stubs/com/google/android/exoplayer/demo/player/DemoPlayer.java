// Stand-in for ExoPlayer r1's demo player: plain, no decoding; it walks the states and keeps a clock-driven position.
package com.google.android.exoplayer.demo.player;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Surface;
import android.widget.MediaController;

import com.google.android.exoplayer.ExoPlayer;
import com.google.android.exoplayer.text.Cue;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * prepare(): PREPARING at once, READY on a later main-looper turn. Listeners always hear
 * onStateChanged(playWhenReady, state) posted to the main looper. The position runs with
 * SystemClock.elapsedRealtime() while READY and playWhenReady; a stream of known length reports
 * ENDED at its end. release() drops pending reports and goes IDLE silently.
 */
public class DemoPlayer {
	/**
	 * Gives only a length here, whereas the demo's builder builds the renderers the player plays
	 * through.
	 */
	public interface RendererBuilder {
		/** Length in ms, or ExoPlayer.UNKNOWN_TIME. */
		long getDurationMs();
	}

	public interface Listener {
		void onStateChanged(boolean playWhenReady, int playbackState);
		void onError(Exception e);
		void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio);
	}

	public interface CaptionListener {
		void onCues(List<Cue> cues);
	}

	public interface Id3MetadataListener {
		void onId3Metadata(Map<String, Object> metadata);
	}

	/** Nothing is loaded, so no load or format info is reported. */
	public interface InfoListener {
	}

	public interface InternalErrorListener {
	}

	private final RendererBuilder rendererBuilder;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<Listener> listeners = new CopyOnWriteArrayList<Listener>();
	private int state = ExoPlayer.STATE_IDLE;
	private boolean playWhenReady, backgrounded;
	/** position 是 since 时刻的播放位置 */
	private long position, since;

	private final Runnable ready = new Runnable() {
		public void run() {
			change(ExoPlayer.STATE_READY, playWhenReady);
		}
	};
	private final Runnable ended = new Runnable() {
		public void run() {
			change(ExoPlayer.STATE_ENDED, playWhenReady);
		}
	};
	private final MediaController.MediaPlayerControl playerControl = new MediaController.MediaPlayerControl() {
		public void start() { setPlayWhenReady(true); }
		public void pause() { setPlayWhenReady(false); }
		public int getDuration() { return (int) DemoPlayer.this.getDuration(); }
		public int getCurrentPosition() { return (int) DemoPlayer.this.getCurrentPosition(); }
		public void seekTo(int pos) { DemoPlayer.this.seekTo(pos); }
		/** Like the real control: true once playback is asked for, even while preparing. */
		public boolean isPlaying() { return playWhenReady; }
		// Always full here; the real control reports how much the player has buffered.
		public int getBufferPercentage() { return 100; }
		public boolean canPause() { return true; }
		// ExoPlayer's control answers true to both; here a stream of unknown length can seek
		// neither way.
		public boolean canSeekBackward() { return getDuration() >= 0; }
		public boolean canSeekForward() { return getDuration() >= 0; }
		public int getAudioSessionId() { return 0; }
	};

	public DemoPlayer(RendererBuilder rendererBuilder) {
		this.rendererBuilder = rendererBuilder;
	}

	public void addListener(Listener listener) {
		listeners.add(listener);
	}

	// No captions, ID3 tags, load info or renderer errors come out of a player that decodes nothing.
	public void setCaptionListener(CaptionListener listener) {
	}

	public void setMetadataListener(Id3MetadataListener listener) {
	}

	public void setInfoListener(InfoListener listener) {
	}

	public void setInternalErrorListener(InternalErrorListener listener) {
	}

	public MediaController.MediaPlayerControl getPlayerControl() {
		return playerControl;
	}

	public void setSurface(Surface surface) {
	}

	public void blockingClearSurface() {
	}

	public boolean getBackgrounded() {
		return backgrounded;
	}

	public void setBackgrounded(boolean backgrounded) {
		// Only stored here; the demo player also turns the video track off while backgrounded.
		this.backgrounded = backgrounded;
	}

	public void prepare() {
		change(ExoPlayer.STATE_PREPARING, playWhenReady);
		handler.post(ready);
	}

	public boolean getPlayWhenReady() {
		return playWhenReady;
	}

	public void setPlayWhenReady(boolean playWhenReady) {
		change(state, playWhenReady);
	}

	public void seekTo(long positionMs) {
		position = Math.max(0, positionMs);
		since = SystemClock.elapsedRealtime();
		scheduleEnd();
	}

	public long getCurrentPosition() {
		long pos = position;
		if (state == ExoPlayer.STATE_READY && playWhenReady) {
			pos += SystemClock.elapsedRealtime() - since;
		}
		long duration = getDuration();
		return duration != ExoPlayer.UNKNOWN_TIME && pos > duration ? duration : pos;
	}

	public long getDuration() {
		return rendererBuilder.getDurationMs();
	}

	public void stop() {
		handler.removeCallbacks(ready);
		change(ExoPlayer.STATE_IDLE, playWhenReady);
	}

	public void release() {
		position = getCurrentPosition();
		state = ExoPlayer.STATE_IDLE;
		handler.removeCallbacksAndMessages(null);
		listeners.clear();
	}

	/** Freezes the position at now, applies the change and posts it to the listeners. */
	private void change(final int newState, final boolean newPlayWhenReady) {
		position = getCurrentPosition();
		since = SystemClock.elapsedRealtime();
		if (newState == state && newPlayWhenReady == playWhenReady) {
			return;
		}
		state = newState;
		playWhenReady = newPlayWhenReady;
		scheduleEnd();
		handler.post(new Runnable() {
			public void run() {
				for (Listener listener : listeners) {
					listener.onStateChanged(newPlayWhenReady, newState);
				}
			}
		});
	}

	private void scheduleEnd() {
		handler.removeCallbacks(ended);
		long duration = getDuration();
		if (state == ExoPlayer.STATE_READY && playWhenReady && duration != ExoPlayer.UNKNOWN_TIME) {
			handler.postDelayed(ended, Math.max(0, duration - position));
		}
	}
}
