// Stand-in for ExoPlayer r1: plain, no decoding; tells the listener when an HDMI audio plug broadcast arrives.
package com.google.android.exoplayer.audio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

public final class AudioCapabilitiesReceiver {
	public interface Listener {
		void onAudioCapabilitiesChanged(AudioCapabilities audioCapabilities);
	}

	private final Context context;
	private final Listener listener;
	private final BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context ctx, Intent intent) {
			// 注册时的粘性广播不算变化
			if (!isInitialStickyBroadcast()) {
				// Sent on every later plug broadcast, whereas ExoPlayer's receiver calls only when
				// the capabilities differ from the last ones.
				listener.onAudioCapabilitiesChanged(new AudioCapabilities());
			}
		}
	};

	public AudioCapabilitiesReceiver(Context context, Listener listener) {
		this.context = context;
		this.listener = listener;
	}

	public void register() {
		context.registerReceiver(receiver, new IntentFilter(AudioManager.ACTION_HDMI_AUDIO_PLUG));
	}

	public void unregister() {
		context.unregisterReceiver(receiver);
	}
}
