package com.telsario.ladybugfm.android.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;

/**
 * Stretches a view's height (vertical) or width (horizontal) between minSize and maxSize. Each
 * startAnimation goes to maxSize when the view is at minSize or smaller, and to minSize otherwise.
 */
public class StretchAnimation {

	public enum TYPE {
		horizontal, vertical
	}

	public interface AnimationListener {
		/** currSize is the size the view has been set to. */
		void animationEnd(View v, int currSize);
	}

	private int maxSize;
	private final int minSize;
	private final TYPE type;
	private int duration;
	private Interpolator interpolator;
	private AnimationListener listener;
	private ValueAnimator animator;

	public StretchAnimation(int maxSize, int minSize, TYPE type, int duration) {
		this.maxSize = maxSize;
		this.minSize = minSize;
		this.type = type;
		this.duration = duration;
	}

	public void setMaxsize(int maxSize) {
		this.maxSize = maxSize;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public void setInterpolator(Interpolator interpolator) {
		this.interpolator = interpolator;
	}

	public void setOnAnimationListener(AnimationListener listener) {
		this.listener = listener;
	}

	/** Ignored while a previous stretch is still running. */
	public void startAnimation(final View view) {
		if (animator != null && animator.isRunning()) {
			return;
		}
		final ViewGroup.LayoutParams lp = view.getLayoutParams();
		int size = type == TYPE.vertical ? lp.height : lp.width;
		if (size < 0) {
			size = type == TYPE.vertical ? view.getHeight() : view.getWidth();
		}
		final int target = size <= minSize ? maxSize : minSize;
		animator = ValueAnimator.ofInt(size, target);
		animator.setDuration(duration);
		if (interpolator != null) {
			animator.setInterpolator(interpolator);
		}
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator a) {
				if (type == TYPE.vertical) {
					lp.height = (Integer) a.getAnimatedValue();
				} else {
					lp.width = (Integer) a.getAnimatedValue();
				}
				view.setLayoutParams(lp);
			}
		});
		animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator a) {
				if (listener != null) {
					listener.animationEnd(view, target);
				}
			}
		});
		animator.start();
	}
}
