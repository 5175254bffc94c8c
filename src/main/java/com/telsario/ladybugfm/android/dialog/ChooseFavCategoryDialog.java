/*
 * A dialog built with the playDialog style; it sets no content of its own.
 */
package com.telsario.ladybugfm.android.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.telsario.ladybugfm.android.R;

/**
 * 选择最爱的分类
 */
public class ChooseFavCategoryDialog extends Dialog{

	private View rootView;

	public ChooseFavCategoryDialog(Context context) {
		super(context,R.style.playDialog);
	}
}
