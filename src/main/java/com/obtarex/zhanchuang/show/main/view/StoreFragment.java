/*
 * Shows the fragment_store layout and, after the base class has run its immersion bar setup,
 * paints the toolbar with the primary color.
 */
package com.obtarex.zhanchuang.show.main.view;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;

import butterknife.BindView;

import com.obtarex.zhanchuang.R;
import com.obtarex.zhanchuang.base.fragment.BaseFragment;

public class StoreFragment extends BaseFragment {

    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    public static StoreFragment newInstance() {
        Bundle args = new Bundle();
        StoreFragment fragment = new StoreFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_store;

    }

    @Override
    public void initImmersionBar() {
        super.initImmersionBar();
        // Runs after super, so the solid primary background is applied last. The single-argument
        // getColor looks the color up without a theme.
        mToolbar.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
    }
}
