/*
 * Holds the latest state of a Wi-Fi alarm device. The device data reaches it through setData as a
 * JSON array of eight integers. setFeatures scales each integer by one tenth into the current
 * temperature and humidity, their upper and lower limits and two error values. It then derives a
 * per-channel out-of-range flag and an overall warning flag. The overall warning also depends on
 * controlVoice and on setTime, so both must be set before the next setData call to affect it.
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

public class WifiAlarm extends Facility implements Serializable {

    /**
     * Formats with exactly one decimal place, so 25 becomes 25.0 and 25.34 becomes 25.3.
     */
    private DecimalFormat df = new DecimalFormat("0.0");

    private double temp, hum;
    private float tempMax, tempMin, humMax, humMin, tempError, humError;
    private boolean tempWarning, humWarning;
    private boolean warning;
    private boolean controlVoice;
    /**
     * Raw device integers in tenths, in the order setFeatures reads them; getInts exposes the same
     * array so callers can compare new limits with what the device last reported.
     */
    private int[] ints = new int[8];
    /**
     * Epoch milliseconds of the last snooze; 0 means none, so the five-minute gap is already
     * exceeded.
     */
    private long setTime = 0;

    public WifiAlarm(Context context, JSONObject jsonObject) {
        super(context, jsonObject);
    }

    public void setWarning(boolean warning) {
        this.warning = warning;
    }

    public int[] getInts() {
        return ints;
    }

    public float getTempMax() {
        return tempMax;
    }

    public long getTime() {
        return time;
    }

    public float getTempError() {
        return tempError;
    }

    public float getHumError() {
        return humError;
    }

    public float getTempMin() {
        return tempMin;
    }

    public float getHumMax() {
        return humMax;
    }

    public float getHumMin() {
        return humMin;
    }

    public void setControlVoice(boolean controlVoice) {
        this.controlVoice = controlVoice;
    }

    public boolean isControlVoice() {
        return controlVoice;
    }

    @Override
    public DeviceType getType() {
        return type;
    }

    @Override
    public Facility setData(String data) {
        super.setData(data);
        // A malformed array is only logged. A short one fails inside the loop, which leaves ints
        // partly overwritten and every derived field as the previous call left it.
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
            if (warning)
                info.imageId = R.drawable.alarmrad;
            else
                info.imageId = R.drawable.alarmgreen;
            info.up = df.format(temp) + "℃";
            info.down = df.format(hum) + "%";
        } else {
            info.imageId = R.drawable.alarm;
        }
        return info;
    }

    private void setFeatures(JSONArray jsonArray) throws JSONException {
        upOnLineTime();
        for (int i = 0; i < 8; i++)
            ints[i] = jsonArray.getInt(i);
        temp = ints[0] / 10.0;
        hum = ints[1] / 10.0;
        tempMax = ints[2] / 10.0f;
        tempMin = ints[3] / 10.0f;
        humMax = ints[4] / 10.0f;
        humMin = ints[5] / 10.0f;
        tempError = ints[6] / 10.0f;
        humError = ints[7] / 10.0f;
        // The comparisons use raw tenths and strict bounds, so a reading equal to a limit counts
        // as out of range: with limits 300 and 100, a reading of 300 warns and 299 does not.
        tempWarning = !(ints[0] < ints[2] && ints[0] > ints[3]);
        humWarning = !(ints[1] < ints[4] && ints[1] > ints[5]);
        Date date = new Date();
        // Warns only when a channel is out of range, voice alerts are on and more than 300000 ms
        // have passed since setTime; a snooze stored at time t holds the flag false until a parse
        // after t + 300000.
        if ((humWarning || tempWarning) && controlVoice && (date.getTime() - setTime) > 5 * 60 * 1000L) {
            warning = true;
        } else {
            warning = false;
        }
    }

    public long getSetTime() {
        return setTime;
    }

    public void setSetTime(long setTime) {
        this.setTime = setTime;
    }

    @Override
    public String getName() {
        return name;
    }

    public double getHum() {
        return hum;
    }

    public double getTemp() {
        return temp;
    }

    public boolean isTempWarning() {
        return tempWarning;
    }

    public boolean isHumWarning() {
        return humWarning;
    }

    public boolean isWarning() {
        return warning;
    }

}
