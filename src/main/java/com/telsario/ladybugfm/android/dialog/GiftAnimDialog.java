/*
 * Plays a full-screen gift animation inside a dialog. showGiftAnim stores the gift type, count and
 * announcer, then sends a message, so showAnim runs on mHandler's looper. showAnim clears the
 * container, sets the announcer head image and, by type, schedules falling images (FlyRun to
 * showFly), crossing clouds (CloudRun to showCloud) or a FlyStarView, all as delayed posts on the
 * same Handler. Falling and cloud views each post their own removal runnable, and the dialog
 * dismisses itself once the container empties or, for most star types, when the star view reports
 * it has finished. For most types the "+num" label is revealed by the first item placed in the
 * middle column (index 1); for ANIM_LXY it appears after a fixed 1500 ms delay.
 */
package com.telsario.ladybugfm.android.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telsario.ladybugfm.android.R;
import com.telsario.ladybugfm.android.bean.AnnouncerInfo;
import com.telsario.ladybugfm.android.utils.ImageTools;
import com.telsario.ladybugfm.android.widget.FlyStarView;
import com.telsario.pzlibrary.utils.ToolUtil;

import java.util.Random;

/**
 * 打赏礼物的动画
 */
public class GiftAnimDialog extends Dialog {
	private Context mContext;
	private RelativeLayout llAnim;
	private ImageView ivHead;
	private View rootView;
	private TextView tvGiftNum;
	/**
	 * Fixed fall distance in pixels for items from showFly; the constructor sets it to 1280 and
	 * never measures the screen.
	 */
	private int height = 0;
	/**
	 * Life span of one falling item in ms: its slide lasts this long and StopFlyRun removes it
	 * after this delay. Clouds live twice this minus 5 ms.
	 */
	private long animTime = 2500;
	private int type;
	private int num;
	private AnnouncerInfo announ = null;
	/**
	 * Set at the start of each gift and cleared by the first falling item at index 1, so only that
	 * item stops short and triggers the label.
	 */
	boolean isShowNum = false;
	/**
	 * Size slot used by the last falling item; it is kept across gifts, so two items in a row
	 * never get the same size.
	 */
	int lastHeiIndex = 0;

	public static final int ANIM_STAR = 1;// 五角星
	public static final int ANIM_QIQIU = 2;// 气球
	public static final int ANIM_YGB = 3;
	public static final int ANIM_FJ = 4;// 飞机
	public static final int ANIM_MMD = 5;
	public static final int ANIM_TLGG = 6;
	public static final int ANIM_LXY = 7;// 流星雨
	public static final int ANIM_LSYJ = 8;// 鲜花

	public GiftAnimDialog(Context context) {
		super(context, R.style.playDialog);
		mContext = context;
		rootView = LayoutInflater.from(mContext).inflate(
				R.layout.gift_anim_dialog, null);
		llAnim = (RelativeLayout) rootView.findViewById(R.id.rlanim);
		ivHead = (ImageView) rootView.findViewById(R.id.ivHead);
		tvGiftNum = (TextView) rootView.findViewById(R.id.tvGiftNum);
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.MATCH_PARENT);

		this.setContentView(rootView, lp);
		height = 1280;
	}

	/**
	 * Only stores the arguments; the work runs when mHandler handles the message. announ must be
	 * non-null, because showAnim reads its icon. The dialog is not shown here, so the caller must
	 * show it.
	 */
	public void showGiftAnim(int type, int num, AnnouncerInfo announ) {
		this.type = type;
		this.num = num;
		this.announ = announ;
		mHandler.sendEmptyMessage(0);

	}

	@Override
	public void show() {
		super.show();
	}

	/**
	 * Defers one showFly call; index picks the item's placement and imgRes picks its image.
	 */
	private class FlyRun implements Runnable {
		private int index = 0;
		private int imgRes = 0;

		public FlyRun(int index, int imgRes) {
			this.index = index;
			this.imgRes = imgRes;
		}

		@Override
		public void run() {
			showFly(index, imgRes);
		}
	}

	/**
	 * Defers one showCloud call; index 0 to 2 picks the cloud's height band and size.
	 */
	private class CloudRun implements Runnable {
		private int index = 0;
		private int imgRes = 0;

		public CloudRun(int index, int imgRes) {
			this.index = index;
			this.imgRes = imgRes;
		}

		@Override
		public void run() {
			showCloud(index, imgRes);
		}
	}

	private void showAnim() {
		tvGiftNum.setVisibility(View.GONE);
		// Clears views left by a previous gift. Some removal runnables take children by position,
		// so they need to start from an empty container.
		llAnim.removeAllViews();
		ImageTools.setHeadImage(ivHead, announ.getIcon());

		int[] resArr = null;
		int stage = 0;
		// With animTime 2500 this gives 500 ms, the gap between successive falling items.
		long delay = animTime / 5;
		Random r = new Random();
		int lastPosition = -1;
		// Number of placement slots for showFly: the default of 3 keeps balloons and planes at
		// indices 0 to 2, while 5 spreads items over 0 to 4.
		int rand = 3;
		isShowNum = true;
		// The following cases fall through; each one only sets resArr if an
		// earlier case has not already set it.
		switch (type) {
		case ANIM_TLGG:
			if (stage == 0) {
				resArr = new int[] { R.drawable.zadan1, R.drawable.zadan2,
						R.drawable.zadan3 };
				rand = 5;
			}
		case ANIM_MMD:
			if (resArr == null) {
				resArr = new int[] { R.drawable.kiss };
				rand = 5;
			}
		case ANIM_STAR:
			if (resArr == null) {
				resArr = new int[] { R.drawable.star };
				rand = 5;
			}
		case ANIM_QIQIU:// 气球
			if (resArr == null) {
				resArr = new int[] { R.drawable.ball_green, R.drawable.ball_red,
						R.drawable.ball_yellow };
			}
		case ANIM_FJ:// 飞机
			if (resArr == null) {
				resArr = new int[] { R.drawable.fly1 };
				int[] cloudRes = new int[] { R.drawable.cloud };
				// Only ANIM_FJ reaches this block, because earlier cases set resArr first. Six
				// clouds start at i*1000-5 ms (about 0, 995 … 4995) with heights cycling
				// 0,1,2,0,1,2; each one crosses in 4995 ms.
				for (int i = 0; i < 6; i++) {
					int resIndex = r.nextInt(cloudRes.length);
					mHandler.postDelayed(new CloudRun(i % 3, cloudRes[resIndex]),
							i * (2 * delay) - 5);
				}
			}
			// Leaves with resArr set, so the rose default below is skipped for these types.
			break;
		case ANIM_YGB:
			int[] ygb = new int[] { R.drawable.ygb1, R.drawable.ygb2,
					R.drawable.ygb3, R.drawable.ygb4, R.drawable.ygb5,
					R.drawable.ygb6, R.drawable.ygb7, R.drawable.ygb8,
					R.drawable.ygb9, R.drawable.ygb10, R.drawable.ygb11,
					R.drawable.ygb12, R.drawable.ygb13, R.drawable.ygb14,
					R.drawable.ygb15 };
			// The FlyStarView is added first, so it stays child 0. StopFlyRun relies on
			// that to remove falling items at index 1 and keep the star view until last.
			showFlyStar(ygb);

			if (stage == 0) {
				resArr = new int[] { R.drawable.yg1, R.drawable.yg2,
						R.drawable.yg3, R.drawable.yg4, R.drawable.yg5 };
				rand = 4;
			}
			// Twelve items 500 ms apart after a 1200 ms head start (1200 to 6700 ms), over
			// placements 0 to 3, never the same placement twice in a row.
			int ygIndex = r.nextInt(rand);
			for (int i = 0; i < 12; i++) {
				while (ygIndex == lastPosition) {
					ygIndex = r.nextInt(rand);
				}
				lastPosition = ygIndex;
				int resIndex = r.nextInt(resArr.length);
				mHandler.postDelayed(new FlyRun(ygIndex, resArr[resIndex]),
						i * delay + 1200);
			}
			return;
		case ANIM_LXY:// 流星
			int[] lxy = new int[] { R.drawable.liuxing1, R.drawable.liuxing2,
					R.drawable.liuxing3, R.drawable.liuxing4,
					R.drawable.liuxing5, R.drawable.liuxing6,
					R.drawable.liuxing7, R.drawable.liuxing8,
					R.drawable.liuxing9, R.drawable.liuxing10,
					R.drawable.liuxing11, R.drawable.liuxing12,
					R.drawable.liuxing13, R.drawable.liuxing14,
					R.drawable.liuxing15, R.drawable.liuxing16,
					R.drawable.liuxing17, R.drawable.liuxing18,
					R.drawable.liuxing19, R.drawable.liuxing20,
					R.drawable.liuxing21, R.drawable.liuxing22,
					R.drawable.liuxing23, R.drawable.liuxing24,
					R.drawable.liuxing25, R.drawable.liuxing26,
					R.drawable.liuxing27, R.drawable.liuxing28,
					R.drawable.liuxing29, R.drawable.liuxing30,
					R.drawable.liuxing31, R.drawable.liuxing32,
					R.drawable.liuxing33, R.drawable.liuxing34,
					R.drawable.liuxing35, R.drawable.liuxing36,
					R.drawable.liuxing37, R.drawable.liuxing38,
					R.drawable.liuxing39, R.drawable.liuxing40,
					R.drawable.liuxing41, R.drawable.liuxing42, 0 };
			// This type closes through the star view's finish callback, and the label appears
			// after 1500 ms.
			showFlyStar(lxy);
			mHandler.postDelayed(showNumRunnable, 1500);
			return;
		// Reaches the shared loop with resArr null, so it gets the rose images below.
		case ANIM_LSYJ:
			break;
		// Unknown types post nothing, so no removal or dismiss is scheduled for them.
		default:
			return;
		}

		if (resArr == null) {// 鲜花
			resArr = new int[] { R.drawable.rose, R.drawable.rose1,
					R.drawable.rose2, R.drawable.rose3, };
			rand = 5;
		}
		// Twelve items 500 ms apart (0 to 5500 ms). The while loop redraws until the placement
		// differs from the previous one; this ends because rand is at least 3.
		int index = r.nextInt(rand);
		for (int i = 0; i < 12; i++) {
			while (index == lastPosition) {
				index = r.nextInt(rand);
			}
			lastPosition = index;
			int resIndex = r.nextInt(resArr.length);
			mHandler.postDelayed(new FlyRun(index, resArr[resIndex]),
					i * delay);
		}
	}

	/**
	 * Adds one image at the top of the container, slides it straight down while fading it out,
	 * then posts its own StopFlyRun.
	 */
	private void showFly(int index, int imgRes) {
		ImageView ivFly = new ImageView(mContext);
		ivFly.setImageResource(imgRes);
		int topPadding = 0;

		// Seven base sizes. A size different from the previous item's is drawn and then scaled.
		int[] heightArr = new int[] { 60, 80, 90, 100, 120, 130, 150 };
		Random r = new Random();
		int heiIndex = -1;
		heiIndex = r.nextInt(heightArr.length);
		while (heiIndex == lastHeiIndex) {
			heiIndex = r.nextInt(heightArr.length);
		}
		lastHeiIndex = heiIndex;

		float h = 1;
		// These small-item types use 60% size: for example, base 100 becomes 60.
		if (type == ANIM_LSYJ || type == ANIM_STAR || type == ANIM_MMD
				|| type == ANIM_TLGG) {
			h = 0.6f;
		}
		int itemW = (int) (heightArr[heiIndex] * h);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				ToolUtil.pxTOdp(mContext, itemW),
				ToolUtil.pxTOdp(mContext, itemW));
		// Index 0 is top-left, 1 top-centre, 2 top-right, and 4 and 5 are inset 80 from the left
		// or right. Index 3 matches no case, so the item stays at the default top-left with
		// topPadding 0 and starts at the top edge.
		switch (index) {
		case 2:
			lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			topPadding = ToolUtil.pxTOdp(mContext, itemW);
			break;
		case 1:
			lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
			topPadding = ToolUtil.pxTOdp(mContext, itemW);
			break;
		case 0:
			lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			topPadding = ToolUtil.pxTOdp(mContext, itemW);
			break;
		case 4:
			lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			lp.leftMargin = ToolUtil.pxTOdp(mContext, 80);
			topPadding = ToolUtil.pxTOdp(mContext, itemW);
			break;
		case 5:
			lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			lp.rightMargin = ToolUtil.pxTOdp(mContext, 80);
			topPadding = ToolUtil.pxTOdp(mContext, itemW);
			break;
		}
		llAnim.addView(ivFly, lp);

		// By default the item starts one item-height above its slot (fromY = -topPadding) and ends
		// topPadding below the 1280 line.
		int toY = height + topPadding;
		long tsTime = animTime;
		if (index == 1) {
			if (isShowNum) {
				// The first middle item stops 250 (converted) above the 1280 line, and its
				// duration is scaled by the same ratio. For example, with converted values of 250
				// and 60, toY = 1030 and tsTime = 2500 * 1030 / 1340 ≈ 1921 ms. It is also resized
				// to 80.
				toY = height - ToolUtil.pxTOdp(mContext, 250);
				tsTime = (long) (animTime * (toY / ((float) height + topPadding)));

				ivFly.getLayoutParams().width = ToolUtil.pxTOdp(mContext, 80);
				ivFly.getLayoutParams().height = ToolUtil.pxTOdp(mContext, 80);
			}
		}
		TranslateAnimation animation = new TranslateAnimation(0, 0, 0
				- topPadding, toY);
		animation.setInterpolator(new LinearInterpolator());
		animation.setDuration(tsTime);
		animation.setFillAfter(true);
		animation.setFillEnabled(true);

		// The fade starts at 2500 - 833 = 1667 ms and lasts 625 ms, ending near 2292 ms, before
		// StopFlyRun removes the view at 2500 ms.
		AlphaAnimation mAlphaAnimation = new AlphaAnimation(1, 0);
		mAlphaAnimation.setFillAfter(true);
		mAlphaAnimation.setDuration(animTime / 4);
		mAlphaAnimation.setStartOffset(animTime - animTime / 3);

		// false lets each child animation keep its own interpolator and timing.
		AnimationSet animationSet = new AnimationSet(false);
		animationSet.setFillAfter(true);
		animationSet.addAnimation(animation);
		animationSet.addAnimation(mAlphaAnimation);

		ivFly.startAnimation(animationSet);
		// Each item schedules the removal of its own view after 2500 ms, so a cloud still
		// crossing is not taken in its place.
		mHandler.postDelayed(new StopFlyRun(ivFly), animTime);

		if (index == 1) {
			if (isShowNum) {
				isShowNum = false;
				// Posted for the item's landing time, so the label appears as the middle item
				// stops.
				mHandler.postDelayed(showNumRunnable, tsTime);
			}
		}
	}

	/**
	 * Shows "+num" rising from -10 to -100 px over 1500 ms, while it fades in and grows from its
	 * bottom-right corner. The local animTime hides the 2500 ms field.
	 */
	private Runnable showNumRunnable = new Runnable() {

		@Override
		public void run() {
			tvGiftNum.setText("+" + num);
			long animTime = 1500;
			TranslateAnimation animation = new TranslateAnimation(0, 0, -10,
					-100);
			animation.setInterpolator(new LinearInterpolator());
			animation.setDuration(animTime);
			animation.setFillAfter(true);
			animation.setFillEnabled(true);

			AlphaAnimation mAlphaAnimation = new AlphaAnimation(0, 1);
			mAlphaAnimation.setFillAfter(true);
			mAlphaAnimation.setDuration(animTime);

			ScaleAnimation scaleAnim = new ScaleAnimation(0, 1, 0, 1,
					Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF,
					1);
			scaleAnim.setDuration(animTime);
			scaleAnim.setFillAfter(true);
			scaleAnim.setFillEnabled(true);

			AnimationSet animationSet = new AnimationSet(false);
			animationSet.setFillAfter(true);
			animationSet.addAnimation(animation);
			animationSet.addAnimation(mAlphaAnimation);
			animationSet.addAnimation(scaleAnim);
			tvGiftNum.startAnimation(animationSet);
			// Made visible after the animation starts; showAnim hides it again at the start of
			// each gift.
			tvGiftNum.setVisibility(View.VISIBLE);
		}
	};

	/**
	 * Adds one cloud in a band chosen by index and slides it left to right over a fixed 720 px
	 * span, from -itemW to 720 + itemW, in 4995 ms. Removal is posted for the same moment. An
	 * index outside 0 to 2 leaves the size at 0.
	 */
	private void showCloud(int index, int imgRes) {
		ImageView ivFly = new ImageView(mContext);
		ivFly.setImageResource(imgRes);

		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(0, 0);
		int itemW = 0;
		switch (index) {
		case 0:
			lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			lp.topMargin = ToolUtil.pxTOdp(mContext, 80);
			itemW = ToolUtil.pxTOdp(mContext, 100);
			break;
		case 1:
			lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			lp.topMargin = ToolUtil.pxTOdp(mContext, 170);
			itemW = ToolUtil.pxTOdp(mContext, 200);
			break;
		case 2:
			lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			lp.topMargin = ToolUtil.pxTOdp(mContext, 270);
			itemW = ToolUtil.pxTOdp(mContext, 100);
			break;
		}

		lp.width = itemW;
		lp.height = itemW;
		llAnim.addView(ivFly, lp);

		int toX = 720;
		long tsTime = animTime * 2 - 5;
		TranslateAnimation animation = new TranslateAnimation(0 - itemW, toX
				+ itemW, 0, 0);
		animation.setInterpolator(new LinearInterpolator());
		animation.setDuration(tsTime);
		animation.setFillAfter(true);
		animation.setFillEnabled(true);

		ivFly.startAnimation(animation);
		mHandler.postDelayed(new StopFlyRun(ivFly), animTime * 2 - 5);
	}

	/**
	 * Paired with showXMLAnim: it stops and removes child 0, casting its drawable to
	 * AnimationDrawable, and dismisses once the container is empty.
	 */
	private Runnable stopAnimRunnable = new Runnable() {
		@Override
		public void run() {
			if (llAnim.getChildCount() > 0) {
				ImageView img = (ImageView) llAnim.getChildAt(0);
				AnimationDrawable anim = (AnimationDrawable) img.getDrawable();
				if (anim != null) {
					anim.stop();
				}
				img.setImageResource(0);
				llAnim.removeViewAt(0);
			}
			if (llAnim.getChildCount() == 0) {
				dismiss();
			}
		}
	};

	/**
	 * Removes one finished item and dismisses once nothing remains. For ANIM_YGB it ignores its
	 * own view and removes child 1, the oldest item after the star view at 0. When only the star
	 * view is left, it stops that view, removes it and dismisses.
	 */
	private class StopFlyRun implements Runnable {
		private View view;

		public StopFlyRun(View view) {
			this.view = view;
		}

		@Override
		public void run() {
			if (llAnim.getChildCount() > 0) {
				int index = llAnim.indexOfChild(view);
				if (type == ANIM_YGB) {
					if (llAnim.getChildCount() > 1) {
						ImageView img = (ImageView) llAnim.getChildAt(1);
						img.setImageResource(1);
						llAnim.removeViewAt(1);
					}
					if (llAnim.getChildCount() == 1) {
						FlyStarView fv = (FlyStarView) llAnim.getChildAt(0);
						fv.stopAnim();
						llAnim.removeViewAt(0);
						dismiss();
					}
					return;
				}
				ImageView img = (ImageView) llAnim.getChildAt(index);
				img.setImageResource(index);
				llAnim.removeViewAt(index);
			}
			if (llAnim.getChildCount() == 0) {
				dismiss();
			}
		}
	}

	/**
	 * Plays a frame animation at full width and times it from frame 0 for two passes: for example,
	 * 100 ms × 10 frames × 2 = 2000 ms before stopAnimRunnable runs. The label is shown at once.
	 */
	private void showXMLAnim(int animResID) {
		ImageView img = new ImageView(mContext);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		llAnim.addView(img, lp);
		img.setImageResource(animResID);

		AnimationDrawable anim = (AnimationDrawable) img.getDrawable();
		int durtion = 0;
		if (anim != null) {
			durtion = anim.getDuration(0) * anim.getNumberOfFrames() * 2;
		}
		anim.start();
		mHandler.postDelayed(stopAnimRunnable, durtion);
		mHandler.post(showNumRunnable);
	}

	/**
	 * Adds a full-size FlyStarView over the container and starts it with the given image list. For
	 * ANIM_YGB it is pushed down by 100 (converted).
	 */
	private void showFlyStar(int[] resArr) {
		FlyStarView img = new FlyStarView(mContext);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		// For ANIM_YGB, StopFlyRun closes the dialog. Other types close when the star
		// view reports it has finished.
		if (type == ANIM_YGB) {
			lp.topMargin = ToolUtil.pxTOdp(mContext, 100);
		}
		llAnim.addView(img, lp);

		img.setImageRes(resArr);
		img.starAnim();

		if (type != ANIM_YGB) {
			img.setListener(new FlyStarView.FlyAnimFinishListener() {

				@Override
				public void finish() {
					dismiss();
				}
			});
		}
	}

	/**
	 * Any message runs showAnim. This handler also runs every FlyRun, CloudRun and removal post,
	 * so all view changes happen on the looper of the thread that built the dialog.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			showAnim();
		}
	};
}
