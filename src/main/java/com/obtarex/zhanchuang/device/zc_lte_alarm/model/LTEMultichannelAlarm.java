/*
 * Models a multichannel LTE alarm hub whose state is rebuilt from JSON array frames given to
 * setData. setFeatures tells frames apart by element 0: a nested array starting with 1 carries
 * battery, signal and the child sensor list, a nested array starting with 7 carries per-sensor
 * info rows, and a bare number or letter tag carries a single info row, phone numbers, day/night
 * times or child switch values. Each frame kind touches only its own fields, so the getters
 * combine the latest frame of every kind. Child display names live separately in a JSON object
 * keyed by position and are set from outside.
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

public class LTEMultichannelAlarm extends Facility {

    /**
     * Requests written as one-element JSON arrays; the temperature, phone list and time commands
     * use the same codes that setFeatures parses for their replies.
     */
    public static final String CMD_TEMP_INFO = "[7]";
    public static final String CMD_PHONE_NUMBER_LIST = "[9]";
    public static final String CMD_TIME = "[5]";
    public static final String CMD_DEVICE_STATUS = "[3]";

    protected static final int DEVICE_UPDATE_CODE = 1;
    protected static final int DEVICE_TIME = 5;
    protected static final int DEVICE_UPDATE_SENSOR_INFO = 7;
    protected static final int DEVICE_UPDATE_PHONE_INFO = 9;

    protected int signalStrength;
    protected float batteryVoltage;
    protected int alarmAllowedBand;
    protected LowerPowerSensor lowerPowerSensor;
    protected List<BaseSensor> sensors;
    protected List<InputSensor> inputSensors;
    protected List<String> phoneNumber;
    private List<int[]> sensorInfo;
    protected List<Integer> childSwitch;
    /**
     * Maps a zero-based position, as a string key, to a user-given child name.
     */
    private JSONObject childNameObj = new JSONObject();

    public DeviceTime getDeviceTime() {
        return deviceTime;
    }

    public DeviceTime deviceTime = new DeviceTime();

    public LTEMultichannelAlarm(Context context, JSONObject json) {
        super(context, json);
    }

    @Override
    public DeviceInfo getDeviceInfo() {
        DeviceInfo deviceInfo = new DeviceInfo();
        if (isOnLine) {
            deviceInfo.imageId = R.mipmap.device_bright_4001;
            deviceInfo.up = "子机数量:" + getSensorCount();
        } else {
            deviceInfo.imageId = R.mipmap.device_4001;
        }
        return deviceInfo;
    }

    @Override
    public Facility setData(String dataStr) {
        super.setData(dataStr);
        try {
            setFeatures(new JSONArray(dataStr));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }

    protected void setFeatures(JSONArray data) throws JSONException {
        // A null or empty frame is ignored; the returns below leave the whole method, which is
        // harmless because at most one frame kind can match a given first element.
        if (data == null || data.length() < 1) return;
        Object obj = data.get(0);
        if (obj instanceof JSONArray && ((JSONArray) obj).getInt(0) == DEVICE_UPDATE_CODE) {
            JSONArray init = (JSONArray) obj;
            // The header needs at least three entries: battery voltage in hundredths of a volt,
            // e.g. 370 becomes 3.70, then raw signal strength.
            if (init.length() < 3) return;

            if (sensors == null) sensors = new ArrayList<>();
            sensors.clear();
            if (inputSensors == null) inputSensors = new ArrayList<>();
            inputSensors.clear();

            batteryVoltage = init.getInt(1) / 100f;
            signalStrength = init.getInt(2);

            // Each following element is a sensor array whose element 0 picks the type: 0
            // temperature and 1 humidity take their id from element 1, while 2 power-loss and 3
            // input use the frame position; unknown types are skipped. The power-loss sensor is
            // replaced, never cleared, so it keeps the last one seen when a frame omits it.
            for (int i = 1; i < data.length(); i++) {
                JSONArray sensorArr = data.getJSONArray(i);
                switch (sensorArr.getInt(0)) {
                    case 0:
                        sensors.add(new TemperatureSensor(sensorArr.getInt(1), sensorArr));
                        break;
                    case 1:
                        sensors.add(new HumiditySensor(sensorArr.getInt(1), sensorArr));
                        break;
                    case 2:
                        lowerPowerSensor = new LowerPowerSensor(i, sensorArr);
                        break;
                    case 3:
                        inputSensors.add(new InputSensor(i, sensorArr));
                        break;
                }
            }
        }

        if (obj instanceof JSONArray && ((JSONArray) obj).getInt(0) == DEVICE_UPDATE_SENSOR_INFO) {
            if (sensorInfo == null) sensorInfo = new ArrayList<>();
            sensorInfo.clear();
            // Starts at index 0, so the leading array also joins the list when it has more than
            // eight entries; shorter rows are skipped, which shifts later rows down a place.
            for (int i = 0; i < data.length(); i++) {
                JSONArray temp = data.getJSONArray(i);
                if (temp == null || temp.length() <= 8) continue;
                sensorInfo.add(json2array(temp));
            }
        }
        // Single-entry update at the index given in element 1. It is skipped until a full sensor
        // info frame has filled the list up to that index.
        if (obj instanceof Integer && (Integer) obj == DEVICE_UPDATE_SENSOR_INFO) {
            if (data.length() < 9) return;
            int index = data.getInt(1);
            if (sensorInfo == null || index >= sensorInfo.size()) return;
            sensorInfo.set(index, json2array(data));
        }

        if (obj instanceof Integer && (Integer) obj == DEVICE_UPDATE_PHONE_INFO) {
            if (phoneNumber == null) phoneNumber = new ArrayList<>();
            phoneNumber.clear();
            // Every element after the code is a phone number, replacing the old list.
            for (int i = 1; i < data.length(); i++) {
                phoneNumber.add(data.getString(i));
            }
        }
        if ((obj instanceof Integer) && (Integer) obj == DEVICE_TIME) {
            // Needs four values after the code: day start hour and minute, then night start hour
            // and minute.
            if (data.length() < 5) return;
            deviceTime.dayStartH = data.getInt(1);
            deviceTime.dayStartM = data.getInt(2);
            deviceTime.nightStartH = data.getInt(3);
            deviceTime.nightStartM = data.getInt(4);
        }
        if ("C".equals(obj) || "B".equals(obj)) {
            // A letter-tagged frame is accepted only with exactly 33 elements, giving 32 child
            // switch values.
            if (data.length() != 33) return;
            if (childSwitch == null) childSwitch = new ArrayList<>();
            childSwitch.clear();
            for (int i = 1; i < data.length(); i++) {
                childSwitch.add(data.getInt(i));
            }
        }
    }

    public List<BaseSensor> getSensors() {
        return sensors;
    }

    public List<InputSensor> getInputSensors() {
        return inputSensors;
    }

    public int getSignalPercentage() {
        // Scales the raw signal on a 32-step range to a truncated percentage: 16 gives 50 and 31
        // gives 96.
        float ratio = signalStrength / 32f;
        return (int) (ratio * 100);
    }

    public float getBatteryVoltage() {
        return batteryVoltage;
    }

    public int getSensorCount() {
        if (sensors == null)
            return 0;
        return sensors.size();
    }

    public LowerPowerSensor getLowerPowerSensor() {
        return lowerPowerSensor;
    }

    public boolean isDayTime() {
        // Defaults to daytime until a power-loss sensor has been parsed.
        if (lowerPowerSensor != null)
            return lowerPowerSensor.isDaytime();
        return true;
    }

    public List<int[]> getSensorInfo() {
        return sensorInfo;
    }

    public int[] getSensorInfo(int sensorId) {
        // Returns null when no info frame has arrived or the id is past the end of the list.
        return (sensorInfo == null || sensorId >= sensorInfo.size()) ? null : sensorInfo.get(sensorId);
    }

    public List<Integer> getChildSwitch() {
        return childSwitch;
    }

    public BaseSensor getSensor(int position) {
        if (sensors == null) return null;
        return sensors.get(position);
    }

    public List<String> getPhoneNumber() {
        return phoneNumber;
    }

    /**
     * Labels are one-based: position 0 reads "1- " plus the name stored under key "0", or the
     * default child label when none is stored.
     */
    public String getChildName(int position) {
        try {
            if (childNameObj.isNull(String.valueOf(position))) {
                return (position + 1) + "- 子机";
            } else
                return (position + 1) + "- " + childNameObj.getString(String.valueOf(position));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return (position + 1) + "- 子机";
    }

    public String getChildNameString() {
        return childNameObj.toString();
    }

    public void setChildNameObj(JSONObject childNameObj) {
        // A null argument keeps the current names.
        if (childNameObj != null) this.childNameObj = childNameObj;
    }

    public JSONObject getChildNameObj() {
        return childNameObj;
    }

    public void setChildName(int position, String str) {
        try {
            childNameObj.put(String.valueOf(position), str);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
