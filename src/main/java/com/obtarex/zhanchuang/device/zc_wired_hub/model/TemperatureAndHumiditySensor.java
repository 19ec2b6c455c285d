/*
 * Temperature and humidity sensor entry of the wired hub: it decodes a report of at least six
 * entries into four floats scaled from tenths, and shows temperature and humidity as two
 * name/value pairs.
 */
package com.obtarex.zhanchuang.device.zc_wired_hub.model;

import com.obtarex.zhanchuang.R;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 温度与湿度广播包解析
 */
public class TemperatureAndHumiditySensor extends BaseSensor {

    /**
     * temperature revise.
     */
    private float temperatureRevise;

    /**
     * humidity revise.
     */
    private float humidityRevise;

    /**
     * temperature Value.
     */
    private float temperatureValue;

    /**
     * humidity value.
     */
    private float humidityValue;


    /**
     * get temperature Value.
     *
     * @return temperatureValue
     */
    public float getTemperatureValue() {
        return temperatureValue;
    }

    /**
     * get humidity Value.
     */
    public float getHumidityValue() {
        return humidityValue;
    }


    /**
     * get Temperature Revise.
     *
     * @return temperatureRevise
     */
    public float getTemperatureRevise() {
        return temperatureRevise;
    }

    /**
     * humidity Revise.
     */
    public float getHumidityRevise() {
        return humidityRevise;
    }



    @Override
    public void setData(JSONArray jsonArray) throws JSONException {
        if (jsonArray == null) {
            return;
        }
        // Layout is [id, type code, humidity×10, temperature×10, humidity revise×10, temperature
        // revise×10], with humidity before temperature in both pairs; shorter arrays leave the
        // previous values.
        if (jsonArray.length() < 6) {
            return;
        }
        uuid = jsonArray.getString(0);
        sensorType = SensorType.valueOf(jsonArray.getInt(1));
        // For example, entries 623 and 251 give humidity 62.3 and temperature 25.1.
        humidityValue = jsonArray.getInt(2) / 10f;
        temperatureValue = jsonArray.getInt(3) / 10f;
        // The revise values are assigned out of array order: index 5 goes to temperature and index
        // 4 to humidity.
        temperatureRevise = jsonArray.getInt(5) / 10f;
        humidityRevise = jsonArray.getInt(4) / 10f;
    }

    @Override
    public SensorInfo getSensorInfo() {
        SensorInfo sensorInfo = new SensorInfo();
        sensorInfo.setName1("当前温度℃");
        sensorInfo.setValue1(String.valueOf(temperatureValue));
        sensorInfo.setName2("当前湿度%");
        sensorInfo.setValue2(String.valueOf(humidityValue));
        sensorInfo.setSensorName("温度湿度传感器");
        sensorInfo.setImageId(R.drawable.sensor_humidity);
        sensorInfo.setLayout3(0);
        return sensorInfo;
    }
}
