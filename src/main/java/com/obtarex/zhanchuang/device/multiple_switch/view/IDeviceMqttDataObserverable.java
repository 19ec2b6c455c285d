/*
 * Subject side of the MQTT device-data observer pattern: it keeps a set of observers and forwards
 * each raw payload to them.
 */
package com.obtarex.zhanchuang.device.multiple_switch.view;

/**
 * 设备数据被观察者
 *
 */
public interface IDeviceMqttDataObserverable {
    void registerObserver(IDeviceMqttDataObserver o);

    void removeObserver(IDeviceMqttDataObserver o);

    void notifyObserver(String rawData);
}
