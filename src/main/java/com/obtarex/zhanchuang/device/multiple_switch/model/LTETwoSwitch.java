/*
 * Two-channel variant of the cellular switch that reuses the parent's parsing and switch list and
 * changes only the device summary.
 */
package com.obtarex.zhanchuang.device.multiple_switch.model;

import android.content.Context;

import com.obtarex.zhanchuang.R;
import com.obtarex.zhanchuang.device.base.Facility;

import org.json.JSONObject;

public class LTETwoSwitch extends LTESimpleSwitch {
    public LTETwoSwitch(Context mContext, JSONObject jsonObject) {
        super(mContext, jsonObject);
    }

    @Override
    public DeviceInfo getDeviceInfo() {
        DeviceInfo deviceInfo = new DeviceInfo();
        if (isOnLine) {
            deviceInfo.imageId = R.mipmap.device_bright_2204;

            // At least two parsed switches are needed: up shows the first channel's state and down
            // the second's; otherwise only the image is set.
            if (switches.size() > 1) {
                OneSwitch oneSwitch1 = switches.get(0);
                OneSwitch oneSwitch2 = switches.get(1);

                deviceInfo.up = (oneSwitch1.isStatus()) ?
                        "状态:" + "打开" : "状态:" + "关闭";

                deviceInfo.down = (oneSwitch2.isStatus()) ?
                        "状态:" + "打开" : "状态:" + "关闭";
            }

        } else deviceInfo.imageId = R.mipmap.device_2204;
        return deviceInfo;
    }
}
