/*
 * Light intensity sensor entry of the wired hub: it reads id, type code, value and revise from a
 * report array of at least four entries, without scaling, and builds its display info from the
 * value alone.
 */
package com.obtarex.zhanchuang.device.zc_wired_hub.model;

import com.obtarex.zhanchuang.R;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 光照强度传感器
 */
public class LightIntensitySensor extends BaseSensor {

    /**
     * Positions of the reading and its revise in the report array, after the id at 0 and the type
     * code at 1.
     */
    private static final int VALUE_INDEX = 2;
    private static final int REVISE_INDEX = 3;

    /**
     * lightIntensity Value.
     */
    private int lightIntensityValue;

    /**
     * lightIntensity Revise.
     */
    private float lightIntensityRevise;

    /**
     * get LightIntensity Value.
     */
    public float getLightIntensityValue() {
        // The int reading is widened to float here.
        return lightIntensityValue;
    }


    /**
     * get LightIntensity Revise.
     */
    public float getLightIntensityRevise() {
        return lightIntensityRevise;
    }

    @Override
    public void setData(JSONArray jsonArray) throws JSONException {
        if (jsonArray == null) {
            return;
        }
        // Arrays with fewer than four entries leave all fields unchanged.
        if (jsonArray.length() < 4) {
            return;
        }
        uuid = jsonArray.getString(0);
        sensorType = SensorType.valueOf(jsonArray.getInt(1));
        lightIntensityValue = jsonArray.getInt(VALUE_INDEX);
        // The revise value is read as an int and stored in a float without scaling.
        lightIntensityRevise = jsonArray.getInt(REVISE_INDEX);
    }

    @Override
    public SensorInfo getSensorInfo() {
        SensorInfo sensorInfo = new SensorInfo();
        sensorInfo.setName1("光照度");
        sensorInfo.setValue1(String.valueOf(lightIntensityValue));
        sensorInfo.setImageId(R.drawable.sensor_sun);
        sensorInfo.setSensorName("光照度传感器");
        sensorInfo.setLayout2(0);
        sensorInfo.setLayout3(0);
        return sensorInfo;
    }
}
