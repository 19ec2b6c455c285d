/*
 * Models a single-relay device. setData passes the payload to the base class, then parses it as a
 * JSON integer array, and its first seven entries fill features. From those entries setFeatures
 * derives the on/off state, the relay mode label and the delay value. getDeviceInfo turns the
 * state into a switch tile that carries the command topic and the fixed open and close command
 * strings.
 */
package com.obtarex.zhanchuang.device.zc_gsm_device.model;

import android.content.Context;

import com.obtarex.zhanchuang.R;
import com.obtarex.zhanchuang.device.base.DeviceType;
import com.obtarex.zhanchuang.device.base.Facility;
import com.obtarex.zhanchuang.tools.Util;

import java.io.Serializable;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GsmSwitch extends Facility implements Serializable {
    // features: [4]:继电器工作模式(1:点动; 2:自锁), [5]:继电器状态(1:打开), [6]:延时设置
    private String relayMode;
    /**
     * Holds up to seven raw entries; a shorter payload leaves the later ones as the previous parse
     * set them.
     */
    private int[] features=new int[7];
    private boolean state;
    private int timing;
    private static final String OPEN_CMD="{1, 1}";
    private static final String CLOSE_CMD="{1, 2}";

    public GsmSwitch(Context context, JSONObject deviceDataJson) {
        super(context, deviceDataJson);
    }

    public int getTiming() {
        return timing;
    }

    public String getRelayMode() {
        return relayMode;
    }

    public int[] getFeatures() {
        return features;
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
            deviceInfo.imageId = R.mipmap.device_bright_2204;
            deviceInfo.hasSwitch=true;
            deviceInfo.swStatus=state;
            // Commands from this tile go to a topic built from the device type and eid.
            deviceInfo.topic= Util.buildFacilityCmdTopic(type,eid);
            deviceInfo.openCmd=OPEN_CMD;
            deviceInfo.closeCmd=CLOSE_CMD;

            if (state) {
                deviceInfo.up = "状态:打开";
            } else {
                deviceInfo.up = "状态:关闭";
            }
        }else {
            deviceInfo.imageId = R.mipmap.device_2204;
        }

        return deviceInfo;
    }

    @Override
    public String getName() {
        return name;
    }

    private void setFeatures(JSONArray features) throws JSONException {
        upOnLineTime();
        int count = Math.min(features.length(), this.features.length);
        for (int i = 0; i < count; i++) {
            this.features[i] = features.getInt(i);
        }
        // Only a value of exactly 1 at index 5 counts as open; 0, 2 or any other value is closed.
        state=this.features[5]==1;
        // Mode values other than 1 or 2 leave relayMode unchanged, and it stays null until a 1 or
        // 2 arrives.
        if (this.features[4]==1){
            this.relayMode="点动";
        }else if (this.features[4]==2){
            this.relayMode="自锁";
        }
        this.timing=this.features[6];
    }

    public boolean isState() {
        return state;
    }

    public void setState(boolean state) {
        this.state = state;
        // Also stamps the inherited time field with the current moment in milliseconds.
        this.time=new Date().getTime();
    }
}
