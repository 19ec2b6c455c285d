/*
 * Shows a checkout screen for one goods item and pays for it through the Alipay SDK. initData
 * reads the name, price, count, id and remark from the launching Intent. initView builds a list
 * with a summary header, the payment-method rows and a pay-button footer. Pressing pay asks
 * OrderHandler for an order, runs PayTask on a background thread, and posts the result map to
 * mHandler on the main thread. mHandler then shows a success dialog or a failure alert. The method
 * field carries the chosen pay way into the order request and is compared with the server's
 * buy_way before paying.
 */
package com.obtarex.zhanchuang.show.store.view;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.alipay.sdk.app.PayTask;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.gyf.immersionbar.ImmersionBar;
import com.obtarex.zhanchuang.R;
import com.obtarex.zhanchuang.base.BaseHandler;
import com.obtarex.zhanchuang.base.activity.BaseActivity;
import com.obtarex.zhanchuang.show.store.handler.OrderHandler;
import com.obtarex.zhanchuang.show.store.model.PayResult;
import com.obtarex.zhanchuang.ui.TextChangeDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CashRegisterActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.ivLiftBtn)
    ImageView ivBack;

    @BindView(R.id.rv1)
    RecyclerView rv;

    @BindView(R.id.tvTitle)
    TextView tvTitle;

    /**
     * Holds the payment-method rows. initData adds only "alipay", so the list has one row.
     */
    private List<String> dataList = new ArrayList<>();
    private String goodsName;
    private float goodsPrices;
    private int goodsCount;
    private String goodsId;
    private String remark;
    private RecyclerViewAdapter adapter;

    /**
     * Defaults to alipay, so payment works even if no row is tapped. It is sent as buy_way, and
     * the returned buy_way must equal it before payment starts.
     */
    private String method = "alipay";

    /**
     * Message.what tag that marks a pay result posted from the pay thread.
     */
    private static final int SDK_PAY_FLAG = 1;
    //支付回调Handler
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    payResult.getResult();

                    String resultStatus = payResult.getResultStatus();
                    //判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        createOkDialog();
                    } else {
                        // Any other status shows the SDK memo text in an alert and logs the full
                        // result.
                        showAlert(CashRegisterActivity.this, "支付失败 " + payResult.getMemo());
                        Log.d("Ali", payResult.toString());
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_cash_register;
    }

    @Override
    protected void initData() {
        dataList.add("alipay");
        Intent intent = getIntent();
        goodsName = intent.getStringExtra("goodsName");
        // Missing extras fall back to a count of 1 and a unit price of 1f. goodsName, goodsId and
        // remark stay null if they are absent.
        goodsCount = intent.getIntExtra("goodsCount",1);
        goodsPrices= intent.getFloatExtra("goodsPrice",1f);
        goodsId = intent.getStringExtra("goodsId");
        remark = intent.getStringExtra("remark");
    }

    @Override
    protected void initView() {
        ivBack.setImageResource(R.mipmap.back_white);
        tvTitle.setText("收银台");
        // The adapter must exist before addHeadView and addFooterView run. setListener also reads
        // it, so setListener depends on initView having run first.
        adapter = new RecyclerViewAdapter(dataList);
        LinearLayoutManager manage = new LinearLayoutManager(mActivity);
        rv.setLayoutManager(manage);
        rv.setAdapter(adapter);

        addHeadView();
        addFooterView();
    }

    private void addHeadView(){
        // Inflated against the RecyclerView's parent without attaching it, so its layout params
        // resolve while the adapter takes ownership of the view.
        View headView = LayoutInflater.from(mActivity).inflate(R.layout.head_cash_register_layout,(ViewGroup) rv.getParent(),false);
        TextView tvGoodsName = (TextView) headView.findViewById(R.id.tvGoodsName);
        TextView tvGoodsCount = (TextView) headView.findViewById(R.id.tvGoodsCount);
        TextView tvPrices = (TextView) headView.findViewById(R.id.tvPrices);
        tvGoodsCount.setText(String.valueOf(goodsCount));
        tvGoodsName.setText("商品："+ goodsName);
        // The total is unit price times count, shown with two decimals; for example, 9.9 × 3 gives
        // "¥29.70".
        tvPrices.setText(String.format("¥%.2f", (goodsPrices * goodsCount)));
        adapter.addHeaderView(headView);
    }

    private void addFooterView(){
        View footerView = LayoutInflater.from(mActivity).inflate(R.layout.footer_cash_register_layout,(ViewGroup) rv.getParent(),false);
        Button btPayment = (Button) footerView.findViewById(R.id.btPayment);
        // The activity itself handles this click, and onClick routes btPayment to onPaymentButton.
        btPayment.setOnClickListener(this);
        adapter.addFooterView(footerView);
    }

    @Override
    protected void setListener() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // BaseQuickAdapter reports the data position without the header, so 0 is the
                // single alipay row. Any other position leaves method unchanged.
                if (position == 0){
                    method = (String) adapter.getData().get(position);
                }
            }
        });
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        ImmersionBar.with(this).statusBarView(R.id.top_view).statusBarColor(R.color.colorPrimary).fullScreen(true).init();
    }

    /**
     * 显示一个带 “确认” 按钮的提示框
     * @param context  context
     * @param info 提示信息
     */
    private static void showAlert(Context context, String info) {
        showAlert(context, info, null);
    }

    /**
     * 显示一个提示框并带有监听事件
     * @param context context
     * @param info 提示信息
     * @param listener 监听
     */
    private static void showAlert(Context context, String info, DialogInterface.OnDismissListener listener) {
        // With a null listener nothing runs on dismiss, and the 确认 button only closes the dialog.
        new AlertDialog.Builder(context)
                .setMessage(info)
                .setPositiveButton("确认", null)
                .setOnDismissListener(listener)
                .show();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btPayment){
            onPaymentButton();
        }
    }

    /**
     * 支付按钮监听被调用
     */
    private void onPaymentButton() {
        final TextChangeDialog dialog = new TextChangeDialog();
        // A loading dialog covers the order request and is closed in both succeed and failed.
        dialog.createLoadingDialog(mActivity,"生成订单...");
        // remark is null unless the launcher supplied one, in which case OrderHandler leaves it
        // out of the request.
        new OrderHandler().getOrderInfo(mActivity, goodsId,goodsCount,method,remark, new BaseHandler.ICallBack() {
            @Override
            public void succeed(Object msg) {
                dialog.closeDialog();
                try {
                    // getOrderInfo hands back the data JSONObject, so this cast matches what that
                    // handler sends.
                    JSONObject json = (JSONObject) msg;
                    // Payment starts only when the server echoes the same buy_way that was sent.
                    // Otherwise nothing further happens, and the loading dialog has already been
                    // closed.
                    if (json.getString("buy_way").equals(method)){
                        final String orderInfo = json.getString("order");
                        if (orderInfo == null) return;

                        Runnable payRunnable = new Runnable() {

                            @Override
                            public void run() {
                                PayTask alipay = new PayTask(mActivity);
                                // payV2 blocks until the Alipay flow ends, which is why it runs
                                // off the main thread. The true argument asks the SDK to show its
                                // own loading UI.
                                Map<String, String> result = alipay.payV2(orderInfo, true);
                                Message mag = new Message();
                                mag.what = SDK_PAY_FLAG;
                                mag.obj = result;
                                // The result goes back through mHandler so that the dialogs are
                                // shown from the main thread.
                                mHandler.sendMessage(mag);
                            }
                        };
                        // 在子线程中调用支付
                        Thread payThread = new Thread(payRunnable);
                        payThread.start();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast("JSON解析失败");
                }
            }

            @Override
            public void failed(Object msg) {
                dialog.closeDialog();
                // OrderHandler passes a String to failed, so this cast holds for its callbacks.
                showAlert(mActivity,"错误:"+ (String)msg);
            }
        });
    }

    /**
     * 创建支付成功后的提示框
     */
    public void createOkDialog() {
        // Inflated without a parent. Only the inner dialog_loading_view layout found below is set
        // as the dialog content.
        View view = LayoutInflater.from(mActivity).inflate(R.layout.dialog_successfully_layout, null);
        //控制提示框的样式
        LinearLayout layout = (LinearLayout) view.findViewById(R.id.dialog_loading_view);
        final Dialog dialog = new Dialog(mActivity, R.style.MyDialogStyle);
        //初始化控件
        ImageView ivShow = (ImageView) view.findViewById(R.id.ivShow);
        TextView tvTip = (TextView) view.findViewById(R.id.tipTextView);
        TextView btLeft = (TextView) view.findViewById(R.id.btLeft);
        TextView btRight = (TextView) view.findViewById(R.id.btRight);

        ivShow.setImageResource(R.mipmap.green_ok);
        tvTip.setText("支付成功");
        btLeft.setText("返回商城");
        btRight.setText("查看订单");

        btLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                mActivity.finish();
            }
        });

        btRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent = new Intent(mActivity,OrderListActivity.class);
                startActivity(intent);
                mActivity.finish();
            }
        });
        // Back presses and outside touches cannot cancel the dialog, so the user must pick one of
        // the two buttons. Both buttons close this activity.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(layout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
        //获取对话框所在的窗体
        Window dialogWindow = dialog.getWindow();
        //设置对话框宽度铺满并居中显示
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Width spans the screen and height wraps the content. These attributes take effect once
        // they are passed back through setAttributes.
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialogWindow.setGravity(Gravity.CENTER);
        //将属性设置给窗体
        dialogWindow.setAttributes(lp);
        //设置弹出动画
        dialogWindow.setWindowAnimations(R.style.PopWindowAnimStyle);
        //显示对话框
        dialog.show();
    }


    /**
     * Renders one row per payment method. The item text is not drawn; only the icon is set.
     */
    private class RecyclerViewAdapter extends BaseQuickAdapter<String,BaseViewHolder>{

        public RecyclerViewAdapter(@Nullable List<String> data) {
            super(R.layout.cash_register_item_layout, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, String item) {
            // Layout position counts the header, so 1 is the first data row, which is the alipay
            // entry.
            if (helper.getLayoutPosition() == 1){
                helper.setImageResource(R.id.ivShow,R.drawable.alipay);
            }
        }
    }

}
