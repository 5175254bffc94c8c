package com.telsario.ladybugfm.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * ScrollView that tells its listener when it is scrolled back to the top or down to the bottom.
 * scrollBottom comes on every scroll change while at the bottom.
 */
public class ScrollViewBottom extends ScrollView {

	public interface ScrollBottomListener {
		void scrollBottom();

		void scrollTop();
	}

	private ScrollBottomListener listener;

	public ScrollViewBottom(Context context) {
		super(context);
	}

	public ScrollViewBottom(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setScrollBottomListener(ScrollBottomListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (listener == null) {
			return;
		}
		View child = getChildAt(0);
		if (child != null && t + getHeight() >= child.getMeasuredHeight()) {
			listener.scrollBottom();
		} else if (t == 0 && oldt != 0) {
			listener.scrollTop();
		}
	}
}
