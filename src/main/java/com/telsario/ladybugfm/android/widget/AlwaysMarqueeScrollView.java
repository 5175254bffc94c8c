/*
 * Scrolls a single line of text from right to left in an endless loop, using a Scroller with a
 * linear interpolator installed on the TextView. updateMarquee decides whether to scroll by
 * comparing the text length with how many characters fit, and startMarquee then sets up one
 * leftward pass. computeScroll watches the scroller: when a leftward pass finishes it calls
 * reverseScroll for an instant jump, and when that finishes loopMarquee starts a new pass from
 * beyond the right edge. The stopped and forward flags, shared by these methods, pick the next
 * step, and stopMarquee aborts the cycle.
 */
package com.telsario.ladybugfm.android.widget;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.animation.LinearInterpolator;
import android.widget.Scroller;
import android.widget.TextView;

/**
 * 跑马灯效果
 */
public class AlwaysMarqueeScrollView extends TextView {

	public AlwaysMarqueeScrollView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		// A single line with no ellipsis lets the full text run past the view edge so it can be
		// scrolled into view.
		this.setSingleLine();
		this.setEllipsize(null);//去掉之前三个点的省略效果
	}

	public AlwaysMarqueeScrollView(Context context) {
		this(context, null);
	}

	public AlwaysMarqueeScrollView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.textViewStyle);
	}

	private Scroller scroller;//配合计算滚动需要的时间间隔
	/**
	 * True during a leftward pass and false after reverseScroll; computeScroll uses it to choose
	 * the next step.
	 */
	boolean forward = false;
	private int duration = 20000; //滚动一周用的毫秒数(以内容正好滚出显示区域作为一周)
	/**
	 * x方向滚动距离
	 */
	private int scrollX = 0;
	private boolean stopped = true;//是否停止了滚动
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
	}

	private void loopMarquee() {
		// A negative start offset of one view width places the text just beyond the right edge, so
		// the next pass scrolls it in; stopped must be true or startMarquee does nothing.
		this.scrollX = -this.getWidth(); //从控件右侧重新开始滚动
		stopped = true;
		this.startMarquee();
	}

	/**获取文本实际长度**/
	private int getTextScrollWidth() {
		TextPaint paint = this.getPaint();//获取画笔
		Rect bounds = new Rect();
		String str = this.getText().toString();
		paint.getTextBounds(str, 0, str.length(), bounds); //获取Text所在的方格数据，存在bounds中
		// Returns the full travel of one loop, e.g. 300 px of text in a 200 px view gives 500.
		return bounds.width() + getWidth(); //TextWidth+ViewWidth
	}

	/**
	 * 重置滚动位置
	 */
	public void resetOffset() {
		this.scrollX = 0;
	}

	/**
	 * 执行跑马灯动画
	 */
	public void startMarquee() {
		// Runs only when stopped, so repeated calls during a pass do not restart it.
		if (stopped) {
			this.setHorizontallyScrolling(true);
			//这里是LinearInterpolator匀速滚动
			scroller = new Scroller(getContext(), new LinearInterpolator());
			setScroller(scroller);//这个方法用来设置滚动的scoller
			// Because getTextScrollWidth already includes the view width, this reduces to text
			// width minus scrollX: 300 from offset 0, or 500 from offset -200 after loopMarquee.
			int distance = this.getTextScrollWidth()
					- (this.getWidth() + this.scrollX);// 实际的scroll的距离
			// Scales the 20000 ms full-loop time by the share of the loop left: 20000 * 300 / 500
			// = 12000 ms for the first pass, and the full 20000 ms for later passes that start at
			// -200.
			int duration = new Double(1.  * (this.duration * distance)
					/ getTextScrollWidth()).intValue();//持续时间与剩余滚动距离成正比
			scroller.startScroll(scrollX, 0, distance, 0, duration);//startScroll(int startX, int startY, int dx, int dy, int duration)
			stopped = false;
			forward = true;
		}
	}

	/**
	 * 配合computerScroll方法可形成往返跑马灯
	 */
	public void reverseScroll() {
		int distance = getTextScrollWidth();
		// A zero-duration scroll that starts at text width plus view width and moves back one view
		// width, ending at the text width; once it is finished, computeScroll calls loopMarquee.
		this.scroller.startScroll(distance, 0, -this.getWidth(), 0, 0);
		forward = false;
	}

	/*
	 * 重写了这个方法，反弹和轮播的功能才得以实现
	 */
	@Override
	public void computeScroll() {
		super.computeScroll();
		if (this.scroller != null) {
			// Both branches need a finished scroller and a running marquee, so stopMarquee ends
			// the cycle; forward picks between the instant jump and a fresh pass.
			if (this.scroller.isFinished() && !stopped && forward) {   //两次滚动的间隔，如果往右滚完则调用反向滚动，如果反向滚完则调用循环函数，
				this.reverseScroll();
			} else if (this.scroller.isFinished() && !stopped && !forward) {
				this.loopMarquee();
			}
		}
	}

	/**
	 * 停止滚动
	 */
	public void stopMarquee() {
		if (!stopped) {
			stopped = true;
			scrollX = 0;
			// Reached only after startMarquee has created the scroller, because stopped starts out
			// true.
			scroller.abortAnimation();
		}
	}

	/**
	 * 初始化滚动
	 */
	public void updateMarquee() {
		resetOffset();
		// Empty or blank text stops any scrolling and is centered.
		if (getText() == null || getText().toString().trim().length() == 0) {
			stopMarquee();
			this.setGravity(Gravity.CENTER);
		} else {
			int length = getMaxCharNumInternal();
			// Scrolls only when the text has at least as many characters as fit; a zero capacity
			// is treated as not needing to scroll.
			if (getText().length() >= length && length != 0) {
				this.setGravity(Gravity.CENTER);
				startMarquee();
				this.setGravity(Gravity.NO_GRAVITY);
			} else {
				stopMarquee();
				this.setGravity(Gravity.CENTER);
			}
		}
	}

	/**
	 * 获取最多显示的字符个数
	 */
	protected int getMaxCharNumInternal() {
		// The trimmed text must be non-empty, because its length is used as a divisor below;
		// updateMarquee checks this before calling.
		String text = getText().toString().trim();
		TextPaint paint = this.getPaint();
		Rect bounds = new Rect();
		paint.getTextBounds(text, 0, text.length(), bounds);
		// The average character width uses integer division before widening to double, e.g. 155 px
		// over 10 characters gives 15.0.
		double length = bounds.width() / text.length();
		int width = this.getWidth();
		// Before the first layout getWidth returns 0, so the measured width is used instead.
		if (width <= 0) {
			width = this.getMeasuredWidth();
		}
		// Example: width 400 with 20 px padding on each side and 15 px characters gives (400 - 40)
		// / 15 = 24 characters.
		return (int) ((width - this.getPaddingLeft() - this.getPaddingRight()) / length);
	}
}
