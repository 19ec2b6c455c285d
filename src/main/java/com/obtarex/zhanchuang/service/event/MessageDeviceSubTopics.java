/*
 * Immutable holder for an array of MQTT topic strings, built only through getInstance.
 */
package com.obtarex.zhanchuang.service.event;

/**
 * 订阅的mqtt主题
 */

public class MessageDeviceSubTopics {
    public final String[] topics;

    private MessageDeviceSubTopics(String[] topics) {
        // The array reference is stored as given, so later changes by the caller show through
        // here.
        this.topics = topics;
    }

    public static MessageDeviceSubTopics getInstance(String[] topics) {
        return new MessageDeviceSubTopics(topics);
    }
}
