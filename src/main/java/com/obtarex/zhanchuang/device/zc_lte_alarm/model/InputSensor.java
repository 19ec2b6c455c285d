/*
 * Models a switch input point from an entry of at least three integers: position 1 is the alarm
 * check and position 2 the input state, each true only when it equals 1.
 */
package com.obtarex.zhanchuang.device.zc_lte_alarm.model;

import org.json.JSONArray;
import org.json.JSONException;

public class InputSensor extends BaseSensor {

    boolean inputStatus;

    public InputSensor(int id, JSONArray array) throws JSONException {
        super(id, array);

        // The id is the entry's position in the Dev4040 report, as passed in by the caller.
        this.id = id;
        isAlarmCheck = array.getInt(1) == 1;
        inputStatus = array.getInt(2) == 1;
    }

    @Override
    public boolean getIsAlarmCheck() {
        return isAlarmCheck;
    }

    public boolean isInputStatus() {
        return inputStatus;
    }

    @Override
    public String getName() {
        return "开关点";
    }

    @Override
    public int getSensorType() {
        return 3;
    }

    @Override
    public String getTypeString() {
        return "输入点传感器";
    }

}
