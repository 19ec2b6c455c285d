/*
 * Holds the state of a Wi-Fi thermometer that reports either temperature and humidity or
 * temperature only, chosen by the first entry of the array passed to setData. Here the limits are
 * kept locally rather than read from the device. They default to 125, -40, 100 and 0 and are
 * changed through setScope or the single setters. New limits only affect the flags at the next
 * setData. setFeatures scales readings by one tenth and derives out-of-range flags and a warning
 * gated by controlVoice and a five-minute snooze from setTime. getDeviceInfo formats the readings
 * for the current mode.
 */
package com.obtarex.zhanchuang.device.zc_wifi_alarm.model;

import android.content.Context;

import com.obtarex.zhanchuang.R;
import com.obtarex.zhanchuang.device.base.DeviceType;
import com.obtarex.zhanchuang.device.base.Facility;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WifiThermometer extends Facility implements Serializable {
    /**
     * 1 means temperature and humidity, 2 means temperature only. Any other value read from the
     * device leaves every reading and flag unchanged.
     */
    private int mode = 1;

    private DecimalFormat df = new DecimalFormat("0.0");

    private float temp, hum;
    private float tempMax = 125, tempMin = -40, humMax = 100, humMin = 0;
    private boolean tempWarning, humWarning;
    private boolean warning;
    private boolean controlVoice;
    private long setTime = 0;

    public WifiThermometer(Context context, JSONObject jsonObject) {
        super(context, jsonObject);
    }

    public void setControlVoice(boolean controlVoice) {
        this.controlVoice = controlVoice;
    }

    public void setScope(boolean controlVoice, float tempMax, float tempMin, float humMax, float humMin) {
        this.controlVoice = controlVoice;
        this.tempMax = tempMax;
        this.tempMin = tempMin;
        this.humMax = humMax;
        this.humMin = humMin;
    }

    public float getTempMax() {
        return tempMax;
    }

    public float getHumMax() {
        return humMax;
    }

    public float getHumMin() {
        return humMin;
    }

    public float getTempMin() {
        return tempMin;
    }

    public void setTempMax(float tempMax) {
        this.tempMax = tempMax;
    }

    public void setTempMin(float tempMin) {
        this.tempMin = tempMin;
    }

    public void setHumMax(float humMax) {
        this.humMax = humMax;
    }

    public void setHumMin(float humMin) {
        this.humMin = humMin;
    }

    private void setFeatures(JSONArray jsonArray) throws JSONException {
        upOnLineTime();
        try {
            // Mode is stored before the readings are read, so a later read failure still changes
            // the mode.
            mode = jsonArray.getInt(0);
            if (mode == 1) {
                // Readings arrive in tenths, so 253 gives 25.3. They are compared as floats with
                // strict bounds, so a reading exactly at a limit warns.
                temp = jsonArray.getInt(1) / 10f;
                hum = jsonArray.getInt(2) / 10f;
                tempWarning = !(temp < tempMax && temp > tempMin);
                humWarning = !(hum < humMax && hum > humMin);
                Date date = new Date();
                if ((humWarning || tempWarning) && controlVoice && (date.getTime() - setTime) > 5 * 60 * 1000L) {
                    warning = true;
                } else {
                    warning = false;
                }
            } else if (mode == 2) {
                // Mode 2 reads no humidity, so hum and humWarning keep whatever an earlier mode 1
                // message left, and the warning here ignores them.
                temp = jsonArray.getInt(1) / 10f;
                tempWarning = !(temp < tempMax && temp > tempMin);
                Date date = new Date();
                if (tempWarning && controlVoice && (date.getTime() - setTime) > 5 * 60 * 1000L) {
                    warning = true;
                } else {
                    warning = false;
                }
            }
        } catch (JSONException e) {
        }
    }

    /**
     * Returns this so the snooze time can be set in a chained call.
     */
    public WifiThermometer setSetTime(long setTime) {
        this.setTime = setTime;
        return this;
    }

    public boolean isWarning() {
        return warning;
    }

    public boolean isTempWarning() {
        return tempWarning;
    }

    public boolean isControlVoice() {
        return controlVoice;
    }

    public boolean isHumWarning() {
        return humWarning;
    }

    public float getTemp() {
        return temp;
    }

    public void setWarning(boolean warning) {
        this.warning = warning;
    }

    public int getMode() {
        return mode;
    }

    public float getHum() {
        return hum;
    }

    @Override
    public DeviceType getType() {
        return type;
    }

    @Override
    public Facility setData(String data) {
        super.setData(data);
        try {
            JSONArray features = new JSONArray(data);
            setFeatures(features);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }

    @Override
    public DeviceInfo getDeviceInfo() {
        DeviceInfo info = new DeviceInfo();
        if (isOnLine) {
            info.imageId = R.drawable.thermometer_onlien;
            // Mode 2 blanks the lower line. For any mode other than 1 or 2, up and down are not
            // set here.
            if (mode == 1) {
                info.up = df.format(temp) + "℃";
                info.down = df.format(hum) + "%";
            } else if (mode == 2) {
                info.up = df.format(temp) + "℃";
                info.down = "";
            }
        } else {
            info.imageId = R.drawable.thermometer_no_onlien;
        }
        return info;
    }
}
