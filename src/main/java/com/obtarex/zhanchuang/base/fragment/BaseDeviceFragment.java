/*
 * Each subclass receives every MessageDeviceData posted on the default EventBus from onCreate
 * until onDestroy, even while its view is gone or hidden, and handles it on the main thread in
 * onDeviceValuesComing.
 */
package com.obtarex.zhanchuang.base.fragment;

import android.os.Bundle;

import com.obtarex.zhanchuang.service.event.MessageDeviceData;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 接收设备数据的Fragment基类：在EventBus上注册，设备数据到来时调用onDeviceValuesComing。
 */
public abstract class BaseDeviceFragment extends BaseFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // EventBus throws if the same subscriber registers twice, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetDeviceMessage(MessageDeviceData data) {
        onDeviceValuesComing(data);
    }

    public abstract void onDeviceValuesComing(MessageDeviceData data);
}
