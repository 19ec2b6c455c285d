/*
 * Gson target for the account-wide switches, keyed by sms_switch and call_switch.
 */
package com.obtarex.zhanchuang.show.me.notify.model;

import com.google.gson.annotations.SerializedName;

public class AlarmNotifyModel {
    @SerializedName("sms_switch")
    public int smsSw;
    @SerializedName("call_switch")
    public int callSw;
}
