/*
 * Turns the JSON status reports of a host unit into battery voltage, signal strength, a main
 * temperature or temperature-humidity sensor, host power alarm state, switch-input sensors and
 * day/night start times. setData parses the text and passes the array to setFeatures, which
 * recognises two shapes by the first element: a nested header array starting with
 * DEVICE_UPDATE_CODE, or the bare integer DEVICE_TIME. The getters and getDeviceInfo read only
 * this stored state, so they reflect the last parsed message of each kind.
 */
package com.obtarex.zhanchuang.device.zc_lte_alarm.model;

import android.content.Context;

import com.obtarex.zhanchuang.R;
import com.obtarex.zhanchuang.device.base.Facility;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Dev4040 extends Facility {

    public static final String QUERY_TIME = "[8]";
    private static final int DEVICE_UPDATE_CODE = 1;
    private static final int DEVICE_TIME = 8;
    public static final String CANCEL_THE_ALARM = "[9,0]"; // 解除报警
    /**
     * 电池电量
     */
    private float batteryVoltage;
    /**
     * 主机信号值
     */
    private int signalStrength;

    /**
     * 主传感器：温度/湿度传感器
     */
    private BaseSensor mainSensor;

    /**
     * 开关量传感器 >= 0
     */
    private List<InputSensor> inputSensors;

    /**
     * 主机电源报警开关
     * 0关闭
     * 1打开
     */
    private int lowerPowerCheck;

    /**
     * 主机电源报警状态
     * 1正常
     * 0报警
     */
    private int lowerPowerStatus;

    public DeviceTime deviceTime = new DeviceTime();

    public Dev4040(Context context, JSONObject json) {
        super(context, json);
    }

    /**
     * Only a main sensor of type 0 or 1 fills the text lines; when the unit is offline or has no
     * main sensor yet, up and down are left as created and only the image differs.
     */
    @Override
    public DeviceInfo getDeviceInfo() {
        DeviceInfo info = new DeviceInfo();

        if (isOnLine) {
            info.imageId = R.mipmap.device_bright_4001;

            if (mainSensor != null && mainSensor.getSensorType() == 0) {
                Temp4040Sensor sensor = (Temp4040Sensor) this.mainSensor;
                info.up = String.format("温度:%.1f℃", sensor.getTemp());
                info.down = "";
            } else if (mainSensor != null && mainSensor.getSensorType() == 1) {
                Humidity4040Sensor sensor = (Humidity4040Sensor) this.mainSensor;
                info.up = String.format("温度:%.1f℃", sensor.getTemp());
                info.down = String.format("湿度:%.1f%%", sensor.getHum());
            }

        } else {
            info.imageId = R.mipmap.device_4001;
        }

        return info;
    }

    @Override
    public Facility setData(String infoStr) {
        super.setData(infoStr);

        // A parse failure is printed and swallowed, so fields set before the failing element keep
        // their new values and later ones keep their old values.
        try {
            JSONArray jsonArray = new JSONArray(infoStr);
            setFeatures(jsonArray);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return this;
    }

    /**
     * Example update: [[1,1234,20],[1,...],[3,1,0]] gives battery 1234/100 = 12.34, signal 20, a
     * Humidity4040Sensor with id 1, and one input sensor with id 2 whose alarm check is on and
     * input state off; ids are the entry's position in the outer array.
     */
    private void setFeatures(JSONArray array) throws JSONException {

        if (array == null || array.length() < 1)
            return;

        Object object0 = array.get(0);

        if (object0 instanceof JSONArray) {
            JSONArray headerInfo = (JSONArray) object0;

            if (headerInfo.getInt(0) == DEVICE_UPDATE_CODE) {
                if (headerInfo.length() < 3)
                    return;

                if (inputSensors == null) {
                    inputSensors = new ArrayList<>();
                }

                // Input sensors are rebuilt on every update, but mainSensor is only replaced, so
                // an update with no type 0 or 1 entry keeps the previous main sensor.
                inputSensors.clear();

                batteryVoltage = headerInfo.getInt(1) / 100f;
                signalStrength = headerInfo.getInt(2);

                for (int i = 1; i < array.length(); i++) {
                    JSONArray subArray = array.getJSONArray(i);

                    switch (subArray.getInt(0)) {
                        case 0: // Temp
                            mainSensor = new Temp4040Sensor(i, subArray);
                            break;

                        case 1: // 温湿度
                            mainSensor = new Humidity4040Sensor(i, subArray);
                            break;

                        case 2: // 主机电源
                            // A power entry shorter than three values is skipped, and the loop
                            // moves on to the next entry.
                            if (subArray.length() < 3)
                                continue;

                            lowerPowerStatus = subArray.getInt(2);
                            lowerPowerCheck = subArray.getInt(1);
                            break;

                        case 3: // 开关量
                            inputSensors.add(new InputSensor(i, subArray));
                            break;
                    }
                }
            }
        }


        // Example time message [8,6,30,18,0] sets the day start to 6:30 and the night start to
        // 18:00; arrays shorter than five values are ignored.
        if (object0 instanceof Integer && ((int) object0) == DEVICE_TIME) {
            if (array.length() < 5) {
                return;
            }
            deviceTime.dayStartH = array.getInt(1);
            deviceTime.dayStartM = array.getInt(2);
            deviceTime.nightStartH = array.getInt(3);
            deviceTime.nightStartM = array.getInt(4);
        }

    }

    public BaseSensor getMainSensor() {
        return mainSensor;
    }

    /**
     * Scales the raw signal against 32: a value of 16 gives 16/32*100 = 50.
     */
    public int getSignalPercentage() {
        return (int) ((float) this.signalStrength / 32 * 100);
    }


    public float getBatteryVoltage() {
        return batteryVoltage;
    }

    /**
     * Null until the first update message has been parsed.
     */
    public List<InputSensor> getInputSensors() {
        return inputSensors;
    }

    public DeviceTime getDeviceTime() {
        return deviceTime;
    }
}
