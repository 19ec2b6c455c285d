package com.obtarex.zhanchuang.device.zc_wired_hub.handler;

/**
 * 观察者 Listener
 */
public interface ObserverListener {

    /**
     * Called when data changes are made.
     */
    void observerUpData(String data);
}
