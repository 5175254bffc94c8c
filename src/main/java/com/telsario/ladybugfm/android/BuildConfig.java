package com.telsario.ladybugfm.android;

public final class BuildConfig {
	public final static boolean DEBUG = true;
}
