/*
 * Extends the library MyGridView and, in its only constructor, sets the lview_bg drawable as the
 * item selector.
 */
package com.telsario.ladybugfm.android.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.telsario.ladybugfm.android.R;

public class MyGridview extends com.telsario.pzlibrary.widget.MyGridView{
	public MyGridview(Context context, AttributeSet attrs) {
		super(context, attrs);
		setSelector(R.drawable.lview_bg);
	}

}
