/*
 * Adds nothing to MyPagerAdapter; it pages exactly the views it is given.
 */
package com.telsario.ladybugfm.android.adapter;

import android.view.View;

import java.util.List;

/**
 * 我的红包：收到/送出两页
 */
public class RedPacketPagerAdapter extends MyPagerAdapter {

	public RedPacketPagerAdapter(List<View> views) {
		super(views);
	}
}
