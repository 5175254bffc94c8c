package com.telsario.ladybugfm.android.widget.pullgridview;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

/**
 * Text and image settings of a pull-to-refresh loading view: labels for pulling, releasing,
 * refreshing and last update, plus its loading drawable and typeface.
 */
public interface ILoadingLayout {

    /**
     * Set the Drawable to be used in the Animation for the Loading View
     * 
     * @param imageDrawable - Drawable to display
     */
	public void setLoadingDrawable(Drawable imageDrawable);
	
	/**
	 * Change the label text for when the user is pulling but they have not
	 * released the PullToRefreshListView yet.
	 * 
	 * @param pullLabel
	 *            - Label that will be displayed
	 */
	public void setPullLabel(CharSequence pullLabel);
	 
	/**
	 * 设置一个更新文本，
	 * 
	 * @param refreshingLabel
	 *            - Label that will be displayed
	 */
	public void setRefreshingLabel(CharSequence refreshingLabel);
	
	/**
	 * Change the label text for when the user has released the PullToRefreshListView
	 * but PullToRefreshListView has not refreshed yet.
	 * 
	 * @param releaseLabel - Label that will be displayed
	 */
	public void setReleaseLabel(CharSequence releaseLabel);

	/** setLastUpdatedLabel(CharSequence label)
	 * 设置最后一次更新时间内容
	 * @param label - Last Updated Label to display
	 */
	public void setLastUpdatedLabel(CharSequence label);

	/**
	 * Sets the typeface of the view's text.
	 */
	public void setTextTypeface(Typeface tf);
}
