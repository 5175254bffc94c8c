/*
 * A ListView with an inflated header added first and a footer added once, on the first setAdapter.
 * onTouchEvent grows the header's height on downward drags at the top, and the footer content's
 * bottom margin on upward drags at the last item. On release it either starts a refresh or
 * load-more or collapses again. The host answers the listener and calls stopRefresh or
 * stopLoadMore to reset. Every event is still handed to ListView, so normal scrolling continues.
 */
package com.telsario.pzlibrary.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.telsario.ladybugfm.android.R;

/**
 * 下拉刷新 / 上拉(或点底部)加载更多的 ListView.
 * 头部高度随下拉变化, 拉满松开即刷新; 底部上拉超过 LOAD_MORE_DELTA 松开, 或点底部, 即加载更多.
 */
public class XListView extends ListView {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	/**
	 * Finger movement is divided by this: a 90px drag changes the header height or footer margin
	 * by 50.
	 */
	private static final float PULL_RATIO = 1.8f;
	/**
	 * Footer bottom margin in px that must be exceeded before a release loads more.
	 */
	private static final int LOAD_MORE_DELTA = 50;
	/**
	 * Shared by header and footer: READY flips the header arrow, and LOADING shows a progress
	 * view.
	 */
	private static final int NORMAL = 0, READY = 1, LOADING = 2;

	private IXListViewListener mListener;
	private View mHeader, mHeaderArrow, mHeaderProgress;
	private TextView mHeaderHint, mHeaderTime;
	private int mHeaderFullHeight;
	private View mFooter, mFooterContent, mFooterProgress;
	private TextView mFooterHint;
	/**
	 * mRefreshing and mLoading stay set until stopRefresh and stopLoadMore. mFooterAdded makes
	 * sure the footer is added only once.
	 */
	private boolean mRefreshing, mLoading, mPullLoadEnable, mFooterAdded;
	/**
	 * -1 means no gesture is being tracked. A move with no prior down starts from its own
	 * position, so its delta is 0.
	 */
	private float mLastY = -1;

	public XListView(Context context) {
		super(context);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		mHeader = inflater.inflate(R.layout.xlistview_header, this, false);
		mHeaderArrow = mHeader.findViewById(R.id.xlistview_header_arrow);
		mHeaderProgress = mHeader.findViewById(R.id.xlistview_header_progressbar);
		mHeaderHint = mHeader.findViewById(R.id.xlistview_header_hint_textview);
		mHeaderTime = mHeader.findViewById(R.id.xlistview_header_time);
		// The full height comes from the content view's fixed layout height; the outer header then
		// starts at 0, so it is fully collapsed.
		mHeaderFullHeight = mHeader.findViewById(R.id.xlistview_header_content).getLayoutParams().height;
		setHeaderHeight(0);
		// Added with null data and as not selectable, so it does not act as a clickable list item.
		addHeaderView(mHeader, null, false);

		mFooter = inflater.inflate(R.layout.xlistview_footer, this, false);
		mFooterContent = mFooter.findViewById(R.id.xlistview_footer_content);
		mFooterProgress = mFooter.findViewById(R.id.xlistview_footer_progressbar);
		mFooterHint = mFooter.findViewById(R.id.xlistview_footer_hint_textview);
		// Taps go through startLoadMore, which does nothing when loading is off or already
		// running.
		mFooter.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		// The footer content stays hidden until the host enables loading.
		setPullLoadEnable(false);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// 底部只加一次, 且在 setAdapter 时加, 保证在最后
		if (!mFooterAdded) {
			mFooterAdded = true;
			addFooterView(mFooter, null, false);
		}
		super.setAdapter(adapter);
	}

	public void setXListViewListener(IXListViewListener l) {
		mListener = l;
	}

	public void setPullLoadEnable(boolean enable) {
		mPullLoadEnable = enable;
		// Toggling also clears any loading flag in progress, so a later pull or tap can load
		// again.
		mLoading = false;
		mFooterContent.setVisibility(enable ? VISIBLE : GONE);
		setFooterState(NORMAL);
	}

	public void stopRefresh() {
		if (mRefreshing) {
			mRefreshing = false;
			setHeaderHeight(0);
			setHeaderState(NORMAL);
		}
	}

	public void stopLoadMore() {
		if (mLoading) {
			mLoading = false;
			setFooterState(NORMAL);
		}
	}

	public void setRefreshTime(String time) {
		// The time text is appended to the localized prefix.
		mHeaderTime.setText(getContext().getString(R.string.xlistview_header_last_time) + time);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Raw screen coordinates do not shift when the header resizes the content under the
			// finger.
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (mLastY == -1) {
				mLastY = ev.getRawY();
			}
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// Needs no refresh running, position 0 (the header) on screen, and either a header
			// already open or a downward move. Header 0 plus delta 36 gives 20.
			if (!mRefreshing && getFirstVisiblePosition() == 0 && (headerHeight() > 0 || deltaY > 0)) {
				setHeaderHeight((int) (headerHeight() + deltaY / PULL_RATIO));
				setHeaderState(headerHeight() >= mHeaderFullHeight ? READY : NORMAL);
				// Keeps the list pinned at its top while the header grows.
				setSelection(0);
			} else if (mPullLoadEnable && !mLoading && getLastVisiblePosition() == getCount() - 1
					&& (footerMargin() > 0 || deltaY < 0)) {
				setFooterMargin((int) (footerMargin() - deltaY / PULL_RATIO));
				setFooterState(footerMargin() > LOAD_MORE_DELTA ? READY : NORMAL);
			}
			break;
		default:
			// Up, cancel and any other action end the gesture.
			mLastY = -1;
			if (!mRefreshing && headerHeight() > 0) {
				// At full height or more the header opens fully and refreshes; anything less
				// collapses it.
				if (headerHeight() >= mHeaderFullHeight) {
					startRefresh();
				} else {
					setHeaderHeight(0);
				}
			}
			if (footerMargin() > 0) {
				// Read before the margin is zeroed, since the reset would lose the value.
				boolean load = footerMargin() > LOAD_MORE_DELTA;
				setFooterMargin(0);
				if (load) {
					startLoadMore();
				} else if (!mLoading) {
					setFooterState(NORMAL);
				}
			}
			break;
		}
		// Always runs, so the ListView scrolls and flings as usual alongside the header and footer
		// changes.
		return super.onTouchEvent(ev);
	}

	private void startRefresh() {
		mRefreshing = true;
		// The header stays open at full height with progress showing until stopRefresh.
		setHeaderHeight(mHeaderFullHeight);
		setHeaderState(LOADING);
		if (mListener != null) {
			mListener.onRefresh();
		}
	}

	private void startLoadMore() {
		if (!mPullLoadEnable || mLoading) {
			return;
		}
		mLoading = true;
		setFooterState(LOADING);
		if (mListener != null) {
			mListener.onLoadMore();
		}
	}

	private int headerHeight() {
		return mHeader.getLayoutParams().height;
	}

	private void setHeaderHeight(int height) {
		ViewGroup.LayoutParams lp = mHeader.getLayoutParams();
		// Clamped at 0 so upward drags close the header without reaching negative values, which
		// layout params read as MATCH_PARENT or WRAP_CONTENT.
		lp.height = Math.max(height, 0);
		mHeader.setLayoutParams(lp);
	}

	private void setHeaderState(int state) {
		mHeaderArrow.setVisibility(state == LOADING ? INVISIBLE : VISIBLE);
		mHeaderArrow.setRotation(state == READY ? 180 : 0);
		mHeaderProgress.setVisibility(state == LOADING ? VISIBLE : INVISIBLE);
		mHeaderHint.setText(state == NORMAL ? R.string.xlistview_header_hint_normal
				: state == READY ? R.string.xlistview_header_hint_ready : R.string.xlistview_header_hint_loading);
	}

	private int footerMargin() {
		// The cast requires the footer content's parent in xlistview_footer to be a LinearLayout.
		return ((LinearLayout.LayoutParams) mFooterContent.getLayoutParams()).bottomMargin;
	}

	private void setFooterMargin(int margin) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mFooterContent.getLayoutParams();
		lp.bottomMargin = Math.max(margin, 0);
		mFooterContent.setLayoutParams(lp);
	}

	private void setFooterState(int state) {
		mFooterProgress.setVisibility(state == LOADING ? VISIBLE : INVISIBLE);
		mFooterHint.setVisibility(state == LOADING ? INVISIBLE : VISIBLE);
		// No loading text is set; the hint is hidden while loading, so only the progress view
		// shows.
		mFooterHint.setText(state == READY ? R.string.xlistview_footer_hint_ready : R.string.xlistview_footer_hint_normal);
	}
}
