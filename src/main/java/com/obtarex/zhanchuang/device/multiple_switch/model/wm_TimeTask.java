/*
 * Holds one timer task for the multi-channel switch: a weekday mask, a time, a channel mask and an
 * action code. A task can be filled from a device JSON array, from setters or from a Parcel. The
 * get…Str methods turn each code into display text. getAddCommand and getDelCommand format the
 * four values into 249-prefixed command strings. saveOldDeleteCmd snapshots the delete command so
 * that later setter calls leave it unchanged.
 */
package com.obtarex.zhanchuang.device.multiple_switch.model;

import android.annotation.SuppressLint;
import android.os.Parcel;
import android.os.Parcelable;

import com.obtarex.zhanchuang.tools.Util;

import org.json.JSONArray;
import org.json.JSONException;

public class wm_TimeTask implements Parcelable {
    private int cycleInt, timeInt, switchInt, actionInt;
    public String[] weeks = new String[]{"周一", "周二", "周三", "周四", "周五", "周六", "周天"};
    public String[] names = new String[]{"一路", "二路", "三路", "四路", "五路", "六路", "七路", "八路",};

    private String oldDeleteCmd;

    public wm_TimeTask() {
        cycleInt = 0;
        timeInt = 0;
        switchInt = 0;
        // A new task defaults to a one-time run at time 0, channel mask 0 (shown as all switches)
        // and action 1, which is switch on.
        actionInt = 1;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; changing one order without
     * the other breaks unparcelling.
     */
    protected wm_TimeTask(Parcel in) {
        cycleInt = in.readInt();
        timeInt = in.readInt();
        switchInt = in.readInt();
        actionInt = in.readInt();
        weeks = in.createStringArray();
        names = in.createStringArray();
        oldDeleteCmd = in.readString();
    }

    public static final Creator<wm_TimeTask> CREATOR = new Creator<wm_TimeTask>() {
        @Override
        public wm_TimeTask createFromParcel(Parcel in) {
            return new wm_TimeTask(in);
        }

        @Override
        public wm_TimeTask[] newArray(int size) {
            return new wm_TimeTask[size];
        }
    };

    /**
     * Entry order is cycle, time, switch mask, action; a failure at any index is printed and
     * leaves that field and the later ones at 0.
     */
    public wm_TimeTask(JSONArray jsonArray) {
        if (jsonArray != null) {
            try {
                cycleInt = jsonArray.getInt(0);
                timeInt = jsonArray.getInt(1);
                switchInt = jsonArray.getInt(2);
                actionInt = jsonArray.getInt(3);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public void setCycleInt(int cycleInt) {
        this.cycleInt = cycleInt;
    }

    public int getCycleInt() {
        return cycleInt;
    }

    public void setTimeInt(int timeInt) {
        this.timeInt = timeInt;
    }

    public void setSwitchInt(int switchInt) {
        this.switchInt = switchInt;
    }

    public void setActionInt(int actionInt) {
        this.actionInt = actionInt;
    }

    // cycleInt is a weekday bit mask, lowest bit is Monday
    public String getCycleStr() {
        switch (cycleInt) {
            case 0:
                return "执行一次";
            case 0x1F:
                return "工作日";
            case 0x60:
                return "周末";
            case 0x7F:
                return "每天";
            default:
                String binaryCycle = int2BinaryString(cycleInt, 7);
                StringBuilder stringBuilder = new StringBuilder();
                // Example: cycle 5 pads to 0000101; reading from the right, bit 0 adds 周一 and bit
                // 2 adds 周三, giving "周一 周三 " with a trailing space. Only the low seven bits are
                // read.
                for (int i = 0, j = binaryCycle.length() - 1; j >= 0 && i <= 6; i++, j--) {
                    if (binaryCycle.charAt(j) == '1') {
                        stringBuilder.append(weeks[i]).append(" ");
                    }
                }
                return stringBuilder.toString();
        }

    }

    @SuppressLint("DefaultLocale")
    public String getTimeStr() {
        // Values up to 86400 are seconds into the day, for example 30600 gives 08:30; larger
        // values go to Util as a timestamp string.
        if (timeInt > 24 * 60 * 60) {
            return Util.timeStamp2DateNotSecond(String.valueOf(timeInt));
        } else {
            int hours = timeInt / 3600;
            int minutes = timeInt % 3600 / 60;
            return String.format("%02d:%02d", hours, minutes);
        }

    }

    public int getTimeInt() {
        return timeInt;
    }

    public String getSwitchStr() {
        if (switchInt == 0) {
            return "全部开关";
        }
        // Bit i selects names[i], so 5 gives "一路 三路 "; a set bit above the eighth indexes past
        // names and throws.
        String binarySwitch = int2BinaryString(switchInt, names.length);
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0, j = binarySwitch.length() - 1; j >= 0; j--, i++) {
            if (binarySwitch.charAt(j) == '1') {
                stringBuilder.append(names[i]).append(" ");
            }
        }
        return stringBuilder.toString();
    }

    public String getActionStr() {
        switch (actionInt) {
            case 1:
                return "开启";
            case 2:
                return "关闭";
            default:
                // Codes of 10 and above are momentary actions lasting actionInt − 10 seconds, so
                // 15 gives 点动5秒; 3 to 9 and negatives show 错误.
                if (actionInt < 10) return "错误";
                return "点动" + (actionInt - 10) + "秒";
        }
    }

    private String int2BinaryString(int i, int width) {
        // Left-pads with zeros to the given width but never truncates, so longer values keep all
        // their bits.
        String binaryI = Integer.toBinaryString(i);
        if (binaryI.length() < width) {
            StringBuilder stringBuilder = new StringBuilder();
            int delta = width - binaryI.length();
            for (int j = 0; j < delta; j++) {
                stringBuilder.append('0');
            }
            binaryI = stringBuilder.append(binaryI).toString();
        }
        return binaryI;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(cycleInt);
        dest.writeInt(timeInt);
        dest.writeInt(switchInt);
        dest.writeInt(actionInt);
        dest.writeStringArray(weeks);
        dest.writeStringArray(names);
        dest.writeString(oldDeleteCmd);
    }

    /**
     * [249,1,cycle,time,switch,action]
     *
     * @return command
     */
    @SuppressLint("DefaultLocale")
    public String getAddCommand() {
        // A second element of 1 means add; the four values follow in the same order the device
        // array is parsed.
        return String.format("[249,1,%d,%d,%d,%d]", cycleInt, timeInt, switchInt, actionInt);
    }

    /**
     * [249,2,cycle,time,switch,action]
     *
     * @return command
     */
    @SuppressLint("DefaultLocale")
    public String getDelCommand() {
        return String.format("[249,2,%d,%d,%d,%d]", cycleInt, timeInt, switchInt, actionInt);
    }

    public void saveOldDeleteCmd() {
        // Captures the delete command for the current values; later setter calls do not change the
        // stored string.
        oldDeleteCmd = getDelCommand();
    }

    public String getOldDeleteCmd() {
        return oldDeleteCmd;
    }
}
