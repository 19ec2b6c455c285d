/*
 * Reads one sub-unit's temperature settings from a fixed-position int array. Index 1 is the id, 3
 * to 6 are the day and night maximum and minimum, and 7 and 8 are the temperature-alarm and sensor
 * switches. Each switch is kept both as its raw int and as a boolean that is true only for raw
 * value 1. The array reference itself is stored and returned by getArrayData.
 */
package com.obtarex.zhanchuang.device.zc_lte_alarm.model;

public class TemperatureSensorInfo {
    int[] arrayData;
    int id;
    int dayTempMax;
    int dayTempMin;
    int nightTempMax;
    int nightTempMin;
    int tempAlarmSwitchValue;
    boolean tempAlarmSwitch;
    int sensorSwitchValue;
    boolean sensorSwitch;

    /**
     * Needs at least 9 entries, or an ArrayIndexOutOfBoundsException is thrown. Index 2 is never
     * read, and the limits are kept as raw ints without scaling.
     */
    public TemperatureSensorInfo(int[] arrayData) {
        this.arrayData = arrayData;
        this.id = arrayData[1];
        this.dayTempMax = arrayData[3];
        this.dayTempMin = arrayData[4];
        this.nightTempMax = arrayData[5];
        this.nightTempMin = arrayData[6];
        this.tempAlarmSwitchValue = arrayData[7];
        this.tempAlarmSwitch = tempAlarmSwitchValue == 1;
        this.sensorSwitchValue = arrayData[8];
        this.sensorSwitch = sensorSwitchValue  == 1;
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

    public boolean isTempAlarmSwitch() {
        return tempAlarmSwitch;
    }

    public boolean isSensorSwitch() {
        return sensorSwitch;
    }

    public int[] getArrayData() {
        return arrayData;
    }

    public int getTempAlarmSwitchValue() {
        return tempAlarmSwitchValue;
    }

    public int getSensorSwitchValue() {
        return sensorSwitchValue;
    }
}
