/*
 * Shows the live temperature and humidity of one Wi-Fi thermometer as two gauge views plus text
 * labels, and shows a warning popup while the device reports an alarm. The device model is looked
 * up through the facility manager using the "eid" intent extra. While the activity is started, a
 * background thread sends a query command every 3.8 seconds. Incoming data for this eid, and each
 * time the window regains focus, redraw the screen through setStatus. The settings screen returns
 * a float array that updates the gauge ranges and is saved to the local database. The shared
 * isOnDesk flag is what ends the polling thread.
 */
package com.obtarex.zhanchuang.device.zc_wifi_alarm.view;

import android.content.ContentValues;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.obtarex.zhanchuang.R;
import com.obtarex.zhanchuang.base.activity.BasisActivity;
import com.obtarex.zhanchuang.device.base.DeviceType;
import com.obtarex.zhanchuang.device.zc_wifi_alarm.model.WifiThermometer;
import com.obtarex.zhanchuang.service.FacilityManger;
import com.obtarex.zhanchuang.show.history.view.HistoryActivity;
import com.obtarex.zhanchuang.tools.Util;
import com.obtarex.zhanchuang.tools.database.DataBaseManager;
import com.obtarex.zhanchuang.ui.PopwindowWarning;
import com.obtarex.zhanchuang.ui.Themometer;
import com.obtarex.zhanchuang.ui.custom_button.ChartButton;
import com.obtarex.zhanchuang.ui.custom_button.ClockButton;
import com.obtarex.zhanchuang.ui.custom_button.SteButton;

import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;

public class WifiThermometerActivity extends BasisActivity implements View.OnClickListener {

    /**
     * Device id from the launching intent; it keys the facility lookup, outgoing commands, the
     * database row and the filter on incoming data.
     */
    private String eid;
    /**
     * Device model held by the facility manager; its readings and warning flags drive every
     * redraw.
     */
    private WifiThermometer wifiTher;
    private Themometer tempView;
    private Themometer humView;
    private PopwindowWarning warningView;        // 报警界面
    /**
     * True between onStart and onStop; the polling thread loops only while it is set, so clearing
     * it ends the thread after its current sleep.
     */
    private boolean isOnDesk;

    private RelativeLayout humLayout;        // 湿度显示框
    private TextView themTextView;
    private TextView humTextView;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.d("TAG", "屏幕旋转");
    }

    @Override
    protected void initView() {
        initUi();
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
    protected void initData() {
        // initUi reads wifiTher, so this lookup has to run before initView.
        FacilityManger manger = FacilityManger.getInstance();
        eid = getIntent().getStringExtra("eid");
        wifiTher = (WifiThermometer) manger.getFacility(eid);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Refreshing on focus gain covers the window first appearing and the return from the
        // settings and history screens.
        if (hasFocus) {
            setStatus();
        }
    }

    private View getContentView() {
        // Takes the decor view's first child, cast to LinearLayout, and then that layout's first
        // child; the popup is shown over this view, and a root that is not a LinearLayout makes
        // the cast throw.
        return ((LinearLayout) (((ViewGroup) getWindow().getDecorView())).getChildAt(0)).getChildAt(0);
    }

    private void initUi() {
        TextView textView = findViewById(R.id.tvTitle);
        textView.setText(wifiTher.getAlias());

        Toolbar toolbar = findViewById(R.id.toolbar);
        // An alpha of 0 makes the toolbar background fully transparent over the full-screen
        // content.
        toolbar.getBackground().setAlpha(0);
        tempView = findViewById(R.id.themometer);
        humView = findViewById(R.id.themometer2);
        // Gauge ranges start from the thresholds stored on the device model, passed as max then
        // min.
        tempView.setTempScope(wifiTher.getTempMax(), wifiTher.getTempMin());
        humView.setTempScope(wifiTher.getHumMax(), wifiTher.getHumMin());
        humView.setTorH(true);      // 表示该温度计是湿度计，单位是%
        humLayout = findViewById(R.id.humShowView);

        SteButton set = findViewById(R.id.setButton);
        ClockButton clock = findViewById(R.id.clockButton);
        ImageView back = findViewById(R.id.ivLiftBtn);
        back.setImageResource(R.drawable.tool_bar_back);
        ChartButton charButton = findViewById(R.id.charButton);
        charButton.setOnClickListener(this);
        set.setOnClickListener(this);
        clock.setOnClickListener(this);
        back.setOnClickListener(this);

        // One popup instance is reused: setStatus shows or dismisses it, and onStop dismisses it.
        warningView = new PopwindowWarning(this);
        themTextView = findViewById(R.id.themTextView);
        humTextView = findViewById(R.id.humTextView);
    }

    private void setStatus() {
        // Pushes the current readings into both gauges and labels, recolours each gauge from its
        // own warning flag, then shows the popup only while the device as a whole reports a
        // warning.
        tempView.setTemp(wifiTher.getTemp());
        humView.setTemp(wifiTher.getHum());
        themTextView.setText("温度:" + wifiTher.getTemp());
        humTextView.setText("湿度:" + wifiTher.getHum());
        // In mode 2 the humidity box is hidden, which matches onActivityResult, where mode 2
        // updates only the temperature range; nothing here sets the box visible again.
        if (wifiTher.getMode() == 2) {        // 判断温计的模式
            humLayout.setVisibility(View.GONE);
        }
        // 改变报警框 颜色
        if (wifiTher.isTempWarning()) {
            tempView.setWaterColor(Color.parseColor("#FF6347"));
            tempView.setTextColor(Color.parseColor("#000000"));
        } else {
            tempView.setWaterColor(Color.parseColor("#AFEEEE"));
            // 温度计的数字颜色
            tempView.setTextColor(Color.parseColor("#F5FFFA"));
        }
        if (wifiTher.isHumWarning()) {
            humView.setWaterColor(Color.parseColor("#FF6347"));
            humView.setTextColor(Color.parseColor("#000000"));
        } else {
            humView.setWaterColor(Color.parseColor("#87CEFA"));
            // 温度计的数字颜色
            humView.setTextColor(Color.parseColor("#F5FFFA"));
        }

        // The gauges are invalidated after the colour setters so that both redraw with the new
        // values and colours.
        tempView.invalidate();
        humView.invalidate();
        // The popup follows the overall isWarning flag, not the two per-gauge flags used for the
        // colours above.
        if (wifiTher.isWarning()) {
            warningView.show(getContentView());
        } else {
            warningView.dismiss();
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivLiftBtn:
                finish();
                break;
            case R.id.setButton:
                Intent intent = new Intent(this, WifiTherSetActivity.class);
                intent.putExtra("eid", eid);
                // Request code 2106 is matched in onActivityResult to read back the new
                // thresholds.
                startActivityForResult(intent, 2106);
                break;
            case R.id.charButton:
                Intent intent1 = new Intent(this, HistoryActivity.class);
                intent1.putExtra("eid", eid);
                // The history screen receives the device type converted from the model's raw type
                // field, plus the device name.
                intent1.putExtra("type", DeviceType.valueOf(wifiTher.type));
                intent1.putExtra("name", wifiTher.name);
                startActivity(intent1);
                break;
            case R.id.clockButton:
                // Acts only while an alarm is active: it hides the popup, records the current time
                // in milliseconds on the model through setSetTime, and shows a toast.
                if (wifiTher.isWarning()) {
                    warningView.dismiss();
                    Date date = new Date();
                    wifiTher.setSetTime(date.getTime());
                    showToast(getString(R.string.wifi_alarm_delay_time_remind));
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 2106) {
            // 获取设置阈值得界面返回的阈值信息
            try {
                // Expected layout is [voice flag, temperature max, temperature min, humidity max,
                // humidity min], where 1 means voice on. A null intent or missing extras throw
                // NullPointerException, which is caught below, so backing out without a result
                // changes nothing.
                float ints[] = data.getExtras().getFloatArray("ints");
                boolean isVoice = ints[0] == 1;
                // Nothing is applied or saved when the voice flag matches the model and all four
                // thresholds match the gauges; for example, {1, 40, -10, 90, 20} against identical
                // current values returns here.
                if (isVoice != wifiTher.isControlVoice()
                        || ints[1] != tempView.tempMax
                        || ints[2] != tempView.tempMin
                        || ints[3] != humView.tempMax
                        || ints[4] != humView.tempMin) {
                    wifiTher.setControlVoice(isVoice);
                } else {
                    return;
                }

                // 根据模式更新报警阈值
                if (wifiTher.getMode() == 1) {
                    tempView.setTempScope(ints[1], ints[2]);
                    humView.setTempScope(ints[3], ints[4]);
                } else if (wifiTher.getMode() == 2) {
                    tempView.setTempScope(ints[1], ints[2]);
                }
                saveToDataBace(ints);
                setStatus();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }

        }
    }

    // 存入数据库
    private void saveToDataBace(float[] floats) {
        // Joins the floats with ':'; for example, {1, 40, -10, 90, 20} becomes
        // "1.0:40.0:-10.0:90.0:20.0". The array needs at least one element because floats[0] is
        // read first.
        StringBuilder builder = new StringBuilder();
        builder.append(floats[0]);
        for (int i = 1; i < floats.length; i++) {
            builder.append(":" + floats[i]);
        }
        String cpsType = builder.toString();
        DataBaseManager manager = DataBaseManager.getInstance(this);
        ContentValues values = new ContentValues();
        values.put("cpsType", cpsType);
        // Writes the joined string into the cpsType column of the facilityalias row whose eid
        // matches, then closes the manager.
        manager.updateData("facilityalias", values, "eid=?", new String[]{eid});
        manager.close();
    }


    @Override
    public void onDeviceDataComing(String uuid, String data) {
        // Reports for other devices are ignored; only data for this eid triggers a redraw.
        if (eid.equals(uuid)) {
            setStatus();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        isOnDesk = true;
        // Each onStart starts a new polling thread, which ends once onStop has cleared isOnDesk
        // and the thread wakes from its sleep.
        new QueryThread().start();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The popup is dismissed so it does not stay shown while the screen is hidden.
        warningView.dismiss();
        isOnDesk = false;
    }

    private class QueryThread extends Thread {
        @Override
        public void run() {
            // The query command is the one-element array [0], built once and resent every 3800 ms
            // while isOnDesk holds; a JSON error or an interrupt ends the loop.
            JSONArray array = new JSONArray();
            try {
                array.put(0, 0);
                while (isOnDesk) {
                    sendJson(array);
                    Thread.sleep(3800);
                }
            } catch (JSONException | InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    private void sendJson(JSONArray array) throws JSONException {
        // The command is only sent with a network connection. Otherwise the no-network dialog is
        // shown, on the main thread, as QueryThread calls this.
        boolean isDataConnected = Util.isNetworkAvailable(this);
        if (isDataConnected) {
            sendFacilityCommand(eid, wifiTher.getType(), array.toString(), null);
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showNoNetworkDialog();
                }
            });
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_wifi_thermometer;
    }
}
