/*
 * Shows and controls a two-channel GSM switch, found in the FacilityManger registry by the "eid"
 * intent extra. Each slide switch sends a two-element JSON command. Its first element names the
 * switch (1 or 2) and its second asks for on (1) or off (2). The timer dialog sends command 3 or 4
 * with a minute count, and settings returned by GsmSetActivity go out as command 9. Every command
 * passes through sendJson, which needs network. setStatus redraws both switches and both timer
 * lines from the model at start-up and whenever onDeviceDataComing reports data for the same eid.
 */
package com.obtarex.zhanchuang.device.zc_gsm_device.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.obtarex.zhanchuang.R;
import com.obtarex.zhanchuang.base.activity.BasisActivity;
import com.obtarex.zhanchuang.device.zc_gsm_device.model.GsmSwitchTwo;
import com.obtarex.zhanchuang.service.FacilityManger;
import com.obtarex.zhanchuang.tools.Util;
import com.obtarex.zhanchuang.ui.SlideSwitch;
import com.obtarex.zhanchuang.ui.custom_button.ClockButton;
import com.obtarex.zhanchuang.ui.custom_button.SteButton;
import com.rey.material.app.BottomSheetDialog;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Implements View.OnClickListener itself, so the settings, clock and back buttons share one
 * id-based dispatch in onClick.
 */
public class GsmSwitchTwoActivity extends BasisActivity implements View.OnClickListener {
    /**
     * Device id from the launching intent; onDeviceDataComing refreshes only for events carrying
     * this id.
     */
    private String eid;
    GsmSwitchTwo gsmSwitchTwo;
    private SlideSwitch slideSwitch1;
    private SlideSwitch slideSwitch2;
    SteButton steButton;
    ClockButton clockButton;
    private LinearLayout linearLayout;
    private TextView textView1;
    private TextView textView2;
    /**
     * Shared by both slide switch listeners. Each event overwrites indices 0 and 1, so the array
     * stays two elements long; for example, it holds [2,2] after switch 1 opens and then switch 2
     * closes. The timer dialog and onActivityResult build their own local arrays instead.
     */
    private JSONArray array = new JSONArray();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_gsm_switch_two;
    }

    @Override
    protected void initData() {
        FacilityManger facilityManger = FacilityManger.getInstance();
        eid = getIntent().getStringExtra("eid");
        // The cast assumes the facility registered under this eid is a GsmSwitchTwo; any other
        // type throws ClassCastException here.
        gsmSwitchTwo = (GsmSwitchTwo) facilityManger.getFacility(eid);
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
        slideSwitch1 = findViewById(R.id.switchButton);
        slideSwitch2 = findViewById(R.id.switchButton2);
        steButton = findViewById(R.id.setButton);
        clockButton = findViewById(R.id.clockButton);
        ImageView back = findViewById(R.id.ivLiftBtn);
        back.setImageResource(R.drawable.tool_bar_back);
        slideSwitch1.setShapeType(1);
        slideSwitch2.setShapeType(1);
        textView1 = findViewById(R.id.textView1);
        textView2 = findViewById(R.id.textView2);
        TextView title = findViewById(R.id.tvTitle);
        title.setText(gsmSwitchTwo.getName());
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.getBackground().setAlpha(0);
        // Switch 1: opening sends [1,1] and closing sends [1,2].
        slideSwitch1.setSlideListener(new SlideSwitch.SlideListener() {
            @Override
            public void open() {
                try {
                    array.put(0, 1);
                    array.put(1, 1);
                    sendJson(array);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void close() {
                try {
                    array.put(0, 1);
                    array.put(1, 2);
                    sendJson(array);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        // Switch 2: opening sends [2,1] and closing sends [2,2].
        slideSwitch2.setSlideListener(new SlideSwitch.SlideListener() {
            @Override
            public void open() {
                try {
                    array.put(0, 2);
                    array.put(1, 1);
                    sendJson(array);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void close() {
                try {
                    array.put(0, 2);
                    array.put(1, 2);
                    sendJson(array);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        steButton.setOnClickListener(this);
        clockButton.setOnClickListener(this);
        back.setOnClickListener(this);
        // Runs after every view is bound, because setStatus writes to both switches and both text
        // views.
        setStatus();
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        // Dispatches on the clicked view's id. Any id not listed falls to default and does
        // nothing.
        switch (view.getId()) {
            case R.id.setButton:
                intent = new Intent(this, GsmSetActivity.class);
                Bundle bundle = new Bundle();
                bundle.putIntArray("ints", gsmSwitchTwo.getFeatures());
                intent.putExtras(bundle);
                // Request code 2001 is the one onActivityResult matches.
                startActivityForResult(intent, 2001);
                break;
            case R.id.clockButton:
                showTimeDialig();
                break;
            case R.id.ivLiftBtn:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not examined. A null data Intent or a missing bundle throws
        // NullPointerException, which is caught, so nothing is sent.
        if (requestCode == 2001) {
            try {
                Bundle bundle = data.getExtras();
                int[] ints = bundle.getIntArray("ints");
                // Only the first five features are compared and sent. The first mismatch sends a
                // single array [9, ints[0] … ints[4]] and returns. If all five are equal, no
                // command goes out.
                for (int i = 0; i < 5; i++) {
                    if (ints[i] != gsmSwitchTwo.getFeatures()[i]) {
                        JSONArray array = new JSONArray();
                        array.put(0, 9);
                        for (int j = 1; j < 6; j++) {
                            array.put(j, ints[j - 1]);
                        }
                        sendJson(array);
                        return;
                    }
                }
            } catch (NullPointerException | JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * With no network, the no-network dialog is shown and this array is not sent or kept here.
     */
    private void sendJson(JSONArray array) throws JSONException {
        if (Util.isNetworkAvailable(this))
            sendFacilityCommand(eid, gsmSwitchTwo.getType(), array.toString(), null);
        else
            showNoNetworkDialog();
    }

    /**
     * Switch positions come from isState1 and isState2. Features 7 and 8 decide whether each line
     * reads "no timer", but the minutes shown come from getTiming1 and getTiming2. For example,
     * with feature 7 nonzero and getTiming1() = 75, line one shows "1" hours "15" minutes.
     */
    private void setStatus() {
        slideSwitch1.setState(gsmSwitchTwo.isState1());
        slideSwitch2.setState(gsmSwitchTwo.isState2());

        if (gsmSwitchTwo.getFeatures()[7] == 0) {
            textView1.setText(getString(R.string.name_switch_one) + getString(R.string.name_no_timer));
        } else {
            textView1.setText(getString(R.string.name_switch_one) + minToHours(gsmSwitchTwo.getTiming1()) + getString(R.string.name_time_perform));
        }
        if (gsmSwitchTwo.getFeatures()[8] == 0) {
            textView2.setText(getString(R.string.name_switch_two) + getString(R.string.name_no_timer));
        } else {
            textView2.setText(getString(R.string.name_switch_two) + minToHours(gsmSwitchTwo.getTiming2()) + getString(R.string.name_time_perform));
        }
    }

    private void showTimeDialig() {
        final BottomSheetDialog mBottomSheetDialog = new BottomSheetDialog(this);
        View mRootView = LayoutInflater.from(this).inflate(R.layout.gsm_two_time_layout, null);
        Button btnOk = mRootView.findViewById(R.id.button1);
        Button btnCancel = mRootView.findViewById(R.id.button2);
        final RadioButton radioButton1 = mRootView.findViewById(R.id.radio1);
        final RadioButton radioButton2 = mRootView.findViewById(R.id.radio2);
        final NumberPicker numberPicker = mRootView.findViewById(R.id.numberPicker);
        final NumberPicker numberPicker2 = mRootView.findViewById(R.id.numberPicker2);
        // The pickers span 0–15 hours and 0–59 minutes, so at most 959 minutes. Both always start
        // at zero rather than at the current timer.
        numberPicker.setMaxValue(15);
        numberPicker.setMinValue(0);
        numberPicker2.setMaxValue(59);
        numberPicker2.setMinValue(0);
        numberPicker.setValue(0);
        numberPicker2.setValue(0);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBottomSheetDialog.dismiss();
            }
        });
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A zero total sends nothing but still closes the dialog. Otherwise the first
                // radio button selects command 3 and the second selects command 4; for example,
                // the second radio with 0 hours 45 gives [4, 45].
                int time = numberPicker.getValue() * 60 + numberPicker2.getValue();
                if (time > 0) {
                    JSONArray array = new JSONArray();
                    try {
                        if (radioButton1.isChecked()) {
                            array.put(0, 3);
                        } else if (radioButton2.isChecked()) {
                            array.put(0, 4);
                        }
                        array.put(1, time);
                        sendJson(array);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                mBottomSheetDialog.dismiss();
            }
        });
        mBottomSheetDialog.contentView(mRootView).inDuration(200).outDuration(200).cancelable(true);
        mBottomSheetDialog.show();
    }

    /**
     * Formats minutes for display. 45 gives "45" plus the minute suffix; 135 gives "2" plus the
     * hour suffix, then "15" plus the minute suffix, using integer division and remainder.
     */
    private String minToHours(int min) {
        if (min < 60) {
            return min + getString(R.string.name_gsm_min);
        } else {
            int hours = min / 60;
            int min_num = min % 60;
            return hours + getString(R.string.name_gsm_hours) + min_num + getString(R.string.name_gsm_min);
        }
    }

    @Override
    public void onDeviceDataComing(String eid, String data) {
        if (this.eid.equals(eid)) {
            setStatus();
        }
    }
}
