/*
 * Small dialog that lets the user pick between taking a photo and choosing one for the avatar. The
 * choice is passed to UploadAvatarListener, and the dialog always dismisses itself first. Its
 * width comes from the screen width measured when the dialog is constructed.
 */
package com.telsario.ladybugfm.android.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telsario.ladybugfm.android.R;
import com.telsario.pzlibrary.data.BaseData;
import com.telsario.pzlibrary.utils.ToolUtil;

/**
 * 上传头像：拍照或从相册选择
 */
public class UploadAvatarDialog extends Dialog implements View.OnClickListener {

	private Context mContext;
	private Activity mActivity;
	private UploadAvatarListener listener;

	public UploadAvatarDialog(Activity act, Context cxt) {
		super(cxt, R.style.MyDialog);
		this.mContext = cxt;
		this.mActivity = act;
		// Runs in the constructor, before onCreate reads BaseData.ScreenWidth.
		ToolUtil.initDisplayMetrics(mActivity);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The dialog width is 70% of the screen, so a 1080-pixel-wide screen gives 756.
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(BaseData.ScreenWidth * 7 / 10, ViewGroup.LayoutParams.WRAP_CONTENT);
		View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_upload_avatar, null);
		setContentView(view, params);
		findViewById(R.id.cameraTV).setOnClickListener(this);
		findViewById(R.id.chooseTV).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The dialog closes even when no listener is set.
		dismiss();
		if (listener == null) {
			return;
		}
		if (v.getId() == R.id.cameraTV) {
			listener.camera();
		} else {
			// Any click that is not on cameraTV counts as choosing from the album.
			listener.choose();
		}
	}

	public void setListener(UploadAvatarListener listener) {
		this.listener = listener;
	}

	public interface UploadAvatarListener {
		/** 拍照 */
		void camera();

		/** 相册选择 */
		void choose();
	}
}
