/*
 * Wraps a scrollable child between a header and a footer indicator in a vertical LinearLayout, and
 * hides both behind negative padding equal to the header height. A vertical move past the touch
 * slop can start at the child's top, or at its bottom in BOTH mode. That move makes the container
 * intercept the gesture and scroll itself by half the finger distance, flipping the indicator
 * between pull and release states. Releasing past the header height pins the indicator open and
 * calls the listener. New drags are refused until the host calls onRefreshComplete, which scrolls
 * back. Subclasses supply the child and the two edge tests.
 */
package com.telsario.ladybugfm.android.widget.pullgridview;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telsario.ladybugfm.android.R;

/**
 * 下拉刷新 / 上拉加载更多的外壳: 头部、可刷新的 View、底部竖排, 头尾用负 padding 藏在外面.
 * 内容在顶端时下拉、(Mode.BOTH 时)在底端时上拉, 拉过头部高度松手即刷新, 回调 OnRefreshListener2;
 * 数据回来后调 onRefreshComplete 收起.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public enum Mode {
		/** 只能下拉刷新 */
		PULL_FROM_START,
		/** 下拉刷新和上拉加载都可以 */
		BOTH
	}

	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	/**
	 * Finger movement is divided by this, so a 120px drag scrolls the container 60px.
	 */
	private static final float FRICTION = 2.0f;

	private T refreshableView;
	private LoadingLayout header, footer;
	/**
	 * Read from fl_inner's layout params, so it is a real size only when the layout gives that
	 * view a fixed height. Header and footer inflate the same layout, so this one value serves as
	 * the hidden offset for both and as the distance that arms a refresh.
	 */
	private int headerHeight;
	private Mode mode = Mode.PULL_FROM_START;
	private OnRefreshListener2<T> listener;
	/**
	 * dragging means this container owns the current gesture. refreshing pins the indicator open
	 * and blocks new drags until onRefreshComplete. fromStart records whether the active or last
	 * drag came from the header (true) or the footer.
	 */
	private boolean dragging, refreshing, fromStart;
	/**
	 * Y of the down event, later moved to the point where the drag was recognised so the slop
	 * distance is not added to the pull.
	 */
	private float initY;
	private int touchSlop;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		header = new LoadingLayout(context, false);
		footer = new LoadingLayout(context, true);
		refreshableView = createRefreshableView(context, attrs);
		addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		// Zero height with weight 1 makes the child take all the space the parent gives; the
		// header and footer stay just outside it because of the padding set below.
		addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		headerHeight = header.inner.getLayoutParams().height;
		// With this padding, scrollY 0 shows only the child, scrollY -headerHeight reveals the
		// whole header, and +headerHeight reveals the whole footer.
		setPadding(0, -headerHeight, 0, -headerHeight);
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** 内容已在顶端, 可以下拉 */
	protected abstract boolean isReadyForPullStart();

	/** 内容已在底端, 可以上拉 */
	protected abstract boolean isReadyForPullEnd();

	public T getRefreshableView() {
		return refreshableView;
	}

	public void setMode(Mode mode) {
		this.mode = mode;
	}

	public void setOnRefreshListener(OnRefreshListener2<T> listener) {
		this.listener = listener;
	}

	public ILoadingLayout getLoadingLayoutProxy() {
		return getLoadingLayoutProxy(true, true);
	}

	/** includeStart 选头部, includeEnd 选底部, 返回的 ILoadingLayout 同时设置所选的 */
	public ILoadingLayout getLoadingLayoutProxy(boolean includeStart, boolean includeEnd) {
		// true,false gives the header and false,true the footer. true,true gives a proxy over
		// both, while false,false gives a proxy over an empty array whose setters do nothing.
		if (includeStart && !includeEnd) {
			return header;
		}
		if (includeEnd && !includeStart) {
			return footer;
		}
		return new LoadingLayoutProxy(includeStart ? new LoadingLayout[] { header, footer } : new LoadingLayout[0]);
	}

	/** 刷新或加载完成, 收起头/尾 */
	public void onRefreshComplete() {
		// Only acts while a refresh is running, so a second call does nothing. Both indicators are
		// reset because the flag does not record which one was active.
		if (refreshing) {
			refreshing = false;
			header.reset();
			footer.reset();
			scrollTo(0, 0);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// The down event only resets tracking. Returning dragging leaves events with the child
		// until checkStartDrag takes over, after which the rest of the gesture goes to
		// onTouchEvent.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			initY = ev.getY();
			dragging = false;
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE && !dragging) {
			checkStartDrag(ev.getY());
		}
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			//子 View 不要的按下(如空表)也接着, 好让空表能拉
			initY = ev.getY();
			dragging = false;
			// Claiming the down is what lets later moves reach this method; while refreshing it is
			// declined, so no drag can start.
			return !refreshing;
		case MotionEvent.ACTION_MOVE:
			if (!dragging) {
				checkStartDrag(ev.getY());
			}
			if (dragging) {
				// A downward finger move gives a negative pull: initY 100 and y 220 give -60, and
				// scrollY -60 reveals the header. The clamp keeps a drag from the start from
				// crossing zero into the footer, and the reverse for a drag from the end.
				int pull = (int) ((initY - ev.getY()) / FRICTION);
				pull = fromStart ? Math.min(pull, 0) : Math.max(pull, 0);
				scrollTo(0, pull);
				(fromStart ? header : footer).setState(Math.abs(pull) >= headerHeight ? LoadingLayout.RELEASE : LoadingLayout.PULL);
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (dragging) {
				dragging = false;
				// The decision uses the actual scroll, so a drag that passed the threshold and
				// came back below it snaps back instead of refreshing.
				if (Math.abs(getScrollY()) >= headerHeight) {
					startRefresh();
				} else {
					scrollTo(0, 0);
					(fromStart ? header : footer).reset();
				}
				return true;
			}
			break;
		}
		return false;
	}

	/**
	 * Ignored while refreshing or until the move exceeds the touch slop. A downward move needs
	 * isReadyForPullStart; an upward one also needs Mode.BOTH and isReadyForPullEnd. Moving initY
	 * to the current y makes the pull start at zero instead of jumping by the slop.
	 */
	private void checkStartDrag(float y) {
		float dy = y - initY;
		if (refreshing || Math.abs(dy) <= touchSlop) {
			return;
		}
		if (dy > 0 && isReadyForPullStart()) {
			fromStart = true;
			dragging = true;
		} else if (dy < 0 && mode == Mode.BOTH && isReadyForPullEnd()) {
			fromStart = false;
			dragging = true;
		}
		if (dragging) {
			initY = y;
		}
	}

	private void startRefresh() {
		refreshing = true;
		// Scrolls to exactly one header height so the whole indicator shows. The refreshing flag
		// set above stays on until onRefreshComplete.
		scrollTo(0, fromStart ? -headerHeight : headerHeight);
		(fromStart ? header : footer).setState(LoadingLayout.REFRESHING);
		if (listener != null) {
			if (fromStart) {
				listener.onPullDownToRefresh(this);
			} else {
				listener.onPullUpToRefresh(this);
			}
		}
	}

	/** 头部或底部: 箭头/进度圈、提示文字和最后更新时间 */
	private static class LoadingLayout extends FrameLayout implements ILoadingLayout {
		/**
		 * Display states. setState maps each one to the arrow's visibility and rotation, the
		 * progress view and the label.
		 */
		static final int PULL = 0, RELEASE = 1, REFRESHING = 2;

		private View inner, progress;
		private ImageView image;
		private TextView text, subText;
		private CharSequence pullLabel, releaseLabel, refreshingLabel;
		/**
		 * 180 for the footer so its arrow points the other way. RELEASE adds another 180: header
		 * release is 180, footer pull is 180, and footer release is 360, the same as 0.
		 */
		private float baseRotation;
		/**
		 * Kept so the label setters can re-apply the current state and show the new text at once.
		 */
		private int state;

		LoadingLayout(Context context, boolean end) {
			super(context);
			LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_header_vertical, this);
			inner = findViewById(R.id.fl_inner);
			image = findViewById(R.id.pull_to_refresh_image);
			progress = findViewById(R.id.pull_to_refresh_progress);
			text = findViewById(R.id.pull_to_refresh_text);
			subText = findViewById(R.id.pull_to_refresh_sub_text);
			baseRotation = end ? 180 : 0;//底部箭头朝上
			reset();
		}

		void reset() {
			setState(PULL);
		}

		void setState(int state) {
			this.state = state;
			image.setVisibility(state == REFRESHING ? INVISIBLE : VISIBLE);
			image.setRotation(baseRotation + (state == RELEASE ? 180 : 0));
			progress.setVisibility(state == REFRESHING ? VISIBLE : INVISIBLE);
			// Labels stay null until a setter or the proxy fills them, so the text is empty until
			// then.
			text.setText(state == PULL ? pullLabel : state == RELEASE ? releaseLabel : refreshingLabel);
		}

		@Override
		public void setLoadingDrawable(Drawable imageDrawable) {
			image.setImageDrawable(imageDrawable);
		}

		@Override
		public void setPullLabel(CharSequence pullLabel) {
			this.pullLabel = pullLabel;
			setState(state);
		}

		@Override
		public void setRefreshingLabel(CharSequence refreshingLabel) {
			this.refreshingLabel = refreshingLabel;
			setState(state);
		}

		@Override
		public void setReleaseLabel(CharSequence releaseLabel) {
			this.releaseLabel = releaseLabel;
			setState(state);
		}

		@Override
		public void setLastUpdatedLabel(CharSequence label) {
			subText.setText(label);
			// GONE rather than INVISIBLE, so an absent time takes no space.
			subText.setVisibility(label == null || label.length() == 0 ? GONE : VISIBLE);
		}

		@Override
		public void setTextTypeface(Typeface tf) {
			text.setTypeface(tf);
		}
	}

	/** 把设置同时交给多个 LoadingLayout */
	private static class LoadingLayoutProxy implements ILoadingLayout {
		/**
		 * Every setter below loops over this array; when it is empty, none of them does anything.
		 */
		private LoadingLayout[] layouts;

		LoadingLayoutProxy(LoadingLayout[] layouts) {
			this.layouts = layouts;
		}

		@Override
		public void setLoadingDrawable(Drawable imageDrawable) {
			for (LoadingLayout l : layouts) {
				l.setLoadingDrawable(imageDrawable);
			}
		}

		@Override
		public void setPullLabel(CharSequence pullLabel) {
			for (LoadingLayout l : layouts) {
				l.setPullLabel(pullLabel);
			}
		}

		@Override
		public void setRefreshingLabel(CharSequence refreshingLabel) {
			for (LoadingLayout l : layouts) {
				l.setRefreshingLabel(refreshingLabel);
			}
		}

		@Override
		public void setReleaseLabel(CharSequence releaseLabel) {
			for (LoadingLayout l : layouts) {
				l.setReleaseLabel(releaseLabel);
			}
		}

		@Override
		public void setLastUpdatedLabel(CharSequence label) {
			for (LoadingLayout l : layouts) {
				l.setLastUpdatedLabel(label);
			}
		}

		@Override
		public void setTextTypeface(Typeface tf) {
			for (LoadingLayout l : layouts) {
				l.setTextTypeface(tf);
			}
		}
	}
}
