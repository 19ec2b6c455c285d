/*
 * Reports whether MQTT startup succeeded, and when subscribing to all devices completes.
 */
package com.obtarex.zhanchuang.Interface;

public interface IMqttStartStatusListener {

    void onSuccess();

    void onFailure();

    void onSubAllFacCallback(boolean isLocal);

}
