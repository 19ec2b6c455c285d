/*
 * Holds one limit setting for the main device page: a float value, its display string, and the
 * maximum and minimum bounds it may take. After construction only the value can change, through
 * setValue.
 */
package com.obtarex.zhanchuang.device.zc_lte_alarm.model;

import java.io.Serializable;

/**
 * Description 主设备页面,上限或下限的设置项Bean类
 */

public class SetValueInfo implements Serializable{
    private float value;
    private String valueString;
    private float maxValue;
    private float minValue;

    public SetValueInfo(float value, String valueString, float maxValue, float minValue) {
        this.value = value;
        this.valueString = valueString;
        this.maxValue = maxValue;
        this.minValue = minValue;
    }

    public float getValue() {
        return value;
    }

    public float getMaxValue() {
        return maxValue;
    }

    public float getMinValue() {
        return minValue;
    }

    public String getValueString() {
        return valueString;
    }

    /**
     * Stores v as given and does not check it against minValue or maxValue, so callers must keep
     * it in range.
     */
    public void setValue(float v){
        this.value = v;
    }
}
