/*
 * Presents an app update prompt built from a type code, a message and a download address, and
 * reports the user's choice through two one-method callback interfaces. onCreate inflates the
 * layout, filters the message with ToolUtil.stringFilter, and turns its markers into line breaks.
 * The back key is swallowed and touches outside are ignored, so the two buttons are the only way
 * out. Cancelling with type "1" ends the app process. Otherwise the dialog closes only when
 * ToolUtil.isWifi reports true.
 */
package com.telsario.ladybugfm.android.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.telsario.ladybugfm.android.R;
import com.telsario.pzlibrary.utils.ToolUtil;

/**
 * 升级dialog
 */
public class UpdateDialog extends Dialog implements View.OnClickListener {

	private Context context = null;
	/** 确认按钮 */
	private Button mOK = null;
	/** 取消按钮 */
	private Button mCancel = null;
	/** 升级内容 */
	private TextView mContent = null;
	/** 升级内容 */
	private String updateWord = "";
	/** 升级类型 */
	private String updateType = "";
	/** 下载文件地址 */
	private String updateUrl = "";
	/** 确认回调 */
	private UpdateDialogOK updateDialogOK = null;
	/** 取消回调 */
	private UpdateDialogCancel updateDialogCancel = null;

	public interface UpdateDialogOK {
		void updateDialogOK();
	}

	public interface UpdateDialogCancel {
		void updateDialogCancel();
	}

	/**
	 * Both callbacks are invoked in onClick without a null check, so callers must pass non-null
	 * ones. type is compared with equals, so it must not be null either.
	 */
	public UpdateDialog(Context context, int theme, String type, String word,
			String url, UpdateDialogOK updateOK, UpdateDialogCancel upCancel) {
		super(context, theme);
		this.context = context;
		this.updateType = type;
		this.updateWord = word;
		this.updateUrl = url;
		this.updateDialogOK = updateOK;
		this.updateDialogCancel = upCancel;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.updateversion);
		mOK = (Button) findViewById(R.id.UpdateOK);
		mCancel = (Button) findViewById(R.id.UpdateCancel);
		mOK.setOnClickListener(this);
		mCancel.setOnClickListener(this);
		mContent = (TextView) findViewById(R.id.UpdateContent);
		mContent.setText(getUpdateText(ToolUtil.stringFilter(updateWord)));
		setCanceledOnTouchOutside(false);
		PackageManager packageManager = this.getContext().getPackageManager();
		try {
			PackageInfo packInfo = packageManager.getPackageInfo(this
					.getContext().getPackageName(), 0);
			String versionName = packInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 设置换行
	 */
	public String getUpdateText(String text) {
		// Each § becomes a newline; for example, "A§B" displays as two lines, A and B.
		return text.replace("§", "\n");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.UpdateOK:
			gotoUpdateOK();
			// The callback runs after the dialog is dismissed.
			this.updateDialogOK.updateDialogOK();
			break;
		case R.id.UpdateCancel:
			gotoUpdateCancel();
			// The cancel callback runs even when gotoUpdateCancel() leaves the dialog open.
			this.updateDialogCancel.updateDialogCancel();
			break;
		}
	}

	/** 确定 */
	public void gotoUpdateOK() {
		dismiss();
	}

	/** 取消 */
	public void gotoUpdateCancel() {
		// Type "1" is treated as mandatory, so declining closes the dialog and kills the current
		// process.
		if (updateType.equals("1")) {
			dismiss();
			android.os.Process.killProcess(android.os.Process.myPid());
		} else if (ToolUtil.isWifi(context)) {
			dismiss();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Returning true consumes BACK, so it neither dismisses the dialog nor reaches the
			// default handling.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
