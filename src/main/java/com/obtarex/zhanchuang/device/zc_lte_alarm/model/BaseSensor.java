/*
 * Defines what each sensor model offers: a numeric type, type text, a name, an alarm-check flag,
 * an id and an offline flag that defaults to false. The constructor stores nothing, so subclasses
 * assign id themselves.
 */
package com.obtarex.zhanchuang.device.zc_lte_alarm.model;

import org.json.JSONArray;
import org.json.JSONException;

public abstract class BaseSensor {

    int id;
    boolean isAlarmCheck;

    public BaseSensor(int id, JSONArray array) throws JSONException {

    }

    public abstract String getTypeString();

    public abstract boolean getIsAlarmCheck();

    public abstract String getName();

    public boolean isOffline() {
        return false;
    }

    public int getId() {
        return id;
    }

    /**
     * 传感器类型  0温度传感器 1温度湿度传感器 2主机电源传感器 3开关量传感器
     *
     * @return type
     */
    public abstract int getSensorType();

}
