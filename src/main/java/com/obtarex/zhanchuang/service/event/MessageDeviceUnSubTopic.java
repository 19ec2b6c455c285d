/*
 * Immutable message naming a single MQTT topic string, built only through the static getInstance
 * factory.
 */
package com.obtarex.zhanchuang.service.event;

/**
 * 取消订阅的mqtt主题
 */

public class MessageDeviceUnSubTopic {
    public final String unTopic;

    private MessageDeviceUnSubTopic(String unTopic) {
        this.unTopic = unTopic;
    }

    public static MessageDeviceUnSubTopic getInstance(String unTopic) {
        return new MessageDeviceUnSubTopic(unTopic);
    }
}
