/*
 * Models a Wi-Fi light switch with temperature and humidity readings and timer tasks, updated from
 * JSON array strings. setData(String) parses the array and setFeatures branches on its first
 * element. Values below 6 are status frames copied into ints and spread into fields. 7 is a timer
 * frame that rebuilds the task list. getDeviceInfo reports on/off from isShine and supplies the
 * "{2, 1}"/"{2, 2}" commands.
 */
package com.obtarex.zhanchuang.device.zc_power_socket.model;

import android.content.Context;

import com.obtarex.zhanchuang.R;
import com.obtarex.zhanchuang.device.base.DeviceType;
import com.obtarex.zhanchuang.device.base.Facility;
import com.obtarex.zhanchuang.tools.Util;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 灯设备
 */
public class WifiSwitchLight extends Facility implements Serializable {

    private static final String OPEN_CMD = "{2, 1}";
    private static final String CLOSE_CMD = "{2, 2}";

    /**
     * Raw copy of up to seven values from status frames. getInts returns this same array, not a
     * copy.
     */
    private int[] ints = new int[7];
    private int mode;

    private float temp;
    private float hum;
    private float max;
    private float min;
    private boolean isOpen;
    private boolean isShine;
    /**
     * Starts true, and nothing in this class assigns it later.
     */
    private boolean passwdStatus = true;
    private String password;
    private List<TimeTask> timeTaskList = new ArrayList<>();

    public WifiSwitchLight(Context context, JSONObject json) {
        super(context, json);
    }

    @Override
    public DeviceType getType() {
        return type;
    }

    @Override
    public Facility setData(String data) {
        // Text that is not a JSON array throws JSONException, which is caught. Nothing here is
        // updated, though the super call has already run.
        super.setData(data);
        try {
            JSONArray jsonArray = new JSONArray(data);
            setFeatures(jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }

    @Override
    public DeviceInfo getDeviceInfo() {
        DeviceInfo deviceInfo = new DeviceInfo();
        if (isOnLine) {
            deviceInfo.imageId = R.drawable.wifiswitchlight;
            deviceInfo.hasSwitch = true;
            // The switch follows isShine, not isOpen.
            deviceInfo.swStatus = isShine;
            deviceInfo.topic = Util.buildFacilityCmdTopic(type,eid);
            deviceInfo.openCmd = OPEN_CMD;
            deviceInfo.closeCmd = CLOSE_CMD;
        } else {
            deviceInfo.imageId = R.drawable.wifiswitchlight2;
        }
        return deviceInfo;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    private void setFeatures(JSONArray jsonArray) throws JSONException {
        // Runs before any parsing, so even an empty array, which throws on getInt(0), counts as
        // contact.
        upOnLineTime();
        int mode = jsonArray.getInt(0);
        // Any value below 6, negatives included, is a status frame. 6 and values above 7 are
        // ignored.
        if (mode < 6) {
            // A shorter frame leaves the tail of ints holding values from an earlier frame. Values
            // past seven are dropped.
            int count = Math.min(jsonArray.length(), ints.length);
            for (int i = 0; i < count; i++) {
                ints[i] = jsonArray.getInt(i);
            }
            this.mode = ints[0]; //模式
            isOpen = ints[1] == 1;
            isShine = ints[2] == 1;//是否发光
            // Readings arrive multiplied by 10. Example: [1,1,0,253,455,180,300] gives mode 1,
            // open, not shining, temp 25.3, hum 45.5, min 18.0, max 30.0.
            temp = ints[3] / 10f;
            // Modes 4 and 5 carry no humidity. Here index 4 and 5 are min and max, and hum keeps
            // its previous value.
            if (this.mode > 3) {
                min = ints[4] / 10f;
                max = ints[5] / 10f;
            } else {
                hum = ints[4] / 10f;
                min = ints[5] / 10f;
                max = ints[6] / 10f;
            }
        } else if (jsonArray.getInt(0) == 7) {
            if (jsonArray.getInt(1) == 0) {
                timeTaskList.clear();
            } else if (jsonArray.getInt(1) > 0) {
                timeTaskList.clear();
                for (int i = 2; i < jsonArray.length(); i++) {
                    TimeTask timeTask = new TimeTask();
                    timeTask.setData(jsonArray.getString(i));
                    timeTaskList.add(timeTask);
                }
            }
        }
    }

    public int getTimeTaskCount() {
        return timeTaskList.size();
    }

    /**
     * The position must be in range, or the list throws IndexOutOfBoundsException. The same holds
     * for delTimeTask.
     */
    public TimeTask getTimeTask(int position) {
        return timeTaskList.get(position);
    }

    public void delTimeTask(int position) {
        timeTaskList.remove(position);
    }

    public int getMode() {
        return mode;
    }

    public float getTemp() {
        return temp;
    }

    public float getHum() {
        return hum;
    }

    public float getMax() {
        return max;
    }

    public float getMin() {
        return min;
    }

    /**
     * Callers get the live buffer, so later status frames change what they hold.
     */
    public int[] getInts() {
        return ints;
    }

    @Override
    public String getName() {
        return name;
    }

    public boolean isShine() {
        return isShine;
    }

    public boolean isOpen() {
        return isOpen;
    }

    public boolean isPasswdStatus() {
        return passwdStatus;
    }
}
