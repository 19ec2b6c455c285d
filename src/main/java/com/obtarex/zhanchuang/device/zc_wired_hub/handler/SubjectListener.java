package com.obtarex.zhanchuang.device.zc_wired_hub.handler;

/**
 * 发布者 Listener
 */
public interface SubjectListener {

    /**
     * Adds a new observer in the array of observer.
     */
    void add(ObserverListener iObserver);

    /**
     * Removes an observer from the array of observer.
     */
    void remove(ObserverListener iObserver);

    /**
     * Notifies all observer in the array of observer.
     */
    void notifyObserver(String data);

}
