package com.telsario.ladybugfm.android.utils;

import android.view.View;

/**
 * Moves a view up or down from where its parent laid it out. The offset is applied again after
 * every new layout of the view.
 */
public class ViewOffsetHelper {

	private final View mView;
	private int mLayoutTop;
	private int mOffsetTop;

	public ViewOffsetHelper(View view) {
		mView = view;
		mLayoutTop = view.getTop();
		view.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
			@Override
			public void onLayoutChange(View v, int left, int top, int right, int bottom,
					int oldLeft, int oldTop, int oldRight, int oldBottom) {
				mLayoutTop = top;
				apply();
			}
		});
	}

	public void setTopAndBottomOffset(int offset) {
		if (mOffsetTop != offset) {
			mOffsetTop = offset;
			apply();
		}
	}

	private void apply() {
		mView.offsetTopAndBottom(mOffsetTop - (mView.getTop() - mLayoutTop));
	}
}
