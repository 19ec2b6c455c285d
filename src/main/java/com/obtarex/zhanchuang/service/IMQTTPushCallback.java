/*
 * Reports an outcome through two no-argument methods, so no error details arrive.
 */
package com.obtarex.zhanchuang.service;

/**
 * 设备指令发送结果回调
 */
public interface IMQTTPushCallback {
    void onSuccess();

    void onFailure();
}
