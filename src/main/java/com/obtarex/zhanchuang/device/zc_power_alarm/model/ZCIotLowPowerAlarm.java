/*
 * Models a low-power alarm device from pushed JSON array packets and turns its state into display
 * values. setData passes the raw packet to Facility, then setFeatures copies power, signal and
 * battery readings from tagged sub-arrays into fields. getDeviceInfo, isLowPower, getBatterStr and
 * getSignal only read those fields. Every field starts at 0, so before any matching packet the
 * device reads as disconnected, with no battery and 0% signal.
 */
package com.obtarex.zhanchuang.device.zc_power_alarm.model;

import android.annotation.SuppressLint;
import android.content.Context;

import com.obtarex.zhanchuang.R;
import com.obtarex.zhanchuang.device.base.Facility;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZCIotLowPowerAlarm extends Facility {

    private int statusAffirm;//状态确认

    //0 断开  1 通电
    private int powerStatus;//电源状态

    //电池电压
    private float batteryVoltage;

    //信号强度
    private int signalStrength;

    public ZCIotLowPowerAlarm(Context context, JSONObject jsonObject) {
        super(context, jsonObject);
    }

    @Override
    public DeviceInfo getDeviceInfo() {
        DeviceInfo deviceInfo = new DeviceInfo();
        // Power text is set only while the device is online; offline shows the dimmed image with
        // no text.
        if (isOnLine) {
            deviceInfo.imageId = R.mipmap.device_bright_4060;
            if(isLowPower()) {
                deviceInfo.up = "电源已断开";
            }else {
                deviceInfo.up = "电源已接通";
            }
        } else {
            deviceInfo.imageId = R.mipmap.device_4060;
        }
        return deviceInfo;
    }

    @Override
    public Facility setData(String result) {
        // The base class sees the packet first; malformed JSON is only logged here, and the object
        // keeps its previous readings.
        super.setData(result);
        try {
            JSONArray jsonArray = new JSONArray(result);
            setFeatures(jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }

    /**
     * Only packets whose first element is 1 are read. Each later element must be an array led by a
     * tag: 2 carries the confirm flag and power status, 9 the signal, and 10 the voltage in tenths
     * of a volt. Other tags are skipped. Example: [1,[2,1,1],[9,16],[10,39]] gives power on,
     * signal 16 and 3.9 V. A non-array element throws and stops the loop, but fields already set
     * keep their values.
     */
    private void setFeatures(JSONArray array) throws JSONException {
        if (array == null || array.length() < 1) {
            return;
        }
        int type = array.getInt(0);
        if (type != 1) {
            return;
        }

        for (int i = 1; i < array.length(); i++) {
            JSONArray array1 = array.getJSONArray(i);
            if (array1 == null || array1.length() < 1) {
                continue;
            }
            int type1 = array1.getInt(0);
            if (type1 == 2) {
                statusAffirm = array1.getInt(1);
                powerStatus = array1.getInt(2);
            } else if (type1 == 9) {
                signalStrength = array1.getInt(1);
            } else if (type1 == 10) {
                int vTemp = array1.getInt(1);
                batteryVoltage = vTemp / 10.0f;
            }
        }
    }

    public boolean isLowPower() {
        if (powerStatus == 0) {
            return true;
        } else {
            return false;
        }
    }

    public String getBatterStr() {
        String str;
        float voltage = batteryVoltage;
        // Each step needs the voltage strictly above its threshold, so 4.1 V gives "100%" and 3.9
        // V falls through to "70%".
        if (voltage > 4.06) {
            str = "100%";
        } else if (voltage > 3.98) {
            str = "90%";
        } else if (voltage > 3.92) {
            str = "80%";
        } else if (voltage > 3.87) {
            str = "70%";
        } else if (voltage > 3.82) {
            str = "60%";
        } else if (voltage > 3.79) {
            str = "50%";
        } else if (voltage > 3.77) {
            str = "40%";
        } else if (voltage > 3.74) {
            str = "30%";
        } else if (voltage > 3.68) {
            str = "20%";
        } else if (voltage > 3.45) {
            str = "10%";
        } else {
            if (voltage < 3.0 && voltage > 1.0f) {
                str = "电量低";
            } else {
                str = "无电池";
            }
        }

        return str;
    }

    @SuppressLint("DefaultLocale")
    public String getSignal() {
        // Integer arithmetic scales the reading against 32 and truncates: 16 gives 50 and 31 gives
        // 96.
        int temp = signalStrength * 100 / 32;
        return String.format("%d%%", temp);
    }
}
