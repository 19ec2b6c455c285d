/*
 * A PowerSocket variant that adds no behaviour of its own; all parsing and display come from
 * PowerSocket.
 */
package com.obtarex.zhanchuang.device.zc_power_socket.model;

import android.content.Context;

import org.json.JSONObject;

/**
 * 插座设备
 */
public class PowerSocketEncrypted extends PowerSocket {


    public PowerSocketEncrypted(Context context, JSONObject json) {
        super(context, json);
    }

}
