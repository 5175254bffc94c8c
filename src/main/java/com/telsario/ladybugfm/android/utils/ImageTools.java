/*
 * Loads images through Universal Image Loader and puts them into views. setHeadImage crops a
 * loaded avatar to a square from its top-left corner and rounds it, or falls back to a default
 * drawable. setImageBg looks in the static map first; on a miss it loads the image, then a worker
 * thread scales, blurs and fills it and wraps the result with its view in a BitMapBean. That bean
 * goes through the static mHandler, which sets the view background on the handler's looper thread.
 * getFadeOptions builds display options for the loader.
 */
package com.telsario.ladybugfm.android.utils;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Message;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.widget.ImageView;

import com.telsario.ladybugfm.android.R;
import com.telsario.pzlibrary.utils.BitmapUtil;
import com.telsario.pzlibrary.utils.TelephoneUtil;
import com.telsario.pzlibrary.utils.ToolUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

@SuppressLint("NewApi")
@TargetApi(17)
public class ImageTools {
	
	public static float size = 0;
	private final static int MAX_SIZE = 1024*1024;

	/**
	 * Both failure and a null bitmap show the default head drawable; start and cancel callbacks do
	 * nothing.
	 */
	public static void setHeadImage(final ImageView ivhead, String url) {
		ImageLoader.getInstance().loadImage(url,
				new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
						ivhead.setImageResource(R.drawable.head_defualt);
					}

					@Override
					public void onLoadingComplete(String imageUri,
							View view, Bitmap loadedImage) {
						if(loadedImage != null){
							int bmW = loadedImage.getWidth();
							int bmH = loadedImage.getHeight();
							// Both sides shrink to the shorter one, so a 300x200 image becomes a
							// 200x200 crop taken from (0,0).
							if(bmW > bmH){
								bmW = bmH;
							} else {
								bmH = bmW;
							}
							Bitmap bm  = Bitmap.createBitmap(loadedImage,0,0,bmW,bmH);
							ivhead.setImageBitmap(ToolUtil.getRoundedCornerBitmap(bm,2));
						}else {
							ivhead.setImageResource(R.drawable.head_defualt);
						}
					}

					@Override
					public void onLoadingCancelled(String imageUri,
							View view) {
					}
				});
	}
	public static ArrayMap<String, Bitmap> map = new ArrayMap<String, Bitmap>();
	public static void setImageBg(final Context ctx,final View view, final String url, final int width, final int heigh) {
		// A cached bitmap skips loading, scaling and blurring and goes straight to the handler.
		Bitmap bitmap = map.get(url);
		if(bitmap != null){
			// BitMapBean is a non-static inner class, so a throwaway ImageTools instance is needed
			// to construct it.
			BitMapBean bbean = new ImageTools().new BitMapBean();
			bbean.bm = bitmap;
			bbean.view = view;
			Message msg  = new Message();
			msg.obj = bbean;
			mHandler.sendMessage(msg);
		}else {
			ImageLoader.getInstance().loadImage(url,
					new ImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {
						}

						// On failure the view keeps its current background.
						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {
						}

						@SuppressWarnings("deprecation")
						@Override
						public void onLoadingComplete(final String imageUri,
								final View loadedView, final Bitmap loadedImage) {
							if(loadedImage != null){
								// Scaling and blurring run on a new thread; the view is only
								// touched later, through mHandler.
								new Thread(){
									@Override
									public void run() {
										super.run();
										// A zero width would divide by zero on the next line, so
										// in that case nothing is shown.
										if(width != 0){

											// Integer arithmetic runs before the float conversion:
											// image width 500, heigh 400 and width 720 give
											// 200000/720, which truncates to 277.
											float hei = loadedImage.getWidth()*heigh/width;
											
											// All three timing prints measure from this point, so
											// each figure includes the scaling step.
											long startMs = System.currentTimeMillis();

											Bitmap bm = BitmapUtil.scaleNovelImage(loadedImage,250f,150f);
											
											System.out.println("fastBlur 用时:" + (System.currentTimeMillis() - startMs));
											Bitmap bg;
											// Below API 17 the FastBlur path is used; from 17 up,
											// RenderScript is used.
											if(TelephoneUtil.getApiLevel() < 17){
												bg = blur(bm, hei);
												System.out.println("fastBlur 用时:" + (System.currentTimeMillis() - startMs));
												
											}else {
												bg = blurBitmap(bm, ctx,(int) hei);
												System.out.println("blurBitmap 用时:" + (System.currentTimeMillis() - startMs));
											}
											Bitmap rbg = BitmapUtil.fillLeftTop(bg,3);
											// Only rbg is handed on to the view; bg and bm are
											// intermediates and are recycled below.
											BitMapBean bbean = new ImageTools().new BitMapBean();
											bbean.bm = rbg;
											bbean.view = view;
											Message msg  = new Message();
											msg.obj = bbean;
											mHandler.sendMessage(msg);
											
											if (!bg.isRecycled()) {
												bg.recycle();
											}
											// blur recycles its input itself, so on that path bm
											// is already recycled when it gets here.
											if (!bm.isRecycled()) {
												bm.recycle();
											}
										}
									}
								}.start();

							}
						}

						@Override
						public void onLoadingCancelled(String imageUri,
								View view) {
						}
					});
		}
	}

	/**
	 * A no-argument Handler binds to the Looper of the thread that creates it, which is the thread
	 * that first initializes this class.
	 */
	static Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			BitMapBean bmBean = (BitMapBean) msg.obj;
			bmBean.view.setBackground(BitmapUtil.getDrawable(bmBean.bm));
		}
	};
	
	class BitMapBean {
		View view;
		Bitmap bm;
	}

	/**
	 * The API 17+ path blurs with ScriptIntrinsicBlur into a new ARGB_8888 bitmap of the same
	 * size; hei is used only in the lower-API branch.
	 */
	@SuppressLint("NewApi")
	public static Bitmap blurBitmap(Bitmap bitmap, Context ctx, int hei) {
		Bitmap outBitmap;
		if(TelephoneUtil.getApiLevel() < 17){
			int by = (bitmap.getHeight() - hei)/4;
			outBitmap = Bitmap.createBitmap(bitmap, 0, by, bitmap.getWidth(), bitmap.getHeight(), null, false);
		}else {
			//Let's create an empty bitmap with the same size of the bitmap we want to blur
			outBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);

			//Instantiate a new Renderscript
			RenderScript rs = RenderScript.create(ctx);


			//Create an Intrinsic Blur Script using the Renderscript
			ScriptIntrinsicBlur blurScript = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));

			//Create the Allocations (in/out) with the Renderscript and the in/out bitmaps
			Allocation allIn = Allocation.createFromBitmap(rs, bitmap);
			Allocation allOut = Allocation.createFromBitmap(rs, outBitmap);

			//Set the radius of the blur
			blurScript.setRadius(10f);

			//Perform the Renderscript
			blurScript.setInput(allIn);
			blurScript.forEach(allOut);

			//Copy the final bitmap created by the out Allocation to the outBitmap
			allOut.copyTo(outBitmap);

			//After finishing everything, we destroy the Renderscript.
			rs.destroy();
		}
		

		return outBitmap;


	}
	/**
	 * Copies bkg into a new ARGB_8888 bitmap, recycles bkg and blurs the copy with radius 5, so
	 * callers must not use bkg afterwards.
	 */
	public static Bitmap blur(Bitmap bkg, float hei) {


		float radius = 5;

		Bitmap overlay = Bitmap.createBitmap(bkg.getWidth(),
				bkg.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(overlay);
		canvas.translate(0, 0);
		canvas.drawBitmap(bkg, 0, 0, null);

		// the source has been copied into overlay and is no longer needed
		if (!bkg.isRecycled()) {
			bkg.recycle();
			// Setting bkg to null only clears the local reference; the caller's variable still
			// points to the recycled bitmap.
			bkg = null;
		}

		return FastBlur.doBlur(overlay, (int) radius, true);
	}
	
	public static DisplayImageOptions getFadeOptions(int loadingImageResId, int errorImageResid,
			int emptyImageResId) {
		// Shows the stub while loading, the error image on failure and the empty image for an
		// empty URI, and caches in memory and on disc. Images are decoded as RGB_565, at 2 bytes
		// per pixel with no alpha. Loading waits 100 ms, and each image fades in over 1000 ms.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
		.showStubImage(loadingImageResId)
		.showImageOnFail(errorImageResid)
		.showImageForEmptyUri(emptyImageResId)
		.cacheInMemory()// 内存缓存
		.cacheOnDisc()// 存到本地
		.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.delayBeforeLoading(100)
		.displayer(new FadeInBitmapDisplayer(1000))
		.build();
		return options;
	}
}
