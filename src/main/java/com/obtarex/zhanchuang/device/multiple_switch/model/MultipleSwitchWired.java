/*
 * Models a wired multi-channel switch that receives two kinds of payload through setData. One is a
 * status array in the count-then-pairs layout; the other is a timer-task list marked by a leading
 * 249. Per-channel names are kept in a local database table keyed by the user id and the device
 * eid. They are loaded in the constructor, regenerated when the channel count changes and
 * rewritten by changeSwitchName. Each status update rebuilds the OneSwitch list, attaching the
 * current name to each channel by index.
 */
package com.obtarex.zhanchuang.device.multiple_switch.model;

import android.content.Context;

import com.obtarex.zhanchuang.R;
import com.obtarex.zhanchuang.device.base.Facility;
import com.obtarex.zhanchuang.tools.UserInfo;
import com.obtarex.zhanchuang.tools.database.DataBaseManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MultipleSwitchWired extends Facility {

    private List<OneSwitch> switches;
    private List<wm_TimeTask> timeTasks;
    private List<String> switchNames;

    private Context mContext;

    private static final String SWITCH_NAMES = "switch_names";

    public MultipleSwitchWired(Context mContext, JSONObject jsonObject) {
        super(mContext, jsonObject);
        this.mContext = mContext;
        timeTasks = new ArrayList<>();
        switches = new ArrayList<>();

        DataBaseManager dataBaseManager = DataBaseManager.getInstance(mContext);
        // Loads any saved names for this user and device; if their count does not match the next
        // status payload, they are replaced.
        switchNames = dataBaseManager.dataBase2ArrayList(getSwitchNamesTable(mContext), SWITCH_NAMES);
    }

    private String getSwitchNamesTable(Context mContext) {
        // The table name joins the current user id and the device eid with an underscore, so names
        // are stored per user and per device.
        return UserInfo.getInstance().getUserId(mContext) + "_" + eid;
    }

    @Override
    public DeviceInfo getDeviceInfo() {
        DeviceInfo deviceInfo = new DeviceInfo();
        if (isOnLine) {
            deviceInfo.imageId = R.mipmap.device_bright_2204;
        } else {
            deviceInfo.imageId = R.mipmap.device_2204;
        }
        return deviceInfo;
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

    private void setFeatures(JSONArray jsonArray) throws JSONException {
        int length = jsonArray.getInt(0);
        // 249 marks a list of timer tasks, otherwise the value is the switch count
        if (length == 249) {
            if (timeTasks == null)
                timeTasks = new ArrayList<>();
            timeTasks.clear();

            // Each entry after the marker is one task array; entries with fewer than three values
            // are skipped, and the task list is replaced rather than merged.
            for (int i = 1; i < jsonArray.length(); i++) {
                JSONArray param = jsonArray.getJSONArray(i);
                if (param.length() < 3)
                    continue;
                timeTasks.add(new wm_TimeTask(param));
            }

        } else {

            if (switches == null)
                switches = new ArrayList<>();

            // Names are regenerated when missing or when their count differs from the reported
            // channel count. For example, length 3 gives 1路开关, 2路开关 and 3路开关, and these defaults
            // overwrite the stored table, dropping earlier custom names.
            if (switchNames == null || switchNames.size() != length) {
                switchNames = new ArrayList<>();
                for (int i = 1; i <= length; i++) {
                    switchNames.add(i + "路开关");
                }
                DataBaseManager dataBaseManager = DataBaseManager.getInstance(mContext);
                dataBaseManager.arrayList2DataBase(getSwitchNamesTable(mContext), SWITCH_NAMES, switchNames);
            }

            switches.clear();

            // Channel i reads status at 2i + 1 and recall at 2i + 2, so the array needs 1 + 2 ×
            // length values.
            for (int i = 0; i < length; i++) {
                int status = jsonArray.getInt(i * 2 + 1);
                int recall = jsonArray.getInt(i * 2 + 2);
                switches.add(new OneSwitch(status, (recall == 1), switchNames.get(i)));
            }
        }
    }

    public int getSwitchCount() {
        if (switches == null)
            switches = new ArrayList<>();
        return switches.size();
    }

    public OneSwitch getOneSwitch(int index) {
        if (switches == null)
            switches = new ArrayList<>();

        // An index at or past the end returns null.
        if (index >= switches.size())
            return null;
        else
            return switches.get(index);
    }

    public List<wm_TimeTask> getTimeTasks() {
        // Returns the live list, which the next 249 payload clears and refills.
        return timeTasks;
    }

    public class OneSwitch {
        private int status;
        private boolean recall;
        private String name;

        OneSwitch(int status, boolean recall, String name) {
            this.status = status;
            this.recall = recall;
            this.name = name;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public boolean isStatus() {
            return (status == 1);
        }

        public boolean isRecall() {
            return recall;
        }

        public String getStatusString() {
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

    /**
     * The index must be valid for switches; the name is changed in memory, and then the whole
     * names list is rewritten to the table.
     */
    public void changeSwitchName(int index, String name) {
        if (switchNames != null)
            switchNames.set(index, name);
        switches.get(index).setName(name);

        DataBaseManager dataBaseManager = DataBaseManager.getInstance(mContext);
        dataBaseManager.arrayList2DataBase(getSwitchNamesTable(mContext), SWITCH_NAMES, switchNames);

    }
}
