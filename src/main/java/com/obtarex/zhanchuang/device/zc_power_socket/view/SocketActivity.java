/*
 * Shows the on or off state of one power socket and toggles it. The circle button sends "2" when
 * the socket is marked open and "1" otherwise, and it starts the button's progress. Each time
 * onDeviceDataComing fires for this eid, the state is read again from the shared PowerSocket,
 * which stops the progress and repaints the panel. The timing button opens
 * PowerSocketTimingActivity with the same eid.
 */
package com.obtarex.zhanchuang.device.zc_power_socket.view;

import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.obtarex.zhanchuang.R;
import com.obtarex.zhanchuang.base.activity.BasisActivity;
import com.obtarex.zhanchuang.device.zc_power_socket.model.PowerSocket;
import com.obtarex.zhanchuang.service.FacilityManger;
import com.obtarex.zhanchuang.tools.Util;
import com.obtarex.zhanchuang.ui.custom_button.CircleButton;
import com.obtarex.zhanchuang.ui.custom_button.TimingButton;

/**
 * 智能插座
 */

public class SocketActivity extends BasisActivity{
    private TextView textView;
    private LinearLayout linearLayout;
    private PowerSocket powerSocket;
    private String eid;
    private CircleButton circleButton;
    /**
     * Mirrors powerSocket.isState() and is updated only in setStatus; it decides which command the
     * next click sends.
     */
    private boolean isOpen =false;

    @Override
    protected void initData() {
        FacilityManger facilityManger =FacilityManger.getInstance();
        eid =getIntent().getStringExtra("eid");
        powerSocket =(PowerSocket)facilityManger.getFacility(eid);
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        ImmersionBar.with(this)
                .statusBarView(R.id.top_view)
                .fullScreen(true)
                .init();
    }

    @Override
    protected void initView() {
        initUi();
    }

    private void initUi(){
        circleButton = (CircleButton)findViewById(R.id.circleButton);
        TimingButton timingButton=(TimingButton)findViewById(R.id.view1);
        ImageView back= (ImageView) findViewById(R.id.ivLiftBtn);
        back.setImageResource(R.drawable.tool_bar_back);
        linearLayout =(LinearLayout)findViewById(R.id.linearLayout);
        textView =(TextView)findViewById(R.id.textView_power);
        Toolbar  toolbar =(Toolbar)findViewById(R.id.toolbar);
        // Alpha 0 makes the toolbar background fully transparent over the coloured panel.
        toolbar.getBackground().setAlpha(0);
        TextView title =(TextView)findViewById(R.id.tvTitle);
        title.setText(powerSocket.getName());

        circleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(Util.isNetworkAvailable(SocketActivity.this)){
                // Progress starts before the command is sent and is stopped only by setStatus,
                // when device data arrives.
                circleButton.setStart();
                  if (isOpen){
                        sendFacilityCommand(eid,powerSocket.getType(), "2", null);
                    } else {
                        sendFacilityCommand(eid,powerSocket.getType(), "1", null);
                    }
            }else {
            showNoNetworkDialog();
        }
            }
        });

        timingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              Intent intent =new Intent(SocketActivity.this,PowerSocketTimingActivity.class);
              intent.putExtra("eid",eid);
              startActivity(intent);
            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Paints the initial state, so the panel matches the model before any device data arrives.
        setStatus();
    }

    @Override
    public void onDeviceDataComing(String eid, String data) {
        if (SocketActivity.this.eid.equals(eid)){
            setStatus();
        }
    }

    private void setStatus(){
        // Both branches stop the progress; only the open flag differs between them.
        if (powerSocket.isState()){
            circleButton.setStop();
            isOpen =true;
        }else {
            circleButton.setStop();
            isOpen =false;
        }
        setLocalStatus(isOpen);
    }

    /**
     * Open uses the blue background and the power-on text; closed uses the grey background and the
     * power-down text. The parameter shadows the field and carries the same value.
     */
    private void setLocalStatus(boolean isOpen){
        if (isOpen){
            linearLayout.setBackgroundColor(Color.parseColor("#FF2C9BEA"));
            textView.setText(getString(R.string.prompt_power_on));
        }else {
            linearLayout.setBackgroundColor(Color.parseColor("#f3898787"));
            textView.setText(getString(R.string.prompt_power_down));
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_socket;
    }
}
