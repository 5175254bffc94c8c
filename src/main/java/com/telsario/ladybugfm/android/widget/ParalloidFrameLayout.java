/*
 * Stacks a header view and a content view in a FrameLayout so that the header moves at half the
 * scroll speed. setParalloidView must be called first. It adds the header at the top with the
 * given height, adds the content below it through a top margin equal to that height, and wraps the
 * header in a ViewOffsetHelper. updateHeaderHeight keeps both sizes in step, and onScrollChanged
 * offsets the header as the caller reports scroll positions.
 */
package com.telsario.ladybugfm.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.telsario.ladybugfm.android.utils.ViewOffsetHelper;

public class ParalloidFrameLayout extends FrameLayout {

	private int height;

	private View header;

	private View view;

	ViewOffsetHelper helper;

	public ParalloidFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public ParalloidFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ParalloidFrameLayout(Context context) {
		super(context);
	}

	public void setParalloidView(View header, View view, int headerHeight) {
		height = headerHeight;
		this.header = header;
		this.view = view;

		// 设置顶部显示的布局
		LayoutParams params = new LayoutParams(-1, height);
		// -1 is MATCH_PARENT; index 0 draws the header first, beneath the content.
		addView(header, 0, params);

		LayoutParams params1 = new LayoutParams(-1, -2);
		addView(view, 1, params1);
		// Setting the margin after addView still takes effect, because the same params object is
		// read at the next layout pass.
		params1.topMargin = height;
		// 用于移动header的位置
		helper = new ViewOffsetHelper(header);
	}

	public void updateHeaderHeight(int height) {
		this.height = height;
		if (header != null) {
			// Edits the existing params in place; the requestLayout below applies the new height
			// and margin.
			LayoutParams params = (LayoutParams) header.getLayoutParams();
			params.height = height;
		}

		if (view != null) {
			LayoutParams params = (LayoutParams) view.getLayoutParams();
			params.topMargin = height;
		}
		requestLayout();
		invalidate();
	}

	/**
	 * 获取Header View的高度
	 */
	public int getPHeight() {
		return height;
	}

	/**
	 * 滚动时以一半的速度移动header
	 */
	public void onScrollChanged(int y) {

		// A non-null view means setParalloidView has run, so helper exists. Example with height
		// 400: y = 300 moves the header by 150, while y = 800 gives 400, which is not below 400,
		// so the offset keeps its last value.
		if (view != null && y * 0.5 < height) {
			helper.setTopAndBottomOffset((int) (y * 0.5));
		}
	}
}
