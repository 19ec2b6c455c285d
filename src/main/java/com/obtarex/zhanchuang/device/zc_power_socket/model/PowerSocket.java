/*
 * Tracks a power socket's on/off state and its timer tasks, updated from plain text the device
 * sends. setData(String) wraps the raw text in a JSON object under "data" and passes it to
 * setData(JSONObject). That method matches status words, clears the tasks on "no"/"NO", or parses
 * a comma-separated list of entries into TimeTask objects. getDeviceInfo turns the current state
 * into display info, with the open/close commands for the device's command topic. Callers read and
 * delete tasks by list position.
 */
package com.obtarex.zhanchuang.device.zc_power_socket.model;

import android.content.Context;

import com.obtarex.zhanchuang.R;
import com.obtarex.zhanchuang.device.base.DeviceType;
import com.obtarex.zhanchuang.device.base.Facility;
import com.obtarex.zhanchuang.tools.Util;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 插座设备
 */
public class PowerSocket extends Facility implements Serializable {

    /**
     * Handed to the UI as openCmd/closeCmd in getDeviceInfo.
     */
    private static final String OPEN_CMD = "1";
    private static final String CLOSE_CMD = "2";

    private String password;

    private boolean state;//true 打开 false 关闭

    /**
     * Only setData(JSONObject) fills this list. It is cleared only when a reply's first entry is
     * 9–11 characters long; otherwise new entries are added to the existing ones.
     */
    private List<TimeTask> timeTaskList = new ArrayList<>();

    public PowerSocket(Context context, JSONObject json) {
        super(context, json);
    }

    public void setAlias(String alias) {
        this.name = alias;
    }

    /**
     * A null object returns at once without refreshing the online time. A missing "data" key
     * throws JSONException, which is caught and printed, so the state stays as it was while the
     * online time has already been refreshed.
     */
    public Facility setData(JSONObject json) {
        if (json == null) return this;
        upOnLineTime();
        try {
            String data = json.getString("data");
            // The bare word and its "OK" form both set the same state.
            if (data.equals("CLOSE") || data.equals("CLOSE OK")) {
                setState(false);
            } else if (data.equals("OPEN") || data.equals("OPEN OK")) {
                setState(true);
            } else if ((data.equals("no") || data.equals("NO"))) {
                timeTaskList.clear();
            } else if (data.length() > 8) {
                String[] task = data.split(",");
                // Example: "100300830,100101730" has a 9-character first entry, so the list is
                // cleared and both entries are added. The first becomes time "08:30", mode 30
                // (binary 11110), which is Tuesday to Friday.
                if (task.length > 0 && task[0].length() >= 9 && task[0].length() <= 11) {
                    timeTaskList.clear();
                }
                for (int i = 0; i < task.length; i++) {
                    // Entries of any other length, or not starting with "1", are skipped. This
                    // includes 10- or 11-character entries that still caused the clear above.
                    if (task[i].startsWith("1") && task[i].length() == 9) {
                        TimeTask timeTask = new TimeTask();
                        timeTask.setData(task[i]);
                        timeTaskList.add(timeTask);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }

    @Override
    public String getName() {
        return name;
    }

    public boolean isState() {
        return state;
    }

    /**
     * Each state change also stamps the inherited time field with the current epoch milliseconds.
     */
    public void setState(boolean state) {
        this.state = state;
        this.time = new Date().getTime();
    }

    @Override
    public DeviceType getType() {
        return type;
    }

    @Override
    public Facility setData(String data) {
        super.setData(data);
        try {
            // Wrapping the text lets it go through the same word matching as a JSON push.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("data", data);
            setData(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }

    @Override
    public DeviceInfo getDeviceInfo() {
        DeviceInfo deviceInfo = new DeviceInfo();
        // When offline, only the closed image is set: there is no switch, topic or command.
        if (isOnLine) {
            deviceInfo.imageId = R.drawable.power_socket_open;
            deviceInfo.hasSwitch = true;
            deviceInfo.swStatus = state;
            deviceInfo.topic = Util.buildFacilityCmdTopic(type, eid);
            deviceInfo.openCmd = OPEN_CMD;
            deviceInfo.closeCmd = CLOSE_CMD;
            if (state) deviceInfo.up = "状态:" + "打开";
            else deviceInfo.up = "状态:" + "关闭";
        } else {
            deviceInfo.imageId = R.drawable.power_socket_close;
        }
        return deviceInfo;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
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
}
