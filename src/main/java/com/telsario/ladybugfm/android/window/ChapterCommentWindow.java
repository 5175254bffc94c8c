/*
 * Shows a scrolling feed of chapter comments. A Handler-driven runnable adds one comment row to
 * rlContent every 2.5 seconds, and on each tick it slides the existing rows up 100 pixels while
 * fading each by one len-th. Each row's Integer tag counts the steps it has taken, and after len
 * steps the oldest row is removed. InitChapterCommentWindow loads a list and starts the loop, and
 * stopAnimotion cancels it and clears the rows.
 */
package com.telsario.ladybugfm.android.window;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telsario.ladybugfm.android.R;
import com.telsario.ladybugfm.android.bean.Comment;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 听评价内容广播
 */
public class ChapterCommentWindow extends LinearLayout {
	/**
	 * Size of mList. It is set in InitChapterCommentWindow and zeroed by stopAnimotion, and a tick
	 * adds a row only while mCurrentIndex is below it.
	 */
	private int mCount;
	String mBookname;
	String mChapterid;
	String mPos;
	private String mNovelid;
	private RelativeLayout rlContent;
	private List<Comment> mList = new ArrayList<Comment>();
	// 当前位置
	private int mCurrentIndex = -1;
	private Handler handler = new Handler();
	private int marginTop = 400;
	/**
	 * Number of upward steps a row takes before it is removed. It is also the fade divisor.
	 */
	int len = 6;
	/**
	 * One tick of the feed. It reposts itself every 2500 ms in both branches below, so it keeps
	 * running until removeCallbacks cancels it.
	 */
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			mCurrentIndex++;
			Log.e("DAI", "mCurrentIndex:" + mCurrentIndex);
			if (mCurrentIndex < mCount) {
				RelativeLayout item = (RelativeLayout) inflater.inflate(R.layout.item_chaptercomment, null);
				TextView tvContent = (TextView) item.findViewById(R.id.tvComment);
				tvContent.setText(mList.get(mCurrentIndex).getMessage());
				ImageView ivHead = (ImageView) item.findViewById(R.id.ivHeader);
				ImageLoader.getInstance().displayImage(mList.get(mCurrentIndex).getIcon(), ivHead);
				item.setId(mCurrentIndex + 1000);
				// the tag counts how many steps the item has moved up
				item.setTag(0);

				RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				lp1.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				// New rows sit 600 pixels below the top. Animations with fillAfter move them only
				// visually, so this layout position never changes.
				lp1.topMargin = 600;
				rlContent.addView(item, lp1);
			}
			if (rlContent.getChildCount() > 0) {
				// Children stay in insertion order, so child 0 is the oldest row and the first to
				// reach len steps.
				final int tag = (Integer) rlContent.getChildAt(0).getTag();
				if (tag == len) {
					// The removal is posted, so it runs after this tick and the loop below still
					// sees that row at index 0.
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							rlContent.removeViewAt(0);
						}
					}, 0);

				}
			}
			int start = 0;
			// Once mCurrentIndex exceeds len, child 0 is left out of the step. This keeps the
			// oldest row, which the check above may have queued for removal, from moving again.
			if (mCurrentIndex > len) {
				start = 1;
			}
			for (int i = start; i < rlContent.getChildCount(); i++) {
				TranslateItems(i);
			}
			if (rlContent.getChildCount() > 0) {
				handler.postDelayed(this, 2500);
			} else {
				mCurrentIndex = 0;
				handler.postDelayed(this, 2500);
			}

			// With more than len comments, reaching mCount restarts the index at 0 so the feed
			// cycles. The next tick increments it before use.
			if (mCount > len && mCurrentIndex == mCount) {
				mCurrentIndex = 0;
			}
		}
	};
	private LayoutInflater inflater;
	private Context mCtx;

	/**
	 * Inflates window_chaptercomment into this layout and keeps rlContent, the container for the
	 * comment rows.
	 */
	public ChapterCommentWindow(final Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mCtx = context;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.window_chaptercomment, this);
		rlContent = (RelativeLayout) findViewById(R.id.rlContent);
		rlContent.setOnClickListener(clicklistener);
		rlContent.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returns false so the touch still reaches the click listener.
				mY = (int) event.getY();
				return false;
			}
		});
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
	}

	OnClickListener clicklistener = new OnClickListener() {
		@Override
		public void onClick(View v) {
		}
	};

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		marginTop = heightMeasureSpec - 40;
	}

	private int mY;

	/**
	 * Cancels any pending tick and resets mCurrentIndex to -1, so the first tick shows item 0
	 * after 500 ms.
	 */
	public void InitChapterCommentWindow(Activity atv, List<Comment> list, String novelid) {
		handler.removeCallbacks(runnable);
		mCurrentIndex = -1;
		mList = list;
		mCount = mList.size();
		mNovelid = novelid;
		rlContent.removeAllViews();
		handler.postDelayed(runnable, 500);
	}

	/**
	 * Zeroing mCount means any stray tick adds no rows.
	 */
	public void stopAnimotion() {
		handler.removeCallbacks(runnable);
		mCurrentIndex = -1;
		mCount = 0;
		rlContent.removeAllViews();
	}

	private int lastNewOne = 0;

	private void TranslateItems(int index) {
		int tag = (Integer) rlContent.getChildAt(index).getTag();
		// 平移动画
		TranslateAnimation animation = new TranslateAnimation(0f, 0f, -(tag * 100), -100 - (tag * 100));
		animation.setInterpolator(new LinearInterpolator());
		animation.setDuration(400);
		animation.setFillAfter(true);
		animation.setFillEnabled(true);

		// 透明度动画
		float alph = 1f / len;
		// With len 6, tag 0 fades from 1 to 5/6, and tag 5 fades from 1/6 to 0.
		AlphaAnimation mAlphaAnimation = new AlphaAnimation(alph * (len - tag),alph * (len - tag - 1));
		mAlphaAnimation.setDuration(400);
		mAlphaAnimation.setFillAfter(true);

		// 动画集合
		AnimationSet animationSet = new AnimationSet(false);
		animationSet.setFillAfter(true);
		animationSet.addAnimation(animation);
		animationSet.addAnimation(mAlphaAnimation);
		((RelativeLayout) rlContent.getChildAt(index)).startAnimation(animationSet);
		// The tag advances after the animation starts, so the next call begins where this one
		// ends.
		rlContent.getChildAt(index).setTag(tag + 1);
	}

}
