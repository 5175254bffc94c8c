/*
 * Scans QR codes from the camera preview and reports the decoded openid and token to the server,
 * then opens QrLoginActivity for confirmation. onResume opens the camera and starts preview
 * frames, surfaceCreated attaches the display surface, and onPause releases the camera, so the
 * camera exists only while the activity is in the foreground. The scanning flag gates decoding:
 * onPreviewFrame clears it after one successful decode, a failed report sets it again after two
 * seconds, and each onResume sets it again.
 */
package com.telsario.ladybugfm.android.activity;

import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.telsario.ladybugfm.android.R;
import com.telsario.ladybugfm.android.UserLoginManager;
import com.telsario.ladybugfm.android.http.request.ScanQrcodeRequest;
import com.telsario.pzlibrary.utils.ToolUtil;
import com.telsario.pzlibrary.utils.XorValue;
import com.loopj.android.http.RequestParams;

import java.io.IOException;

/**
 * 扫一扫: 从相机预览帧里读二维码 ("openid:xx,token:xx"), 报给服务器后打开确认登录页.
 */
public class CaptureActivity extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {

	private Camera camera;
	/**
	 * Read once per camera open; onPreviewFrame uses it as the frame size, so it must match the
	 * size the preview is actually delivered in.
	 */
	private Camera.Size previewSize;
	/**
	 * Kept so a camera opened after the surface already exists can still be attached to it.
	 */
	private SurfaceHolder holder;
	/** 为 true 时才解码预览帧; 读到一个码后停下, 直到服务器回复 */
	private boolean scanning;
	private final QRCodeReader reader = new QRCodeReader();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_capture, true);
		setTitle("扫一扫");
		((SurfaceView) findViewById(R.id.capture_preview)).getHolder().addCallback(this);
		// 扫描线在取景框里从上往下走
		TranslateAnimation anim = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0,
				Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0.9f);
		anim.setDuration(1500);
		anim.setRepeatCount(Animation.INFINITE);
		findViewById(R.id.capture_scan_line).startAnimation(anim);
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			// Camera.open throws RuntimeException when the camera is busy or not allowed, and
			// returns null when there is no back camera; both cases end in the toast below.
			camera = Camera.open();
		} catch (RuntimeException e) {
			camera = null;
		}
		if (camera == null) {
			ToolUtil.Toast(this, "无法打开相机");
			return;
		}
		previewSize = camera.getParameters().getPreviewSize();
		// This rotates only the on-screen preview; the frame bytes handed to onPreviewFrame stay
		// in sensor orientation.
		camera.setDisplayOrientation(90);
		if (holder != null) {
			// When the activity resumes with its surface still alive, surfaceCreated is not called
			// again by the system, so it is called here to attach the new camera.
			surfaceCreated(holder);
		}
		// Scanning restarts on every resume, which is how returning from the confirmation page
		// with the back key resumes scanning.
		scanning = true;
		camera.setPreviewCallback(this);
		camera.startPreview();
	}

	@Override
	protected void onPause() {
		if (camera != null) {
			// The callback is removed before stopPreview and release, so no frame is delivered for
			// a released camera.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
		super.onPause();
	}

	@Override
	public void surfaceCreated(SurfaceHolder h) {
		holder = h;
		// If the surface appears before onResume has opened the camera, only the holder is stored
		// and onResume attaches it.
		if (camera != null) {
			try {
				camera.setPreviewDisplay(h);
			} catch (IOException e) {
				ToolUtil.Toast(this, "无法打开相机");
			}
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder h, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder h) {
		holder = null;
	}

	/** 预览帧是 YUV, 取整帧的亮度部分解码; 没读到就等下一帧 */
	@Override
	public void onPreviewFrame(byte[] data, Camera cam) {
		// Preview callbacks arrive on the thread that opened the camera, here the main thread, so
		// scanned can touch the UI directly.
		if (!scanning || data == null) {
			return;
		}
		try {
			// The luminance source covers the whole frame with no cropping, and the last argument
			// means the image is not mirrored.
			PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, previewSize.width, previewSize.height,
					0, 0, previewSize.width, previewSize.height, false);
			String text = reader.decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
			// Cleared before the report is sent, so further frames are ignored until the server
			// answers.
			scanning = false;
			scanned(text);
		} catch (Exception e) {
			// 本帧没有可读的二维码
		} finally {
			// Reset after every attempt, hit or miss, so no state is carried into the next frame.
			reader.reset();
		}
	}

	private void scanned(String text) {
		String openid = "";
		String token = "";
		// For "openid:abc,token:xyz" the loop yields openid "abc" and token "xyz"; the lengths 7
		// and 6 are those of the two prefixes.
		for (String part : text.split(",")) {
			if (part.startsWith("openid:")) {
				openid = part.substring(7);
			} else if (part.startsWith("token:")) {
				token = part.substring(6);
			}
		}
		// A code without a token part is sent whole as the token, so "xyz" gives openid "" and
		// token "xyz".
		if (token.length() == 0) {
			token = text;
		}
		final String mOpenid = openid;
		final String mToken = token;
		RequestParams params = new RequestParams();
		params.put("OpenId", openid);
		params.put("Token", token);
		params.put("ShortUA", Build.MODEL);
		params.put("UN", XorValue.getUsernameEncode(UserLoginManager.getInstance().getUser().username));
		showLoading();
		ScanQrcodeRequest.getInstance().post("http://app-api.example/User/Auth/Qr/Scanning.aspx", params,
				new ScanQrcodeRequest.ScanQrcodeListener() {
					@Override
					public void success(int ret_code, String message) {
						cancelLoading();
						Intent intent = new Intent(CaptureActivity.this, QrLoginActivity.class);
						intent.putExtra("openid", mOpenid);
						intent.putExtra("token", mToken);
						// The text returned by the server is passed on as the shortua extra.
						intent.putExtra("shortua", message);
						// Request code 1 is the one onActivityResult checks.
						startActivityForResult(intent, 1);
					}

					@Override
					public void fail(int ret_code, String message) {
						cancelLoading();
						ToolUtil.Toast(CaptureActivity.this, message);
						// 隔两秒再扫, 免得同一个码连着报
						findViewById(R.id.capture_preview).postDelayed(new Runnable() {
							@Override
							public void run() {
								// Scanning only resumes if the activity is still showing; after
								// onPause the flag is set again by onResume anyway.
								scanning = true;
							}
						}, 2000);
					}
				});
	}

	/** 确认页答 2 (登录或取消) 就结束扫码; 按返回键回来则继续扫 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1 && resultCode == 2) {
			finish();
		}
	}

	public static void LauncherActivity(Context ctx) {
		ctx.startActivity(new Intent(ctx, CaptureActivity.class));
	}
}
