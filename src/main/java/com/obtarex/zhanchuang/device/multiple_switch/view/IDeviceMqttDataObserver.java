/*
 * Callback that receives device data pushed over MQTT as a raw string.
 */
package com.obtarex.zhanchuang.device.multiple_switch.view;

/**
 * MQTT推送接口
 *
 */
public interface IDeviceMqttDataObserver {
    void deviceDataUpdate(String dataUpdate);
}
