/*
 * Model of a device whose uploads are JSON arrays tagged by a leading integer. setData marks the
 * device online and hands the array to setFeatures, which stores each recognised tag's int array
 * in its own field, replacing only that field, so state builds up across frames. Getters read
 * fixed positions of these arrays and fall back to defaults until a matching frame has arrived.
 * getDeviceInfo shows the temperature only while the device is online.
 */
package com.obtarex.zhanchuang.device.custom.model;

import android.content.Context;

import com.obtarex.zhanchuang.R;
import com.obtarex.zhanchuang.device.base.Facility;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Custom6001 extends Facility {

    private int[] timeArray;
    /**
     * 读取状态发给6001的命令
     */
    public static final String CMD_QUERY_data_arg = "[1aa]";
    public static final String CMD_QUERY_time_arg = "[3aa]";
    public static final String CMD_QUERY_alarm_arg = "[4aa]";
    public static final String CMD_QUERY_control_arg = "[5aa]";
    public static final String CMD_QUERY_auto_manual_arg = "[6aa]";
    public static final String CMD_QUERY_device_arg = "[7aa]";
    public static final String CMD_QUERY_all_arg = "[8aa]";

    private int[] tempArray;
    private int[] presentInfoArray;
    private int[] alarmInfoArray;
    private int[] controlInfoArray;
    private int[] deviceInfoArray;
    private int[] autoModelArray;
    private int[] inputArray;

    public Custom6001(Context context, JSONObject object) {
        super(context, object);
    }

    @Override
    public DeviceInfo getDeviceInfo() {
        DeviceInfo info = new DeviceInfo();
        // Before any frame 11 arrives, getTemp returns 0, so an online device with no data yet
        // shows 当前温度:0.0.
        if (isOnLine) {
            info.imageId = R.mipmap.device_bright_4001;
            info.up = String.format("当前温度:%.1f", getTemp());
        } else {
            info.imageId = R.mipmap.device_4001;
        }
        return info;
    }

    @Override
    public Facility setData(String data) {
        super.setData(data);
        JSONArray array;
        try {
            // A payload that is not a JSON array, or a frame whose parts are not arrays of
            // numbers, is logged and ignored; the super call has already marked the device online.
            array = new JSONArray(data);
            setFeatures(array);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }

    private void setFeatures(JSONArray array) throws JSONException {
        // An empty array is ignored, and the tag at position 0 must be an integer or getInt
        // throws.
        if (array == null) {
            return;
        }
        if (array.length() < 1) {
            return;
        }
        int label = array.getInt(0);
        // Frame 11 carries two arrays: position 2 is stored as tempArray and position 1 as
        // inputArray, and most getters below read tempArray.
        if (label == 11 && array.length() > 2) {
            JSONArray tempArray = array.getJSONArray(2);
            this.tempArray = json2array(tempArray);
            JSONArray inputArray = array.getJSONArray(1);
            this.inputArray = json2array(inputArray);
        } else if (label == 12 && array.length() > 1) {
            JSONArray presentInfoArray = array.getJSONArray(1);
            this.presentInfoArray = json2array(presentInfoArray);
        } else if (label == 13 && array.length() > 1) {
            JSONArray typeArray = array.getJSONArray(1);
            timeArray = json2array(typeArray);
        } else if (label == 14 && array.length() > 1) {
            JSONArray infoArray = array.getJSONArray(1);
            alarmInfoArray = json2array(infoArray);
        } else if (label == 15 && array.length() > 1) {
            JSONArray infoArray = array.getJSONArray(1);
            controlInfoArray = json2array(infoArray);
        } else if (label == 16 && array.length() > 1) {
            JSONArray autoModelArray = array.getJSONArray(1);
            this.autoModelArray = json2array(autoModelArray);
        }
        if (label == 17 && array.length() > 1) {
            JSONArray deviceInfoArray = array.getJSONArray(1);
            this.deviceInfoArray = json2array(deviceInfoArray);
        }

    }

    /**
     * Reads position 1 of the frame-11 array, and is 0 until such a frame has arrived.
     */
    public int getTimeControl() {
        int timeControl = 0;
        if (tempArray != null) {
            timeControl = tempArray[1];
        }
        return timeControl;
    }

    public int[] getPresentInfoArray() {
        return presentInfoArray;
    }

    /**
     * 温度
     */
    public float getTemp() {
        float temp = 0;
        if (tempArray != null) {
            // The raw value is in tenths of a degree, so 235 becomes 23.5.
            temp = tempArray[4] / 10f;
        }
        return temp;
    }

    public String getAlarmStr() {
        String info = "";
        if (tempArray != null) {
            // Code 4 has no case of its own and falls to the default text, as does any code above
            // 7; without a frame 11 the result is an empty string.
            switch (tempArray[3]) {
                case 0:
                    info = "";
                    break;
                case 1:
                    info = "温度过高报警";
                    break;
                case 2:
                    info = "温度过低报警";
                    break;
                case 3:
                    info = "温度超限 在回差范围内";
                    break;
                case 5:
                    info = "无传感器";
                    break;
                case 6:
                    info = "无485模块";
                    break;
                case 7:
                    info = "485无传感器";
                    break;
                default:
                    info = "未知报警信息";
                    break;
            }
        }
        return info;
    }

    public int[] getDeviceTimes() {
        return timeArray;
    }

    public String getFireStatusStr() {
        String info = "";
        if (tempArray != null) {
            // Any non-zero value reads as heating here, while isFireStatus is true only for
            // exactly 1.
            if (tempArray[5] == 0) {
                info = "未加热";
            } else {
                info = "加热中";
            }
        } else {
            info = "未知状态";
        }
        return info;
    }

    public boolean isFireStatus() {
        boolean isFire = false;
        if (tempArray != null) {
            if (tempArray[5] == 1) {
                isFire = true;
            }
        }
        return isFire;
    }

    public int[] getAlarmInfoArray() {
        return alarmInfoArray;
    }

    public int[] getControlInfoArray() {
        return controlInfoArray;
    }

    public boolean isAutoMode() {
        boolean isAutoMode = false;
        if (autoModelArray != null) {
            // Only 1 counts as automatic, so before any frame 16 this returns false.
            if (autoModelArray[0] == 1) {
                isAutoMode = true;
            }
        }
        return isAutoMode;
    }

    public String getAutoModeStr() {
        String status = "";
        // Returns an empty string before any frame 16, and manual mode for any value other than 1.
        if (autoModelArray != null) {
            if (autoModelArray[0] == 1) {
                status = "自动模式";
            } else {
                status = "手动模式";
            }
        }
        return status;
    }
}
