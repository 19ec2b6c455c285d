/*
 * Models a cellular switch device whose status arrives as a JSON array of arrays. The first inner
 * array is a header with the switch count at index 2 and the raw signal at index 3, and each later
 * inner array describes one switch. setData passes the array to setFeatures, which rebuilds the
 * switches list that getDeviceInfo, getSwitch and getSwitchCount read. getDeviceInfo summarizes
 * only the first switch, and subclasses reuse the protected list and parser.
 */
package com.obtarex.zhanchuang.device.multiple_switch.model;

import android.content.Context;

import com.obtarex.zhanchuang.R;
import com.obtarex.zhanchuang.device.base.Facility;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LTESimpleSwitch extends Facility {
    protected int switchCount;
    protected int signal;
    protected List<OneSwitch> switches = new ArrayList<>();

    public LTESimpleSwitch(Context mContext, JSONObject jsonObject) {
        super(mContext, jsonObject);
    }

    @Override
    public DeviceInfo getDeviceInfo() {
        DeviceInfo deviceInfo = new DeviceInfo();
        if (isOnLine) {
            deviceInfo.imageId = R.mipmap.device_bright_2204;
            // Online devices show the first switch's on/off state and its short-circuit note; with
            // no parsed switches, only the image is set.
            OneSwitch oneSwitch = switches.isEmpty() ? null : switches.get(0);
            if (oneSwitch != null) {
                deviceInfo.up = (oneSwitch.isStatus()) ?
                        "状态:" + "打开" : "状态:" + "关闭";
                deviceInfo.down = oneSwitch.getShortTutelarStr();
            }
        } else deviceInfo.imageId = R.mipmap.device_2204;
        return deviceInfo;
    }

    @Override
    public Facility setData(String data) {
        super.setData(data);
        try {
            // Parse errors are printed and swallowed, so the previous switch list stays in place
            // when data is not a valid array.
            setFeatures(new JSONArray(data));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }

    // First entry holds the device header (switch count, signal), the rest one entry per switch
    protected void setFeatures(JSONArray jsonArray) throws JSONException {
        if (jsonArray.length() < 1)
            return;

        JSONArray param1 = jsonArray.getJSONArray(0);
        // A header with fewer than four values leaves switchCount, signal and the existing
        // switches untouched.
        if (param1 == null || param1.length() < 4)
            return;

        switchCount = param1.getInt(2);
        signal = param1.getInt(3);

        // The list is cleared only after the header is accepted; inner arrays with fewer than six
        // values are skipped instead of failing the whole update.
        switches.clear();
        for (int i = 1; i < jsonArray.length(); i++) {
            JSONArray param = jsonArray.getJSONArray(i);
            if (param == null || param.length() < 6)
                continue;
            switches.add(new OneSwitch(param));
        }
    }

    // Maps the raw signal value to a level between 0 and 4
    public int getSignal() {
        // Truncates signal / 7.75 and then clamps it: 20 gives 2.58 → 2, 31 gives 4, 40 gives 5 →
        // 4, and negatives give 0.
        int signalLevel = (int) (signal / 7.75f);

        if (signalLevel < 0)
            signalLevel = 0;
        else if (signalLevel > 4)
            signalLevel = 4;

        return signalLevel;
    }

    /**
     * Counts the parsed switch entries, which can differ from the switchCount header field when
     * short entries were skipped.
     */
    public int getSwitchCount() {
        return switches.size();
    }

    public OneSwitch getSwitch(int index) {
        // An index past the end returns null instead of throwing.
        return index < switches.size() ? switches.get(index) : null;
    }

    public class OneSwitch {
        private int shortTutelar;
        private int switchStatus;
        private int switchKeep;
        private int switchMode;
        private int flashTime;

        /**
         * Index 0 of each switch entry is not read; positions 1 to 5 hold the short-circuit flag,
         * power-off memory, status, mode and pulse time.
         */
        public OneSwitch(JSONArray jsonArray) throws JSONException {
            shortTutelar = jsonArray.getInt(1);
            switchKeep = jsonArray.getInt(2);
            switchStatus = jsonArray.getInt(3);
            switchMode = jsonArray.getInt(4);
            flashTime = jsonArray.getInt(5);
        }

        public int getShortTutelar() {
            return shortTutelar;
        }

        public String getShortTutelarStr() {
            if (shortTutelar == 0) return "";
            else return "短路保护中";
        }

        public int getSwitchStatus() {
            return switchStatus;
        }

        /**
         * isOpen requires exactly 1 while isStatus accepts any non-zero value, so a status of 2
         * passes isStatus but not isOpen.
         */
        public boolean isOpen() {
            return (switchStatus == 1);
        }

        public boolean isStatus() {
            return (switchStatus != 0);
        }

        public String getSwitchStatusStr() {
            if (switchStatus == 0)
                return "断开";
            else
                return "闭合";
        }

        public int getSwitchKeep() {
            return switchKeep;
        }

        public String getSwitchKeepStr() {
            if (switchKeep == 0)
                return "断电记忆 关";
            else
                return "断电记忆 开";
        }

        public int getSwitchMode() {
            return switchMode;
        }

        public String getSwitchModeStr() {
            // Mode 0 is momentary and shows the pulse time, for example flashTime 3 gives 点动 3秒;
            // any other mode is latching.
            if (switchMode == 0)
                return "点动 " + flashTime + "秒";

            else
                return "自锁模式";
        }

        public int getFlashTime() {
            return flashTime;
        }
    }
}
