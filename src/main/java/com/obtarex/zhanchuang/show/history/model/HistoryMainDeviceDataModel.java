/*
 * Builds per-device groups of curves for main devices that report several child devices in one
 * record. For each history record it parses the "d" field, a string holding a JSON array, asks the
 * handler to check it, lets the handler create the DeviceCharts groups from an accepted record
 * while none exist yet, and then has it add that record's readings at time "t". Only the two
 * multichannel humidity types get a handler; any other type leaves the list empty.
 */
package com.obtarex.zhanchuang.show.history.model;

import com.obtarex.zhanchuang.device.base.DeviceType;
import com.obtarex.zhanchuang.show.history.handler.History4052Handler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HistoryMainDeviceDataModel {

    private List<DeviceCharts> deviceList = new ArrayList<>();

    public HistoryMainDeviceDataModel() {
    }

    public void setData(DeviceType type, JSONArray history) {
        this.deviceList.clear();
        DataProcessing process;

        switch (type) {
            case DEV_LTE_IOT_MULTICHANNEL_HUM_ALARM:
            case DEV_LTE_SIM_MULTICHANNEL_HUM_ALARM:
                process = new History4052Handler();
                break;
            default:
                process = null;
                break;
        }

        // 解析数据，转换成图表数据，放到此类的deviceList中
        if (process != null && history.length() != 0) {
            final int len = history.length();
            for (int i = 0; i < len; i++) {
                try {
                    JSONObject object = history.getJSONObject(i);
                    // The "d" value is JSON text inside a string, so it is parsed a second time
                    // into an array.
                    String d = object.getString("d");
                    JSONArray dJson = new JSONArray(d);
                    if (process.check(dJson)) {
                        int t = object.getInt("t");

                        // init runs while the list is still empty, so normally just for the first
                        // record that passes check, and later records reuse the groups it built.
                        if (this.deviceList.isEmpty())
                            process.init(dJson, this.deviceList);

                        process.deal(dJson, t, this.deviceList);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public int getDataCount() {
        return deviceList.size();
    }

    public List<DeviceCharts> getDeviceList() {
        return deviceList;
    }

    // 历史曲线数据处理
    public interface DataProcessing {
        boolean check(JSONArray dataArray) throws JSONException;

        void init(JSONArray dataArray, List<DeviceCharts> deviceList) throws JSONException;

        void deal(JSONArray data, int time, List<DeviceCharts> deviceList) throws JSONException;
    }
}
