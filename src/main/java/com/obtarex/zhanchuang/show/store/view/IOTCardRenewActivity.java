/*
 * Lets the user enter or confirm a 20-character IoT card ICCID and then starts renewal checkout.
 * When the launching Intent carries an iccid, initData fills in the field, locks it, and hides the
 * help question, answer and image. On OK, an entry of the right length triggers
 * GoodsHandler.getIotCardInfo. The returned ZCGoods and the ICCID are passed to
 * CashRegisterActivity, where the ICCID becomes the order remark.
 */
package com.obtarex.zhanchuang.show.store.view;

import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.gyf.immersionbar.ImmersionBar;
import com.obtarex.zhanchuang.R;
import com.obtarex.zhanchuang.base.BaseHandler;
import com.obtarex.zhanchuang.base.activity.BaseActivity;
import com.obtarex.zhanchuang.show.store.handler.GoodsHandler;
import com.obtarex.zhanchuang.show.store.model.ZCGoods;

public class IOTCardRenewActivity extends BaseActivity {

    @BindView(R.id.etIccid)
    EditText editText;

    @BindView(R.id.btOk)
    Button btOk;
    @BindView(R.id.ivLiftBtn)
    ImageView ivBack;
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.ivShow)
    ImageView ivShow;
    @BindView(R.id.tvQuestion)
    TextView tvQuestion;
    @BindView(R.id.tvAnswer)
    TextView tvAnswer;
    @BindView(R.id.tvIccid)
    TextView tvInputHint;

    private String iccid;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_iotcard_renew;
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        ImmersionBar.with(this).statusBarView(R.id.top_view).statusBarColor(R.color.colorPrimary).fullScreen(true).init();
        // The toolbar is colored to match the status bar color set just above.
        toolbar.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
    }

    @Override
    protected void initData() {
        Intent intent =getIntent();
        iccid = intent.getStringExtra("iccid");
        // Without an iccid extra, the field stays editable and the help views stay visible.
        if (iccid != null){
            editText.setText(iccid);
            editText.setEnabled(false);
            tvQuestion.setVisibility(View.INVISIBLE);
            tvAnswer.setVisibility(View.INVISIBLE);
            ivShow.setVisibility(View.INVISIBLE);
            tvInputHint.setText("物联网卡ICCID(20位数字):");
        }
    }

    @Override
    protected void initView() {
        ivBack.setImageResource(R.mipmap.back_white);
        tvTitle.setText("物联网卡续费");
    }

    @Override
    protected void setListener() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        btOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The value is read from the field rather than the iccid member, so a typed value
                // is used when no extra was given.
                final String iccid = editText.getText().toString();
                //判断是否为空或者长度是否规范
                if (!"".equals(iccid) && iccid.length() == 20){
                    // The request sends no ICCID; it only fetches the renewal product. The ICCID
                    // travels separately to checkout as the remark extra.
                    new GoodsHandler().getIotCardInfo(mActivity, new BaseHandler.ICallBack() {
                        @Override
                        public void succeed(Object msg) {
                            // A null product leads to no action and no message.
                            if (msg != null){
                                ZCGoods goods = (ZCGoods) msg;
                                Intent intent = new Intent(mActivity,CashRegisterActivity.class);
                                intent.putExtra("goodsName",goods.goodsName);
                                intent.putExtra("goodsPrice",goods.goodsPrice);
                                // Renewal buys one unit, so the count is fixed at 1.
                                intent.putExtra("goodsCount",1);
                                intent.putExtra("goodsId",goods.goodsID);
                                intent.putExtra("remark",iccid);
                                startActivity(intent);
                            }
                        }

                        @Override
                        public void failed(Object msg) {
                            // Every failure, whether a network error or a server message, shows
                            // this one fixed toast and drops the handler's text.
                            showToast("暂未获取到商品信息，请稍后重试");
                        }
                    });
                }else {
                    showToast("请输入20位ICCID！");
                }
            }
        });

    }
}
