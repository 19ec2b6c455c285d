/*
 * Temperature-only sensor entry of the wired hub: it reads a report of at least four entries [id,
 * type code, temperature×10, revise×10] and shows the temperature as a single name/value pair.
 */
package com.obtarex.zhanchuang.device.zc_wired_hub.model;

import com.obtarex.zhanchuang.R;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 温度传感器
 */
public class TemperatureSensor extends BaseSensor {

    /**
     * temperature Value.
     *
     * @return temperatureValue
     */
    public float getTemperatureValue() {
        return temperatureValue;
    }

    /**
     * temperature Value.
     */
    private float temperatureValue;

    /**
     * temperature Revise.
     *
     * @return temperatureRevise
     */
    public float getTemperatureRevise() {
        return temperatureRevise;
    }

    /**
     * temperature revise
     */
    private float temperatureRevise;

    @Override
    public void setData(JSONArray jsonArray) throws JSONException {
        if (jsonArray == null) {
            return;
        }
        // Arrays with fewer than four entries are ignored, keeping the earlier values.
        if (jsonArray.length() < 4) {
            return;
        }
        uuid = jsonArray.getString(0);
        sensorType = SensorType.valueOf(jsonArray.getInt(1));
        // Tenths are converted to degrees; for example, 235 gives 23.5 and -52 gives -5.2.
        temperatureValue = jsonArray.getInt(2) / 10f;
        temperatureRevise = jsonArray.getInt(3) / 10f;
    }

    @Override
    public SensorInfo getSensorInfo() {
        SensorInfo sensorInfo = new SensorInfo();
        sensorInfo.setName1("当前温度℃");
        sensorInfo.setValue1(String.valueOf(temperatureValue));
        // Only one pair is used, so layout values 2 and 3 are set to 0.
        sensorInfo.setLayout2(0);
        sensorInfo.setLayout3(0);
        sensorInfo.setSensorName("温度传感器");
        sensorInfo.setImageId(R.drawable.sensor_thermometer);
        return sensorInfo;
    }
}
