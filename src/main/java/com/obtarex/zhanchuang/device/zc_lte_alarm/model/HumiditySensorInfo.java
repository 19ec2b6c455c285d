/*
 * Unpacks a sub-unit settings array into day and night temperature and humidity limits plus two
 * alarm switches. It also keeps the raw array for getArrayData, and all values stay as the
 * unscaled integers from the array.
 */
package com.obtarex.zhanchuang.device.zc_lte_alarm.model;

public class HumiditySensorInfo {

    int id; // 子机id
    int dayTempMax;
    int dayTempMin;
    int nightTempMax;
    int nightTempMin;
    boolean tempAlarmSwitch; // 温度报警开关是否打开
    int tempAlarmSwitchValue; // 温度报警开关值
    int dayHumMax;
    int dayHumMin;
    int nightHumMax;
    int nightHumMin;
    boolean humAlarmSwitch; // 湿度报警开关是否打开
    int HumAlarmSwitchValue; // 湿度报警开关值

    int[] arrayData; // 原始数据


    /**
     * Needs at least 13 entries; positions 0 and 2 are not read. The array itself is stored rather
     * than copied, so later writes to it show through getArrayData while the fields keep their
     * constructor-time values.
     */
    public HumiditySensorInfo(int[] data) {
        arrayData = data;
        id = data[1];
        dayTempMax = data[3];
        dayTempMin = data[4];
        nightTempMax = data[5];
        nightTempMin = data[6];

        // A switch counts as on only when its value is exactly 1; 0, 2 or any other value reads as
        // off.
        tempAlarmSwitchValue = data[7];
        tempAlarmSwitch = tempAlarmSwitchValue == 1;

        dayHumMax = data[8];
        dayHumMin = data[9];
        nightHumMax = data[10];
        nightHumMin = data[11];

        HumAlarmSwitchValue = data[12];
        humAlarmSwitch = HumAlarmSwitchValue == 1;
    }

    public int getId() {
        return id;
    }

    public int getDayTempMax() {
        return dayTempMax;
    }

    public int getDayTempMin() {
        return dayTempMin;
    }

    public int getNightTempMax() {
        return nightTempMax;
    }

    public int getNightTempMin() {
        return nightTempMin;
    }

    public int getTempAlarmSwitchValue() {
        return tempAlarmSwitchValue;
    }

    public int getDayHumMax() {
        return dayHumMax;
    }

    public int getDayHumMin() {
        return dayHumMin;
    }

    public int getNightHumMax() {
        return nightHumMax;
    }

    public int getNightHumMin() {
        return nightHumMin;
    }

    public int getHumAlarmSwitchValue() {
        return HumAlarmSwitchValue;
    }

    public boolean isHumAlarmSwitch() {
        return humAlarmSwitch;
    }

    public boolean isTempAlarmSwitch() {
        return tempAlarmSwitch;
    }

    public int[] getArrayData() {
        return arrayData;
    }
}
