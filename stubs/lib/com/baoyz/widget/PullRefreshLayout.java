// Stand-in for the baoyz PullRefreshLayout library (not served): pull-to-refresh on the support SwipeRefreshLayout.
package com.baoyz.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

/**
 * Wraps one scrolling child. PullRefreshLayout.OnRefreshListener (onRefresh()), setOnRefreshListener and
 * setRefreshing(boolean) are SwipeRefreshLayout's own.
 */
public class PullRefreshLayout extends SwipeRefreshLayout {

    public PullRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** There is one spinner style here, so this changes nothing. */
    public void setRefreshStyle(int type) {
    }
}
