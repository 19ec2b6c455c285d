/*
 * Fragment for the alarm log screen. It supplies its layout, colours the bound toolbar with the
 * primary colour when the immersion bar is set up, and sets a fixed title once its view exists.
 */
package com.obtarex.zhanchuang.show.main.view;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.obtarex.zhanchuang.R;
import com.obtarex.zhanchuang.base.fragment.BaseFragment;

/**
 *  报警记录
 */

public class AlarmLogFragment extends BaseFragment {

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.tvTitle)
    TextView tvTitle;

    public static AlarmLogFragment newInstance() {
        // An empty bundle is attached so getArguments returns a bundle rather than null.
        Bundle bundle = new Bundle();
        AlarmLogFragment fragment = new AlarmLogFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void initImmersionBar() {
        super.initImmersionBar();
        mToolbar.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_alarm_log;
    }

    @Override
    protected void initView(View rootView) {
        // The title is a fixed literal rather than a string resource.
        tvTitle.setText("报警记录");
    }

}
