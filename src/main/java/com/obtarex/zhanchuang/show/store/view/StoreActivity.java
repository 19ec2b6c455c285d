/*
 * Lists goods from GoodsHandler in a RecyclerView and opens CashRegisterActivity for the row whose
 * buy button is tapped. initView wraps the list field in the adapter and sets an empty-state view.
 * initData shows a loading dialog and, on success, replaces the adapter's data. setListener wires
 * the back button and the per-row buy button. The success callback and setListener both use the
 * adapter field, so initView must run before them.
 */
package com.obtarex.zhanchuang.show.store.view;

import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.gyf.immersionbar.ImmersionBar;
import com.obtarex.zhanchuang.R;
import com.obtarex.zhanchuang.base.BaseHandler;
import com.obtarex.zhanchuang.base.activity.BaseActivity;
import com.obtarex.zhanchuang.show.store.handler.GoodsHandler;
import com.obtarex.zhanchuang.show.store.model.ZCGoods;
import com.obtarex.zhanchuang.tools.GlideUtils;
import com.obtarex.zhanchuang.ui.TextChangeDialog;

import java.util.ArrayList;
import java.util.List;

public class StoreActivity extends BaseActivity {
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.ivLiftBtn)
    ImageView ivBack;
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.rv1)
    RecyclerView rv;
    /**
     * Serves only as the adapter's starting data; the load in initData hands the adapter a new
     * list through setNewData.
     */
    private List<ZCGoods> list = new ArrayList<>();
    private RecyclerViewAdapter adapter;

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        ImmersionBar.with(this)
                .statusBarView(R.id.top_view)
                .statusBarColor(R.color.colorPrimary)
                .fullScreen(true)
                .init();
        toolbar.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
    }

    @Override
    protected void initData() {
        TextChangeDialog dialog = new TextChangeDialog();
        // Closed in both callbacks, whichever one fires.
        dialog.createLoadingDialog(this, getString(R.string.brvah_loading));

        GoodsHandler goodsHandler = new GoodsHandler();
        goodsHandler.getGoodsList(this, new BaseHandler.ICallBack() {
            @Override
            public void succeed(Object o) {
                dialog.closeDialog();
                // Unchecked cast; the success payload must be a list of ZCGoods.
                List<ZCGoods> result = (List<ZCGoods>) o;
                adapter.setNewData(result);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void failed(Object o) {
                dialog.closeDialog();
                // The failure payload is expected to be a message String.
                StoreActivity.this.showToast((String) o);
            }
        });
    }

    @Override
    protected void initView() {
        ivBack.setImageResource(R.mipmap.back_white);
        tvTitle.setText("商品列表");

        adapter = new RecyclerViewAdapter(list);
        LinearLayoutManager manager = new LinearLayoutManager(mActivity);
        rv.setLayoutManager(manager);
        rv.setAdapter(adapter);

        // Inflated without a parent, so the full-size layout params are set by hand on the next
        // line.
        View emptyView = getLayoutInflater().inflate(R.layout.rv_empty_layout, null);
        emptyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ImageView ivShow = emptyView.findViewById(R.id.ivShow);
        ivShow.setImageResource(R.mipmap.empty);
        TextView tvText = emptyView.findViewById(R.id.tvTitle);
        tvText.setText("商城为空");
        adapter.setEmptyView(emptyView);
    }

    @Override
    protected void setListener() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Fires only for child views registered with addOnClickListener in convert, which here is
        // just btBuy.
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Reads the tapped goods from the adapter's current data by row position.
                ZCGoods item = (ZCGoods) adapter.getData().get(position);
                Intent intent = new Intent(mActivity,CashRegisterActivity.class);
                intent.putExtra("goodsName",item.goodsName);
                intent.putExtra("goodsPrice",item.goodsPrice);
                // The quantity always starts at one; the receiving screen has to read name, price,
                // count and id under these same keys.
                intent.putExtra("goodsCount",1);
                intent.putExtra("goodsId",item.goodsID);
                startActivity(intent);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        // Same layout as the order list, so it must hold toolbar, ivLiftBtn, tvTitle, rv1 and
        // top_view.
        return R.layout.activity_zcadd;
    }

    private class RecyclerViewAdapter extends BaseQuickAdapter<ZCGoods, BaseViewHolder> {
        public RecyclerViewAdapter(@Nullable List<ZCGoods> data) {
            // Wraps the given list as the starting data.
            super(R.layout.store_list_item_layout, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, ZCGoods item) {
            helper.setText(R.id.tvTitle, item.goodsName);
            helper.setText(R.id.tvDescribe, item.goodsDes);
            // Formats to two decimals, so a price of 12.5 shows as ¥12.50.
            helper.setText(R.id.tvPrice, String.format("¥%.2f",item.goodsPrice));
            GlideUtils.load(item.imageAddress,helper.getView(R.id.ivShow),R.mipmap.default_image);
            // Registers btBuy for the child-click listener set in setListener; no whole-row click
            // listener is set.
            helper.addOnClickListener(R.id.btBuy);
        }
    }

}
