/*
 * Shows a four-column grid of device types that the user can add, loaded from ZCAddHandler, and
 * opens an add screen chosen by the tapped type's addAction. initView builds the adapter over the
 * still-empty deviceList, and setListener attaches the click handlers to that adapter. The
 * asynchronous initData callback later swaps in the fetched array. The back button closes the
 * screen, and the nested adapter draws each cell's name and icon.
 */
package com.obtarex.zhanchuang.show.add.view;

import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.gyf.immersionbar.ImmersionBar;
import com.obtarex.zhanchuang.R;
import com.obtarex.zhanchuang.base.BaseHandler;
import com.obtarex.zhanchuang.base.activity.BaseActivity;
import com.obtarex.zhanchuang.show.add.handler.ZCAddHandler;
import com.obtarex.zhanchuang.show.add.model.SupportDevice;
import com.obtarex.zhanchuang.show.main.adapter.GridItemDecoration;
import com.obtarex.zhanchuang.tools.GlideUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ZCAddActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.ivLiftBtn)
    ImageView ivBack;

    @BindView(R.id.tvTitle)
    TextView tvTitle;

    @BindView(R.id.rv1)
    RecyclerView rcView;

    private RecyclerViewAdapter adapter;

    /**
     * Starts empty so the adapter can be built before data arrives. After a successful load it is
     * replaced by a fixed-size Arrays.asList view, so adding to or removing from it afterwards
     * throws UnsupportedOperationException.
     */
    private List<SupportDevice> deviceList = new ArrayList<>();

    @Override
    protected void initData() {
        // The request answers through the callback. succeed must receive a SupportDevice array and
        // failed a String message, because both results are cast without checks.
        new ZCAddHandler().executeGetSupportDeviceWithVersions(mActivity, new BaseHandler.ICallBack() {
            @Override
            public void succeed(Object result) {
                SupportDevice[] list = (SupportDevice[]) result;
                deviceList = Arrays.asList(list);
                // If the callback fires before initView has created the adapter, only the field
                // changes, and initView later hands this new list to the adapter it creates.
                if(adapter!=null){
                    adapter.setNewData(deviceList);
                    adapter.notifyDataSetChanged();
                }
            }
            @Override
            public void failed(Object result) {
                Toast.makeText(mActivity, (String) result, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void initView() {
        ivBack.setImageResource(R.mipmap.back_white);
        tvTitle.setText(getString(R.string.prompt_add_device_title));
        GridLayoutManager layoutManager = new GridLayoutManager(mActivity, 4);
        rcView.setLayoutManager(layoutManager);
        // Built over the current deviceList, which is still empty unless the load has already
        // finished.
        adapter = new RecyclerViewAdapter(deviceList);
        adapter.openLoadAnimation(2);
        rcView.setAdapter(adapter);
        GridItemDecoration.Builder builder = new GridItemDecoration.Builder(mActivity);
        // Draws spacing of 10 in the default background color between and around cells, with a
        // divider also after the last item.
        builder.size(10).color(R.color.default_background).showLastDivider(true).margin(10,10);
        rcView.addItemDecoration(builder.build());
        adapter.setPreLoadNumber(1);
        toolbar.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
    }

    @Override
    protected void setListener() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The adapter must already exist here, so initView has to run before this method or this
        // line throws NullPointerException.
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                SupportDevice item = (SupportDevice)adapter.getItem(position);
                // The literal is compared first, so a null addAction does not throw. Any value
                // other than "auto", "manual" or "ap" makes the tap do nothing.
                if("auto".equals(item.addAction)){
                    Intent intent = new Intent(mActivity, AutoAddActivity.class);
                    startActivity(intent);
                } else if("manual".equals(item.addAction)){
                    Intent intent = new Intent(mActivity, ManualAddFacActivity.class);
                    // Only the manual screen receives the tapped entry, passed as the "device"
                    // extra, so SupportDevice must be a type that Intent.putExtra accepts.
                    intent.putExtra("device", (SupportDevice)adapter.getItem(position));
                    startActivity(intent);
                } else if("ap".equals(item.addAction)){
                    // The device list's result (104, "data") passes on to the AP-mode screen.
                    Intent intent = new Intent(mActivity, ApModeAddActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        // Colors the status bar area (top_view) with the same primary color that initView gives
        // the toolbar.
        ImmersionBar.with(this).statusBarView(R.id.top_view)
                .statusBarColor(R.color.colorPrimary).init();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_zcadd;
    }

    private class RecyclerViewAdapter extends BaseQuickAdapter<SupportDevice, BaseViewHolder> {

        RecyclerViewAdapter(@Nullable List<SupportDevice> data) {
            super(R.layout.recycler_item_add_grid_layout, data);
        }

        /**
         * Fills one grid cell, showing typeName as text and loading typeIcon into ivShow, with
         * R.mipmap.default_image passed to GlideUtils as the fallback image.
         */
        @Override
        protected void convert(BaseViewHolder helper, SupportDevice item) {
            helper.setText(R.id.tvTitle, item.typeName);
            ImageView imageView = helper.getView(R.id.ivShow);
            GlideUtils.load(item.typeIcon, imageView, R.mipmap.default_image);
        }
    }
}
