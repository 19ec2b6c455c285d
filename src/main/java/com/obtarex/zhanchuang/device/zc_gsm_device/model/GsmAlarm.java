/*
 * Holds the latest readings of a temperature and humidity alarm device and turns them into tile
 * text and warning flags. setData hands the raw payload to the base class and then parses it as a
 * JSON array of integers. setFeatures copies up to eight of those integers into ints, scales the
 * readings and limits by one tenth, and derives the warning flags. getDeviceInfo and the getters
 * only read what the last parse stored, and setControlVoice and setSetTime take effect only at the
 * next parse.
 */
package com.obtarex.zhanchuang.device.zc_gsm_device.model;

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

public class GsmAlarm extends Facility implements Serializable {

    private boolean controlVoice;//是否开启报警声音

    private int mode;
    private float temp;
    private float hum;
    private float tempMax;
    private float tempMin;
    private float humMax;
    private float humMin;
    /**
     * Formats with exactly one decimal, so 25.3 shows as "25.3" and 25 as "25.0".
     */
    private DecimalFormat df = new DecimalFormat("0.0");
    /**
     * Raw payload values, still in tenths; a payload with fewer than eight entries leaves the
     * later slots as the previous parse set them.
     */
    private int[] ints = new int[8];
    private boolean warning;
    private boolean tempWarning;
    private boolean humWarning;
    /**
     * Milliseconds when the alarm was last muted; at zero, any current clock reading is more than
     * 300000 past it, so the first out-of-range parse can warn.
     */
    private long setTime = 0;


    public GsmAlarm(Context context, JSONObject deviceDataJson) {
        super(context, deviceDataJson);

    }

    public GsmAlarm setSetTime(long setTime) {
        this.setTime = setTime;
        return this;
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

    /**
     * Returns the inherited time field, not setTime.
     */
    public long getTime() {
        return time;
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
        try {
            JSONArray featureArray = new JSONArray(data);
            setFeatures(featureArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return this;
    }

    @Override
    public Facility.DeviceInfo getDeviceInfo() {
        Facility.DeviceInfo deviceInfo=new Facility.DeviceInfo();
        if (isOnLine){
            if (warning){//如果当前有报警

                deviceInfo.imageId = R.mipmap.device_bright_4001;
            }else {
                deviceInfo.imageId = R.mipmap.device_bright_4001;
            }



            // In mode 1 the second reading is humidity in percent; any other mode shows it with a
            // degree sign as a second temperature.
            if (mode ==1){
                deviceInfo.up = df.format(temp)+"℃";
                deviceInfo.down = df.format(hum)+"%";
            }else {
                deviceInfo.up = df.format(temp) + "℃";
                deviceInfo.down = df.format(hum) + "℃";
            }
        }else {
            deviceInfo.imageId = R.mipmap.device_4001;
        }

        return deviceInfo;
    }

    private void setFeatures(JSONArray features) throws JSONException {
        upOnLineTime();
        int count = Math.min(features.length(), ints.length);
        for (int i = 0; i < count; i++) {
            ints[i] = features.getInt(i);
        }
        mode = ints[0];
        // Raw values are tenths: a reading of 253 becomes 25.3.
        temp = ints[1] / 10.0f;
        hum = ints[2] / 10.0f;
        tempMax = ints[3] / 10.0f;
        tempMin = ints[4] / 10.0f;
        humMax = ints[5] / 10.0f;
        humMin = ints[6] / 10.0f;
        // A reading on or outside either limit warns: with limits 20.0 and 30.0, 25.0 is fine, but
        // 30.0 or 19.9 warns.
        tempWarning = !(temp < tempMax && temp > tempMin);
        humWarning = !(hum < humMax && hum > humMin);
        long time=new Date().getTime();

        // The combined flag also needs the voice switch on and more than 300000 ms (five minutes)
        // since setTime, so a mute at time t keeps it false for every parse until t + 300000.
        warning= (humWarning||tempWarning)&&controlVoice&&time-setTime>300000;

    }

    public int getMode() {
        return mode;
    }

    public long getSetTime() {
        return setTime;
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
