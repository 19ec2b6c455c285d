/*
 * Wired hub model that turns each JSON array report into hub state. setData parses the string, and
 * setFeatures branches on the first element. An integer 100 carries four phone numbers and an
 * integer 101 marks a power cut. A nested array means a list of per-sensor arrays, each turned
 * into a BaseSensor subclass through SensorType and buildSensor. The sensor list is kept across
 * reports and updated in place when its size is unchanged.
 */
package com.obtarex.zhanchuang.device.zc_wired_hub.model;

import android.content.Context;

import com.obtarex.zhanchuang.R;
import com.obtarex.zhanchuang.device.base.Facility;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * zhanchuang Wired Hub
 */
public class ZCWiredHub extends Facility implements Serializable {

    /**
     * Per-sensor models in report order; the list is never reassigned, so callers of getSensors
     * see later updates.
     */
    private ArrayList<BaseSensor> sensors = new ArrayList<>();

    /**
     * 断电
     */
    private boolean isBlackout = false;

    /**
     * 断电计数
     */
    private int blackOutNumber;


    /**
     * 手机号码
     */
    private ArrayList<String> phoneNumbers;

    private static final int PHONE_NUMBER_SIGN = 100;
    private static final int DEVICE_BLACKOUT_SIGN = 101;

    /**
     * 构造函数
     */
    public ZCWiredHub(Context context, JSONObject jsonObject) {
        super(context, jsonObject);
        // Four empty strings are added so that indexes 0 to 3 can be read before any phone report
        // arrives.
        phoneNumbers = new ArrayList<>(4);
        /*
         * 向集合中添加四个 空字符串
         */
        for (int i = 0; i < 4; i++) {
            phoneNumbers.add("");
        }
    }

    /**
     * Get the sensors Size.
     */
    public int getSensorCount() {
        return sensors.size();
    }

    /**
     * get the sensors.
     */
    public BaseSensor getSensor(int i) {
        // Throws IndexOutOfBoundsException for an index outside 0 to getSensorCount() - 1, as
        // getSensorWithIndex also does.
        return sensors.get(i);
    }

    public BaseSensor getSensorWithIndex(int index) {
        if (sensors != null) {
            return sensors.get(index);
        }
        return null;
    }

    @Override
    public Facility setData(String data) {
        super.setData(data);
        try {
            // A string that is not a JSON array, or an empty array, throws JSONException, which is
            // only logged; the hub is returned either way.
            JSONArray jsonArray = new JSONArray(data);
            setFeatures(jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }


    @Override
    public DeviceInfo getDeviceInfo() {
        DeviceInfo info = new DeviceInfo();
        // The same image is used whether or not the hub is online.
        if (isOnLine){
            info.imageId = R.drawable.wired_hub;
        }else {
            info.imageId = R.drawable.wired_hub;
        }
        return info;
    }

    public ArrayList<BaseSensor> getSensors() {
        return sensors;
    }

    private void setFeatures(JSONArray jsonArray) throws JSONException {
        if (jsonArray == null) {
            return;
        }
        // Any non-null parsed array marks the hub online, whatever its kind and even if it is
        // empty.
        if (!isOnLine) {
            isOnLine = true;
        }
        int length = jsonArray.length();
        Object value = jsonArray.get(0);
        if (value instanceof Integer && (int) value == PHONE_NUMBER_SIGN) {
            // The list is cleared before the length check, so a phone report with fewer than five
            // entries leaves it empty; otherwise entries 1 to 4 become the numbers, so [100, a, b,
            // c, d] gives [a, b, c, d].
            phoneNumbers.clear();
            if (jsonArray.length() < 5) {
                return;
            }
            for (int i = 0; i < 4; i++) {
                phoneNumbers.add(jsonArray.getString(i + 1));
            }
            return;
        }

        if (value instanceof Integer && (int) value == DEVICE_BLACKOUT_SIGN) {
            if (!isBlackout) {
                isBlackout = true;
            }
            // Each 101 report sets the counter to 1, and later sensor reports decrement it: the
            // first leaves 0 with the flag still set, and the second takes it to -1 and clears the
            // flag.
            blackOutNumber = 1;
        }

        if (value instanceof JSONArray) {
            if (isBlackout) {
                blackOutNumber -= 1;
                if (blackOutNumber < 0){
                    isBlackout = false;
                }
            }
            // When the number of sensor arrays differs from the list size, the whole list is
            // rebuilt; each inner array is [id, type code, ...].
            if (sensors.size() != length) {
                sensors.clear();
                for (int i = 0; i < length; i++) {
                    JSONArray jsonArray1 = jsonArray.getJSONArray(i);
                    SensorType sensorType = SensorType.valueOf(jsonArray1.getInt(1));
                    if (sensorType != null) {
                        BaseSensor sensor = buildSensor(sensorType);
                        sensor.setData(jsonArray1);
                        sensors.add(sensor);
                    }
                }
                return;
            }
            // With the same count, each position is updated in place and replaced by a new sensor
            // only when its type code changed; for example, a position going from code 2 to code 1
            // swaps a TemperatureSensor for a TemperatureAndHumiditySensor.
            for (int i = 0; i < length; i++) {
                JSONArray jsonArray1 = jsonArray.getJSONArray(i);
                SensorType sensorType = SensorType.valueOf(jsonArray1.getInt(1));
                BaseSensor sensor = sensors.get(i);
                if (sensorType != sensor.sensorType) {
                    sensor = buildSensor(sensorType);
                    sensors.set(i, sensor);
                }
                sensor.setData(jsonArray1);
            }
        }
    }

    /**
     * 构建 子设备种类.
     */
    private BaseSensor buildSensor(SensorType sensorType) {
        BaseSensor sensor = null;
        // SHED_CONTROL and DEFAULT_SENSOR both reach the default branch, so every type yields a
        // non-null sensor.
        switch (sensorType) {
            case TEMPERATURE_HUMIDITY:
                sensor = new TemperatureAndHumiditySensor();
                break;
            case TEMPERATURE:
                sensor = new TemperatureSensor();
                break;
            case LIGHT_INTENSITY:
                sensor = new LightIntensitySensor();
                break;
            case SOIL_MOISTURE:
                sensor = new SoilMoistureContentSensor();
                break;
            case DIOXIDE:
                sensor = new DioxideSensor();
                break;
            default:
                // 未知类型使用默认传感器
                sensor = new DefaultSensor();
                break;
        }
        return sensor;
    }


}
