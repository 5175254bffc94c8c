/*
 * Shows a small action menu for one list item. The constructor keeps the contexts, and onCreate,
 * which runs on the first show(), inflates the layout at 70% of screen width and wires four text
 * actions to onClick. setVisiable then picks which of those actions appear for a given list tag.
 * Each click dismisses the dialog and forwards to the single MyCollectListener given through
 * setListener. setTitle and setVisiable use views found in initView, so they only work after
 * onCreate has run.
 */
package com.telsario.ladybugfm.android.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telsario.ladybugfm.android.R;
import com.telsario.pzlibrary.data.BaseData;
import com.telsario.pzlibrary.utils.ToolUtil;

/**
 * 我的收藏Dialog
 * 
 */
public class MyCollectDialog extends Dialog implements View.OnClickListener {

	public static final String COLLECT = "collect";
	public static final String HISLSN = "hislsn";
	public static final String DOWNLOADING = "downloading";
	public static final String MSG = "msg";
	public static final String ORDER = "order";
	public static final String DOWNLOAD = "download";

	private TextView detailTV, deleteTV, titleTV, pauseTV, cancelTV;
	private LinearLayout detailLL, pauseLL;

	private Context mContext;
	private Activity mActivity;

	private MyCollectListener listener;

	public MyCollectDialog(Activity act, Context cxt) {
		super(cxt, R.style.MyDialog);
		mContext = cxt;
		this.mActivity = act;
		// Called here, before onCreate reads BaseData.ScreenWidth to size the window.
		ToolUtil.initDisplayMetrics(mActivity);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// Integer math: a 1080-pixel screen gives 1080 * 7 / 10 = 756 pixels, which replaces the
		// MATCH_PARENT width passed above.
		lp.width = BaseData.ScreenWidth * 7 / 10;

		LayoutInflater inflater = LayoutInflater.from(mContext);
		View contentView = inflater.inflate(R.layout.dialog_mycollect, null);

		setContentView(contentView, lp);

		initView();
	}

	public void setTitle(String title) {
		titleTV.setText(title);
	}

	private void initView() {
		detailLL = (LinearLayout) findViewById(R.id.llDetail);
		detailTV = (TextView) findViewById(R.id.tvDetail);
		deleteTV = (TextView) findViewById(R.id.tvDel);
		titleTV = (TextView) findViewById(R.id.tvTitle);
		pauseLL = (LinearLayout) findViewById(R.id.llPause);
		pauseTV = (TextView) findViewById(R.id.tvPause);
		cancelTV = (TextView) findViewById(R.id.tvCancel);
		detailTV.setOnClickListener(this);
		deleteTV.setOnClickListener(this);
		pauseTV.setOnClickListener(this);
		cancelTV.setOnClickListener(this);
	}

	/**
	 * COLLECT and DOWNLOAD show detail and delete, DOWNLOADING shows delete only, and ORDER shows
	 * cancel only. Any other tag leaves every view as it was, and a null tag throws.
	 */
	public void setVisiable(String tag) {
		if (tag.equals(COLLECT) || tag.equals(DOWNLOAD)) {
			detailLL.setVisibility(View.VISIBLE);
			deleteTV.setVisibility(View.VISIBLE);
			pauseLL.setVisibility(View.GONE);
			cancelTV.setVisibility(View.GONE);
		} else if (tag.equals(DOWNLOADING)) {
			pauseLL.setVisibility(View.GONE);
			deleteTV.setVisibility(View.VISIBLE);
			detailLL.setVisibility(View.GONE);
			cancelTV.setVisibility(View.GONE);
		} else if (tag.equals(ORDER)) {
			pauseLL.setVisibility(View.GONE);
			deleteTV.setVisibility(View.GONE);
			detailLL.setVisibility(View.GONE);
			cancelTV.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View arg0) {
		// Every case dismisses first and then calls the listener. The listener must have been set
		// before the user taps, or the click throws NullPointerException.
		switch (arg0.getId()) {
		case R.id.tvDetail:
			dismiss();
			listener.detail();
			break;

		case R.id.tvPause:
			dismiss();
			listener.pause();
			break;
		case R.id.tvDel:
			dismiss();
			listener.delete();
			break;
		case R.id.tvCancel:
			dismiss();
			listener.cancel();
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean rt = true;
		// Back dismisses the dialog and is consumed by returning true; every other key gets the
		// default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			dismiss();
		} else {
			rt = super.onKeyDown(keyCode, event);
		}
		return rt;
	}

	public interface MyCollectListener {
		public void detail();

		public void pause();

		public void delete();

		public void cancel();
	}

	public void setListener(MyCollectListener listener) {
		this.listener = listener;
	}

}
