/*
 * Helpers that scale bitmaps, clip a rounded top-left corner and wrap a bitmap as a drawable.
 * scaleBitmapW may return its input, while scaleNovelImage and fillLeftTop always return a
 * separate bitmap.
 */
package com.telsario.pzlibrary.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;

/**
 * 图片处理
 */
public class BitmapUtil {

	/** 外部存储根目录 (末尾无 /) */
	public static String getSDCardPath() {
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}

	public static Drawable getDrawable(Bitmap bitmap) {
		return new BitmapDrawable(bitmap);
	}

	/** 按宽度等比缩放 */
	public static Bitmap scaleBitmapW(Bitmap bitmap, int width) {
		// In these cases the input object itself is returned. Otherwise 400x300 scaled to width
		// 200 gets height 150; the max with 1 keeps a very wide image from reaching height 0.
		if (width <= 0 || bitmap.getWidth() == width) {
			return bitmap;
		}
		int height = Math.max(1, bitmap.getHeight() * width / bitmap.getWidth());
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}

	/** 等比缩放到刚好放进 maxW x maxH (新图) */
	public static Bitmap scaleNovelImage(Bitmap bitmap, float maxW, float maxH) {
		// The smaller ratio makes both sides fit: 800x400 into 200x200 gives scale 0.25, so
		// 200x100.
		float scale = Math.min(maxW / bitmap.getWidth(), maxH / bitmap.getHeight());
		int w = Math.max(1, Math.round(bitmap.getWidth() * scale));
		int h = Math.max(1, Math.round(bitmap.getHeight() * scale));
		Bitmap out = Bitmap.createScaledBitmap(bitmap, w, h, true);
		// 调用方会回收结果, 所以不能把原图交出去
		return out == bitmap ? bitmap.copy(Bitmap.Config.ARGB_8888, true) : out;
	}

	/** 左上角裁成半径 radius 的圆角 (新图) */
	public static Bitmap fillLeftTop(Bitmap bitmap, float radius) {
		int w = bitmap.getWidth(), h = bitmap.getHeight();
		Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Path path = new Path();
		// The eight radii are x,y pairs starting at the top-left corner, so only that corner is
		// rounded.
		path.addRoundRect(new RectF(0, 0, w, h), new float[] { radius, radius, 0, 0, 0, 0, 0, 0 },
				Path.Direction.CW);
		Canvas canvas = new Canvas(out);
		canvas.clipPath(path);
		canvas.drawBitmap(bitmap, 0, 0, new Paint(Paint.ANTI_ALIAS_FLAG));
		return out;
	}
}
