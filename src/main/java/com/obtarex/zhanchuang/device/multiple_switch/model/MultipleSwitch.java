/*
 * Models a multi-channel switch whose status is a flat JSON array: a channel count followed by one
 * status and recall pair per channel. setData parses it into a list of OneSwitch, which
 * getSwitchCount and getOneSwitch read. getDeviceInfo depends only on the online flag.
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

public class MultipleSwitch extends Facility {

    private List<OneSwitch> list = new ArrayList<>();

    public MultipleSwitch(Context mContext, JSONObject jsonObject) {
        super(mContext, jsonObject);
    }

    @Override
    public Facility setData(String data) {
        super.setData(data);

        try {
            setFeatures(new JSONArray(data));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }

    @Override
    public DeviceInfo getDeviceInfo() {
        DeviceInfo deviceInfo = new DeviceInfo();
        if (isOnLine) {
            deviceInfo.imageId = R.mipmap.device_bright_2004;
        } else {
            deviceInfo.imageId = R.mipmap.device_2004;
        }

        return deviceInfo;
    }

    // Layout: [count, status1, recall1, status2, recall2, ...]
    private void setFeatures(JSONArray jsonArray) throws JSONException {
        if (list == null)
            list = new ArrayList<>();
        list.clear();

        int switchCount = jsonArray.getInt(0);

        // Example: [2,1,0,2,1] gives channel one status 1 with recall off and channel two status 2
        // with recall on. The array needs 1 + 2 × count values; if it is shorter, getInt throws
        // after the clear, so only the channels read so far remain.
        for (int i = 0; i < switchCount; i++) {
            int status = jsonArray.getInt(i * 2 + 1);
            int recall = jsonArray.getInt(i * 2 + 2);
            // Recall is true only for the value 1.
            list.add(new OneSwitch(status, (recall == 1)));
        }
    }

    public int getSwitchCount() {
        return list.size();
    }

    public OneSwitch getOneSwitch(int dex) {
        // There is no bounds check, so an index outside 0 to getSwitchCount() - 1 throws.
        return list.get(dex);
    }

    public class OneSwitch {
        private int status;
        private boolean recall;

        OneSwitch(int status, boolean recall) {
            this.status = status;
            this.recall = recall;
        }

        public boolean isStatus() {
            return (status == 1);
        }

        public boolean isRecall() {
            return recall;
        }

        public String getStatusString() {
            // 1 is on, 2 is off, 3 and 4 are protection, and every other code, including 0, maps
            // to 错误; isStatus is true only for 1.
            switch (status) {
                case 1:
                    return "打开";

                case 2:
                    return "关闭";

                case 3:
                case 4:
                    return "保护";

                default:
                    return "错误";
            }
        }

        public String getRecall() {
            if (isRecall())
                return "打开";
            else
                return "关闭";
        }
    }
}
