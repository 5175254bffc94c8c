/*
 * XListView subclass that sets lview_bg as the selector in every constructor and measures to the
 * full height of its content.
 */
package com.telsario.ladybugfm.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.telsario.ladybugfm.android.R;
import com.telsario.pzlibrary.widget.XListView;

public class SXListview extends XListView {
	public SXListview(Context context) {
		super(context);
		setSelector(R.drawable.lview_bg);
	}

	public SXListview(Context context, AttributeSet attrs) {
		super(context, attrs);
		setSelector(R.drawable.lview_bg);
	}

	public SXListview(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setSelector(R.drawable.lview_bg);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// An AT_MOST spec with a very large size lets the list measure all its rows and report
		// their total height; the right shift by 2 keeps the size within the 30 bits that
		// MeasureSpec leaves beside its mode bits.
		int expandSpec = View.MeasureSpec.makeMeasureSpec(
				Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
