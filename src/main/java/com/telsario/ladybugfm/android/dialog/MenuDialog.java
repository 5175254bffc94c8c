/*
 * Shows a pop-up menu with three entries, each launching a screen from the given Activity. The
 * menu closes on any tap, including its background, or on Back. Views are bound in onCreate after
 * setContentView, and all clicks go through one onClick. Both closing paths call
 * DialogDismissListener.onDismiss after dismiss, when a listener was given.
 */
package com.telsario.ladybugfm.android.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.telsario.ladybugfm.android.R;
import com.telsario.ladybugfm.android.activity.CaptureActivity;
import com.telsario.ladybugfm.android.activity.ListenActivity;
import com.telsario.ladybugfm.android.activity.QrCodeActivity;
import com.telsario.pzlibrary.utils.ToolUtil;

/**
 * 弹出菜单
 */
public class MenuDialog extends Dialog implements View.OnClickListener {
	private Context mContext;
	private Activity mActivity;
	private String icon;

	private LinearLayout menu_layout;// 菜单背景
	private LinearLayout menu_richscan;// 扫一扫
	private LinearLayout menu_listen;// 扫听筒
	private LinearLayout menu_myqr;// 我的二维码

	private DialogDismissListener mListener;

	/**
	 * Leaves icon and listener null, so the QR entry gets a null icon and closing notifies no
	 * listener.
	 */
	public MenuDialog(Activity act, Context cxt) {
		super(cxt, R.style.playDialog);
		mContext = cxt;
		mActivity = act;
		ToolUtil.initDisplayMetrics(mActivity);
	}

	public MenuDialog(Activity act, Context cxt, String icon,
			DialogDismissListener listener) {
		super(cxt, R.style.playDialog);
		mContext = cxt;
		mActivity = act;
		this.icon = icon;
		ToolUtil.initDisplayMetrics(mActivity);
		mListener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_homemenu);
		initView();
	}

	private void initView() {
		menu_layout = (LinearLayout) findViewById(R.id.menu_layout);
		menu_richscan = (LinearLayout) findViewById(R.id.menu_richscan);
		menu_listen = (LinearLayout) findViewById(R.id.menu_listen);
		menu_myqr = (LinearLayout) findViewById(R.id.menu_myqr);

		menu_layout.setOnClickListener(this);
		menu_richscan.setOnClickListener(this);
		menu_listen.setOnClickListener(this);
		menu_myqr.setOnClickListener(this);
	}

	@Override
	public void onClick(View arg) {
		// menu_layout has no case, so a background tap only closes the menu. Launches run before
		// dismiss.
		switch (arg.getId()) {
		case R.id.menu_richscan:
			CaptureActivity.LauncherActivity(mActivity);
			break;
		case R.id.menu_listen:
			ListenActivity.LauncherActivity(mActivity);
			break;
		case R.id.menu_myqr:
			QrCodeActivity.lancherActivity(mActivity, icon);
			break;
		}
		dismiss();
		if (mListener != null) {
			mListener.onDismiss();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed (returns true), so the default handling is skipped; other keys pass to
		// Dialog.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.dismiss();
			if (mListener != null) {
				mListener.onDismiss();
			}
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * Notified only from onClick and the Back path, not from any other dismissal.
	 */
	public interface DialogDismissListener {
		public void onDismiss();
	}
}
