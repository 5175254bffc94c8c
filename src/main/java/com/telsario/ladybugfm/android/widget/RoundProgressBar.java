package com.telsario.ladybugfm.android.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.telsario.ladybugfm.android.R;

/**
 * Round progress: a ring in roundColor, the progress as an arc (style STROKE) or a pie (style
 * FILL) in roundProgressColor, and the percentage in the middle when textIsDisplayable.
 */
public class RoundProgressBar extends View {

	private static final int STROKE = 0;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();
	private int roundColor, roundProgressColor, textColor;
	private float roundWidth, textSize;
	private int max, style;
	private boolean textIsDisplayable;
	private int progress;

	public RoundProgressBar(Context context) {
		this(context, null);
	}

	public RoundProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundProgressBar);
		roundColor = a.getColor(R.styleable.RoundProgressBar_roundColor, 0xFFE0E0E0);
		roundProgressColor = a.getColor(R.styleable.RoundProgressBar_roundProgressColor, 0xFFE53935);
		roundWidth = a.getDimension(R.styleable.RoundProgressBar_roundWidth, 2 * density);
		textColor = a.getColor(R.styleable.RoundProgressBar_textColor, 0xFFE53935);
		textSize = a.getDimension(R.styleable.RoundProgressBar_textSize, 10 * density);
		max = a.getInteger(R.styleable.RoundProgressBar_max, 100);
		textIsDisplayable = a.getBoolean(R.styleable.RoundProgressBar_textIsDisplayable, true);
		style = a.getInt(R.styleable.RoundProgressBar_style, STROKE);
		a.recycle();
	}

	/** Clamped to 0..max; may be called from any thread. */
	public void setProgress(int progress) {
		this.progress = Math.max(0, Math.min(progress, max));
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float cx = getWidth() / 2f, cy = getHeight() / 2f;
		float radius = Math.min(cx, cy) - roundWidth / 2;
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(roundWidth);
		paint.setColor(roundColor);
		canvas.drawCircle(cx, cy, radius, paint);

		int percent = max > 0 ? progress * 100 / max : 0;
		if (textIsDisplayable && style == STROKE) {
			paint.setStyle(Paint.Style.FILL);
			paint.setStrokeWidth(0);
			paint.setColor(textColor);
			paint.setTextSize(textSize);
			String text = percent + "%";
			canvas.drawText(text, cx - paint.measureText(text) / 2, cy + textSize / 2 - paint.descent() / 2, paint);
		}

		paint.setColor(roundProgressColor);
		paint.setStyle(style == STROKE ? Paint.Style.STROKE : Paint.Style.FILL_AND_STROKE);
		paint.setStrokeWidth(roundWidth);
		oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
		if (percent > 0) {
			canvas.drawArc(oval, -90, 360f * progress / max, style != STROKE, paint);
		}
	}
}
