/*
 * Parses one timer entry string into a display time, a repeat description and an action. setData
 * reads from the end of the string. The last four characters are hour and minute. The three before
 * them form a decimal number: bit 7 selects close or open, and the low seven bits select weekdays.
 */
package com.obtarex.zhanchuang.device.zc_power_socket.model;

public class TimeTask {

    /**
     * Index 0 is Monday through index 6 Sunday, matched to bit positions counted from the least
     * significant bit.
     */
    private String[] weeks = {"周一", "周二", "周三", "周四",
            "周五", "周六", "周天"};
    private String time;
    private String data;
    private String model;
    private String action;

    public void setData(String data) {
        this.data = data;
        // Text shorter than 7 characters is stored but leaves time, model and action null.
        if (data == null || data.length() < 7) return;
        String tmin = data.substring(data.length() - 2, data.length());
        String thour = data.substring(data.length() - 4, data.length() - 2);
        time = thour + ":" + tmin;

        String modeStr = data.substring(data.length() - 7, data.length() - 4);

        setModel(modeStr);
    }

    private void setModel(String mode) {
        try {
            // Non-numeric text throws NumberFormatException, caught below. Values outside 0–255
            // return early. Both cases leave model and action unset.
            int x = Integer.parseInt(mode);
            if (x < 0 || x > 0xff) return;
            if (x >= 128) {
                action = "关闭";
                x -= 128;
            } else {
                action = "开启";
            }
            // 127 means all seven day bits are set. 0 means no day is set, so the task runs once.
            if (x == 127) {
                model = "每天";
            } else if (x == 0) {
                model = "执行一次";
            } else {
                String all = Integer.toBinaryString(x);
                int count = 0;
                StringBuilder sb = new StringBuilder();
                // Example: 133 is 128 or more, so the action is close and x becomes 5. 5 is "101",
                // so the days are Monday and Wednesday.
                for (int i = all.length() - 1; i >= 0; i--) {
                    if (all.charAt(i) == '1') {
                        sb.append(weeks[count]);
                    }
                    count++;
                }
                model = sb.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getAction() {
        return action;
    }

    public String getTime() {
        return time;
    }

    public String getModel() {
        return model;
    }

    public String getData() {
        return data;
    }
}
