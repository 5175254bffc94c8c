/*
 * ListView whose single constructor sets the lview_bg drawable as the selector and hides the
 * vertical scrollbar.
 */
package com.telsario.ladybugfm.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import com.telsario.ladybugfm.android.R;

public class MyListview extends ListView {

	public MyListview(Context context, AttributeSet attrs) {
		super(context, attrs);
		setSelector(R.drawable.lview_bg);
		setVerticalScrollBarEnabled(false);
	}

}
