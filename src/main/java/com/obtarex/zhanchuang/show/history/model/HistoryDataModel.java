/*
 * Turns a JSON array of history records into a flat list of ChartData curves. setData picks a
 * DataProcessing handler from the device type, then feeds it each record together with the model's
 * own list, so the handler decides whether to add new curves or extend existing ones. The result
 * is read back through getChartList and getDataCount, and the whole list can be carried across a
 * Parcel.
 */
package com.obtarex.zhanchuang.show.history.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.obtarex.zhanchuang.device.base.DeviceType;
import com.obtarex.zhanchuang.show.history.handler.History2003Handler;
import com.obtarex.zhanchuang.show.history.handler.History2106Handler;
import com.obtarex.zhanchuang.show.history.handler.History4002Handler;
import com.obtarex.zhanchuang.show.history.handler.History4010Handler;
import com.obtarex.zhanchuang.show.history.handler.History4040Handler;
import com.obtarex.zhanchuang.show.history.handler.History4041Handler;
import com.obtarex.zhanchuang.show.history.handler.History4050Handler;
import com.obtarex.zhanchuang.show.history.handler.History6002Handler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HistoryDataModel implements IHistoryDataModel, Parcelable {
    /**
     * Shared with every handler call in setData and written out as a whole by writeToParcel.
     */
    List<ChartData> chartDataList;

    public HistoryDataModel() {
        chartDataList = new ArrayList<>();
    }

    @Override
    public void setData(DeviceType type, JSONArray history) {
        // Cleared first so that calling setData again replaces the previous result instead of
        // appending to it.
        chartDataList.clear();
        DataProcessing process;

        // Picks the handler for each device type. The four multichannel types share
        // History4050Handler (the temperature children), and both hubs History4002Handler. Any
        // other type gets no handler and yields no charts.
        switch (type) {
            case DEV_LTE_TEMP_HUB_ALARM:
            case DEV_LTE_TEMP_HUB_ALARM_IOT:
                process = new History4002Handler();
                break;
            case DEV_GSM_ALARM:
                process = new History2003Handler();
                break;
            case DEV_WIFI_THERMOMETER:
                process = new History2106Handler();
                break;
            case DEV_LTE_IOT_SIMPLE_ALARM:
                process = new History4040Handler();
                break;
            case DEV_LTE_IOT_MULTICHANNEL_ALARM:
            case DEV_LTE_IOT_MULTICHANNEL_HUM_ALARM:
            case DEV_LTE_SIM_MULTICHANNEL_HUM_ALARM:
                process = new History4050Handler();
                break;
            case DEV_ZC_POWER_ALARM:
                process = new History4010Handler();
                break;
            case DEV_LTE_IOT_SIMPLE_TEMP_ALARM:
                process = new History4041Handler();
                break;
            case DEV_CUSTOM_TEMP_ALARM:
                process = new History6002Handler();
                break;
            // This type also uses History4050Handler, through its own case.
            case DEV_LTE_SIM_MULTICHANNEL_ALARM:
                process = new History4050Handler();
                break;
            default:
                process = null;
                break;
        }

        // 解析数据，转换成图表数据，放到此类的chartDataList中
        if (process != null && history.length() != 0) {
            final int len = history.length();
            for (int i = 0; i < len; i++) {
                // Each record is tried on its own, so a malformed record or any exception from the
                // handler is printed and skipped while later records are still processed.
                try {
                    JSONObject object = history.getJSONObject(i);
                    process.deal(object, chartDataList);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public int getDataCount() {
        return chartDataList.size();
    }

    @Override
    public List<ChartData> getChartList() {
        return chartDataList;
    }

    /**
     * Rebuilds the list from the parcel; createTypedArrayList yields an ArrayList, which
     * HistoryActivity relies on when it casts getChartList.
     */
    protected HistoryDataModel(Parcel in) {
        chartDataList = in.createTypedArrayList(ChartData.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(chartDataList);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<HistoryDataModel> CREATOR = new Creator<HistoryDataModel>() {
        @Override
        public HistoryDataModel createFromParcel(Parcel in) {
            return new HistoryDataModel(in);
        }

        @Override
        public HistoryDataModel[] newArray(int size) {
            return new HistoryDataModel[size];
        }
    };

    // 历史曲线数据处理
    public interface DataProcessing {
        /**
         * Called once per history record with the shared list; a JSONException it throws is caught
         * by setData for that record only.
         */
        void deal(JSONObject obj, List<ChartData> chartList) throws JSONException;
    }
}
