package com.obtarex.zhanchuang.base.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.gyf.immersionbar.ImmersionBar;

/**
 * Fragment基类：布局来自getLayoutId，绑定控件后依次调用initData、initView、setListener，
 * 然后设置状态栏并加载网络数据。
 */
public abstract class BaseFragment extends SupportFragment {

    protected Activity mActivity;

    private Unbinder unbinder;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = (Activity) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);
        initData();
        initView(view);
        setListener();
        initImmersionBar();
        loadNetworkData();
    }

    // Unbound when the fragment goes, not its view: a page pushed over a device screen destroys the
    // screen's view while the screen still takes its device's frames.
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    protected abstract int getLayoutId();

    protected void initData() {
    }

    protected void initView(View view) {
    }

    protected void setListener() {
    }

    protected void loadNetworkData() {
    }

    public void initImmersionBar() {
        ImmersionBar.with(this).init();
    }
}
