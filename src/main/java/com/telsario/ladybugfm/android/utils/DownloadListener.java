/*
 * Callbacks a Downloader reports to: onStart with the expected total size, onProgress with the
 * running byte count, then state or end events.
 */
package com.telsario.ladybugfm.android.utils;

import java.io.File;

public  interface DownloadListener {
	public void onStart(int max);
	public void onProgress(int progress);
	public void onSuccess(File file);
	public void onFail();
	public void onPause();
	public void onResume();
	public void onCancel();
	public void onRemove();
}
