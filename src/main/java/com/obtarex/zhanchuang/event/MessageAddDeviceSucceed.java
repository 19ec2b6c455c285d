/*
 * Instances are immutable, and getInstance builds a new one on every call, so no result flag is
 * shared.
 */
package com.obtarex.zhanchuang.event;

/**
 * 添加设备结果通知
 */

public class MessageAddDeviceSucceed {
    public final boolean isSucceed;


    private MessageAddDeviceSucceed(boolean isSucceed) {
        this.isSucceed = isSucceed;
    }

    public static MessageAddDeviceSucceed getInstance(boolean isSucceed) {
        return new MessageAddDeviceSucceed(isSucceed);
    }
}
