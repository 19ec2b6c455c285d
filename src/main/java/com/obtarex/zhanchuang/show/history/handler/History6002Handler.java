/*
 * Turns one record of a single-sensor device into a point on one temperature chart kept in a list
 * shared across calls. The "d" string is parsed as a JSON array. The record is used only when its
 * first element equals 0xB and element 2 is an array of at least six entries, with the reading in
 * tenths at index 4. The chart is created on the first such record. Every value passes a 30 time
 * gap filter and a 20 jump limit inside a 300 window.
 */
package com.obtarex.zhanchuang.show.history.handler;

import com.github.mikephil.charting.data.Entry;
import com.obtarex.zhanchuang.show.history.model.ChartData;
import com.obtarex.zhanchuang.show.history.model.HistoryDataModel;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class History6002Handler implements HistoryDataModel.DataProcessing {
  @Override
  public void deal(JSONObject data, List<ChartData> chartLists) throws JSONException {
    JSONArray TimelineList = new JSONArray(data.getString("d"));
    if (TimelineList.length() < 3) return;
    if (TimelineList.getInt(0) != 0xB) return;
    JSONArray val = TimelineList.getJSONArray(2);

    if (val == null || val.length() < 6) return;
    if (chartLists.isEmpty()) {
      ChartData chartData = new ChartData();
      chartData.setChartName("温度记录");
      chartData.setLienName("温度");
      chartData.setMark("℃");
      chartLists.add(chartData);
    }
    int timestamp = data.getInt("t");
    float value = val.getInt(4) / 10.0f;

    ChartData chartData = chartLists.get(0);
    if (chartData.getLastTime() != 0) {
      int timeDiff = timestamp - chartData.getLastTime();
      if (timeDiff < 30) return;
      if (timeDiff < 300 && Math.abs(value - chartData.getLastValue()) > 20)
        return;
    }
    chartData.setLastTime(timestamp);
    chartData.setLastValue(value);

    if (chartData.getMax() < value) {
      chartData.setMax(value);
    }
    if (chartData.getMin() > value) {
      chartData.setMin(value);
    }
    chartData.addEntryToList(new Entry(timestamp, value));
  }
}
