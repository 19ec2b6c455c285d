/*
 * Contract for a model that parses a device type's history JSON into a list of ChartData curves.
 */
package com.obtarex.zhanchuang.show.history.model;

import com.obtarex.zhanchuang.device.base.DeviceType;

import java.util.List;

import org.json.JSONArray;

public interface IHistoryDataModel {
    void setData(DeviceType type, JSONArray history);

    int getDataCount();

    List<ChartData> getChartList();
}
