/*
 * A lazily created singleton keeps observers in a list and pushes each data string to all of them
 * synchronously, in the order they were added.
 */
package com.obtarex.zhanchuang.device.zc_wired_hub.handler;

import java.util.ArrayList;
import java.util.List;

/**
 * 发布者：保存观察者，收到设备数据时逐个通知（在调用者线程上）。
 */
public class ObserverManager implements SubjectListener {

    private static ObserverManager instance;

    private final List<ObserverListener> list = new ArrayList<>();

    public static ObserverManager getInstance() {
        if (instance == null) {
            instance = new ObserverManager();
        }
        return instance;
    }

    @Override
    public void add(ObserverListener iObserver) {
        list.add(iObserver);
    }

    @Override
    public void remove(ObserverListener iObserver) {
        // Removes only the first matching entry, so an observer added twice is notified twice
        // until it is removed twice.
        list.remove(iObserver);
    }

    @Override
    public void notifyObserver(String data) {
        for (ObserverListener observer : list) {
            observer.observerUpData(data);
        }
    }
}
