/*
 * Edits the alarm limits of one WiFi thermometer: onCreate binds the views, then initData looks up
 * the facility by the "eid" intent extra, shows its temperature and humidity limits, and copies
 * them into a five-slot float array. Tapping a limit row opens a bottom-sheet dialog whose text
 * watchers check each edit and write it at once into the facility object, the summary text and the
 * array. Leaving through the back image or the back key returns the array as the "ints" extra with
 * result code 2106. Two database helpers convert that array to and from a colon-separated typeCps
 * column keyed by eid.
 */
package com.obtarex.zhanchuang.device.zc_wifi_alarm.view;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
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
import com.obtarex.zhanchuang.device.zc_wifi_alarm.model.WifiThermometer;
import com.obtarex.zhanchuang.service.FacilityManger;
import com.obtarex.zhanchuang.tools.database.DataBaseManager;
import com.obtarex.zhanchuang.ui.SlideSwitch;
import com.rey.material.app.BottomSheetDialog;

import java.util.regex.Pattern;

public class WifiTherSetActivity extends StatisticsActivity {
    private TableRow tableRow3, tableRow4;
    private TextView tempMinView, tempMaxView, humMinView, humMaxView, textViewTemp, textViewTemp2;
    private ImageView back;
    private Intent intent;
    private String eid;
    private SlideSwitch slideSwitch;
    /**
     * Facility found by eid; when null every limit view keeps its layout text and showLimitDialig
     * returns without opening a dialog.
     */
    private WifiThermometer wifiTher;
    /**
     * Slot layout shared by every writer: [0] voice switch as 1f/0f, [1] temperature max, [2]
     * temperature min, [3] humidity max, [4] humidity min. All slots stay 0f when no facility is
     * found.
     */
    private float[] ints = new float[5];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wifi_ther_set);
        // initView must run first because initData writes into the views and the switch it binds;
        // swapping the calls would dereference null fields.
        initView();
        initData();


    }

    private void initView() {
        back = (ImageView) findViewById(R.id.imageViewUser);
        slideSwitch = (SlideSwitch) findViewById(R.id.switchButtonRemind);
        tempMaxView = (TextView) findViewById(R.id.tempMaxText);
        tempMinView = (TextView) findViewById(R.id.tempMinText);
        humMaxView = (TextView) findViewById(R.id.humMaxText);
        humMinView = (TextView) findViewById(R.id.humMinText);

        tableRow3 = (TableRow) findViewById(R.id.more_page_row3);
        tableRow4 = (TableRow) findViewById(R.id.more_page_row4);
        // Both rows share one listener class; showLimitDialig picks the temperature or humidity
        // fields from the clicked view's id.
        tableRow3.setOnClickListener(new OnTableRowClick());
        tableRow4.setOnClickListener(new OnTableRowClick());

        textViewTemp = (TextView) findViewById(R.id.textViewTemp);
        textViewTemp2 = (TextView) findViewById(R.id.textViewTemp2);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // intent is the launching intent, assigned in initData, and is reused as the
                // result so the caller receives its own extras plus the edited array.
                intent.putExtra("ints", ints);
                WifiTherSetActivity.this.setResult(2106, intent);
                WifiTherSetActivity.this.finish();
            }
        });

        // Toggling only flips slot 0 of the array; the facility object's voice flag is not touched
        // here.
        slideSwitch.setSlideListener(new SlideSwitch.SlideListener() {
            @Override
            public void open() {
                ints[0] = 1f;
            }

            @Override
            public void close() {
                ints[0] = 0f;
            }
        });
    }

    /**
     * Reads typeCps for the current eid, splits it on ':' and, when at least five parts exist,
     * divides each of the first five by 10. Example: "10:300:-50:800:200" gives {1.0, 30.0, -5.0,
     * 80.0, 20.0}. With no row or fewer than five parts the result is all zeros; if one part fails
     * to parse, the slots before it keep their values and the rest stay zero.
     */
    private float[] getForDataBase() {
        float[] ints = new float[5];
        DataBaseManager dbManager = DataBaseManager.getInstance(this);
        Cursor cursor = null;
        try {
            cursor = dbManager.queryData2Cursor("select typeCps from facilityalias where eid=?",
                    new String[]{eid});
            if (cursor.moveToFirst()) {
                String typeCpsStr = cursor.getString(cursor.getColumnIndex("typeCps"));
                String[] typeCpsStrings = typeCpsStr.split(":");
                if (typeCpsStrings.length >= ints.length) {
                    for (int i = 0; i < ints.length; i++) {
                        ints[i] = Float.parseFloat(typeCpsStrings[i]) / 10f;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The cursor is closed and the manager released in every path, including after an
            // exception.
            if (cursor != null) {
                cursor.close();
            }
            dbManager.close();
        }
        return ints;
    }

    /**
     * Joins the five floats with ':' in slot order using float text, so {1, 30, -5, 80, 20}
     * becomes "1.0:30.0:-5.0:80.0:20.0"; values are written as they are, without scaling.
     */
    private void saveToDataBace(float[] ints) {
        StringBuilder sb = new StringBuilder();
        sb.append(ints[0]);
        for (int i = 1; i < ints.length; i++) {
            sb.append(":" + ints[i]);
        }
        String re = sb.toString();
        DataBaseManager dbManager = DataBaseManager.getInstance(this);
        ContentValues values = new ContentValues();
        values.put("typeCps", re);
        // Only updates rows whose eid matches; if none exists nothing is inserted.
        dbManager.updateData("facilityalias", values, "eid=?", new String[]{eid});
        dbManager.close();
    }


    private void initData() {
        intent = this.getIntent();
        // The intent's eid is only the lookup key; when the facility is found its own eid replaces
        // it for later database access.
        eid = intent.getStringExtra("eid");
        wifiTher = (WifiThermometer) FacilityManger.getInstance().getFacility(eid);
        if (wifiTher != null) {
            eid = wifiTher.getEid();
            // Each resource string is used as a format pattern that receives the float limit.
            tempMaxView.setText(String.format(getString(R.string.wifi_alarm_max), wifiTher.getTempMax()));
            tempMinView.setText(String.format(getString(R.string.wifi_alarm_min), wifiTher.getTempMin()));
            humMaxView.setText(String.format(getString(R.string.wifi_alarm_max), wifiTher.getHumMax()));
            humMinView.setText(String.format(getString(R.string.wifi_alarm_min), wifiTher.getHumMin()));
            textViewTemp.setText(getString(R.string.wifi_alarm_temp));
            textViewTemp2.setText(getString(R.string.wifi_alarm_hum));
            slideSwitch.setState(wifiTher.isControlVoice());
            ints[1] = wifiTher.getTempMax();
            ints[2] = wifiTher.getTempMin();
            ints[3] = wifiTher.getHumMax();
            ints[4] = wifiTher.getHumMin();

            // Slot 0 mirrors the switch state set just above, so returning without touching the
            // switch still reports the current voice setting.
            if (wifiTher.isControlVoice()) {
                ints[0] = 1f;
            } else {
                ints[0] = 0f;
            }

            // In mode 2 the humidity row is hidden, so only temperature limits can be edited.
            if (wifiTher.getMode() == 2) {
                tableRow4.setVisibility(View.GONE);
            }
        }


    }

    /**
     * Edits take effect as they are typed; the dialog has no confirm step, so dismissing it keeps
     * every value already accepted by a watcher.
     */
    private void showLimitDialig(View v) {
        if (wifiTher == null) {
            return;
        }
        final BottomSheetDialog builder = new BottomSheetDialog(this);
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.wifi_alarm_set_dialog_layout, null);
        final EditText et1 = (EditText) view.findViewById(R.id.et1);
        final EditText et2 = (EditText) view.findViewById(R.id.et2);
        switch (v.getId()) {
            case R.id.more_page_row3:

                // Fields are prefilled before the watchers are attached, so the prefill does not
                // trigger them.
                et1.setText("" + wifiTher.getTempMax());
                et2.setText("" + wifiTher.getTempMin());
                et1.addTextChangedListener(new TextWatcher() {

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                        String str = s.toString();

                        // Partial entries such as "-" or "12." fail the pattern and are ignored,
                        // leaving the last accepted value in place.
                        if (checkInput(str)) {
                            float tmpTemp = Float.parseFloat(str);
                            // Accepted temperature range is -40 to 125 inclusive; an out-of-range
                            // value only shows a toast and returns before the decimal trimming
                            // below.
                            if (tmpTemp > 125 || tmpTemp < -40) {
                                Toast.makeText(WifiTherSetActivity.this, getString(R.string.wifi_alarm_temperature_range_prompt),
                                        Toast.LENGTH_SHORT).show();
                                return;
                            } else {
                                tempMaxView.setText(String.format(getString(R.string.wifi_alarm_max), tmpTemp
                                ));
                                // The same value goes to the array returned to the caller and to
                                // the shared facility object.
                                ints[1] = tmpTemp;
                                wifiTher.setTempMax(tmpTemp);
                            }
                        }

                        // Keeps at most one digit after the decimal point. Example "12.34": index
                        // is 2, 5-2-1 = 2 > 1, so the character at 4 is removed giving "12.3".
                        // That deletion fires afterTextChanged again, and "12.3" now passes
                        // checkInput and is applied. A missing or leading dot returns early.
                        int index = str.indexOf(".");
                        if (index <= 0) {
                            return;
                        }
                        if (str.length() - index - 1 > 1) {
                            s.delete(index + 2, index + 3);
                        }
                    }
                });
                et2.addTextChangedListener(new TextWatcher() {

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                        String str = s.toString();

                        if (checkInput(str)) {
                            float tmpTemp = Float.parseFloat(str);

                            if (tmpTemp > 125 || tmpTemp < -40) {
                                Toast.makeText(WifiTherSetActivity.this, getString(R.string.wifi_alarm_temperature_range_prompt),
                                        Toast.LENGTH_SHORT).show();
                                return;
                            } else {
                                tempMinView.setText(String.format(getString(R.string.wifi_alarm_min), tmpTemp
                                ));
                                ints[2] = tmpTemp;
                                wifiTher.setTempMin(tmpTemp);
                            }
                        }
                        // Same one-decimal trimming as the maximum field.
                        int index = str.indexOf(".");
                        if (index <= 0) {
                            return;
                        }
                        if (str.length() - index - 1 > 1) {
                            s.delete(index + 2, index + 3);
                        }
                    }
                });
                break;
            case R.id.more_page_row4:

                et1.setText("" + wifiTher.getHumMax());
                et2.setText("" + wifiTher.getHumMin());
                // Mode 1 checks humidity entries against 0 to 100; any other mode that reaches
                // this row checks them against the temperature range.
                if (wifiTher.getMode() == 1) {
                    et1.addTextChangedListener(new TextWatcher() {

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {

                        }

                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void afterTextChanged(Editable s) {

                            String str = s.toString();

                            if (checkInput(str)) {
                                float tmpTemp = Float.parseFloat(str);
                                // Humidity range 0 to 100 inclusive; out-of-range input shows a
                                // toast and skips trimming.
                                if (tmpTemp > 100 || tmpTemp < 0) {
                                    Toast.makeText(WifiTherSetActivity.this, getString(R.string.wifi_alarm_humidity_range_prompt),
                                            Toast.LENGTH_SHORT).show();
                                    return;
                                } else {
                                    humMaxView.setText(String.format(getString(R.string.wifi_alarm_max), tmpTemp
                                    ));
                                    ints[3] = tmpTemp;
                                    wifiTher.setHumMax(tmpTemp);
                                }
                            }
                            int index = str.indexOf(".");
                            if (index <= 0) {
                                return;
                            }
                            if (str.length() - index - 1 > 1) {
                                s.delete(index + 2, index + 3);
                            }
                        }
                    });
                    et2.addTextChangedListener(new TextWatcher() {

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {

                        }

                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void afterTextChanged(Editable s) {

                            String str = s.toString();

                            if (checkInput(str)) {
                                float tmpTemp = Float.parseFloat(str);

                                if (tmpTemp > 100 || tmpTemp < 0) {
                                    Toast.makeText(WifiTherSetActivity.this, getString(R.string.wifi_alarm_humidity_range_prompt),
                                            Toast.LENGTH_SHORT).show();
                                    return;
                                } else {
                                    humMinView.setText(String.format(getString(R.string.wifi_alarm_min), tmpTemp
                                    ));
                                    // Humidity minimum goes to slot 4 and to the facility object.
                                    ints[4] = tmpTemp;
                                    wifiTher.setHumMin(tmpTemp);
                                }
                            }
                            int index = str.indexOf(".");
                            if (index <= 0) {
                                return;
                            }
                            if (str.length() - index - 1 > 1) {
                                s.delete(index + 2, index + 3);
                            }
                        }
                    });
                } else {
                    // In this branch the humidity row's fields still write slots 3 and 4 and the
                    // humidity setters, but use the -40 to 125 bounds and the temperature prompt.
                    et1.addTextChangedListener(new TextWatcher() {

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {

                        }

                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void afterTextChanged(Editable s) {

                            String str = s.toString();

                            if (checkInput(str)) {
                                float tmpTemp = Float.parseFloat(str);

                                if (tmpTemp > 125 || tmpTemp < -40) {
                                    Toast.makeText(WifiTherSetActivity.this, getString(R.string.wifi_alarm_temperature_range_prompt),
                                            Toast.LENGTH_SHORT).show();
                                    return;
                                } else {
                                    humMaxView.setText(String.format(getString(R.string.wifi_alarm_max), tmpTemp
                                    ));
                                    ints[3] = tmpTemp;
                                    wifiTher.setHumMax(tmpTemp);
                                }
                            }
                            int index = str.indexOf(".");
                            if (index <= 0) {
                                return;
                            }
                            if (str.length() - index - 1 > 1) {
                                s.delete(index + 2, index + 3);
                            }
                        }
                    });
                    et2.addTextChangedListener(new TextWatcher() {

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {

                        }

                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }


                        @Override
                        public void afterTextChanged(Editable s) {

                            String str = s.toString();

                            if (checkInput(str)) {
                                float tmpTemp = Float.parseFloat(str);

                                // Same temperature bounds as the maximum field above.
                                if (tmpTemp > 125 || tmpTemp < -40) {
                                    Toast.makeText(WifiTherSetActivity.this, getString(R.string.wifi_alarm_temperature_range_prompt),
                                            Toast.LENGTH_SHORT).show();
                                    return;
                                } else {
                                    humMinView.setText(String.format(getString(R.string.wifi_alarm_min), tmpTemp
                                    ));
                                    ints[4] = tmpTemp;
                                    wifiTher.setHumMin(tmpTemp);
                                }
                            }
                            int index = str.indexOf(".");
                            if (index <= 0) {
                                return;
                            }
                            if (str.length() - index - 1 > 1) {
                                s.delete(index + 2, index + 3);
                            }
                        }
                    });

                }

                break;
        }
        // Opens and closes with 200 ms animations and can be dismissed by the user, which keeps
        // edits already applied.
        builder.contentView(view)
                .inDuration(200)
                .outDuration(200)
                .cancelable(true);
        builder.show();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back key event finishes with the result; auto-repeated events go to the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            intent.putExtra("ints", ints);
            WifiTherSetActivity.this.setResult(2106, intent);
            finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Pattern accepts an optional sign, one or more digits and at most one decimal digit: "25",
     * "-3.5" and "+7" match, while "", "3.", ".5" and "3.25" do not. Any exception during matching
     * counts as invalid.
     */
    public boolean checkInput(String str) {
        boolean flag = true;
        try {
            Pattern pattern = Pattern.compile("^[\\-\\+]?\\d+(\\.\\d)?$");
            flag = pattern.matcher(str).matches();
        } catch (Exception e) {
            return false;
        }
        return flag;
    }

    /**
     * Forwards the clicked row to showLimitDialig so its id selects which pair of limits the
     * dialog edits.
     */
    class OnTableRowClick implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            showLimitDialig(v);

        }

    }
}
