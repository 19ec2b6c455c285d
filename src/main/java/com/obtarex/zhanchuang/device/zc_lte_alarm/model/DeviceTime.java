/*
 * Plain holder of start hours and minutes for day, night, morning and afternoon; Dev4040 fills
 * only the day and night fields.
 */
package com.obtarex.zhanchuang.device.zc_lte_alarm.model;

/**
 * 设备的时间定义
 */
public class DeviceTime {
    public int dayStartH;
    public int dayStartM;

    public int nightStartH;
    public int nightStartM;

    public int amStartH; // 上午
    public int amStartM;

    public int pmStartH; // 下午
    public int pmStartM;
}
