/*
 * Turns a single-sensor unit's JSON reports into power alarm state, a temperature reading with its
 * alarm code, signal strength, battery voltage and a settings array. setData parses the text and
 * passes it to setFeatures, which dispatches on the first element. A value of 1 carries the power
 * and temperature entries, and a value of 2 carries signal, battery and settings. The
 * temperature-limit getters read that settings array and scale tenths, and getAlarmStatus turns
 * the stored alarm code into display text.
 */
package com.obtarex.zhanchuang.device.zc_lte_alarm.model;

import android.content.Context;

import com.obtarex.zhanchuang.R;
import com.obtarex.zhanchuang.device.base.Facility;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Dev4041 extends Facility {

    private float batteryVoltage;
    private int signalStrength;

    private int lowerPowerCheck;

    private int lowerPowerStatus;

    private float temp;
    private int tempAlarmCheck;
    private int tempAlarmCode;
    private int[] info;
    private float tempMax;
    private float tempMin;
    private float tempErr;
    private float tempErr2;

    public Dev4041(Context context, JSONObject json) {
        super(context, json);
    }

    /**
     * Offline units show an empty reading; online ones show temp with one decimal and the degree
     * suffix, for example 25.3.
     */
    @Override
    public DeviceInfo getDeviceInfo() {
        DeviceInfo info = new DeviceInfo();
        if (isOnLine) {
            info.up = String.format("%.1f℃", temp);
            info.imageId = R.mipmap.device_bright_4001;
        } else {
            info.up = "";
            info.imageId = R.mipmap.device_4001;
        }
        return info;
    }

    @Override
    public Facility setData(String infoStr) {
        super.setData(infoStr);

        try {
            JSONArray jsonArray = new JSONArray(infoStr);
            setFeatures(jsonArray);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return this;
    }

    private void setFeatures(JSONArray array) throws JSONException {
        if (array == null || array.length() < 1)
            return;

        // A non-numeric first element throws here, and setData catches the exception.
        int alarmStatusValue = array.getInt(0);

        // Example: [1,[2,1,1],[0,1,0,253]] sets power check 1, power status 1, temperature alarm
        // check 1, alarm code 0 and temp 253/10 = 25.3; sub-arrays of other lengths are skipped
        // and keep the old values.
        if (alarmStatusValue == 1) {
            if (array.length() != 3) {
                return;
            }

            JSONArray lowPowerValue = array.getJSONArray(1);
            JSONArray temperatureValue = array.getJSONArray(2);

            if (lowPowerValue.length() == 3) {
                lowerPowerCheck = lowPowerValue.getInt(1);
                lowerPowerStatus = lowPowerValue.getInt(2);
            }

            if (temperatureValue.length() == 4) {
                tempAlarmCheck = temperatureValue.getInt(1);
                tempAlarmCode = temperatureValue.getInt(2);
                temp = temperatureValue.getInt(3) / 10f;
            }
        } else if (alarmStatusValue == 2) {
            // Example: [2,[0,18],[0,1250],[...]] sets signal 18 and battery 1250/100 = 12.5, then
            // replaces info with the converted fourth entry.
            if (array.length() != 4) {
                return;
            }

            JSONArray signalValue = array.getJSONArray(1);
            JSONArray batteryValue = array.getJSONArray(2);

            if (signalValue.length() == 2) {
                signalStrength = signalValue.getInt(1);
            }

            if (batteryValue.length() == 2) {
                batteryVoltage = batteryValue.getInt(1) / 100f;
            }

            JSONArray aimuValue = array.getJSONArray(3);

            info = json2array(aimuValue);

        }
    }

    /**
     * Returns 0 until a type 2 message has set info; otherwise it returns info[1] in tenths, so
     * 350 gives 35.0.
     */
    public float getTempMax() {
        if (info != null) {
            return info[1] / 10f;
        }
        return 0;
    }

    public float getTempMin() {
        if (info != null) {
            return info[2] / 10f;
        }
        return 0;
    }

    /**
     * Like the getters above, these read positions 3 and 4 of info, so once set, info must hold at
     * least five entries.
     */
    public float getTempErr() {
        if (info != null) {
            return info[3] / 10f;
        }
        return 0;
    }

    public float getTempErr2() {
        if (info != null) {
            return info[4] / 10f;
        }
        return 0;
    }

    public float getTemp() {
        return temp;
    }

    /**
     * Codes 0 to 7 have fixed texts, with 0 giving an empty string; any other code gives the
     * unknown-alarm text.
     */
    public String getAlarmStatus() {
        String str = "";
        switch (tempAlarmCode) {
            case 0:
                str = "";
                break;
            case 1:
                str = "温度过高报警";
                break;
            case 2:
                str = "温度过低报警";
                break;
            case 3:
                str = "温度超限 在回差范围内";
                break;
            case 4:
                str = "子机传感器故障";
                break;
            case 5:
                str = "无传感器";
                break;
            case 6:
                str = "无485模块";
                break;
            case 7:
                str = "485无传感器";
                break;
            default:
                str = "未知报警信息";
                break;
        }
        return str;
    }

    public int[] getInfo() {
        return info;
    }

    /**
     * True when lowerPowerStatus is 0, which is also its value before any type 1 message arrives.
     */
    public boolean isLowPower() {
        return lowerPowerStatus == 0;
    }
}
