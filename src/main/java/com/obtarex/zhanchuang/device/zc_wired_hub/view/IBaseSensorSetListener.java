/*
 * Callbacks a sensor settings fragment's host activity must implement: going back and sending a
 * setting command.
 */
package com.obtarex.zhanchuang.device.zc_wired_hub.view;

import com.obtarex.zhanchuang.service.IMQTTPushCallback;

public interface IBaseSensorSetListener {


    void onBackBtnListener(BaseFragment fragment);

    void onSetChangeCallback(String cmd,
                                 IMQTTPushCallback callback);
}
