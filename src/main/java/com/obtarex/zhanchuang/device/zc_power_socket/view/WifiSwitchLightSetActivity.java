/*
 * Lets the user pick a working mode and a lower and upper threshold for a WifiSwitchLight found
 * through FacilityManger by the "eid" extra, and hands the choice back to the caller as an int
 * array. The spinner's choices depend on the device's current mode group (0, 1–3 or 4–5), and
 * selecting one rewrites ints[1] and enables or disables the two threshold rows. Tapping a row
 * opens a bottom-sheet editor whose text watcher checks each edit and stores it in ints[2] or
 * ints[3] as tenths. Both the back icon and the back key return ints under result code 2102 and
 * finish.
 */
package com.obtarex.zhanchuang.device.zc_power_socket.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.obtarex.zhanchuang.R;
import com.obtarex.zhanchuang.base.activity.StatisticsActivity;
import com.obtarex.zhanchuang.device.zc_power_socket.model.WifiSwitchLight;
import com.obtarex.zhanchuang.service.FacilityManger;
import com.rey.material.app.BottomSheetDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WifiSwitchLightSetActivity extends StatisticsActivity implements View.OnClickListener {
    private ArrayAdapter<String> aAdapter;
    private List<String> aList = new ArrayList<>();
    private Intent intent;
    private TextView startText;
    private TextView stopText;
    private ImageView imageViewBack;
    private WifiSwitchLight wsl;
    private TableRow start_page_row;
    private TableRow stop_page_row;
    private Spinner spinner;
    /**
     * Result payload built in initView and edited afterwards: [0] is the constant 9, [1] the
     * selected mode, and [2] and [3] the lower and upper thresholds times ten, cast to int (25.5
     * becomes 255).
     */
    private int[] ints = new int[4];


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wifi_switch_light_set);

        intent = getIntent();
        String eid = intent.getStringExtra("eid");
        FacilityManger fm = FacilityManger.getInstance();
        // The cast assumes the facility stored under this eid is a WifiSwitchLight; initView reads
        // wsl straight away, so it must be set before initView runs.
        wsl = (WifiSwitchLight) fm.getFacility(eid);

        initView();
    }

    private void initView() {
        spinner = (Spinner) findViewById(R.id.actionMode);
        startText = (TextView) findViewById(R.id.tempErrorText);
        stopText = (TextView) findViewById(R.id.humErrorText);
        start_page_row = (TableRow) findViewById(R.id.more_page_row5);
        stop_page_row = (TableRow) findViewById(R.id.more_page_row6);
        imageViewBack = (ImageView) findViewById(R.id.imageViewUser);
        // Mode 0 offers a single option with both threshold rows disabled. Modes 1–3 share three
        // options and modes 4–5 two, with the rows enabled only for a mode after the first of its
        // group (2, 3 or 5). Any other mode leaves the list empty.
        switch (wsl.getMode()) {
            case 0:
                aList.add(getString(R.string.data_switch_light_basic));
                start_page_row.setEnabled(false);
                stop_page_row.setEnabled(false);
                break;
            case 1:
            case 2:
            case 3:
                aList.add(getString(R.string.data_switch_light_show));
                aList.add(getString(R.string.data_switch_light_temp));
                aList.add(getString(R.string.data_switch_light_hum));
                if (wsl.getMode() == 1) {
                    start_page_row.setEnabled(false);
                    stop_page_row.setEnabled(false);
                } else {
                    start_page_row.setEnabled(true);
                    stop_page_row.setEnabled(true);
                }
                break;
            case 4:
            case 5:
                aList.add(getString(R.string.data_switch_light_only_temp));
                aList.add(getString(R.string.data_switch_light_only_temp_auto));
                if (wsl.getMode() == 4) {
                    start_page_row.setEnabled(false);
                    stop_page_row.setEnabled(false);
                } else {
                    start_page_row.setEnabled(true);
                    stop_page_row.setEnabled(true);
                }
                break;
            default:
                break;
        }
        aAdapter = new ArrayAdapter<>(this,
                R.layout.spinner_item, aList);

        aAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        startText.setText(wsl.getMin() + "");
        stopText.setText(wsl.getMax() + "");
        imageViewBack.setOnClickListener(this);
        start_page_row.setOnClickListener(this);
        stop_page_row.setOnClickListener(this);

        spinner.setAdapter(aAdapter);
        ints[0] = 9;
        ints[1] = wsl.getMode();
        // The cast truncates toward zero, so digits past the first decimal are lost: 25.57 gives
        // 255, and -3.75 gives -37.
        ints[2] = (int) (wsl.getMin() * 10);
        ints[3] = (int) (wsl.getMax() * 10);

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                // Maps the spinner position back to a mode within the device's group. In group 1–3
                // position i means mode i+1 (position 2 gives mode 3), and in group 4–5 it means
                // mode i+4 (position 1 gives mode 5). Position 0 is the group's first mode, which
                // takes no thresholds, so both rows are disabled there. Mode 0 has no case here,
                // so ints[1] stays 0.
                switch (wsl.getMode()) {
                    case 1:
                    case 2:
                    case 3:
                        if (i == 0) {
                            start_page_row.setEnabled(false);
                            stop_page_row.setEnabled(false);
                        } else {
                            start_page_row.setEnabled(true);
                            stop_page_row.setEnabled(true);
                        }
                        ints[1] = i + 1;
                        break;
                    case 4:
                    case 5:
                        if (i == 0) {
                            start_page_row.setEnabled(false);
                            stop_page_row.setEnabled(false);
                        } else {
                            start_page_row.setEnabled(true);
                            stop_page_row.setEnabled(true);
                        }
                        ints[1] = i + 4;
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Preselects the position that matches the current mode, the inverse of the mapping in the
        // listener: mode 3 selects position 2, and mode 5 selects position 1. The listener is
        // already attached when this runs.
        switch (wsl.getMode()) {
            case 0:
                spinner.setSelection(wsl.getMode(), true);
                break;
            case 1:
            case 2:
            case 3:
                spinner.setSelection(wsl.getMode() - 1, true);
                break;
            case 4:
            case 5:
                spinner.setSelection(wsl.getMode() - 4, true);
                break;
        }
    }


    @Override
    public void onClick(View v) {
        // Both threshold rows open the same editor, which tells them apart by the clicked view's
        // id.
        switch (v.getId()) {
            case R.id.imageViewUser:
                intent.putExtra("ints", ints);
                setResult(2102, intent);
                finish();
                break;
            case R.id.more_page_row5:
                showStartDialig(v);
                break;
            case R.id.more_page_row6:
                showStartDialig(v);
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back-key event (repeat count 0) is handled here, returning the same
        // result as the back icon. Held-key repeats and all other keys go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            intent.putExtra("ints", ints);
            setResult(2102, intent);
            finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    private void showStartDialig(final View v) {
        final BottomSheetDialog dialog = new BottomSheetDialog(this);
        View contentView = LayoutInflater.from(this).inflate(R.layout.wifi_alarm_set_error_didalog_layout, null);
        final EditText et1 = (EditText) contentView.findViewById(R.id.et1);

        // Prefills the editor from ints rather than from the TextViews, converting tenths back:
        // 255 shows as "25.5".
        switch (v.getId()) {
            case R.id.more_page_row5:
                et1.setText("" + (float) ints[2] / 10);
                break;
            case R.id.more_page_row6:
                et1.setText("" + (float) ints[3] / 10);
                break;
        }

        et1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String str = s.toString();
                // Each edit is checked. Only text accepted by checkInput is parsed and
                // range-checked against the selected mode: modes 2 and 5 allow -40 to 125, mode 3
                // allows 0 to 100, and other modes have no range. A valid value is then shown and
                // stored as tenths. An out-of-range value shows a toast and returns, leaving the
                // stored threshold unchanged while the sheet stays open.
                if (checkInput(str)) {
                    switch (v.getId()) {
                        case R.id.more_page_row5:
                            float f = Float.parseFloat(str);
                            if (ints[1] == 2) {
                                if (f > 125 || f < -40) {
                                    Toast.makeText(WifiSwitchLightSetActivity.this, getString(R.string.wifi_alarm_temperature_range_prompt), Toast.LENGTH_SHORT).show();
                                    return;
                                }
                            } else if (ints[1] == 3) {
                                if (f > 100 || f < 0) {
                                    Toast.makeText(WifiSwitchLightSetActivity.this, getString(R.string.wifi_alarm_humidity_range_prompt), Toast.LENGTH_SHORT).show();
                                    return;
                                }
                            } else if (ints[1] == 5) {
                                if (f > 125 || f < -40) {
                                    Toast.makeText(WifiSwitchLightSetActivity.this, getString(R.string.wifi_alarm_temperature_range_prompt), Toast.LENGTH_SHORT).show();
                                    return;
                                }
                            }
                            startText.setText(str);
                            ints[2] = (int) (f * 10);
                            break;
                        case R.id.more_page_row6:
                            float ff = Float.parseFloat(str);
                            if (ints[1] == 2) {
                                if (ff > 125 || ff < -40) {
                                    Toast.makeText(WifiSwitchLightSetActivity.this, getString(R.string.wifi_alarm_temperature_range_prompt), Toast.LENGTH_SHORT).show();
                                    return;
                                }
                            } else if (ints[1] == 3) {
                                if (ff > 100 || ff < 0) {
                                    Toast.makeText(WifiSwitchLightSetActivity.this, getString(R.string.wifi_alarm_humidity_range_prompt), Toast.LENGTH_SHORT).show();
                                    return;
                                }
                            } else if (ints[1] == 5) {
                                if (ff > 125 || ff < -40) {
                                    Toast.makeText(WifiSwitchLightSetActivity.this, getString(R.string.wifi_alarm_temperature_range_prompt), Toast.LENGTH_SHORT).show();
                                    return;
                                }
                            }
                            stopText.setText(str);
                            ints[3] = (int) (ff * 10);
                            break;
                    }
                }
                // Keeps at most one digit after the point. With "12.34" the dot is at index 2 and
                // two digits follow, so the char at index 4 is deleted, leaving "12.3". Deleting
                // from the Editable runs this watcher again with the shorter text, which now
                // passes checkInput and is stored. Text with no dot, or with a leading dot,
                // returns here.
                int posDot = str.indexOf(".");
                if (posDot <= 0) return;
                if (str.length() - posDot - 1 > 1) {
                    //删除多余输入的字（不会显示出来）
                    s.delete(posDot + 2, posDot + 3);
                }
            }
        });

        // Edits are stored as they are typed, so closing the cancelable sheet needs no further
        // step to keep them.
        dialog.contentView(contentView)
                .inDuration(200)
                .outDuration(200)
                .cancelable(true);
        dialog.show();
    }


    /**
     * Accepts an optional leading sign, one or more digits and at most one decimal digit. "-12.5"
     * and "+3" pass, while "12.", ".5", "-" and "12.34" fail.
     */
    public boolean checkInput(String input) {
        boolean flag = false;
        try {
            Pattern p = Pattern.compile("^[\\-\\+]?\\d+(\\.\\d)?$");
            Matcher m = p.matcher(input);
            flag = m.matches();
        } catch (Exception e) {
            flag = false;
        }
        return flag;
    }
}
