/*
 * Builds the refreshable GridView from the same XML attributes, so column count and spacing
 * written in the layout apply to it. It also tells PullToRefreshBase when the grid sits at its top
 * or bottom edge. An empty grid counts as both, so it can always be pulled.
 */
package com.telsario.ladybugfm.android.widget.pullgridview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;

/**
 * 可下拉刷新、上拉加载更多的 GridView. 布局里写的 GridView 属性(列数、间距等)交给里面的 GridView.
 */
public class PullToRefreshGridView extends PullToRefreshBase<GridView> {

	public PullToRefreshGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected GridView createRefreshableView(Context context, AttributeSet attrs) {
		GridView grid = new GridView(context, attrs);
		grid.setId(View.NO_ID);//id 留给外壳, findViewById 找到的是本类
		return grid;
	}

	public void setAdapter(ListAdapter adapter) {
		getRefreshableView().setAdapter(adapter);
	}

	@Override
	protected boolean isReadyForPullStart() {
		GridView grid = getRefreshableView();
		if (grid.getChildCount() == 0) {
			return true;
		}
		// At the top only when the first adapter item is on screen and its top is not above the
		// top padding, meaning it is not partly scrolled off.
		return grid.getFirstVisiblePosition() == 0 && grid.getChildAt(0).getTop() >= grid.getPaddingTop();
	}

	@Override
	protected boolean isReadyForPullEnd() {
		GridView grid = getRefreshableView();
		int count = grid.getChildCount();
		if (count == 0) {
			return true;
		}
		// At the bottom only when the last item is on screen and its bottom lies within the height
		// less the bottom padding.
		return grid.getLastVisiblePosition() == grid.getCount() - 1
				&& grid.getChildAt(count - 1).getBottom() <= grid.getHeight() - grid.getPaddingBottom();
	}
}
