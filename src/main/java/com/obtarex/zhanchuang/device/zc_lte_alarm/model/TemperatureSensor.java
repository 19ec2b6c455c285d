/*
 * Builds a temperature sub-unit of a multi-channel host from an older protocol array, reading the
 * id from index 1 and, depending on the array length, the alarm-check flag, the alarm code and the
 * temperature. getAlarmStatus turns the alarm code into display text, and isOffline reports code 8
 * as offline.
 */
package com.obtarex.zhanchuang.device.zc_lte_alarm.model;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Description 多路温度传感器 - 传感器Bean类
 */

public class TemperatureSensor extends BaseSensor {
    float temperature;
    int alarmCode;


    /**
     * 之前的温度报警主机协议
     *
     * @param arrayData [B,id,alarmCode, 传感器值]
     * @throws JSONException
     */
    public TemperatureSensor(int sensorType, JSONArray arrayData) throws JSONException {
        super(sensorType, arrayData);

        // 适配老的温度主机协议
        id = arrayData.getInt(1);
        // With more than 4 entries, index 2 is the alarm-check flag, 3 is the code and 4 is the
        // temperature in tenths (e.g. 215 gives 21.5). With 3 or 4 entries only the code is read
        // and the temperature stays 0. With fewer than 3 entries both keep their default 0.
        if (arrayData.length() > 4) {
            this.isAlarmCheck = arrayData.getInt(2) == 1;
            alarmCode = arrayData.getInt(3);
            temperature = (float) arrayData.getInt(4) / 10f;
        } else if (arrayData.length() > 2) {
            alarmCode = arrayData.getInt(2);
        }
    }

    @Override
    public boolean getIsAlarmCheck() {
        return isAlarmCheck;
    }

    @Override
    public String getName() {
        // The id is zero-based in the data, so id 0 is shown as sub-unit 1.
        return "子机" + (id + 1);
    }

    public float getTemperature() {
        return temperature;
    }


    public int getAlarmCode() {
        return alarmCode;
    }

    public String getAlarmStatus() {
        switch (alarmCode) {
            case 0:
                return "";
            case 1:
                return "温度过高报警";
            case 2:
                return "温度过低报警";
            case 3:
                return "温度超限 在回差范围内";
            case 4:
                return "子机传感器故障";
            case 5:
                return "无传感器";
            case 6:
                return "无485模块";
            case 7:
                return "485无传感器";
            case 8:
                return "子机离线";
            default:
                return "未知报警信息";
        }
    }

    /**
     * 子机是否离线
     */
    @Override
    public boolean isOffline() {
        return alarmCode == 8;
    }

    @Override
    public int getSensorType() {
        // Always returns 0, whatever sensorType the constructor received.
        return 0;
    }

    @Override
    public String getTypeString() {
        return "温度子机";
    }
}
