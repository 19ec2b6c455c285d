/*
 * Shows the user's account page. It has a list of menu entries with a profile header and a version
 * footer, a toolbar that fades in while the list scrolls, and a low-balance warning. initData
 * builds dataList, and initView wires it to the adapter and adds the header and footer. Adding the
 * header also computes imageViewHeight and captures tvBalance, which the scroll listener and the
 * balance callback read later. Item clicks dispatch on each entry's target id to open other
 * screens, open an external app link, or log out.
 */
package com.obtarex.zhanchuang.show.main.view;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.ColorUtils;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.gyf.immersionbar.ImmersionBar;
import com.obtarex.zhanchuang.R;
import com.obtarex.zhanchuang.base.BaseHandler;
import com.obtarex.zhanchuang.base.fragment.BaseFragment;
import com.obtarex.zhanchuang.service.FacilityManger;
import com.obtarex.zhanchuang.service.event.MessageDisconnectMqtt;
import com.obtarex.zhanchuang.show.main.adapter.MeFragmentAdapter;
import com.obtarex.zhanchuang.show.main.handler.MeFragmentHandler;
import com.obtarex.zhanchuang.show.main.model.MeFragmentListItemData;
import com.obtarex.zhanchuang.show.me.change_password.view.UserChangePasswordActivity;
import com.obtarex.zhanchuang.show.me.login.view.LoginActivity;
import com.obtarex.zhanchuang.show.me.notify.view.DeviceAlarmSetActivity;
import com.obtarex.zhanchuang.show.me.report.view.ReportSetActivity;
import com.obtarex.zhanchuang.show.me.share.view.ShareManageActivity;
import com.obtarex.zhanchuang.show.store.view.IOTCardRenewActivity;
import com.obtarex.zhanchuang.show.store.view.OrderListActivity;
import com.obtarex.zhanchuang.show.store.view.StoreActivity;
import com.obtarex.zhanchuang.tools.UserInfo;
import com.obtarex.zhanchuang.tools.Util;
import com.rey.material.app.BottomSheetDialog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * my
 */
public class MeFragment extends BaseFragment {

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.rv)
    RecyclerView mRv;

    private MeFragmentAdapter adapter;
    /**
     * The menu entries in display order. Click handling reads dataList.get(position).getTargetId()
     * for the row that was tapped.
     */
    private List<MeFragmentListItemData> dataList;

    /**
     * Scroll distance over which the toolbar fades from transparent to the primary color. It is
     * set in addHeaderView.
     */
    private int imageViewHeight;

    /**
     * Not a bound view. It is assigned from the header in addHeaderView and written by the balance
     * callback.
     */
    TextView tvBalance;

    @BindView(R.id.ivRightBtn)
    ImageView ivSetBtn;
    @BindView(R.id.tvLiftTitle)
    TextView tvTitle;

    public static MeFragment newInstance() {
        Bundle args = new Bundle();
        MeFragment fragment = new MeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_me;
    }

    @Override
    protected void initData() {

        // The third constructor argument is the target id that the click switch dispatches on. Ids
        // 0 to 8 each have a case, so a new entry needs a matching case or clicking it does
        // nothing.
        dataList = new ArrayList<>();
        dataList.add(new MeFragmentListItemData(R.mipmap.me_5, R.string.prompt_my_order,0));
        dataList.add(new MeFragmentListItemData(R.mipmap.me_6, R.string.prompt_store_onlien,1));
        dataList.add(new MeFragmentListItemData(R.mipmap.me_card, R.string.prompt_iot_card_renew,2));
        dataList.add(new MeFragmentListItemData(R.mipmap.enterprise, R.string.prompt_enterprise,3));
        dataList.add(new MeFragmentListItemData(R.mipmap.me_7, R.string.prompt_alarm_setting,4));
        dataList.add(new MeFragmentListItemData(R.mipmap.me_0, R.string.prompt_share_list,5));
        dataList.add(new MeFragmentListItemData(R.mipmap.me_4, R.string.prompt_report_forms,6));
        dataList.add(new MeFragmentListItemData(R.mipmap.me_1, R.string.prompt_change_password,7));
        dataList.add(new MeFragmentListItemData(R.mipmap.me_2, R.string.prompt_logout,8));
    }

    @Override
    protected void initView(View view) {
        tvTitle.setText("我的");
        ivSetBtn.setImageResource(R.mipmap.me_setting);

        LinearLayoutManager manager = new LinearLayoutManager(mActivity);
        mRv.setLayoutManager(manager);

        adapter = new MeFragmentAdapter(R.layout.lift_listview_item, dataList);
        adapter.openLoadAnimation(2);
        mRv.setAdapter(adapter);
        // Header setup assigns tvBalance and imageViewHeight, which the balance callback and the
        // scroll listener depend on.
        addHeaderView();
        addFooterView();
    }

    private void addHeaderView() {

        // Inflated with the RecyclerView's parent so layout params resolve, but not attached
        // (false), because the adapter places the header itself.
        View headerView = LayoutInflater.from(mActivity).inflate(R.layout.head_view_me_layout, (ViewGroup) mRv.getParent(), false);

        TextView tvPhoneNumber = headerView.findViewById(R.id.tvPhoneNumber);
        tvPhoneNumber.setText(UserInfo.getInstance().getUserName(mActivity));

        TextView tvUserName = headerView.findViewById(R.id.tvUserName);
        tvUserName.setText(getString(R.string.dynamic_app_name));

        final ImageView ivShow = headerView.findViewById(R.id.ivShow);
        tvBalance = headerView.findViewById(R.id.tvBalance);

        adapter.addHeaderView(headerView);

        ViewGroup.LayoutParams params = ivShow.getLayoutParams();
        ViewGroup.LayoutParams params2 = mToolbar.getLayoutParams();

        // The fade distance is the header image height minus the toolbar height and the status bar
        // height. For example, 600 - 168 - 72 = 360 px. These are the declared layout-param
        // heights, so fixed pixel heights are assumed here.
        imageViewHeight = params.height - params2.height - ImmersionBar.getStatusBarHeight(mActivity);
    }

    private void addFooterView() {

        View headerView = LayoutInflater.from(mActivity).inflate(R.layout.footer_view_me_layout, (ViewGroup) mRv.getParent(), false);

        ImageView imageView = headerView.findViewById(R.id.imageView);
        imageView.setImageResource(R.mipmap.me_3);

        TextView textView = headerView.findViewById(R.id.textView);
        textView.setText("版本");

        TextView tvVersion = headerView.findViewById(R.id.tvVersion);
        // The version name gets a V prefix: a version name of 1.2.0 shows as V1.2.0.
        tvVersion.setText("V" + Util.getAppVersionName(mActivity));

        adapter.addFooterView(headerView);

    }

    @Override
    protected void loadNetworkData() {
        // A new handler is created for each load, and the result arrives through the callback
        // below.
        MeFragmentHandler meFragmentHandler = new MeFragmentHandler();

        meFragmentHandler.getUserBalance(mActivity, new BaseHandler.ICallBack() {
            @Override
            public void succeed(Object success) {
                // The success payload is cast to double, so the handler has to deliver a Double
                // here.
                double balance = (double) success;
                // Shown with two decimals after the label, so 3.5 displays as 3.50.
                tvBalance.setText(String.format("余额:%.2f", balance));
                // Balances above 0.30 stop here. At 0.30 or below the warning may appear: 0.30
                // continues, but 0.31 returns.
                if (balance > 0.30) {
                    return;
                }

                // After the user taps the do-not-remind button, this stored flag is true and later
                // loads skip the warning.
                boolean showPopWindow = UserInfo.getInstance().getBooleanInfo(mActivity, "show_pop_window");
                if (showPopWindow) return;
                showDialog();
            }

            // Failures are ignored, and the balance text keeps whatever it showed before.
            @Override
            public void failed(Object error) {
            }
        });
    }

    private void showDialog() {
        final BottomSheetDialog dialog = new BottomSheetDialog(mActivity);

        LayoutInflater layoutInflater = LayoutInflater.from(mActivity);
        // Inflated with a null parent because the dialog supplies the container through
        // contentView.
        View layoutView = layoutInflater.inflate(R.layout.dialog_one_text_two_button, null);

        TextView textView = layoutView.findViewById(R.id.textView);
        textView.setText("您当前账户余额过低，这会导致物联网卡设备无法拨打报警电话和发送报警短信，请及时充值");

        TextView txFinish = (TextView) layoutView.findViewById(R.id.tx_finish);
        txFinish.setText("不再提醒");
        TextView txCancel = (TextView) layoutView.findViewById(R.id.tx_cancel);

        txFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saves the opt-out flag that the balance callback reads, then closes the dialog.
                UserInfo.getInstance().setUserInfo(mActivity, "show_pop_window", true);
                dialog.dismiss();
            }
        });

        txCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Both animations last 200 ms, and the dialog can be cancelled. Cancelling or tapping the
        // other button leaves the flag unset, so the warning can return on the next load.
        dialog.contentView(layoutView)
                .inDuration(200)
                .outDuration(200)
                .cancelable(true);

        dialog.show();
    }

    @Override
    protected void setListener() {
        mRv.addOnScrollListener(new RecyclerView.OnScrollListener() {

            // Running sum of vertical scroll since the listener was added. It is the only record
            // of the list's position and is never reset here.
            private int totalDy = 0;

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                totalDy += dy;

                // Within the fade range, the blend grows linearly. With imageViewHeight 360 and
                // totalDy 90, rate is 0.25, so the color is a quarter of the way from transparent
                // to the primary color.
                if (totalDy <= imageViewHeight) {
                    float rate = (float) totalDy / imageViewHeight;
                    mToolbar.setBackgroundColor(ColorUtils.blendARGB(0x00000000, ContextCompat.getColor(mActivity, R.color.colorPrimary), rate));
                } else {
                    // Past the range the blend is capped at 1, which is the full primary color.
                    mToolbar.setBackgroundColor(ColorUtils.blendARGB(0x00000000, ContextCompat.getColor(mActivity, R.color.colorPrimary), 1));
                }
            }
        });

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                // Dispatches on the entry's target id rather than the row number, so reordering
                // dataList does not change what each entry opens.
                switch (dataList.get(position).getTargetId()){

                    case 0:
                        Intent intent = new Intent(mActivity, OrderListActivity.class);
                        startActivity(intent);
                        break;
                    case 1:
                        Intent intent1 = new Intent(mActivity, StoreActivity.class);
                        startActivity(intent1);
                        break;
                    case 2:
                        Intent intent2 = new Intent(mActivity, IOTCardRenewActivity.class);
                        startActivity(intent2);
                        break;
                    case 3:
                        // Opens a shop page in an external app through a VIEW intent with that
                        // app's URI scheme, but only when its package is installed. Otherwise the
                        // user sees a toast.
                        if (Util.isPkgInstalled(mActivity, "com.taobao.taobao")) {
                            try {
                                Intent action = new Intent();
                                action.setAction("android.intent.action.VIEW");
                                Uri content_url = Uri.parse("taobao://shop.m.taobao.com/shop/shop_index.htm?shop_id=590419008");
                                action.setData(content_url);
                                startActivity(action);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }else{
                            showToast("您没有安装淘宝客户端！");
                        }

                        break;
                    case 4:
                        Intent intent3 = new Intent(mActivity, DeviceAlarmSetActivity.class);
                        startActivity(intent3);
                        break;
                    case 5:
                        Intent intent4 = new Intent(mActivity, ShareManageActivity.class);
                        startActivity(intent4);
                        break;
                    case 6:
                        Intent intent5 = new Intent(mActivity, ReportSetActivity.class);
                        startActivity(intent5);
                        break;
                    case 7:
                        Intent intent6 = new Intent(mActivity, UserChangePasswordActivity.class);
                        startActivity(intent6);
                        break;
                    case 8:
                        //清理数据
                        EventBus.getDefault().post(MessageDisconnectMqtt.getInstance());
                        UserInfo.getInstance().clear(mActivity);
                        FacilityManger.getInstance().delAllFacility();

                        Intent intent7 = new Intent(mActivity, LoginActivity.class);
                        startActivity(intent7);
                        mActivity.finish();
                        break;
                }

            }
        });
    }
}
