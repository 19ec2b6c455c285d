/*
 * Carbon dioxide sensor entry of the wired hub: it parses a report array of at least four entries
 * [id, type code, value, revise] and exposes the value for display.
 */
package com.obtarex.zhanchuang.device.zc_wired_hub.model;

import com.obtarex.zhanchuang.R;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 二氧化碳传感器
 */
public class DioxideSensor extends BaseSensor  {

    private static final int VALUE_INDEX = 2;
    private static final int REVISE_INDEX = 3;

    /**
     * dioxide Value.
     */
    private int dioxideValue;

    /**
     * dioxide Revise.
     */
    private float dioxideRevise;

    /**
     * get dioxide Value.
     */
    public float getDioxideValue() {
        return dioxideValue;
    }


    /**
     * get dioxide Revise.
     */
    public float getDioxideRevise() {
        return dioxideRevise;
    }

    @Override
    public void setData(JSONArray jsonArray) throws JSONException {
        if (jsonArray == null) {
            return;
        }
        // Shorter arrays are skipped and the previous readings are kept.
        if (jsonArray.length() < 4) {
            return;
        }
        uuid = jsonArray.getString(0);
        sensorType = SensorType.valueOf(jsonArray.getInt(1));
        // Unlike the temperature sensors, value and revise are taken as raw integers without
        // dividing by 10, so 650 stays 650.
        dioxideValue = jsonArray.getInt(VALUE_INDEX);
        dioxideRevise = jsonArray.getInt(REVISE_INDEX);
    }

    @Override
    public SensorInfo getSensorInfo() {
        // Only the first name/value pair is filled; layout values 2 and 3 are set to 0.
        SensorInfo sensorInfo = new SensorInfo();
        sensorInfo.setName1("二氧化碳浓度");
        sensorInfo.setValue1(String.valueOf(dioxideValue));
        sensorInfo.setImageId(R.drawable.sensor_co2);
        sensorInfo.setSensorName("二氧化碳传感器");
        sensorInfo.setLayout2(0);
        sensorInfo.setLayout3(0);
        return sensorInfo;
    }
}
