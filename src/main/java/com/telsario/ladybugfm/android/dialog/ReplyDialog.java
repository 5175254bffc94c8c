/*
 * A dialog in the MyDialog style that inflates a reply layout in onCreate, full width with its
 * height wrapped to the content. The constructor sets up display metrics from the given activity
 * before the view is built, and the click and date-change callbacks do nothing.
 */
package com.telsario.ladybugfm.android.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.GridView;

import com.telsario.ladybugfm.android.R;
import com.telsario.pzlibrary.utils.ToolUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 回复对话框
 */
public class ReplyDialog extends Dialog implements DatePicker.OnDateChangedListener,View.OnClickListener {
	private Context mContext;
	private HashMap hashmap;
	private ArrayList alist;
	private GridView gridview;
	private Activity mActivity;
	public ReplyDialog(Activity activity, Context context) {
		super(context, R.style.MyDialog);
		this.mContext = context;
		this.mActivity = activity;
		// Runs at construction, so the metrics are set before onCreate inflates the layout.
		ToolUtil.initDisplayMetrics(mActivity);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Fills the screen width, while the height fits the content.
		ViewGroup.LayoutParams aLP = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		View view = LayoutInflater.from(mContext).inflate(R.layout.jmhd_jm_reply_item, null);

		setContentView(view, aLP);
	}
	@Override
	public void onClick(View v) {

	}

	@Override
	public void onDateChanged(DatePicker view, int year, int monthOfYear,
			int dayOfMonth) {

	}
}
