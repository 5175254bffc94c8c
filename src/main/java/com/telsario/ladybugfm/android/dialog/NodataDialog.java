/*
 * Shows an empty-data notice at 80% of screen width whose only control is a close icon. Closing
 * runs the optional CancelListener or, if none is set, finishes the owning activity.
 */
package com.telsario.ladybugfm.android.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.telsario.ladybugfm.android.R;
import com.telsario.pzlibrary.data.BaseData;
import com.telsario.pzlibrary.utils.ToolUtil;

/**
 * 无数据时的Dialog
 * 
 */
public class NodataDialog extends Dialog implements View.OnClickListener {

	private Activity mActivity;
	private ImageView nodata_close;
	private CancelListener cancelListener;

	public void setCancelListener(CancelListener cancelListener) {
		this.cancelListener = cancelListener;
	}

	public NodataDialog(Activity act) {
		super(act, R.style.MyDialog);
		this.mActivity = act;
		ToolUtil.initDisplayMetrics(mActivity);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.width = BaseData.ScreenWidth * 8 / 10;

		LayoutInflater inflater = LayoutInflater.from(mActivity);
		View contentView = inflater.inflate(R.layout.nodata_dialog, null);

		setContentView(contentView, lp);
		initView();
	}

	private void initView() {
		nodata_close = (ImageView) findViewById(R.id.nodata_close);
		nodata_close.setOnClickListener(this);
		// Outside touches are ignored, so the close icon is the way out that runs the listener or
		// finishes the activity.
		setCanceledOnTouchOutside(false);
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.nodata_close:
			// Dismiss comes first. The activity is finished only when no listener was set, so a
			// set listener takes over that choice entirely.
			dismiss();
			if (cancelListener != null) {
				cancelListener.cancel();
			}else{
				
				mActivity.finish();
			}
			break;

		}
	}

	public interface CancelListener {
		public void cancel();
	}
}
