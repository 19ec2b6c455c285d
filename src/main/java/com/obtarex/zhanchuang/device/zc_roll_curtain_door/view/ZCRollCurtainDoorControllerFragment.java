/*
 * Shows a 4070-protocol roll curtain door inside a fragment and sends it open, stop and close
 * commands. The device is looked up by the eid passed to newInstance. displayView writes the
 * door's status text and swaps the open and close button images by limit state. A click sends a
 * small JSON array through sendSimCmd behind a loading dialog. On success the dialog switches to a
 * waiting message, and it closes either on failure or when deviceDataUpdate reports new data.
 */
package com.obtarex.zhanchuang.device.zc_roll_curtain_door.view;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.gyf.immersionbar.ImmersionBar;
import com.obtarex.zhanchuang.R;
import com.obtarex.zhanchuang.base.fragment.DeviceShowBaseFragment;
import com.obtarex.zhanchuang.device.base.DeviceType;
import com.obtarex.zhanchuang.device.zc_roll_curtain_door.model.ZCRollCurtainDoorController_4070;
import com.obtarex.zhanchuang.service.FacilityManger;
import com.obtarex.zhanchuang.service.IMQTTPushCallback;
import com.obtarex.zhanchuang.show.operating.view.LogShowActivity;
import com.obtarex.zhanchuang.ui.TextChangeDialog;

import org.json.JSONArray;

/**
 * @description Display the fragment for the roll curtain door with the 4070 protocol.
 */
public class ZCRollCurtainDoorControllerFragment extends DeviceShowBaseFragment {
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.ivLiftBtn)
    ImageView ivBack;

    // 开、停、关 按钮
    @BindView(R.id.ivOpenBtn)
    ImageView ivOpenBtn;	// 上按钮
    @BindView(R.id.ivStopBtn)
    ImageView ivStopBtn;	// 中间 ok 按钮
    @BindView(R.id.ivCloseBtn)
    ImageView ivCloseBtn; // 下按钮

    // 设备的状态
    @BindView(R.id.tv1)
    TextView tvDeviceStatus;
    @BindView(R.id.tv2)
    TextView tvShowLog;

    private String eid; //设备id
    private ZCRollCurtainDoorController_4070 mDevice; // 设备对象
    /**
     * One shared listener handles all three control buttons and branches on the view id.
     */
    private ControlButtonListener listener;
    private TextChangeDialog dialog;

    public static ZCRollCurtainDoorControllerFragment newInstance(String param1){
        ZCRollCurtainDoorControllerFragment fragment = new ZCRollCurtainDoorControllerFragment();
        Bundle args = new Bundle();
        // initData reads the eid back under this same key.
        args.putString("param1", param1);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void deviceDataUpdate(String dataValue) {
        // The dialog is created on the first click, so it may still be null when data arrives. A
        // device reply ends the waiting that a command started.
        if (dialog!=null) dialog.closeDialog();
        displayView();
    }

    @Override
    public void initImmersionBar() {
        super.initImmersionBar();
        ImmersionBar.with(this).titleBar(R.id.toolbar).init();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.device_4070_layout;
    }

    @Override
    protected void initData() {
        listener=new ControlButtonListener();
        // Without arguments, eid and mDevice stay null and initView skips filling in the device.
        if (getArguments()!=null){
            eid=getArguments().getString("param1");
            mDevice=(ZCRollCurtainDoorController_4070) FacilityManger.getInstance().getFacility(eid);
        }
    }

    @Override
    protected void initView(View view) {
        ivBack.setImageResource(R.mipmap.back_white);
        if (mDevice!=null) {
            tvTitle.setText(mDevice.name);
            tvDeviceStatus.setText("");
            displayView();
        }
    }

    @Override
    protected void setListener() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(navigationListener!=null){
                    // The fragment pops only when the host has set navigationListener; otherwise
                    // the back click does nothing.
                    navigationListener.popThisFragment(ZCRollCurtainDoorControllerFragment.this);
                }
            }
        });

        tvShowLog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(mActivity,LogShowActivity.class);
                intent.putExtra("eid",mDevice.eid);
                intent.putExtra("name",mDevice.name);
                intent.putExtra("type", DeviceType.valueOf(mDevice.type));
                startActivity(intent);
            }
        });

        ivOpenBtn.setOnClickListener(listener);
        ivStopBtn.setOnClickListener(listener);
        ivCloseBtn.setOnClickListener(listener);
    }

    // 更新显示界面（根据设备的信息进行显示）
    private void displayView(){
        if(mDevice!=null){
            tvDeviceStatus.setText(mDevice.getDoorStatusString());

            // The _down image marks the button whose direction has reached its limit. Click
            // handling uses the same flag to refuse the command.
            if (mDevice.isOpenLimit()){ // 上限位
                ivOpenBtn.setImageResource(R.drawable.d_open_down);
            }else {
                ivOpenBtn.setImageResource(R.drawable.d_open_up);
            }
            if (mDevice.isCloseLimit()){ // 下限位
                ivCloseBtn.setImageResource(R.drawable.d_close_down);
            }else {
                ivCloseBtn.setImageResource(R.drawable.d_close_up);
            }
        }
    }

    // 点击监听
    class ControlButtonListener implements View.OnClickListener{
        @SuppressLint("NonConstantResourceId")
        @Override
        public void onClick(View view) {
            // Every command starts with 6, followed by the action: [6,1] opens, [6,2] closes and
            // [6,0] stops. It is sent as text such as "[6,1]".
            JSONArray jsonArray= new JSONArray();
            jsonArray.put(6);
            switch (view.getId()){
                case R.id.ivOpenBtn:
                    if (mDevice.isOpenLimit()) {
                        showToast("卷帘门已经开启到最大限位");
                        // Returning here skips both the dialog and the send, so no command goes
                        // out at the limit.
                        return;
                    }else {
                        jsonArray.put(1);
                    }
                    break;
                case R.id.ivCloseBtn:
                    if (mDevice.isCloseLimit()) {
                        showToast("卷帘门已经关闭到最大限位");
                        return;
                    }else {
                        jsonArray.put(2);
                    }
                    break;
                case R.id.ivStopBtn:
                    jsonArray.put(0);
                    break;
            }
            // The dialog is created on the first click and reused for later clicks.
            if (dialog==null) {
                dialog=new TextChangeDialog();
            }
            dialog.createLoadingDialog(mActivity,"请稍后...");
            sendSimCmd(eid, mDevice.type, jsonArray.toString(), new IMQTTPushCallback() {
                @Override
                public void onSuccess() {
                    // Success only means the command was sent; the dialog stays open until
                    // deviceDataUpdate closes it.
                    dialog.changeText("等待设备响应...");
                }

                @Override
                public void onFailure() {
                    dialog.closeDialog();
                }
            });
        }
    }
}
