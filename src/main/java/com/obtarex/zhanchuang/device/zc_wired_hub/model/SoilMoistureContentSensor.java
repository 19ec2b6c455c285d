/*
 * Soil moisture and temperature sensor entry of the wired hub: it decodes a report of at least six
 * entries whose readings are in tenths, and shows moisture and temperature as two name/value
 * pairs.
 */
package com.obtarex.zhanchuang.device.zc_wired_hub.model;

import com.obtarex.zhanchuang.R;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 土壤温湿度传感器
 */
public class SoilMoistureContentSensor extends BaseSensor {
    /**
     * moistureValue.
     */
    private float moistureValue;

    /**
     * moisture Revise.
     */
    private float moistureRevise;

    /**
     * temperatureValue
     */
    private float temperatureValue;

    /**
     * temperature Revise;
     */
    private float temperatureRevise;

    /**
     * get moisture Value.
     */
    public float getMoistureValue() {
        return moistureValue;
    }

    /**
     * get moisture Revise.
     */
    public float getMoistureRevise() {
        return moistureRevise;
    }

    /**
     * get temperature Value.
     *
     * @return temperature
     */
    public float getTemperatureValue() {
        return temperatureValue;
    }

    public float getTemperatureRevise() {
        return temperatureRevise;
    }



    @Override
    public void setData(JSONArray jsonArray) throws JSONException {
        if (jsonArray == null) {
            return;
        }
        // Layout is [id, type code, moisture×10, temperature×10, moisture revise×10, temperature
        // revise×10]; shorter arrays are ignored and the old values kept.
        if (jsonArray.length() < 6) {
            return;
        }
        uuid = jsonArray.getString(0);
        sensorType = SensorType.valueOf(jsonArray.getInt(1));
        // Dividing by 10f gives one decimal place; for example, 456 becomes 45.6 and -35 becomes
        // -3.5.
        moistureValue = jsonArray.getInt(2) / 10f;
        temperatureValue = jsonArray.getInt(3) / 10f;
        moistureRevise = jsonArray.getInt(4) / 10f;
        temperatureRevise = jsonArray.getInt(5) / 10f;
    }

    @Override
    public SensorInfo getSensorInfo() {
        SensorInfo sensorInfo = new SensorInfo();
        sensorInfo.setName1("土壤含水量%");
        sensorInfo.setValue1(String.valueOf(moistureValue));
        sensorInfo.setName2("土壤温度℃");
        sensorInfo.setValue2(String.valueOf(temperatureValue));
        // Two pairs are filled, so only layout value 3 is set to 0.
        sensorInfo.setLayout3(0);
        sensorInfo.setSensorName("土壤传感器");
        sensorInfo.setImageId(R.drawable.sensor_water);
        return sensorInfo;
    }
}
