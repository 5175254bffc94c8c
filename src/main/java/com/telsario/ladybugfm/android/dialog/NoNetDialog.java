/*
 * Warns that the network is unusable and offers two ways out: cancel shuts the app down, and OK
 * reports a retry to the LoadAgainListener and may open the wireless settings. setLoadAginListener
 * is the entry point. It shows the dialog and then relabels it according to flag.
 */
package com.telsario.ladybugfm.android.dialog;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telsario.ladybugfm.android.LadyBugFmApplication;
import com.telsario.ladybugfm.android.R;
import com.telsario.ladybugfm.android.utils.PlayerManager;

/**
 * 无网络提示Dialog
 * 
 * 
 */

public class NoNetDialog extends Dialog implements View.OnClickListener {

	private Activity mContext;
	private View rootView;
	/**
	 * 1 means a request timed out (retry mode); any other value means no network (settings mode).
	 */
	private int flag = 0;

	private LoadAgainListener loadAginListener;

	public NoNetDialog(Activity cxt) {
		super(cxt, R.style.MyDialog);
		mContext = cxt;
	}

	public void setLoadAginListener(int flagg, LoadAgainListener loadAginListener) {
		// Showing first runs onCreate on the first call, so rootView exists before the
		// findViewById calls below.
		super.show();
		this.loadAginListener = loadAginListener;
		flag = flagg;
		if (flag == 1) {
			((TextView) rootView.findViewById(R.id.tvHintMessage)).setText("网络请求超时\n请检查网络或重试");
			((TextView) rootView.findViewById(R.id.btOK)).setText("重试");
		} else {
			((TextView) rootView.findViewById(R.id.btOK)).setText("设置");
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		rootView = LayoutInflater.from(mContext).inflate(R.layout.no_net_dialog, null);
		setContentView(rootView, lp);

		((TextView) rootView.findViewById(R.id.tvHintMessage)).setText("当前网络不可用\n请检查网络设置");
		rootView.findViewById(R.id.btCancel).setOnClickListener(this);
		rootView.findViewById(R.id.btOK).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btCancel:
			// Stops the player's timer refresh and data loading and exits the application, then
			// leaves the process. Above SDK 7 it brings up the home screen and calls
			// System.exit(0); on older releases it asks ActivityManager to restart the package.
			dismiss();
			PlayerManager.getInstance().isRefreshTimer(false);
			PlayerManager.getInstance().isLoadFmData(false);
			LadyBugFmApplication.getInstance().exit();
			if (Build.VERSION.SDK_INT > 7) {
				Intent startMain = new Intent(Intent.ACTION_MAIN);
				startMain.addCategory(Intent.CATEGORY_HOME);
				startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(startMain);
				System.exit(0);
			} else {// android2.1
				ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
				am.restartPackage(mContext.getPackageName());
			}
			break;

		case R.id.btOK:
			// The listener hears true before the dialog closes. In settings mode the wireless
			// settings screen opens afterwards.
			if (loadAginListener != null)
				loadAginListener.LoadAgin(true);
			dismiss();
			if (flag != 1)
				mContext.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
			break;
		}

	}

	public interface LoadAgainListener {

		void LoadAgin(boolean isload);
	}
}
