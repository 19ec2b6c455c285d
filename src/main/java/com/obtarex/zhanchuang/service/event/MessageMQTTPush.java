/*
 * Immutable message bundling an MQTT topic, the message text, and a callback. All three are public
 * final fields set once through getInstance.
 */
package com.obtarex.zhanchuang.service.event;

import com.obtarex.zhanchuang.service.IMQTTPushCallback;

/**
 * 向Mqtt推送指令消息
 */

public class MessageMQTTPush {

    public final String topic;
    public final String message;
    /**
     * Callback handed along with the message; this class stores it and never invokes it.
     */
    public final IMQTTPushCallback callback;

    private MessageMQTTPush(String topic, String message, IMQTTPushCallback callback) {
        this.topic = topic;
        this.message = message;
        this.callback = callback;
    }

    public static MessageMQTTPush getInstance(String topic, String message, IMQTTPushCallback callback) {
        return new MessageMQTTPush(topic, message, callback);
    }

}
