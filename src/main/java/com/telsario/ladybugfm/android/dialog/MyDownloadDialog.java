/*
 * Asks what to do with one download record. onCreate inflates the layout at 80% of screen width
 * and hooks up the delete and download texts. setVisiable chooses between showing those buttons
 * and showing a notice text, and clicks go to the MyDownloadListener given through setListener. A
 * click does not dismiss the dialog; only the back key or the listener closes it.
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
 * 我的下载Dialog
 * 
 */
public class MyDownloadDialog extends Dialog implements View.OnClickListener {


	private TextView tvDelete, tvDownload, tvToast;
	private LinearLayout llBtn;

	private Context mContext;

	private Activity mActivity;

	private MyDownloadListener listener;

	public MyDownloadDialog(Activity act, Context cxt) {
		super(cxt, R.style.MyDialog);
		mContext = cxt;
		this.mActivity = act;
		ToolUtil.initDisplayMetrics(mActivity);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// A 1000-pixel screen gives 1000 * 8 / 10 = 800 pixels.
		lp.width = BaseData.ScreenWidth * 8 / 10;

		LayoutInflater inflater = LayoutInflater.from(mContext);
		View contentView = inflater.inflate(R.layout.dialog_mydownload, null);

		setContentView(contentView, lp);

		initView();
	}

	private void initView() {
		tvDelete = (TextView) findViewById(R.id.tvDelete);
		tvDownload = (TextView) findViewById(R.id.tvDownload);
		llBtn = (LinearLayout) findViewById(R.id.llBtn);
		tvToast = (TextView) findViewById(R.id.tvToast);
		tvDelete.setOnClickListener(this);
		tvDownload.setOnClickListener(this);
	}

	/**
	 * Tag DOWNLOAD with del "0" shows the buttons and keeps the layout's notice text. Del "1"
	 * hides the buttons and sets the removed-and-offline notice. Any other tag hides the buttons
	 * and sets the already-downloaded notice. del must be non-null when tag is DOWNLOAD.
	 */
	public void setVisiable(String tag, String del) {
		if (tag.equals(MyCollectDialog.DOWNLOAD)) {
			llBtn.setVisibility(View.VISIBLE);
			if (del.equals("1")) {
				llBtn.setVisibility(View.GONE);
				tvToast.setText("该文件已删除，且节目资源已下线，系统自动为您删除该记录");
			}
		} else {
			llBtn.setVisibility(View.GONE);
			tvToast.setText("该节目已下载，系统自动为您删除该记录");
		}

	}

	@Override
	public void onClick(View arg0) {
		// The listener must be set before the user taps, or the click throws NullPointerException.
		switch (arg0.getId()) {
		case R.id.tvDownload:
			listener.download();
			break;
		case R.id.tvDelete:
			listener.delete();
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean rt = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			dismiss();
		} else {
			rt = super.onKeyDown(keyCode, event);
		}
		return rt;
	}

	public interface MyDownloadListener {

		public void download();

		public void delete();
	}

	public void setListener(MyDownloadListener listener) {
		this.listener = listener;
	}
}
