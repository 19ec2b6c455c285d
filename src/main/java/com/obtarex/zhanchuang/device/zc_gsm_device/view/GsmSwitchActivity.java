/*
 * Shows and controls one single-relay GSM switch, found in the FacilityManger registry by the
 * "eid" intent extra. User actions become small JSON integer arrays, and sendJson sends each one.
 * The first element picks the command: 1 sets the relay on or off, 2 starts a one-shot timer, and
 * 9 carries the settings returned by GsmSetActivity. setStatus rebuilds the display from the
 * model's feature array, both at start-up and whenever onDeviceDataComing reports data for the
 * same eid. isOpen is kept by setLocalStatus and decides which relay command the round button
 * sends next.
 */
package com.obtarex.zhanchuang.device.zc_gsm_device.view;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.obtarex.zhanchuang.R;
import com.obtarex.zhanchuang.base.activity.BasisActivity;
import com.obtarex.zhanchuang.device.zc_gsm_device.model.GsmSwitch;
import com.obtarex.zhanchuang.service.FacilityManger;
import com.obtarex.zhanchuang.tools.Util;
import com.obtarex.zhanchuang.ui.custom_button.CircleButton;
import com.obtarex.zhanchuang.ui.custom_button.ClockButton;
import com.obtarex.zhanchuang.ui.custom_button.SteButton;
import com.rey.material.app.BottomSheetDialog;

import org.json.JSONArray;
import org.json.JSONException;

public class GsmSwitchActivity extends BasisActivity {

    /**
     * Device id read from the launching intent; onDeviceDataComing compares incoming ids against
     * it before refreshing.
     */
    private String eid;
    private GsmSwitch gsmSwitch;
    /**
     * Relay state as last displayed. initView seeds it from isState, then setLocalStatus
     * overwrites it whenever feature 5 is 1 or 2. The round button always asks for the opposite of
     * this value.
     */
    private boolean isOpen = false;
    CircleButton circleButton;
    ClockButton clockButton;
    SteButton steButton;
    ImageView more;
    private LinearLayout linearLayout;
    TextView textView1;
    TextView textView2;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_gsm_switch;
    }

    @Override
    protected void initData() {
        FacilityManger facilityManger = FacilityManger.getInstance();
        eid = getIntent().getStringExtra("eid");
        // The cast assumes the facility registered under this eid is a GsmSwitch; any other type
        // throws ClassCastException here.
        gsmSwitch = (GsmSwitch) facilityManger.getFacility(eid);
    }

    /**
     * Feature index 5 holds the relay state: 1 means on and 2 means off, and any other value
     * leaves the colour, text and isOpen unchanged. Index 6 holds the pending timer in minutes,
     * where 0 means none. For example, ints[6] = 90 renders the timer prefix, then "1" hours "30"
     * minutes, then the perform suffix.
     */
    private void setStatus(int[] ints) {
        if (ints[5] == 1) {
            setLocalStatus(true);
        } else if (ints[5] == 2) {
            setLocalStatus(false);
        }
        if (ints[6] == 0) {
            textView2.setText(getString(R.string.name_no_timer));
        } else {
            textView2.setText(getString(R.string.name_have_timer) + minToHours(ints[6]) + getString(R.string.name_time_perform));
        }
        // Counterpart of the setStart call in the round button's click handler. Every status
        // refresh calls it, whether or not a command was pending.
        circleButton.setStop();
    }

    /**
     * Colours are #AARRGGBB strings. The model's relay mode is appended after the on or off
     * prompt, and isOpen is updated to match what is shown.
     */
    private void setLocalStatus(boolean b) {
        if (b) {
            linearLayout.setBackgroundColor(Color.parseColor("#FF8FBC8F"));
            textView1.setText(getString(R.string.prompt_relay_on) + " " + gsmSwitch.getRelayMode());
            isOpen = true;
        } else {
            linearLayout.setBackgroundColor(Color.parseColor("#f3898787"));
            textView1.setText(getString(R.string.prompt_relay_off) + " " + gsmSwitch.getRelayMode());
            isOpen = false;
        }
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
        ImageView back = findViewById(R.id.ivLiftBtn);
        back.setImageResource(R.drawable.tool_bar_back);
        circleButton = findViewById(R.id.circleButton);
        clockButton = findViewById(R.id.clockButton);
        steButton = findViewById(R.id.setButton);
        TextView title = findViewById(R.id.tvTitle);
        more = findViewById(R.id.imageView_more);
        linearLayout = findViewById(R.id.linearLayout);
        textView1 = findViewById(R.id.textView_power);
        textView2 = findViewById(R.id.textTimeShow);
        isOpen = gsmSwitch.isState();
        title.setText(gsmSwitch.getName());
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.getBackground().setAlpha(0);
        circleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Command 1: the second element is 2 (off) while the relay is shown on, and 1 (on)
                // otherwise, so a press always requests the inverse of the displayed state.
                JSONArray array = new JSONArray();
                try {
                    circleButton.setStart();
                    array.put(0, 1);
                    if (isOpen) {
                        array.put(1, 2);
                    } else {
                        array.put(1, 1);
                    }
                    sendJson(array);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        steButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GsmSwitchActivity.this, GsmSetActivity.class);
                Bundle bundle = new Bundle();
                bundle.putIntArray("ints", gsmSwitch.getFeatures());
                intent.putExtras(bundle);
                // Request code 2001 routes the returned settings to onActivityResult, which sends
                // them only if something changed.
                startActivityForResult(intent, 2001);
            }
        });
        clockButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // Opens the one-shot timer dialog.
        clockButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTimeDialig();
            }
        });
        // Must run after every view above is bound, because setStatus writes to linearLayout,
        // textView1, textView2 and circleButton.
        setStatus(gsmSwitch.getFeatures());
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
                // Only the first five features are compared and sent. If any of them differs, one
                // array [9, ints[0] … ints[4]] goes out and the method returns. If all five match,
                // no command is sent; for example, settings 3,0,1,1,0 returned unchanged produce
                // nothing.
                for (int i = 0; i < 5; i++) {
                    if (ints[i] != gsmSwitch.getFeatures()[i]) {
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
            sendFacilityCommand(eid, gsmSwitch.getType(), array.toString(), null);
        else
            showNoNetworkDialog();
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

    private void showTimeDialig() {
        final BottomSheetDialog mBottomSheetDialog = new BottomSheetDialog(this);
        View mRootView = LayoutInflater.from(this).inflate(R.layout.gsm_one_time_layout, null);
        Button btnOk = mRootView.findViewById(R.id.button1);
        Button btnCancel = mRootView.findViewById(R.id.button2);
        final NumberPicker numberPicker = mRootView.findViewById(R.id.numberPicker);
        final NumberPicker numberPicker2 = mRootView.findViewById(R.id.numberPicker2);
        // The hour picker tops out at 15, so the dialog can express at most 15*60+59 = 959
        // minutes.
        numberPicker.setMaxValue(15);
        numberPicker.setMinValue(0);
        numberPicker2.setMaxValue(59);
        numberPicker2.setMinValue(0);
        // Pre-fills the pickers from the current timer in feature 6; for example, 125 minutes sets
        // 2 hours and 5 minutes. A negative value or one above 959 skips both branches, so the
        // pickers keep whatever value they had after the range setup.
        int time = gsmSwitch.getFeatures()[6];
        if (time == 0) {
            numberPicker.setValue(0);
            numberPicker2.setValue(0);
        } else if (time >= 0 && time <= 15 * 60 + 59) {
            int min = time / 60;
            int minNum = time % 60;
            numberPicker.setValue(min);
            numberPicker2.setValue(minNum);
        }
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBottomSheetDialog.dismiss();
            }
        });
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A zero total sends nothing but still closes the dialog. Otherwise command 2
                // carries the minutes; for example, 1 hour 30 gives [2, 90].
                int time = numberPicker.getValue() * 60 + numberPicker2.getValue();
                if (time > 0) {
                    try {
                        JSONArray array = new JSONArray();
                        array.put(0, 2);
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

    @Override
    public void onDeviceDataComing(String eid, String data) {
        if (this.eid.equals(eid)) {
            setStatus(gsmSwitch.getFeatures());
        }
    }
}
