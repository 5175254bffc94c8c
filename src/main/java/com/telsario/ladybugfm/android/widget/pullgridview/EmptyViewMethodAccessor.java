package com.telsario.ladybugfm.android.widget.pullgridview;

import android.view.View;

/**
 * Access to the methods that set the view shown when there is no data.
 */
public interface EmptyViewMethodAccessor {

    /**
     * Sets the empty view.
     * 
     * @param emptyView
     *            - The empty view to set
     */
    void setEmptyView(View emptyView);

    /**
     * Sets the empty view internally.
     * 
     * @param emptyView
     *            - The empty view to set
     */
    void setEmptyViewInternal(View emptyView);
}
