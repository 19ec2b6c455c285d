/*
 * Gson target for one device's alarm settings: both switches plus the phone_list text.
 */
package com.obtarex.zhanchuang.show.me.notify.model;

import com.google.gson.annotations.SerializedName;

public class DeviceAlarmNotifyModel {
    @SerializedName("sms_switch")
    public int smsSw;
    @SerializedName("call_switch")
    public int callSw;
    @SerializedName("phone_list")
    public String phones;
}
