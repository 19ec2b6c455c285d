/*
 * Immutable message carrying an MQTT message's eid, topic, payload text and device type. Instances
 * come only from getInstance, and the four public final fields never change after construction.
 */
package com.obtarex.zhanchuang.service.event;

import com.obtarex.zhanchuang.device.base.DeviceType;

/**
 * 设备数据信息，用于通知有指令过来
 */

public class MessageDeviceData {

    public final String eid;
    public final String topic;
    public final String load;
    public final DeviceType type;

    private MessageDeviceData(String eid, String topic, String load, DeviceType type) {
        this.eid = eid;
        this.topic = topic;
        this.load = load;
        this.type = type;
    }

    /**
     * Factory that simply wraps the four arguments. It stores them without checking, so any of
     * them may be null.
     */
    public static MessageDeviceData getInstance(String eid, String topic, String load, DeviceType type) {
        return new MessageDeviceData(eid, topic, load, type);
    }
}
