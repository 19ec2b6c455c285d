/*
 * Shows one low-power alarm device: its power state, battery level and signal, with buttons to
 * open alarm settings and to cancel the alarm. newInstance stores the device id as an argument,
 * and initData looks up the model by that id. initView labels the buttons and draws the state, and
 * displayView redraws it whenever deviceDataUpdate reports new data. Cancelling sends a command
 * and shows a waiting dialog that the next data update closes.
 */
package com.obtarex.zhanchuang.device.zc_power_alarm.view;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.gyf.immersionbar.ImmersionBar;
import com.obtarex.zhanchuang.R;
import com.obtarex.zhanchuang.base.fragment.DeviceShowBaseFragment;
import com.obtarex.zhanchuang.device.zc_lte_alarm.view.LTEMultichannelAlarmSetFragment;
import com.obtarex.zhanchuang.device.zc_power_alarm.model.ZCIotLowPowerAlarm;
import com.obtarex.zhanchuang.service.FacilityManger;
import com.obtarex.zhanchuang.service.IMQTTPushCallback;
import com.obtarex.zhanchuang.ui.TextChangeDialog;
import com.obtarex.zhanchuang.ui.custom_button.ClockButton;
import com.obtarex.zhanchuang.ui.custom_button.SteButton;

public class ZCIotLowPowerFragment extends DeviceShowBaseFragment {
    /**
     * eid and mDevice stay null when the fragment has no arguments.
     */
    private String eid;
    private ZCIotLowPowerAlarm mDevice;
    /**
     * Created on the first cancel and reused afterwards; deviceDataUpdate and a send failure close
     * it.
     */
    private TextChangeDialog dialog;

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.ivLiftBtn)
    ImageView ivBack;
    @Override
    public void initImmersionBar() {
        super.initImmersionBar();
        ImmersionBar.with(this)
                .titleBar(R.id.toolbar)
                .init();
    }

    /**
     * The id is stored under "param1", the key initData reads.
     */
    public static ZCIotLowPowerFragment newInstance(String eid) {
        ZCIotLowPowerFragment fragment = new ZCIotLowPowerFragment();
        Bundle args = new Bundle();
        args.putString("param1", eid);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void deviceDataUpdate(String eid) {
        if(dialog != null) {
            dialog.closeDialog();
        }
        displayView();
    }

    @Override
    protected void initData() {
        if (getArguments() != null) {
            eid = getArguments().getString("param1");
            // The facility registered under this id must be a ZCIotLowPowerAlarm, or the cast
            // throws.
            mDevice = (ZCIotLowPowerAlarm) FacilityManger.getInstance().getFacility(eid);
        }
    }

    @Override
    protected void initView(View view) {
        tvCancelAlarm.setText("取消报警");
        tvAlarmSet.setText("报警设置");
        btSet.setColor(getResources().getColor(R.color.color_default));
        btCancelAlarm.setColor(getResources().getColor(R.color.color_default));
        // Needs mDevice already set by initData.
        tvDeviceName.setText(mDevice.getName());
        ivBack.setImageResource(R.mipmap.back_white);

        displayView();
    }

    @Override
    protected void setListener() {
        btSet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (navigationListener != null) {
                    // Settings open in LTEMultichannelAlarmSetFragment for the same id.
                    navigationListener.pushFragment(LTEMultichannelAlarmSetFragment.newInstance(eid));
                }
            }
        });

        btCancelAlarm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog == null) {
                    dialog = new TextChangeDialog();
                }
                // The loading dialog stays up until the device answers. A successful send only
                // changes its text, and the next deviceDataUpdate closes it; a failed send closes
                // it at once.
                dialog.createLoadingDialog(mActivity, "请稍后...");
                sendSimCmd(eid, mDevice.type, "[9,0]", new IMQTTPushCallback() {
                    @Override
                    public void onSuccess() {
                        dialog.changeText("等待设备响应...");
                    }

                    @Override
                    public void onFailure() {
                        dialog.closeDialog();
                    }
                });
            }
        });


        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (navigationListener != null) {
                    navigationListener.popThisFragment(ZCIotLowPowerFragment.this);
                }
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.low_power_layout;
    }

    @BindView(R.id.tvLeft)
    TextView tvCancelAlarm;
    @BindView(R.id.tvRight)
    TextView tvAlarmSet;
    @BindView(R.id.tvTitle)
    TextView tvDeviceName;
    @BindView(R.id.textTimeShow)
    TextView tvStatusShow;
    @BindView(R.id.tvSignal)
    TextView tvSignalString;
    @BindView(R.id.clockButton)
    ClockButton btCancelAlarm;
    @BindView(R.id.tvBatter)
    TextView tvBatterString;
    @BindView(R.id.ivShow)
    ImageView ivShow;
    @BindView(R.id.setButton)
    SteButton btSet;
    /**
     * Reads everything from the model, so it shows the latest parsed packet; nothing is drawn when
     * no device was found.
     */
    private void displayView() {
        if(mDevice != null) {
            if(mDevice.isLowPower()) {
                ivShow.setImageResource(R.mipmap.power_off);
                tvStatusShow.setText("电源已断开");
            }else {
                ivShow.setImageResource(R.mipmap.power_on);
                tvStatusShow.setText("电源已接通");
            }

            tvBatterString.setText(String.format("电池电量:%s", mDevice.getBatterStr()));
            // getSignal already ends in a percent sign, so a reading of 16 shows as 50%.
            tvSignalString.setText(String.format("信号强度:%s", mDevice.getSignal()));
        }
    }
}
