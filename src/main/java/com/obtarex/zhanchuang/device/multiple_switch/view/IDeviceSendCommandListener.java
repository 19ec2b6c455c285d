/*
 * Sends a command string for a device id and device type and reports the delivery result through
 * the callback. sendCommandSim takes the same arguments.
 */
package com.obtarex.zhanchuang.device.multiple_switch.view;

import com.obtarex.zhanchuang.device.base.DeviceType;
import com.obtarex.zhanchuang.service.IMQTTPushCallback;

public interface IDeviceSendCommandListener {
    void sendCommand(String deviceID, DeviceType deviceType, String args, IMQTTPushCallback callback);

    void sendCommandSim(String deviceID, DeviceType deviceType, String args, IMQTTPushCallback callback);
}
