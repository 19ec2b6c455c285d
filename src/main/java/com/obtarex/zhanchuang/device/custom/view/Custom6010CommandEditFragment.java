/*
 * Screen for editing a Custom6010 command, tied to its layout, with a status bar and toolbar in
 * the primary color. It receives a device id through newInstance, but initData, initView and
 * setListener are empty, so the id is never read and the bound buttons and list have no behaviour.
 */
package com.obtarex.zhanchuang.device.custom.view;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.gyf.immersionbar.ImmersionBar;
import com.obtarex.zhanchuang.R;
import com.obtarex.zhanchuang.base.fragment.BaseFragment;

public class Custom6010CommandEditFragment extends BaseFragment {
    /**
     * Bundle key for the device id; the same key string as the 6001 time screen.
     */
    protected static final String ARG_PARAM_EID = "param1";

    @BindView(R.id.btnBottom)
    Button btnAddData;
    @BindView(R.id.rv1)
    RecyclerView recyclerView;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.ivLiftBtn)
    ImageView ivBack;
    @BindView(R.id.button)
    Button btnSave;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment Custom6010CommandEditFragment.
     */
    public static Custom6010CommandEditFragment newInstance(String eid) {
        Custom6010CommandEditFragment fragment = new Custom6010CommandEditFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM_EID, eid);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Colors the status bar through ImmersionBar, registers the toolbar as its title bar, then
     * paints the toolbar the same color.
     */
    @Override
    public void initImmersionBar() {
        super.initImmersionBar();

        ImmersionBar.with(this)
                .statusBarColor(R.color.colorPrimary)
                .titleBar(R.id.toolbar)
                .init();

        toolbar.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.custom6010_command_edit_layout;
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
