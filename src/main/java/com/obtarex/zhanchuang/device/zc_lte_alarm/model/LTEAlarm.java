/*
 * Models an LTE temperature alarm device that is refreshed from JSON array frames passed to
 * setData. The frame's first integer selects the parser: a data frame rebuilds the TempSensor list
 * and reads the power, alarm switch, prompt and signal values after it, and a phone-number frame
 * replaces the stored numbers; other codes leave state unchanged. getDeviceInfo and the getters
 * read this parsed state, so they reflect the last frame that was parsed.
 */
package com.obtarex.zhanchuang.device.zc_lte_alarm.model;

import android.content.Context;

import com.obtarex.zhanchuang.R;
import com.obtarex.zhanchuang.device.base.Facility;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LTEAlarm extends Facility implements Serializable {

    /**
     * Frame codes compared against element 0 of each array in setFeatures.
     */
    private static final int DATA_CODE = 1;
    private static final int PHONE_NUMBER_CODE = 2;
    private static final int ALARM_CODE = 3;

    private DecimalFormat df = new DecimalFormat("0.0");

    private int sensorCount;
    private boolean isIgnore = false;
    private List<String> phoneNumbers = new ArrayList<>();
    private boolean isPowerOn;
    private int alarmSwitch;
    private int prompt;
    private int signal;
    private List<TempSensor> sensors = new ArrayList<>();

    public LTEAlarm(Context context, JSONObject json) {
        super(context, json);
    }

    /**
     * Maps the raw signal onto bars 0 to 4 by dividing by 7.75, truncating and clamping at both
     * ends; for example 20 gives 2.58, so 2 bars, and 31 gives exactly 4.
     */
    public int getSignal() {
        int i = (int) (signal / (31 / 4f));
        if (i < 0) i = 0;
        if (i > 4) i = 4;
        return i;
    }

    public List<TempSensor> getSensors() {
        return sensors;
    }

    public ArrayList<String> getPhoneNumbers() {
        return (ArrayList<String>) phoneNumbers;
    }

    public boolean isIgnore() {
        return isIgnore;
    }

    @Override
    public DeviceInfo getDeviceInfo() {
        DeviceInfo deviceInfo = new DeviceInfo();
        // Offline devices get the dim image and no text; online devices get the bright image and,
        // once at least one sensor is parsed, the first sensor's temperature to one decimal with a
        // Celsius sign, e.g. 25.3 shows as "25.3℃".
        if (isOnLine) {
            TempSensor one = sensors.isEmpty() ? null : sensors.get(0);
            if (one == null) {
                deviceInfo.imageId = R.mipmap.device_bright_4001;
                return deviceInfo;
            }
            if (one.getTempAlarmInt() != 0) {
                deviceInfo.imageId = R.mipmap.device_bright_4001;
            } else {
                deviceInfo.imageId = R.mipmap.device_bright_4001;
            }
            deviceInfo.up = df.format(one.getTemp()) + "℃";
        } else {
            deviceInfo.imageId = R.mipmap.device_4001;
        }
        return deviceInfo;
    }

    @Override
    public Facility setData(String dataStr) {
        // The base class handles the raw string first; a malformed or too-short frame makes the
        // parse throw, which is printed and swallowed, so values written before the failure keep
        // their new contents.
        super.setData(dataStr);
        try {
            setFeatures(new JSONArray(dataStr),true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }

    private void setFeatures(JSONArray data,boolean isTimeout) throws JSONException {
        int code = data.getInt(0);
        switch (code) {
            case DATA_CODE:
                dataCode(data,isTimeout);
                break;
            case PHONE_NUMBER_CODE:
                phoneNumberCode(data);
                break;
            case ALARM_CODE:
                break;
            default:
                break;
        }
    }

    private void phoneNumberCode(JSONArray data) throws JSONException {
        // Element 1 is skipped; every element from index 2 on is stored as a phone number,
        // replacing the previous list.
        if (phoneNumbers == null) phoneNumbers = new ArrayList<>();
        phoneNumbers.clear();
        for (int i = 2; i < data.length(); i++) {
            phoneNumbers.add(data.getString(i));
        }
    }

    private void dataCode(JSONArray data,boolean isTimeout) throws JSONException {
        int index = 0;
        if(sensors == null) {
            sensors = new ArrayList<>();
        }
        // Clearing before parsing means a frame that fails midway leaves only the sensors read so
        // far.
        sensors.clear();
        // Element 2 is the sensor count and element 3 the ignore flag, which is true when the
        // value is 0.
        sensorCount = data.getInt(index + 2);
        isIgnore = (data.getInt(index + 3) == 0);
        // Each sensor takes seven integers right after offset, and offset grows by seven per
        // sensor, so sensor k reads indices 4+7k to 10+7k. Temperatures arrive in tenths of a
        // degree: 253 becomes 25.3.
        int offset = 3;
        for(int i=0 ;i<sensorCount;i++){
            TempSensor sensor = new TempSensor();
            sensor.setId(i+1);
            sensor.setFaultInt(data.getInt(offset+1));
            sensor.setTempAlarmInt(data.getInt(offset+2));
            sensor.setTemp(data.getInt(offset+3)/10f);
            sensor.setTempMax(data.getInt(offset+4)/10f);
            sensor.setTempMin(data.getInt(offset+5)/10f);
            sensor.setTempError(data.getInt(offset+6)/10f);
            sensor.setTempError2(data.getInt(offset+7)/10f);
            sensors.add(sensor);
            offset += 7;
        }
        // After the loop offset equals 3 + 7 × count, so the four status values follow the last
        // sensor; with two sensors they sit at indices 18 to 21 and the frame needs at least 22
        // elements.
        isPowerOn = (data.getInt(offset+1) == 1);
        alarmSwitch = data.getInt(offset+2);
        prompt = data.getInt(offset+3);
        signal = data.getInt(offset+4);
    }



    /**
     * One sensor's readings as decoded by dataCode; ids are 1-based frame positions.
     */
    public class TempSensor  implements Serializable{
        private int id;
        private float temp;
        private float tempMax;
        private float tempMin;
        private float tempError;
        private float tempError2;

        private int faultInt;
        private int tempAlarmInt;

        /**
         * Maps the fault code to a Chinese label: 0 normal, 1 no sensor, 2 no 485 device, 3 485
         * device without sensor, anything else unknown error.
         */
        public String getFault(){
            switch (faultInt){
                case 0:
                    return "正常";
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
        /**
         * Maps the alarm code: 0 normal, 1 above the high limit, 2 below the low limit, others
         * unknown error.
         */
        public String getTempAlarm(){
            switch (tempAlarmInt){
                case 0:
                    return "正常";
                case 1:
                    return "高温超限";
                case 2:
                    return "低温超限";
                default:
                    return "未知错误";
            }
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setTemp(float temp) {
            this.temp = temp;
        }

        public void setTempMax(float tempMax) {
            this.tempMax = tempMax;
        }

        public void setTempMin(float tempMin) {
            this.tempMin = tempMin;
        }

        public void setTempError(float tempError) {
            this.tempError = tempError;
        }

        public void setTempError2(float tempError2) {
            this.tempError2 = tempError2;
        }

        public void setFaultInt(int faultInt) {
            this.faultInt = faultInt;
        }

        public void setTempAlarmInt(int tempAlarmInt) {
            this.tempAlarmInt = tempAlarmInt;
        }

        public int getId() {
            return id;
        }

        public float getTemp() {
            return temp;
        }

        public float getTempMax() {
            return tempMax;
        }

        public float getTempMin() {
            return tempMin;
        }

        public float getTempError() {
            return tempError;
        }

        public float getTempError2() {
            return tempError2;
        }

        public int getTempAlarmInt() {
            return tempAlarmInt;
        }

        public int getFaultInt() {
            return faultInt;
        }
    }


}
