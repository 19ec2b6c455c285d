/*
 * Models a power alarm device whose pushed JSON arrays come in two shapes. In a data packet the
 * first element is itself an array led by 1; in a phone-number packet the first element is the
 * integer 2. setData passes the packet to Facility, then setFeatures dispatches to dataCode or
 * phoneNumberCode, which refill lists kept on the object. The getters return those same lists, so
 * callers see them change on the next packet and get null before the first one.
 */
package com.obtarex.zhanchuang.device.zc_power_alarm.model;

import android.content.Context;

import com.obtarex.zhanchuang.R;
import com.obtarex.zhanchuang.device.base.Facility;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZCPowerAlarm extends Facility {
    private static final int DATA_CODE = 1;
    private static final int PHONE_NUMBER_CODE = 2;
    public static final String CMD_QUERY = "[4,4010]";
    public static final String CMD_CANCEL_ALARM = "[9,4010,0]";

    private int powerType;//电源类型
    private int signalStrength;//信号强度
    private List<Integer> setArray;
    private List<Integer> vArray;
    private List<String> phoneInfo;


    public ZCPowerAlarm(Context context, JSONObject jsonObject) {
        super(context, jsonObject);
    }

    @Override
    public DeviceInfo getDeviceInfo() {
        DeviceInfo deviceInfo = new DeviceInfo();
        if (isOnLine) {
            deviceInfo.imageId = R.mipmap.device_bright_4010;
        } else {
            deviceInfo.imageId = R.mipmap.device_4010;
        }
        return deviceInfo;
    }

    @Override
    public Facility setData(String result) {
        super.setData(result);
        try {
            JSONArray jsonArray = new JSONArray(result);
            setFeatures(jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }

    /**
     * An empty array makes get(0) throw, which setData catches and logs; any other leading value
     * is ignored.
     */
    private void setFeatures(JSONArray array) throws JSONException {
        Object obj = array.get(0);
        if(obj instanceof JSONArray) {
            int type = array.getJSONArray(0).getInt(0);
            if (type == DATA_CODE) {
                dataCode(array);
            }
        }

        if(obj instanceof Integer) {
            int type2 = (int)obj;
            if(type2 == PHONE_NUMBER_CODE) {
                phoneNumberCode(array);
            }
        }
    }

    /**
     * The header array supplies the power type at index 2 and the signal at index 3. setArray
     * first takes every value of element 1. Then elements 2 to 4, at most three of them, each add
     * their index 3 to setArray and their index 2 to vArray. Example: a four-element packet gives
     * setArray the element-1 values plus two more, and gives vArray two entries.
     */
    private void dataCode(JSONArray array) throws JSONException {
        JSONArray array0 = array.getJSONArray(0);
        powerType = array0.getInt(2);
        signalStrength = array0.getInt(3);

        // The lists are created once and cleared on each packet instead of being replaced, so
        // references already returned by the getters stay current.
        if (setArray == null) {
            setArray = new ArrayList<>();
        }
        setArray.clear();
        JSONArray array1 = array.getJSONArray(1);
        for (int i = 0; i < array1.length(); i++) {
            int temp = array1.getInt(i);
            setArray.add(temp);
        }

        if (vArray == null) {
            vArray = new ArrayList<>();
        }
        vArray.clear();
        for (int i = 2; i < array.length(); i++) {
            if (i > 4) {
                break;
            }
            JSONArray array2 = array.getJSONArray(i);
            int set = array2.getInt(3);
            int v = array2.getInt(2);
            setArray.add(set);
            vArray.add(v);
        }
    }

    /**
     * The first three elements, including the leading 2, are skipped; every later one is stored as
     * text.
     */
    private void phoneNumberCode(JSONArray array) throws JSONException {
        if (phoneInfo == null) {
            phoneInfo = new ArrayList<>();
        }
        phoneInfo.clear();
        for (int i = 3; i < array.length(); i++) {
            phoneInfo.add(array.getString(i));
        }
    }

    public int getPowerType() {
        return powerType;
    }

    public List<String> getPhoneInfo() {
        return phoneInfo;
    }

    public List<Integer> getSetArray() {
        return setArray;
    }

    public List<Integer> getvArray() {
        return vArray;
    }

    public int getSignal() {
        // Divides by 7.75, truncates, and clamps to a 0..4 bar count: 20 gives 2, 31 gives 4, and
        // 40 would give 5 before the clamp.
        int temp = (int) (signalStrength / 7.75f);
        if(temp < 0) {
            temp = 0;
        }

        if(temp > 4) {
            temp = 4;
        }
        return temp;
    }
}
