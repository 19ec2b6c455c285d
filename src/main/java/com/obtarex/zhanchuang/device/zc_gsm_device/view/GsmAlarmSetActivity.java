/*
 * Lets the user edit a GSM device's alarm thresholds and its voice-alarm switch, then hands the
 * values back to the calling screen. initData looks up the device by the "eid" extra, fills the
 * labels and seeds the float array ints. The switch listener and the dialog text watchers then
 * update that array, the device object and the labels as the user edits. Voice changes are also
 * written straight to the facilityalias table, while threshold changes live only in ints and the
 * labels. Both the back icon and the hardware back key put ints into the incoming intent and
 * finish with result code 2003.
 */
package com.obtarex.zhanchuang.device.zc_gsm_device.view;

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
import com.obtarex.zhanchuang.device.zc_gsm_device.model.GsmAlarm;
import com.obtarex.zhanchuang.service.FacilityManger;
import com.obtarex.zhanchuang.tools.database.DBHelper;
import com.obtarex.zhanchuang.ui.SlideSwitch;
import com.rey.material.app.BottomSheetDialog;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * gsm报警设置
 */
public class GsmAlarmSetActivity extends StatisticsActivity {

    private ImageView back;
    /**
     * Launch intent, reused as the result intent, so the caller gets back its own extras
     * (including eid) together with ints.
     */
    private Intent intent;
    private SlideSwitch slideSwitch;//语音播报
    private TextView tempMaxView;
    private TextView tempMinView;
    private TextView humMaxView;
    private TextView humMinView;
    private TableRow tableRow3;
    private TableRow tableRow4;

    /**
     * Device found by eid in initData. It stays null if the lookup fails; then the row dialogs
     * never open and voice toggles skip the model.
     */
    private GsmAlarm gsmAlarm;
    /**
     * Result payload returned under the extra "ints". initData sets [0] to 9; [1] and [2] are the
     * first row's max and min; [3] and [4] are the second row's max and min; [5] is the voice
     * flag, 1 for on and 0 for off. If the device is not found, every slot stays 0 except [5]
     * after a toggle.
     */
    private float[] ints=new float[6];

    private TextView textViewTemp;
    private TextView textViewTemp2;
    /**
     * Device id from the launch intent, replaced by the model's own eid when the device is found.
     * It is the key for the facilityalias update.
     */
    private String eid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gsm_alarm_set);
        // initView must run first, because initData writes into the views it looks up.
        initView();
        initData();
    }

    private void initView() {
        back = (ImageView)findViewById(R.id.imageViewUser);
        slideSwitch = (SlideSwitch)findViewById(R.id.switchButtonRemind);
        tempMaxView = (TextView)findViewById(R.id.tempMaxText);
        tempMinView = (TextView)findViewById(R.id.tempMinText);
        humMaxView = (TextView)findViewById(R.id.humMaxText);
        humMinView = (TextView)findViewById(R.id.humMinText);
        tableRow3 = (TableRow)findViewById(R.id.more_page_row3);
        tableRow4 = (TableRow)findViewById(R.id.more_page_row4);
        // Both rows share one listener class; showLimitDialig tells them apart by view id.
        tableRow3.setOnClickListener(new OnTableRowClick());
        tableRow4.setOnClickListener(new OnTableRowClick());
        textViewTemp = (TextView)findViewById(R.id.textViewTemp);
        textViewTemp2 = (TextView)findViewById(R.id.textViewTemp2);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns the current ints with result 2003, the same path as the hardware back
                // key in onKeyDown.
                intent.putExtra("ints",ints);
                setResult(2003,intent);
                finish();
            }
        });
        slideSwitch.setSlideListener(new SlideSwitch.SlideListener() {
            @Override
            public void open() {
                // Switching on marks the model, stores cpsType "1" for this eid in facilityalias
                // and sets ints[5] to 1. The helper and the database are opened and closed on
                // every toggle, on the UI thread.
                if (gsmAlarm != null) gsmAlarm.setControlVoice(true);
                DBHelper helper = new DBHelper(GsmAlarmSetActivity.this);
                SQLiteDatabase db = helper.getWritableDatabase();
                ContentValues contentValues=new ContentValues();
                contentValues.put("cpsType", "1");
                db.update("facilityalias", contentValues, "eid=?", new String[]{eid});
                db.close();
                helper.close();
                ints[5]=1;
            }

            @Override
            public void close() {
                // Mirror of open(): it clears the model flag, stores cpsType "0" and sets ints[5]
                // to 0.
                if (gsmAlarm != null) gsmAlarm.setControlVoice(false);
                DBHelper helper = new DBHelper(GsmAlarmSetActivity.this);
                SQLiteDatabase db = helper.getWritableDatabase();
                ContentValues contentValues=new ContentValues();
                contentValues.put("cpsType","0");
                db.update("facilityalias", contentValues, "eid=?", new String[]{eid});
                db.close();
                helper.close();
                ints[5]=0;
            }
        });

    }

    private void initData() {
        intent = getIntent();
        eid = intent.getStringExtra("eid");

        // The cast assumes the object registered under this eid is a GsmAlarm. With no match, the
        // method stops early and the labels keep their layout text.
        gsmAlarm =(GsmAlarm) FacilityManger.getInstance().getFacility(eid);
        if (gsmAlarm==null){
            return;
        }
        eid = gsmAlarm.getEid();
        tempMaxView.setText(String.format(getString(R.string.wifi_alarm_max), gsmAlarm.getTempMax()));
        tempMinView.setText(String.format(getString(R.string.wifi_alarm_min), gsmAlarm.getTempMin()));
        humMaxView.setText(String.format(getString(R.string.wifi_alarm_max), gsmAlarm.getHumMax()));
        humMinView.setText(String.format(getString(R.string.wifi_alarm_min), gsmAlarm.getHumMin()));
        // Modes 1 and 2 pick different captions for the two rows; any other mode keeps the
        // layout's captions.
        if (gsmAlarm.getMode() == 1){
            textViewTemp.setText(getString(R.string.wifi_alarm_temp));
            textViewTemp2.setText(getString(R.string.wifi_alarm_hum));
        }else if (gsmAlarm.getMode() == 2){
            textViewTemp.setText(getString(R.string.prompt_alarm_temp2));
            textViewTemp2.setText(getString(R.string.prompt_alarm_temp));
        }
        slideSwitch.setState(gsmAlarm.isControlVoice());

        // Seeds the result with the current values, so a field the user never touches is returned
        // unchanged.
        ints[0]=9;
        ints[1]=gsmAlarm.getTempMax();
        ints[2]=gsmAlarm.getTempMin();
        ints[3]=gsmAlarm.getHumMax();
        ints[4]=gsmAlarm.getHumMin();
        if (gsmAlarm.isControlVoice()){
            ints[5]=1;
        }else{
            ints[5]=0;
        }
    }

    /**
     * Opens the edit sheet for the tapped row, but only once a device has been loaded.
     */
    class OnTableRowClick implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            if (gsmAlarm != null) showLimitDialig(v);
        }
    }

    /**
     * Builds a fresh bottom sheet for the tapped row, with et1 for the max and et2 for the min.
     * The fields are pre-filled before the watchers are attached, so the initial text does not
     * fire them. Each watcher parses valid input and rejects out-of-range values with a toast;
     * otherwise it updates the label and the matching ints slot. The sheet has no confirm step, so
     * every accepted keystroke is kept at once.
     */
    private void showLimitDialig(final View view) {
        final BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(this);
        View mContentView = LayoutInflater.from(this).inflate(R.layout.wifi_alarm_set_dialog_layout, null);
        final EditText et1 = (EditText) mContentView.findViewById(R.id.et1);
        final EditText et2 = (EditText) mContentView.findViewById(R.id.et2);
        switch (view.getId()){
            case R.id.more_page_row3:
                // Temperature row: both fields accept -40 to 125.
                et1.setText(gsmAlarm.getTempMax()+"");
                et2.setText(gsmAlarm.getTempMin()+"");
                et1.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Example: typing "12.34" fails checkInput (it allows one decimal at
                        // most), so nothing is stored. The trim below deletes the '4', the edit
                        // runs this watcher again with "12.3", and that value passes and is
                        // stored.
                        String s1 = s.toString();
                        if (checkInput(s1)) {
                            float max = Float.parseFloat(s1);
                            // An out-of-range value such as 130 shows the toast and leaves ints[1]
                            // and the label unchanged. Returning here skips the trim, which valid
                            // input never needs.
                            if (max > 125 || max < -40) {
                                Toast.makeText(GsmAlarmSetActivity.this, getString(R.string.wifi_alarm_temperature_range_prompt), Toast.LENGTH_SHORT).show();
                                return;
                            }
                            tempMaxView.setText(String.format(getString(R.string.wifi_alarm_max), max));
                            ints[1]=max;
                        }
                        // Keeps one decimal. No dot, or a leading dot (index <= 0), is left alone;
                        // otherwise one character two places after the dot is deleted per pass.
                        // Each delete runs the watcher again, so "1.234" becomes "1.24" and then
                        // "1.2".
                        int index = s1.indexOf(".");
                        if (index <= 0){
                            return;
                        }
                        int len = s1.length()-index-1;
                        if (len > 1){
                            s.delete(index+2,index+3);
                        }
                    }
                });
                et2.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        String s1 = s.toString();
                        // Same checks as et1, writing tempMinView and ints[2]. The max and min are
                        // never compared with each other.
                        if (checkInput(s1)) {
                            float min = Float.parseFloat(s1);
                            if (min > 125 || min < -40) {
                                Toast.makeText(GsmAlarmSetActivity.this, getString(R.string.wifi_alarm_temperature_range_prompt), Toast.LENGTH_SHORT).show();
                                return;
                            }
                            tempMinView.setText(String.format(getString(R.string.wifi_alarm_min), min));
                            ints[2]=min;
                        }
                        int index = s1.indexOf(".");
                        if (index <= 0){
                            return;
                        }
                        int len = s1.length()-index-1;
                        if (len > 1){
                            s.delete(index+2,index+3);
                        }
                    }
                });
                break;
            case R.id.more_page_row4:
                // Second row: its allowed range depends on the device mode.
                et1.setText(gsmAlarm.getHumMax()+"");
                et2.setText(gsmAlarm.getHumMin()+"");
                // Mode 1 limits both fields to 0 to 100 and uses the humidity prompt. Any other
                // mode uses -40 to 125 and the temperature prompt, but still writes the second
                // row's labels and ints[3] and ints[4].
                if (gsmAlarm.getMode() == 1){
                    et1.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {

                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            String s1 = s.toString();
                            if (checkInput(s1)) {
                                float max = Float.parseFloat(s1);
                                if (max > 100 || max < 0) {
                                    Toast.makeText(GsmAlarmSetActivity.this, getString(R.string.wifi_alarm_humidity_range_prompt), Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                humMaxView.setText(String.format(getString(R.string.wifi_alarm_max), max));
                                ints[3]=max;
                            }
                            int index = s1.indexOf(".");
                            if (index <= 0){
                                return;
                            }
                            int len = s1.length()-index-1;
                            if (len > 1){
                                s.delete(index+2,index+3);
                            }
                        }
                    });
                    et2.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {

                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            String s1 = s.toString();
                            if (checkInput(s1)) {
                                float min = Float.parseFloat(s1);
                                if (min > 100 || min < 0) {
                                    Toast.makeText(GsmAlarmSetActivity.this, getString(R.string.wifi_alarm_humidity_range_prompt), Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                humMinView.setText(String.format(getString(R.string.wifi_alarm_min), min));
                                ints[4]=min;
                            }
                            int index = s1.indexOf(".");
                            if (index <= 0){
                                return;
                            }
                            int len = s1.length()-index-1;
                            if (len > 1){
                                s.delete(index+2,index+3);
                            }
                        }
                    });
                }else{
                    // Same watchers as in mode 1, except for the -40 to 125 bounds and the
                    // temperature prompt.
                    et1.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {

                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            String s1 = s.toString();
                            if (checkInput(s1)) {
                                float max = Float.parseFloat(s1);
                                if (max > 125 || max < -40) {
                                    Toast.makeText(GsmAlarmSetActivity.this, getString(R.string.wifi_alarm_temperature_range_prompt), Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                humMaxView.setText(String.format(getString(R.string.wifi_alarm_max), max));
                                ints[3]=max;
                            }
                            int index = s1.indexOf(".");
                            if (index <= 0){
                                return;
                            }
                            int len = s1.length()-index-1;
                            if (len > 1){
                                s.delete(index+2,index+3);
                            }
                        }
                    });
                    et2.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {

                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            String s1 = s.toString();
                            if (checkInput(s1)) {
                                float min = Float.parseFloat(s1);
                                if (min > 125 || min < -40) {
                                    Toast.makeText(GsmAlarmSetActivity.this, getString(R.string.wifi_alarm_temperature_range_prompt), Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                humMinView.setText(String.format(getString(R.string.wifi_alarm_min), min));
                                ints[4]=min;
                            }
                            int index = s1.indexOf(".");
                            if (index <= 0){
                                return;
                            }
                            int len = s1.length()-index-1;
                            if (len > 1){
                                s.delete(index+2,index+3);
                            }
                        }
                    });
                }
                break;
        }
        // The sheet is cancelable, so dismissing it keeps whatever the watchers have already
        // stored.
        bottomSheetDialog.contentView(mContentView)
                .inDuration(200)
                .outDuration(200)
                .cancelable(true);
        bottomSheetDialog.show();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event is handled here; key repeats fall through to the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            intent.putExtra("ints",ints);
            setResult(2003,intent);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 输入数据正则表达式
     * @param inputText 输入的数值
     * @return 是否符合格式
     */
    public boolean checkInput(String inputText) {
        // Accepts an optional sign, at least one digit and at most one decimal digit. "-40", "+5"
        // and "25.5" match; "25.", ".5", "1.23" and the empty string do not. Every matching string
        // parses with Float.parseFloat, so the callers parse without a try.
        boolean bl = false;
        try {
            String tel = "^[\\-\\+]?\\d+(\\.\\d)?$";
            Pattern p = Pattern.compile(tel);
            Matcher m = p.matcher(inputText);
            bl = m.matches();
        } catch (Exception e) {
        }
        return bl;
    }

}
