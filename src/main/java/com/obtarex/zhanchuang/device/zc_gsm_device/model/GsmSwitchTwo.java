/*
 * Models a two-relay device whose relays share one mode. setData parses the payload as a JSON
 * integer array into the nine-entry features buffer. setFeatures then reads the states of relays A
 * and B, the mode label and each relay's delay from fixed positions. getDeviceInfo shows relay A
 * on the upper line and relay B on the lower one, and unlike the single-relay model it sets no
 * switch fields or commands.
 */
package com.obtarex.zhanchuang.device.zc_gsm_device.model;

import android.content.Context;

import com.obtarex.zhanchuang.R;
import com.obtarex.zhanchuang.device.base.DeviceType;
import com.obtarex.zhanchuang.device.base.Facility;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GsmSwitchTwo extends Facility implements Serializable {
    // features: [4]:继电器工作模式(1:点动; 2:自锁), [5]:A继电器状态, [6]:B继电器状态, [7]:A延时设置, [8]:B延时设置
    private String relayMode;
    /**
     * A payload with fewer than nine entries leaves the remaining slots as last parsed, so timing2
     * in particular can be stale.
     */
    private int[] features=new int[9];
    private boolean state1;
    private boolean state2;
    private int timing1;
    private int timing2;

    public GsmSwitchTwo(Context context, JSONObject deviceDataJson) {
        super(context, deviceDataJson);
    }

    @Override
    public String getName() {
        return name;
    }

    public String getRelayMode() {
        return relayMode;
    }
    private void setFeatures(JSONArray features) throws JSONException {
        upOnLineTime();
        int count = Math.min(features.length(), this.features.length);
        for (int i = 0; i < count; i++) {
            this.features[i] = features.getInt(i);
        }
        // Each relay counts as open only when its entry equals exactly 1.
        state1=this.features[5]==1;
        state2=this.features[6]==1;
        // Values other than 1 or 2 keep the previous label, which is null at first.
        if (this.features[4]==1){
            this.relayMode="点动";
        }else if (this.features[4]==2){
            this.relayMode="自锁";
        }

        this.timing1=this.features[7];
        this.timing2=this.features[8];
    }

    public int[] getFeatures() {
        return features;
    }

    public boolean isState1() {
        return state1;
    }

    public boolean isState2() {
        return state2;
    }

    public int getTiming1() {
        return timing1;
    }

    public int getTiming2() {
        return timing2;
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
            // Parse errors are only logged; states, mode and timings stay as before.
            e.printStackTrace();
        }

        return this;
    }
    @Override
    public Facility.DeviceInfo getDeviceInfo() {
        Facility.DeviceInfo deviceInfo =new Facility.DeviceInfo();
        if (isOnLine){
            deviceInfo.imageId = R.mipmap.device_bright_2204;
            if (state1) {
                deviceInfo.up = "状态:打开";
            } else {
                deviceInfo.up = "状态:关闭";
            }

            if (state2) {
                deviceInfo.down = "状态:打开";
            } else {
                deviceInfo.down = "状态:关闭";
            }
        }else {
            deviceInfo.imageId = R.mipmap.device_2204;
        }

        return deviceInfo;
    }
}
