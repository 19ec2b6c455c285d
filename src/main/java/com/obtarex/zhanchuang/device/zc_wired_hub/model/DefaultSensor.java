/*
 * Placeholder sensor for type codes the hub does not map to a specific class; it keeps only the id
 * and type code and always reports a fixed offline status with a generic image.
 */
package com.obtarex.zhanchuang.device.zc_wired_hub.model;

import com.obtarex.zhanchuang.R;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 未知类型传感器
 */
public class DefaultSensor extends BaseSensor {
    @Override
    public void setData(JSONArray jsonArray) throws JSONException {
        if (jsonArray == null) {
            return;
        }
        // Arrays with fewer than two entries are ignored, leaving the fields as they were.
        if (jsonArray.length() < 2) {
            return;
        }
        uuid = jsonArray.getString(0);
        sensorType = SensorType.valueOf(jsonArray.getInt(1));
    }

    @Override
    public SensorInfo getSensorInfo() {
        SensorInfo sensorInfo = new SensorInfo();
        sensorInfo.setName1("当前设备");
        sensorInfo.setValue1("离线");
        sensorInfo.setSensorName("未知传感器类型");
        sensorInfo.setImageId(R.drawable.default_sensor);
        return sensorInfo;
    }
}
