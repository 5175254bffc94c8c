package com.telsario.ladybugfm.android.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.telsario.pzlibrary.widget.MyViewPager;

/**
 * The app's ViewPager for layouts (comment/part pages, ad page, face pages). Same behaviour as
 * the library's MyViewPager.
 */
public class MyViewPage extends MyViewPager {

	public MyViewPage(Context context) {
		super(context);
	}

	public MyViewPage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
