/*
 * Serves as the fallback facility, the class DeviceType.classNameOf names for DEV_DEFAULT. It
 * passes construction to Facility, reports the inherited type field, ignores incoming data and
 * shows the unknown2 drawable.
 */
package com.obtarex.zhanchuang.device.base;

import android.content.Context;

import com.obtarex.zhanchuang.R;

import java.io.Serializable;

import org.json.JSONObject;

public class DefaultFacility extends Facility implements Serializable {

    public DefaultFacility(Context context, JSONObject object) {
        super(context, object);
    }

    @Override
    public DeviceType getType() {
        return type;
    }

    @Override
    public Facility setData(String data) {
        return this;
    }

    @Override
    public DeviceInfo getDeviceInfo() {
        DeviceInfo info = new DeviceInfo();
        info.imageId = R.drawable.unknown2;
        return info;
    }

}
