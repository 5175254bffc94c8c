/*
 * Shows the About screen. A long press on the QR code image saves that bitmap into the device
 * gallery through MediaStore, asks the media scanner to scan the app's DCIM directory, and
 * confirms with a toast.
 */
package com.telsario.ladybugfm.android.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import com.telsario.ladybugfm.android.R;
import com.telsario.pzlibrary.utils.ToolUtil;

import java.io.File;

/**
 * 
 * @ClassName: AboutActivity
 * @Description: 关于我们
 */
public class AboutActivity extends BaseActivity implements View.OnLongClickListener {

	private ImageView iv_qrcode;
	private String galleyPath = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_about, true);
		setTitle("关于我们");
		initView();
		initListener();
		initData();
	}

	private void initView() {
		iv_qrcode = (ImageView) findViewById(R.id.iv_qrcode);
		// App-specific external DCIM folder; only used as the path passed to the media scanner
		// broadcast.
		galleyPath = getExternalFilesDir(Environment.DIRECTORY_DCIM).getPath();
	}

	private void initListener() {
		iv_qrcode.setOnLongClickListener(this);
		
	}

	private void initData() {
	}
	
	public static void lancherActivity(Context ctx) {
		Intent intent = new Intent(ctx, AboutActivity.class);
		ctx.startActivity(intent);
	}


	@Override
	public boolean onLongClick(View v) {
		switch (v.getId()) {
		case R.id.iv_qrcode:
			// The bitmap is read from the view's background, not its image source, so the layout
			// must set the QR code as a BitmapDrawable background.
			Bitmap mp = ((BitmapDrawable)iv_qrcode.getBackground()).getBitmap();
			MediaStore.Images.Media.insertImage(getContentResolver(), mp, "二维码", "瓢虫FM二维码");
			Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
			Uri uri = Uri.fromFile(new File(galleyPath));
			intent.setData(uri);
			sendBroadcast(intent);
			ToolUtil.Toast(this, "二维码已保存至相册");
			break;

		default:
			break;
		}
		// Returning true consumes the long press, so no ordinary click follows it.
		return true;
	}
	
}
