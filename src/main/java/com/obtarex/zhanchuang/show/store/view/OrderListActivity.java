/*
 * Displays ZCOrder records in a RecyclerView. initView builds the adapter, the layout manager and
 * an empty-state view. initData opens a loading dialog and asks OrderHandler for the orders, and
 * the success callback swaps the result into the adapter and closes the dialog. The adapter field
 * is shared by these steps, so initView has to run before the callback arrives. The inner
 * adapter's convert fills each row from one order's fields.
 */
package com.obtarex.zhanchuang.show.store.view;

import android.graphics.Color;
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
import com.obtarex.zhanchuang.show.store.handler.OrderHandler;
import com.obtarex.zhanchuang.show.store.model.ZCOrder;
import com.obtarex.zhanchuang.tools.GlideUtils;
import com.obtarex.zhanchuang.ui.TextChangeDialog;

import java.util.List;

public class OrderListActivity extends BaseActivity {
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.ivLiftBtn)
    ImageView ivBack;
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.rv1)
    RecyclerView rv;
    /**
     * Created in initView; the success callback in initData writes into it, so it must be non-null
     * by then.
     */
    private RecyclerViewAdapter adapter;

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        ImmersionBar.with(this)
                .statusBarView(R.id.top_view)
                .statusBarColor(R.color.colorPrimary)
                .init();
        // Gives the toolbar the same primary color as the status bar set just above.
        toolbar.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
    }

    @Override
    protected void initData() {
        TextChangeDialog dialog = new TextChangeDialog();
        // The dialog stays open until one of the two callbacks closes it.
        dialog.createLoadingDialog(mActivity, getString(R.string.brvah_loading));

        new OrderHandler().getUserOrders(mActivity, new BaseHandler.ICallBack() {
            @Override
            public void succeed(Object o) {
                // The success payload is cast unchecked to a list of orders and becomes the
                // adapter's data; with an empty list the empty view from initView is what shows.
                adapter.setNewData((List<ZCOrder>) o);
                adapter.notifyDataSetChanged();
                dialog.closeDialog();
            }

            @Override
            public void failed(Object o) {
                dialog.closeDialog();
                // The failure payload is expected to be a message String, or the cast fails.
                OrderListActivity.this.showToast((String) o);
            }
        });
    }

    @Override
    protected void initView() {
        ivBack.setImageResource(R.mipmap.back_white);
        tvTitle.setText("我的订单");

        adapter = new RecyclerViewAdapter();
        LinearLayoutManager manager = new LinearLayoutManager(mActivity);
        rv.setLayoutManager(manager);
        rv.setAdapter(adapter);
        rv.setBackgroundColor(Color.parseColor("#eeeeee"));

        // Inflated with no parent, so the XML root's layout params are lost; the next line sets
        // MATCH_PARENT so the empty view fills the list area.
        View emptyView = getLayoutInflater().inflate(R.layout.rv_empty_layout, null);
        emptyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // These ids are searched inside the empty layout only, so they don't collide with the
        // activity's own tvTitle.
        ImageView ivShow = emptyView.findViewById(R.id.ivShow);
        ivShow.setImageResource(R.mipmap.empty);
        TextView tvText = emptyView.findViewById(R.id.tvTitle);
        tvText.setText("您还没有订单");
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
    }

    @Override
    protected int getLayoutId() {
        // This layout must contain toolbar, ivLiftBtn, tvTitle, rv1 and top_view, since the
        // binding and the immersion bar look them up.
        return R.layout.activity_zcadd;
    }

    /**
     * Built with no starting list, so rows appear only after setNewData.
     */
    private class RecyclerViewAdapter extends BaseQuickAdapter<ZCOrder, BaseViewHolder> {
        public RecyclerViewAdapter(){
            super(R.layout.item_order_layout);
        }

        @Override
        protected void convert(BaseViewHolder helper, ZCOrder item) {
            // Prices get a ¥ prefix and the count an x prefix by concatenation, so an item priced
            // 9.9 bought twice shows ¥9.9 and x 2.
            helper.setText(R.id.tvSellerName,"订单号："+item.orderNo);
            helper.setText(R.id.tvOrderStatus,item.getOrderStatus());
            GlideUtils.load(item.goodsImageUrl,helper.getView(R.id.iv2),R.mipmap.default_image);
            helper.setText(R.id.tvGoodsName,item.goodsName);
            helper.setText(R.id.tvGoodsPrice,"¥"+item.goodsPrice);
            helper.setText(R.id.tvGoodsCount,"x "+item.goodsAmount);
            helper.setText(R.id.tvOrderTime,item.orderTime);
            helper.setText(R.id.tvOrderPrice,"¥"+item.totalAmount);
            // Summary line built from goodsAmount, the same count shown after the x above.
            helper.setText(R.id.tvOrderPrice2,String.format("共%d件商品，总金额",item.goodsAmount));
        }
    }
}
