/*
 * Groups the ChartData curves that belong to one device, wrapping a list with size, clear, add and
 * a bounds-checked get.
 */
package com.obtarex.zhanchuang.show.history.model;

import java.util.ArrayList;
import java.util.List;

public class DeviceCharts {

    protected List<ChartData> chartDataList = new ArrayList<>();

    public List<ChartData> getChartDataList() {
        return chartDataList;
    }

    public void clear() {
        this.chartDataList.clear();
    }

    public int size() {
        return this.chartDataList.size();
    }

    public boolean isEmpty() {
        return this.chartDataList.isEmpty();
    }

    public void add(ChartData chartData) {
        this.chartDataList.add(chartData);
    }

    /**
     * Returns null instead of throwing when pos is at or past the end; a negative pos still
     * reaches List.get and throws.
     */
    public ChartData get(int pos) {
        if (this.chartDataList != null && pos < this.chartDataList.size())
            return this.chartDataList.get(pos);
        else
            return null;
    }
}
