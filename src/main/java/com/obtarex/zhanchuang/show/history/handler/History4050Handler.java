/*
 * Turns one history record into points on 32 temperature charts kept in a list shared across
 * calls. The "d" string is parsed as a JSON array; only a first row starting with 1 is accepted,
 * the 32 charts are created when the list is empty, and each later row starting with 0 with at
 * least five entries feeds the chart its second entry selects.
 */
package com.obtarex.zhanchuang.show.history.handler;

import com.github.mikephil.charting.data.Entry;
import com.obtarex.zhanchuang.show.history.model.ChartData;
import com.obtarex.zhanchuang.show.history.model.HistoryDataModel;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 温度传感器历史数据处理器
 */
public class History4050Handler implements HistoryDataModel.DataProcessing {
    @Override
    public void deal(JSONObject data, List<ChartData> chartLists) throws JSONException  {
        JSONArray TimelineList = new JSONArray(data.getString("d"));
        if (TimelineList.length() < 1) return;
        Object header = TimelineList.get(0);
        if (!(header instanceof JSONArray)) {
            return;
        } else {
            if (((JSONArray) header).getInt(0) == 1) {
                if (chartLists.isEmpty()) {
                    for (int i = 1; i < 33; i++) {
                        ChartData chartDatas = new ChartData();
                        chartDatas.setChartName("温度传感器 " + i);
                        chartDatas.setLienName("温度");
                        chartDatas.setMark("℃");
                        chartLists.add(chartDatas);
                    }
                }
            } else {
                return;
            }

        }

        int timestamp = data.getInt("t");

        //数据源第一项非数据，从第二项开始解析
        for (int i = 1; i < TimelineList.length(); i++) {

            JSONArray val = TimelineList.getJSONArray(i);
            if(val.getInt(0)==0&&val.length()>=5){
                // The second entry is a zero-based index, so 0 selects "温度传感器 1".
                ChartData chartData = chartLists.get(val.getInt(1));
                if (chartData != null) {
                    // The reading is in tenths: 253 gives 25.3.
                    float value = val.getInt(4)/10.0f;
                    // A lastTime of 0 skips both filters, so the first sample a chart sees is
                    // always kept.
                    if (chartData.getLastTime() != 0 ) {
                        int timeDiff = timestamp - chartData.getLastTime();
                        // For an earlier record the difference is negative, so records must come
                        // in rising time order or they are skipped.
                        if (timeDiff < 30) continue;
                        // Example: with last value 25.0, a new 46.0 is dropped at a gap of 100 but
                        // kept at a gap of 300.
                        if (timeDiff < 300 && Math.abs(value - chartData.getLastValue()) > 20)
                            continue;
                    }
                    chartData.setLastTime(timestamp);
                    chartData.setLastValue(value);
                    if(chartData.getMax()<value){
                        chartData.setMax(value);
                    }
                    if (chartData.getMin()>value){
                        chartData.setMin(value);
                    }
                    chartData.addEntryToList(new Entry(timestamp,value));
                }
            }

        }
    }
}
