/*
 * Models an LTE temperature and humidity device refreshed from JSON array frames given to setData.
 * A nested array starting with 1 holds the device header followed by one array per probe, which
 * setFeatures turns into TempSensor or HumSensor objects behind the shared BaseSensor type; a bare
 * 2 holds phone numbers. getDeviceInfo reads the parsed probes to fill up to two display lines
 * with values and alarm colors, and the getters expose the same list. The probe types are inner
 * classes, so each probe object belongs to one device instance.
 */
package com.obtarex.zhanchuang.device.zc_lte_alarm.model;

import android.annotation.SuppressLint;
import android.content.Context;

import com.obtarex.zhanchuang.R;
import com.obtarex.zhanchuang.device.base.Facility;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LTETemperatureHumidity extends Facility {

    /**
     * Probe type codes read from element 1 of each probe array.
     */
    public static final int SENSOR_TYPE_CODE_TEMP = 0;
    public static final int SENSOR_TYPE_CODE_TEMP_HUM = 1;
    /**
     * Frame codes: 1 appears inside a nested header array, 2 as a bare first element.
     */
    private static final int DEVICE_UPDATE_CODE = 1;
    private static final int DEVICE_UPDATE_PHONE_INFO = 2;
    private int sensorMode;
    private int sensorCount;
    private int signalStrength;
    private boolean lowPowerVerify;
    private boolean lowPowerStatus;
    private int relayMode;
    private boolean powerStatusPrompt;
    private List<String> phoneInfo;
    private List<BaseSensor> sensors;
    private Context mContext;

    public LTETemperatureHumidity(Context context, JSONObject profile) {
        super(context, profile);
        mContext = context;
        sensors = new ArrayList<>();
    }

    public int getSignal() {
        // Signal bars: the raw value divided by 7.75, truncated and clamped to 0..4; 15 gives
        // 1.94, so 1 bar.
        int result = (int) (signalStrength / (31 / 4f));
        return result < 0 ? 0 : result > 4 ? 4 : result;
    }

    @SuppressLint("DefaultLocale")
    @Override
    public DeviceInfo getDeviceInfo() {
        DeviceInfo deviceInfo = new DeviceInfo();
        if (isOnLine) {
            deviceInfo.imageId = R.mipmap.device_bright_4001;

            if (sensors != null) {

                // Two display slots are filled in probe order: a temperature probe uses one slot
                // and a humidity probe two, its temperature then its humidity. The loop stops once
                // both are filled, so with a temperature probe first a following humidity probe
                // shows only its temperature. A slot left unfilled stays null with color 0.
                String[] array = new String[2];
                int[] colors = new int[2];
                for (int index = 0, i = 0; i < sensors.size(); i++) {
                    BaseSensor baseSensor = sensors.get(i);

                    if (baseSensor.sensorType == SENSOR_TYPE_CODE_TEMP) {
                        TempSensor tempSensor = (TempSensor) baseSensor;
                        array[index] = String.format("%.1f℃", tempSensor.temp);
                        // The alarm state picks the warning color or the default color for that
                        // slot.
                        if (tempSensor.isAlarm()) {
                            colors[index] = mContext.getResources().getColor(R.color.lte_temp_alarm);
                        } else {
                            colors[index] = mContext.getResources().getColor(R.color.color_default);
                        }
                        index += 1;
                        if (index > 1)
                            break;

                    } else if (baseSensor.sensorType == SENSOR_TYPE_CODE_TEMP_HUM) {
                        HumSensor humSensor = (HumSensor) baseSensor;
                        array[index] = String.format("%.1f℃", humSensor.temp);
                        // Both lines of a humidity probe use isAlarm, which is true if either its
                        // temperature or its humidity alarm is set.
                        if (humSensor.isAlarm()) {
                            colors[index] = mContext.getResources().getColor(R.color.lte_temp_alarm);
                        } else {
                            colors[index] = mContext.getResources().getColor(R.color.color_default);
                        }
                        index += 1;
                        if (index > 1)
                            break;

                        // Humidity uses one decimal and a percent sign, e.g. 60.5 becomes "60.5%".
                        array[index] = String.format("%.1f%%", humSensor.hum);
                        if (humSensor.isAlarm()) {
                            colors[index] = mContext.getResources().getColor(R.color.lte_temp_alarm);
                        } else {
                            colors[index] = mContext.getResources().getColor(R.color.color_default);
                        }
                        index += 1;
                        if (index > 1)
                            break;
                    }
                }
                deviceInfo.up = array[0];
                deviceInfo.down = array[1];
                deviceInfo.upColor = colors[0];
                deviceInfo.downColor = colors[1];
            }
        } else {
            deviceInfo.imageId = R.mipmap.device_4001;
            // Offline devices show empty lines rather than earlier values.
            deviceInfo.up = "";
            deviceInfo.down = "";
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

    private void setFeatures(JSONArray data) throws JSONException {
        // An empty array makes data.get(0) throw, which setData catches and prints.
        if (data == null) return;
        Object obj = data.get(0);
        if (obj instanceof JSONArray && ((JSONArray) obj).getInt(0) == DEVICE_UPDATE_CODE) {
            JSONArray init = (JSONArray) obj;

            if (sensors == null) sensors = new ArrayList<>();
            sensors.clear();

            // Header layout after the code: element 1 is not read, then mode, probe count,
            // low-power check and status flags (true when 0), relay mode, prompt flag (true when
            // 1) and signal; all nine entries must exist or getInt throws before any probe is
            // read, leaving the cleared probe list empty.
            sensorMode = init.getInt(2);
            sensorCount = init.getInt(3);
            lowPowerVerify = init.getInt(4) == 0;
            lowPowerStatus = init.getInt(5) == 0;
            relayMode = init.getInt(6);
            powerStatusPrompt = init.getInt(7) == 1;
            signalStrength = init.getInt(8);
            // Probe arrays carry their type in element 1 and other types are skipped;
            // getSensorCount reports this parsed list, not the header's count field.
            for (int i = 1; i < data.length(); i++) {
                JSONArray sensorArr = data.getJSONArray(i);
                switch (sensorArr.getInt(1)) {
                    case SENSOR_TYPE_CODE_TEMP:
                        sensors.add(new TempSensor(sensorArr));
                        break;
                    case SENSOR_TYPE_CODE_TEMP_HUM:
                        sensors.add(new HumSensor(sensorArr));
                        break;
                }
            }
        }

        if (obj instanceof Integer && (Integer) obj == DEVICE_UPDATE_PHONE_INFO) {
            if (phoneInfo == null) phoneInfo = new ArrayList<>();
            phoneInfo.clear();
            // Phone numbers start at index 3; elements 1 and 2 are not stored.
            for (int i = 3; i < data.length(); i++) {
                phoneInfo.add(data.getString(i));
            }
        }
    }

    public abstract class BaseSensor {
        public int sId;
        public int sensorType;

        public abstract String getBugStr();

        public abstract boolean isAlarm();

        /**
         * Element 0 is the probe id and element 1 the type; a shorter array leaves both 0, which
         * reads as a temperature probe.
         */
        BaseSensor(JSONArray sensorArr) throws JSONException {
            if (sensorArr.length() < 2) return;
            this.sId = sensorArr.getInt(0);
            this.sensorType = sensorArr.getInt(1);
        }
    }

    public class TempSensor extends BaseSensor {

        public boolean isTempVerify;
        public int tempBug;
        public int tempAlarm;
        public float temp;
        public float tempMax;
        public float tempMin;
        public float tempError;
        public float tempError2;

        TempSensor(JSONArray sensorArr) throws JSONException {
            super(sensorArr);
            // Needs ten elements; a shorter array keeps zero readings and no alarm. Values arrive
            // in tenths, so 253 becomes 25.3.
            if (sensorArr.length() < 10) return;
            isTempVerify = sensorArr.getInt(2) == 0;
            tempBug = sensorArr.getInt(3);
            tempAlarm = sensorArr.getInt(4);
            temp = sensorArr.getInt(5) / 10f;
            tempMax = sensorArr.getInt(6) / 10f;
            tempMin = sensorArr.getInt(7) / 10f;
            tempError = sensorArr.getInt(8) / 10f;
            tempError2 = sensorArr.getInt(9) / 10f;
        }

        @Override
        public String getBugStr() {
            // Code 0 gives an empty string, 1 to 3 give fault labels (no sensor, no 485 device,
            // 485 device without sensor) and any other code an unknown-error label.
            switch (tempBug) {
                case 0:
                    return "";
                case 1:
                    return "无传感器";
                case 2:
                    return "无485设备";
                case 3:
                    return "485设备无传感器";
                default:
                    return "未知错误";
            }
        }

        @Override
        public boolean isAlarm() {
            return tempAlarm != 0;
        }
    }

    public class HumSensor extends BaseSensor {
        public boolean isHumVerify;
        public int humBug;
        public int humAlarm;
        public float hum;
        public float humMax;
        public float humMin;
        public float humError;
        public float humError2;

        public boolean isTempVerify;
        public int tempBug;
        public int tempAlarm;
        public float temp;
        public float tempMax;
        public float tempMin;
        public float tempError;
        public float tempError2;

        HumSensor(JSONArray sensorArr) throws JSONException {
            super(sensorArr);
            // Needs 18 elements: a humidity block at 2 to 9, then a temperature block at 10 to 17,
            // each in the same order as TempSensor's block; a shorter array leaves every reading
            // at zero.
            if (sensorArr.length() < 18) return;
            isHumVerify = sensorArr.getInt(2) == 0;
            humBug = sensorArr.getInt(3);
            humAlarm = sensorArr.getInt(4);
            hum = sensorArr.getInt(5) / 10f;
            humMax = sensorArr.getInt(6) / 10f;
            humMin = sensorArr.getInt(7) / 10f;
            humError = sensorArr.getInt(8) / 10f;
            humError2 = sensorArr.getInt(9) / 10f;

            isTempVerify = sensorArr.getInt(10) == 0;
            tempBug = sensorArr.getInt(11);
            tempAlarm = sensorArr.getInt(12);
            temp = sensorArr.getInt(13) / 10f;
            tempMax = sensorArr.getInt(14) / 10f;
            tempMin = sensorArr.getInt(15) / 10f;
            tempError = sensorArr.getInt(16) / 10f;
            tempError2 = sensorArr.getInt(17) / 10f;
        }

        @Override
        public String getBugStr() {
            // Reports only the humidity fault; tempBug is not consulted.
            switch (humBug) {
                case 0:
                    return "";
                case 1:
                    return "无传感器";
                case 2:
                    return "无485设备";
                case 3:
                    return "485设备无传感器";
                default:
                    return "未知错误";
            }
        }

        @Override
        public boolean isAlarm() {
            return tempAlarm != 0 || humAlarm != 0;
        }
    }

    public int getSensorCount() {
        return sensors != null ? sensors.size() : 0;
    }

    public BaseSensor getSensorFor(int position) {
        // Returns null when no frame has been parsed or the position is past the end.
        return (sensors == null || position >= sensors.size()) ? null : sensors.get(position);
    }

    public boolean isLowPowerStatus() {
        return lowPowerStatus;
    }

    public List<String> getPhoneInfo() {
        return phoneInfo;
    }

    public int getSensorMode() {
        return sensorMode;
    }

    public List<BaseSensor> getSensors() {
        return sensors;
    }

    public BaseSensor getSensor(int position) {
        return (sensors == null || position >= sensors.size()) ? null : sensors.get(position);
    }
}
