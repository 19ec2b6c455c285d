/*
 * Field-less marker message, created through getInstance; only its type carries meaning.
 */
package com.obtarex.zhanchuang.service.event;

/**
 * Mqtt服务已启动完成信息
 */
public class MessageServiceReady {

    private MessageServiceReady() {

    }

    public static MessageServiceReady getInstance() {
        return new MessageServiceReady();
    }
}
