/*
 * Shows and edits the alarm settings of one Wi-Fi alarm device, which is looked up in
 * FacilityManger by the "eid" intent extra. The device's limits are copied into an eight-slot
 * float array, and bottom-sheet dialogs update that array and the matching labels live as the user
 * types. Back, by the header icon or the back key, returns the array in the launching intent with
 * result code 2103. The remind switch writes cpsType for that eid to the facilityalias table at
 * once and mirrors the state into slot 7. onCreate must run initView before initData, because
 * initData fills the views that initView looks up.
 */
package com.obtarex.zhanchuang.device.zc_wifi_alarm.view;

import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.obtarex.zhanchuang.R;
import com.obtarex.zhanchuang.base.activity.StatisticsActivity;
import com.obtarex.zhanchuang.device.zc_wifi_alarm.model.WifiAlarm;
import com.obtarex.zhanchuang.service.FacilityManger;
import com.obtarex.zhanchuang.tools.database.DBHelper;
import com.obtarex.zhanchuang.ui.SlideSwitch;
import com.rey.material.app.BottomSheetDialog;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WifiAlarmSetActivity extends StatisticsActivity {
    private TextView tempMaxView, tempMinView, humMaxView, humMinView, tempErrView, humErrView;
    private TableRow tableRow3, tableRow4, tableRow5, tableRow6;
    private ImageView back;
    private SlideSwitch slideSwitch;
    private WifiAlarm wifiAlarm;
    private  String eid;
    /**
     * Slot layout: 0 is set to 9 when the device is found; 1 and 2 hold the temperature max and
     * min; 3 and 4 the humidity max and min; 5 and 6 the temperature and humidity error values; 7
     * the switch state as 1 or 0. If the device is not found, every slot stays 0 until edited.
     */
    private float[] ints = new float[8];
    /**
     * The incoming intent is reused as the result intent, so any extras it arrived with are
     * returned alongside "ints".
     */
    private Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wifi_alarm_set);
        initView();
        initData();
    }

    private void initView(){
        back = (ImageView)findViewById(R.id.imageViewUser);
        slideSwitch = (SlideSwitch)findViewById(R.id.switchButtonRemind);
        tempMaxView = (TextView)findViewById(R.id.tempMaxText);
        tempMinView = (TextView)findViewById(R.id.tempMinText);
        humMaxView = (TextView)findViewById(R.id.humMaxText);
        humMinView = (TextView)findViewById(R.id.humMinText);
        tempErrView = (TextView)findViewById(R.id.tempErrorText);
        humErrView = (TextView)findViewById(R.id.humErrorText);
        tableRow3 = (TableRow)findViewById(R.id.more_page_row3);
        tableRow4 = (TableRow)findViewById(R.id.more_page_row4);
        tableRow5 = (TableRow)findViewById(R.id.more_page_row5);
        tableRow6 = (TableRow)findViewById(R.id.more_page_row6);
        // Rows 3 and 4 open the two-field limit dialog, and rows 5 and 6 open the single-field
        // error dialog; each handler branches on the clicked row's id.
        tableRow3.setOnClickListener(new OnTableRowClick());
        tableRow4.setOnClickListener(new OnTableRowClick());
        tableRow5.setOnClickListener(new OnErrorRowClick());
        tableRow6.setOnClickListener(new OnErrorRowClick());

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // intent is assigned in initData, which onCreate runs straight after initView, so
                // it is set before any click can arrive.
                intent.putExtra("ints", ints);
                setResult(2103, intent);
                finish();
            }
        });
        slideSwitch.setSlideListener(new SlideSwitch.SlideListener() {
            @Override
            public void open() {
                // The device object is only changed if it was found. The database row is updated
                // in either case, keyed by eid, which may then still be the raw extra.
                if (wifiAlarm != null) wifiAlarm.setControlVoice(true);
                DBHelper dbHelper = new DBHelper(WifiAlarmSetActivity.this);
                SQLiteDatabase database = dbHelper.getWritableDatabase();
                ContentValues contentValues = new ContentValues();
                contentValues.put("cpsType", "1");
                // The new value is stored as the string "1" in every facilityalias row whose eid
                // matches. A fresh helper is opened and closed for each toggle.
                database.update("facilityalias", contentValues, "eid=?", new String[]{eid});
                database.close();
                dbHelper.close();
                ints[7] = 1;
            }

            @Override
            public void close() {
                if (wifiAlarm != null) wifiAlarm.setControlVoice(false);
                DBHelper dbHelper = new DBHelper(WifiAlarmSetActivity.this);
                SQLiteDatabase database = dbHelper.getWritableDatabase();
                ContentValues contentValues = new ContentValues();
                contentValues.put("cpsType", "0");
                database.update("facilityalias", contentValues, "eid=?", new String[]{eid});
                database.close();
                dbHelper.close();
                ints[7] = 0;
            }
        });
    }

    private void initData(){
            intent = getIntent();
        eid = intent.getStringExtra("eid");
        wifiAlarm = (WifiAlarm) FacilityManger.getInstance().getFacility(eid);
        if (wifiAlarm != null) {
            // eid is replaced by the device's own id, so later database updates use what the
            // device reports.
            eid = wifiAlarm.getEid();
            tempMaxView.setText(String.format(getString(R.string.wifi_alarm_max), wifiAlarm.getTempMax()));
            tempMinView.setText(String.format(getString(R.string.wifi_alarm_min), wifiAlarm.getTempMin()));
            humMaxView.setText(String.format(getString(R.string.wifi_alarm_max), wifiAlarm.getHumMax()));
            humMinView.setText(String.format(getString(R.string.wifi_alarm_min), wifiAlarm.getHumMin()));
            tempErrView.setText("" + wifiAlarm.getTempError());
            humErrView.setText("" + wifiAlarm.getHumError());
            slideSwitch.setState(wifiAlarm.isControlVoice());
            // Slots 1 to 7 mirror the values just shown, so the result is unchanged if the user
            // edits nothing.
            ints[0]=9;
            ints[1]=wifiAlarm.getTempMax();
            ints[2]=wifiAlarm.getTempMin();
            ints[3]=wifiAlarm.getHumMax();
            ints[4]=wifiAlarm.getHumMin();
            ints[5]=wifiAlarm.getTempError();
            ints[6]=wifiAlarm.getHumError();
            if (wifiAlarm.isControlVoice()){
                ints[7]=1;
            }
            else {
                ints[7]=0;
            }

        }

    }

    class OnTableRowClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            showLimitDialig(v);
        }
    }

    class OnErrorRowClick implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            showErrorDialig(v);
        }
    }

    /**
     * Both EditTexts are prefilled before their watchers are attached, so the prefill itself
     * updates nothing. A float such as 25.0f becomes "25.0", which checkInput accepts. There is no
     * confirm button: each valid keystroke writes straight into ints and the label, and cancelling
     * the dialog keeps those values.
     */
    private void showLimitDialig(View v) {
        final BottomSheetDialog dialog = new BottomSheetDialog(this);
        LayoutInflater inflater = LayoutInflater.from(this);
        View dialogView = inflater.inflate(R.layout.wifi_alarm_set_dialog_layout, null);
        EditText et1 = (EditText) dialogView.findViewById(R.id.et1);
        EditText et2 = (EditText) dialogView.findViewById(R.id.et2);
        switch (v.getId()) {
            case R.id.more_page_row3://设置温度上下限
                et1.setText(ints[1] + "");
                et2.setText(ints[2] + "");

                et1.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        String content = editable.toString();
                        if (checkInput (content)) {
                            // The value is only parsed after checkInput has matched, so parseFloat
                            // cannot meet text such as "12." or "-".
                            float temperature = Float.parseFloat(content);
                            // The valid temperature range is -40 to 125 inclusive. A value outside
                            // it shows a toast and leaves ints and the label unchanged; the early
                            // return skips the trimming below, which such text never needs since
                            // it already passed checkInput.
                            if (temperature > 125 || temperature < -40)
                            {
                                Toast.makeText(WifiAlarmSetActivity.this, getString(R.string.wifi_alarm_temperature_range_prompt), Toast.LENGTH_SHORT).show();
                                return;
                            }
                            tempMaxView.setText(String.format(getString(R.string.wifi_alarm_max), temperature));
                            ints[1]=temperature;

                        }
                        // This trims to one decimal digit. For "12.34", pos is 2 and 5-2-1 = 2 >
                        // 1, so delete(4,5) leaves "12.3". The edit fires this watcher again with
                        // "12.3", which now passes checkInput and is stored; the first pass stored
                        // nothing. pos <= 0 covers no dot and a leading dot.
                        int pos = content.indexOf(".");
                        if (pos <= 0) return;
                        if (content.length() - pos - 1 > 1) //小数点之后的字数
                        {
                            editable.delete(pos + 2, pos + 3);
                        }
                    }
                });

                et2.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        String content = editable.toString();
                        if (checkInput (content)) {
                            // Same flow as the maximum field, but it writes the minimum label and
                            // slot 2. The two limits are not compared, so the minimum can exceed
                            // the maximum.
                            float temperature = Float.parseFloat(content);
                            if (temperature > 125 || temperature < -40) {
                                Toast.makeText(WifiAlarmSetActivity.this, getString(R.string.wifi_alarm_temperature_range_prompt), Toast.LENGTH_SHORT).show();
                                return;
                            }
                            tempMinView.setText(String.format(getString(R.string.wifi_alarm_min), temperature));
                            ints[2]=temperature;
                        }
                        int pos = content.indexOf(".");
                        if (pos <= 0) return;
                        if (content.length() - pos - 1 > 1) //小数点之后的字数
                        {
                            editable.delete(pos + 2, pos + 3);
                        }
                    }
                });
                break;
            case R.id.more_page_row4://设置湿度上下限
                // The humidity case reuses the same two fields, prefilled from slots 3 and 4.
                et1.setText(ints[3] + "");
                et2.setText(ints[4] + "");

                et1.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        String content = editable.toString();
                        if (checkInput(content))
                        {
                            float humidity = Float.parseFloat(content);
                            // Humidity is accepted only from 0 to 100 inclusive; anything else
                            // shows a toast and stores nothing.
                            if (humidity > 100 || humidity < 0)
                            {
                                Toast.makeText(WifiAlarmSetActivity.this, getString(R.string.wifi_alarm_humidity_range_prompt), Toast.LENGTH_SHORT).show();
                                return;
                            }
                            humMaxView.setText(String.format(getString(R.string.wifi_alarm_max), humidity));
                            ints[3]=humidity;
                        }
                        int pos = content.indexOf(".");
                        if (pos <= 0) return;
                        if (content.length() - pos - 1 > 1) //小数点之后的字数
                        {
                            editable.delete(pos + 2, pos + 3);
                        }
                    }
                });

                et2.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        String content = editable.toString();
                        if (checkInput (content)) {
                            float humidity = Float.parseFloat(content);
                            if (humidity > 100 || humidity < 0) {
                                Toast.makeText(WifiAlarmSetActivity.this, getString(R.string.wifi_alarm_humidity_range_prompt), Toast.LENGTH_SHORT).show();
                                return;
                            }
                            humMinView.setText(String.format(getString(R.string.wifi_alarm_min), humidity));
                            // Slot 4 holds the humidity minimum. As with temperature, it is not
                            // checked against the maximum in slot 3.
                            ints[4]=humidity;

                        }
                        int pos = content.indexOf(".");
                        if (pos <= 0) return;
                        if (content.length() - pos - 1 > 1) //小数点之后的字数
                        {
                            editable.delete(pos + 2, pos + 3);
                        }
                    }
                });
                break;
        }
        dialog.contentView(dialogView)
                .inDuration(200)
                .outDuration(200)
                .cancelable(true);
        dialog.show();
    }

    /**
     * v is final so the watcher can pick the target by the clicked row's id: row 5 writes the
     * temperature error into slot 5, and row 6 writes the humidity error into slot 6. The field
     * starts empty and there is no range check, so any value checkInput accepts is kept, negative
     * ones included.
     */
    private void showErrorDialig(final View v) {
        final BottomSheetDialog dialog = new BottomSheetDialog(this);
        LayoutInflater inflater = LayoutInflater.from(this);
        View dialogView = inflater.inflate(R.layout.wifi_alarm_set_error_didalog_layout, null);
        EditText et = (EditText) dialogView.findViewById(R.id.et1);

        et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String content = editable.toString();
                if (checkInput (content)) {
                    switch (v.getId()) {//防干扰上下
                        case R.id.more_page_row5:
                            // The label shows the raw text, for example "+1.5", while the slot
                            // gets the parsed float 1.5.
                            tempErrView.setText(content);
                            ints[5]=Float.parseFloat(content);
                            break;
                        case R.id.more_page_row6:
                            humErrView.setText(content);
                            ints[6]=Float.parseFloat(content);
                            break;
                    }

                }
                // The trimming mirrors the limit dialogs, and the deletion re-fires this watcher
                // with the shortened text.
                int pos = content.indexOf(".");
                if (pos <= 0) return;
                if (content.length() - pos - 1 > 1) //小数点之后的字数
                {
                    editable.delete(pos + 2, pos + 3);
                }
            }
        });

        dialog.contentView(dialogView)
                .inDuration(200)
                .outDuration(200)
                .cancelable(true);
        dialog.show();
    }
    @Override
    public boolean onKeyDown(int keyCode,KeyEvent event){
        // Only the first back-key event is handled, since auto-repeats are ignored. It returns the
        // same result as the header icon and consumes the key, so the default back handling does
        // not also run.
        if(keyCode==KeyEvent.KEYCODE_BACK && event.getRepeatCount()==0){
            intent.putExtra("ints", ints);
            setResult(2103, intent);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Accepts an optional sign, one or more digits, then optionally a dot with exactly one digit.
     * For example, "-5" and "+12.3" match, while "", ".5", "5." and "1.23" do not.
     */
    public boolean checkInput(String content)
    {
        boolean falg = false;
        try
        {
            String strPattern = "^[\\-\\+]?\\d+(\\.\\d)?$";
            Pattern p = Pattern.compile(strPattern);
            Matcher m = p.matcher(content);
            // matches() needs the whole string to fit. If anything throws, flag stays false and
            // the input counts as invalid.
            falg = m.matches();
        }catch (Exception ex)
        {
        }
        return falg;
    }
}
