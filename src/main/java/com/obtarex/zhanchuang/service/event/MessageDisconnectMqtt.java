/*
 * Field-less marker message, built through getInstance; its type alone carries the meaning.
 */
package com.obtarex.zhanchuang.service.event;

/**
 * 通知Mqtt服务断开连接
 */

public class MessageDisconnectMqtt {

    private MessageDisconnectMqtt() {

    }

    public static MessageDisconnectMqtt getInstance() {
        return new MessageDisconnectMqtt();
    }
}
