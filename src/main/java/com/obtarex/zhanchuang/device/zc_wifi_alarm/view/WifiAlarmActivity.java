/*
 * Shows a Wi-Fi alarm device's current temperature and humidity, their limits and two progress
 * gauges, and pops up a warning overlay while the model's warning flag is set. The model is looked
 * up by the eid extra in the shared FacilityManger, and initView reads its name, so it relies on
 * initData having run first. setState redraws everything from the model when the window gains
 * focus and whenever data for this eid arrives. The clock button snoozes the warning. The settings
 * button opens WifiAlarmSetActivity, and the limits it returns are compared with the device's last
 * values and sent as a command when they differ.
 */
package com.obtarex.zhanchuang.device.zc_wifi_alarm.view;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.obtarex.zhanchuang.R;
import com.obtarex.zhanchuang.base.activity.BasisActivity;
import com.obtarex.zhanchuang.device.zc_wifi_alarm.model.WifiAlarm;
import com.obtarex.zhanchuang.service.FacilityManger;
import com.obtarex.zhanchuang.tools.Util;
import com.obtarex.zhanchuang.ui.GradeProgressView;
import com.obtarex.zhanchuang.ui.PopwindowWarning;
import com.obtarex.zhanchuang.ui.custom_button.ClockButton;
import com.obtarex.zhanchuang.ui.custom_button.SteButton;

import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;

public class WifiAlarmActivity extends BasisActivity {

    private WifiAlarm wifiAlarm;
    private String eid;
    /**
     * True between onStart and onStop.
     */
    private boolean isOnDesk;
    private TextView textCMax, textCMin, textCNow, textFMax, textFMin, textFNow;

    private GradeProgressView tempView, humView;
    private PopwindowWarning warningView;

    @Override
    protected void initData() {
        FacilityManger facilityManger = FacilityManger.getInstance();
        Intent intent = getIntent();
        eid = intent.getStringExtra("eid");
        // The cast requires the manager to hold a WifiAlarm under this eid; any other Facility
        // type throws ClassCastException.
        wifiAlarm = (WifiAlarm) facilityManger.getFacility(eid);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Refreshing on focus also covers returning from the settings screen, not only the arrival
        // of new data.
        if (hasFocus)
            setState();
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        ImmersionBar.with(this).
                statusBarView(R.id.top_view).
                fullScreen(true).
                init();
    }

    @Override
    public void onDeviceDataComing(String deviceID, String data) {
        // Data for other devices is ignored; setState reads only the model, never the data string.
        if (eid.equals(deviceID)) {
            setState();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        isOnDesk = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The popup is removed when the activity leaves the screen; setState shows it again on the
        // next focus gain if the warning still holds.
        warningView.dismiss();
        isOnDesk = false;
    }

    @Override
    protected void initView() {
        // Both fonts load from the app's assets; the bold variant is used only for the two current
        // readings.
        Typeface typeface = Typeface.createFromAsset(getAssets(), "font/DS-DIGI.TTF");
        Typeface typefaceB = Typeface.createFromAsset(getAssets(), "font/DS-DIGIB.TTF");
        textCMax = (TextView) findViewById(R.id.textCMax);
        textCNow = (TextView) findViewById(R.id.textCNow);
        textCMin = (TextView) findViewById(R.id.textCMin);
        textFMax = (TextView) findViewById(R.id.textFMax);
        textFNow = (TextView) findViewById(R.id.textFNow);
        textFMin = (TextView) findViewById(R.id.textFMin);
        textCMax.setTypeface(typeface);
        textCMin.setTypeface(typeface);
        textFMax.setTypeface(typeface);
        textFMin.setTypeface(typeface);
        textCNow.setTypeface(typefaceB);
        textFNow.setTypeface(typefaceB);
        ImageView ivBack = (ImageView) findViewById(R.id.ivLiftBtn);
        ivBack.setImageResource(R.drawable.tool_bar_back);
        SteButton ste = (SteButton) findViewById(R.id.setButton);
        TextView title = (TextView) findViewById(R.id.tvTitle);
        title.setText(wifiAlarm.getName());
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // Alpha 0 makes the toolbar background transparent over the full-screen layout.
        toolbar.getBackground().setAlpha(0);
        tempView = (GradeProgressView) findViewById(R.id.tempGradeProgressView);
        humView = (GradeProgressView) findViewById(R.id.humGradeProgressView);
        ClockButton clockButton = (ClockButton) findViewById(R.id.clockButton);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        clockButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Acts only while warning. It stores now as setTime, which setFeatures reads on
                // the next data message, so the warning stays off for more than 300000 ms from
                // now. The model's flag itself is not cleared here.
                if (wifiAlarm.isWarning()) {
                    warningView.dismiss();
                    Date date = new Date();
                    wifiAlarm.setSetTime(date.getTime());
                    showToast(getString(R.string.wifi_alarm_delay_time_remind));
                }
            }
        });
        // Created during initView, before any focus change can call setState; setState and onStop
        // both call it without a null check.
        warningView = new PopwindowWarning(this);
        ste.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(WifiAlarmActivity.this, WifiAlarmSetActivity.class);
                intent.putExtra("eid", eid);
                // Request code 2103 is the one onActivityResult matches to read the returned
                // limits.
                startActivityForResult(intent, 2103);
            }
        });
    }

    @SuppressLint("StringFormatInvalid")
    private void setState() {
        textCMax.setText(String.format(getResources().getString(R.string.wifi_alarm_max), wifiAlarm.getTempMax()));
        textCMin.setText(String.format(getResources().getString(R.string.wifi_alarm_min), wifiAlarm.getTempMin()));
        textFMax.setText(String.format(getResources().getString(R.string.wifi_alarm_max), wifiAlarm.getHumMax()));
        textFMin.setText(String.format(getResources().getString(R.string.wifi_alarm_min), wifiAlarm.getHumMin()));
        textCNow.setText(String.format(getResources().getString(R.string.wifi_alarm_temp_new_prompt), wifiAlarm.getTemp()));
        // The humidity line gets its %RH suffix appended outside the resource pattern.
        textFNow.setText(String.format(getResources().getString(R.string.wifi_alarm_hum_new_prompt), wifiAlarm.getHum()) + "%RH");

        // Gives where the reading sits between its limits as a whole percentage, truncated toward
        // zero: temp 25.3 with limits 10 and 30 gives 15.3 / 20 * 100 = 76.5, so 76. Readings
        // outside the limits give values below 0 or above 100. Equal limits divide by zero, and
        // the cast turns NaN into 0 and infinities into the int extremes.
        int tempP = (int) ((wifiAlarm.getTemp() - wifiAlarm.getTempMin()) / (wifiAlarm.getTempMax() - wifiAlarm.getTempMin()) * 100.0);
        int humP = (int) ((wifiAlarm.getHum() - wifiAlarm.getHumMin()) / (wifiAlarm.getHumMax() - wifiAlarm.getHumMin()) * 100.0);
        tempView.setProgress(tempP);
        humView.setProgress(humP);
        // Red marks a channel whose own flag is set, whatever the voice setting. The popup below
        // follows only the overall warning, which also needs voice on and no active snooze.
        if (wifiAlarm.isTempWarning()) {
            tempView.setProgressColor(getResources().getColor(R.color.red));
            textCNow.setTextColor(getResources().getColor(R.color.red));
        } else {
            tempView.setProgressColor(getResources().getColor(R.color.paleturquoise));
            textCNow.setTextColor(getResources().getColor(R.color.white));
        }
        if (wifiAlarm.isHumWarning()) {
            humView.setProgressColor(getResources().getColor(R.color.red));
            textFNow.setTextColor(getResources().getColor(R.color.red));
        } else {
            humView.setProgressColor(getResources().getColor(R.color.lightskyblue));
            textFNow.setTextColor(getResources().getColor(R.color.white));
        }
        if (wifiAlarm.isWarning()) {
            warningView.show(getContentView());
        } else {
            warningView.dismiss();
        }
    }

    private View getContentView() {
        // Assumes the decor view's first child is a LinearLayout; that layout's first child is the
        // anchor passed to the popup.
        ViewGroup rootView = (ViewGroup) getWindow().getDecorView();
        LinearLayout layout = (LinearLayout) rootView.getChildAt(0);
        return layout.getChildAt(0);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_wifi_alarm;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result layout: entries 1–4 are limits in units, compared with device entries 2–5 after
        // scaling by 10, and so are entries 5 and 6 with device entries 6 and 7. Entry
        // 7 is the voice flag, where 1 means on. A missing result Intent raises the
        // NullPointerException caught below.
        if (requestCode == 2103) {
            try {
                float[] ints = data.getExtras().getFloatArray("ints");
                // The voice flag is applied locally at once and is never sent; it takes effect at
                // the next parse.
                wifiAlarm.setControlVoice(ints[7] == 1);
                for (int i = 1; i < 5; i++) {
                    // The returned unit value is multiplied by 10 and compared as a float with the
                    // stored tenths: 30.0 against 300 matches, so nothing is sent for that entry.
                    if (ints[i] * 10 != wifiAlarm.getInts()[i + 1]) {
                        sendParameter(ints);
                        break;
                    }
                }
                if (ints[5] * 10 != wifiAlarm.getInts()[6]) {
                    sendParameter(ints);
                    return;
                }
                if (ints[6] * 10 != wifiAlarm.getInts()[7])
                    sendParameter(ints);
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }

    }

    private void sendJson(JSONArray jsonArray) throws JSONException {
        // Without a network the command is not queued; the user only gets the no-network dialog.
        if (Util.isNetworkAvailable(this)) {
            sendFacilityCommand(eid, wifiAlarm.getType(), jsonArray.toString(), null);
        } else {
            showNoNetworkDialog();
        }
    }

    private void sendParameter(float[] ints) {
        try {
            JSONArray jsonArray = new JSONArray();
            // Index 0 holds the fixed value 9. Entries 1 to length-2 follow, each scaled by 10, so
            // input entry 0 and the last entry, the voice flag, are never sent. Input {x, 30, 10,
            // 80, 20, 0.5, 1, 1} gives 9, 300, 100, 800, 200, 5, 10.
            jsonArray.put(0, 9);
            for (int i = 1; i < ints.length - 1; i++) {
                jsonArray.put(ints[i] * 10);
            }
            sendJson(jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
