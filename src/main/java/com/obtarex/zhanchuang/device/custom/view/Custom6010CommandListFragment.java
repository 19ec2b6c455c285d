/*
 * Fragment bound to the activity_zcadd layout; its data, view and listener setup steps are all
 * empty, so it shows the layout without any behaviour.
 */
package com.obtarex.zhanchuang.device.custom.view;

import android.view.View;

import com.obtarex.zhanchuang.R;
import com.obtarex.zhanchuang.base.fragment.BaseFragment;

public class Custom6010CommandListFragment extends BaseFragment {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_zcadd;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView(View view) {

    }

    @Override
    protected void setListener() {

    }
}
