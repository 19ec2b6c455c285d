/*
 * Immutable message carrying one boolean MQTT connection flag, created through getInstance and
 * never changed afterwards.
 */
package com.obtarex.zhanchuang.service.event;

/**
 * Mqtt连接状态信息
 */

public class MessageMQTTConnectionStatus {
    public final boolean isConnected;


    private MessageMQTTConnectionStatus(boolean isConnected) {
        this.isConnected = isConnected;
    }

    public static MessageMQTTConnectionStatus getInstance(boolean isConnected) {
        return new MessageMQTTConnectionStatus(isConnected);
    }
}
