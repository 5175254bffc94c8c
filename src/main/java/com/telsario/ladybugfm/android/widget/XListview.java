/*
 * Subclass of the library XListView whose three constructors each set lview_bg as the list
 * selector and add nothing else.
 */
package com.telsario.ladybugfm.android.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.telsario.ladybugfm.android.R;
import com.telsario.pzlibrary.widget.XListView;

public class XListview extends XListView {
	public XListview(Context context) {
		super(context);
		setSelector(R.drawable.lview_bg);
	}

	public XListview(Context context, AttributeSet attrs) {
		super(context, attrs);
		setSelector(R.drawable.lview_bg);
	}

	public XListview(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setSelector(R.drawable.lview_bg);
	}
}
