// Stand-in for ImmersionBar 3.x (not served by any registry): the builder calls this app makes, done with plain Window APIs.
package com.gyf.immersionbar;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.ColorRes;
import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Lays the window out under a (by default transparent) status bar. A status bar view is sized to
 * the status bar; a title bar is pushed down by the status bar height, once per view.
 */
public final class ImmersionBar {

    private static final Set<View> PADDED_TITLE_BARS =
            Collections.newSetFromMap(new WeakHashMap<View, Boolean>());

    private final Activity mActivity;
    /** Where ids are looked up first (a fragment's view), or null for the activity. */
    private final View mRoot;

    private int mStatusBarColor = Color.TRANSPARENT;
    private boolean mDarkFont;
    private boolean mFullScreen;
    private boolean mTransparentNavigationBar;
    private View mStatusBarView;
    private View mTitleBar;

    private ImmersionBar(Activity activity, View root) {
        mActivity = activity;
        mRoot = root;
    }

    public static ImmersionBar with(Activity activity) {
        return new ImmersionBar(activity, null);
    }

    /** Works on the fragment's activity window; ids are looked up in the fragment's view first. */
    public static ImmersionBar with(Fragment fragment) {
        return new ImmersionBar(fragment.getActivity(), fragment.getView());
    }

    public static int getStatusBarHeight(Activity activity) {
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id == 0 ? 0 : activity.getResources().getDimensionPixelSize(id);
    }

    public ImmersionBar statusBarColor(@ColorRes int statusBarColor) {
        mStatusBarColor = ContextCompat.getColor(mActivity, statusBarColor);
        return this;
    }

    /** Dark status bar icons (Android 6.0 and later). */
    public ImmersionBar statusBarDarkFont(boolean isDarkFont) {
        mDarkFont = isDarkFont;
        return this;
    }

    /** Lays the content out under the navigation bar as well. */
    public ImmersionBar fullScreen(boolean isFullScreen) {
        mFullScreen = isFullScreen;
        return this;
    }

    public ImmersionBar transparentStatusBar() {
        mStatusBarColor = Color.TRANSPARENT;
        return this;
    }

    /** Transparent status and navigation bars, with the content under both. */
    public ImmersionBar transparentBar() {
        mStatusBarColor = Color.TRANSPARENT;
        mTransparentNavigationBar = true;
        return this;
    }

    /** The view standing in for the status bar: given its height and the status bar colour. */
    public ImmersionBar statusBarView(@IdRes int viewId) {
        mStatusBarView = findView(viewId);
        return this;
    }

    /** The title bar moved down below the status bar. */
    public ImmersionBar titleBar(@IdRes int viewId) {
        mTitleBar = findView(viewId);
        return this;
    }

    /** statusBarColorTransformEnable has no effect here: no transform colour is ever set. */
    public ImmersionBar titleBar(View view, boolean statusBarColorTransformEnable) {
        mTitleBar = view;
        return this;
    }

    public void init() {
        Window window = mActivity.getWindow();
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        if (mFullScreen || mTransparentNavigationBar) {
            flags |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
        }
        if (Build.VERSION.SDK_INT >= 21) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(mStatusBarColor);
            if (mTransparentNavigationBar) {
                window.setNavigationBarColor(Color.TRANSPARENT);
            }
        } else {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        if (mDarkFont && Build.VERSION.SDK_INT >= 23) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        window.getDecorView().setSystemUiVisibility(flags);

        int statusBarHeight = getStatusBarHeight(mActivity);
        if (mStatusBarView != null) {
            ViewGroup.LayoutParams params = mStatusBarView.getLayoutParams();
            if (params != null) {
                params.height = statusBarHeight;
                mStatusBarView.setLayoutParams(params);
            }
            if (mStatusBarColor != Color.TRANSPARENT) {
                mStatusBarView.setBackgroundColor(mStatusBarColor);
            }
        }
        if (mTitleBar != null && PADDED_TITLE_BARS.add(mTitleBar)) {
            ViewGroup.LayoutParams params = mTitleBar.getLayoutParams();
            if (params != null && params.height > 0) {
                params.height += statusBarHeight;
                mTitleBar.setLayoutParams(params);
            }
            mTitleBar.setPadding(mTitleBar.getPaddingLeft(), mTitleBar.getPaddingTop() + statusBarHeight,
                    mTitleBar.getPaddingRight(), mTitleBar.getPaddingBottom());
        }
    }

    private View findView(int viewId) {
        View view = mRoot == null ? null : mRoot.findViewById(viewId);
        return view != null ? view : mActivity.findViewById(viewId);
    }
}
