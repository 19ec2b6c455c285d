// Stand-in for the lcodecore TwinklingRefreshLayout library (not served): the refresh callbacks, empty until overridden.
package com.lcodecore.tkrefreshlayout;

/** Only onRefresh is called by this stand-in; the pull hooks are never reported by SwipeRefreshLayout. */
public abstract class RefreshListenerAdapter {

    public void onRefresh(TwinklingRefreshLayout refreshLayout) {
    }

    public void onPullingDown(TwinklingRefreshLayout refreshLayout, float fraction) {
    }

    public void onPullDownReleasing(TwinklingRefreshLayout refreshLayout, float fraction) {
    }
}
