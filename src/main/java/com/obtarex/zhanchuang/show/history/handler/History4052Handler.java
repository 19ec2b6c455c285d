/*
 * Builds and fills per-sub-device charts for a host whose history record is a JSON array. check
 * accepts the array only if element 0 is a row starting with 1. init then creates one DeviceCharts
 * per row from index 4 on, and deal feeds each row's readings into the DeviceCharts at that row's
 * index minus 4. Row type 0 gives one temperature chart, type 1 a temperature and humidity pair,
 * and any other type an empty DeviceCharts. init must run on the same row layout before deal,
 * because deal finds charts by position.
 */
package com.obtarex.zhanchuang.show.history.handler;

import com.github.mikephil.charting.data.Entry;
import com.obtarex.zhanchuang.show.history.model.ChartData;
import com.obtarex.zhanchuang.show.history.model.DeviceCharts;
import com.obtarex.zhanchuang.show.history.model.HistoryMainDeviceDataModel;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 主机设备数据处理器
 */
public class History4052Handler implements HistoryMainDeviceDataModel.DataProcessing{


    @Override
    public boolean check(JSONArray data) throws JSONException {
        if(data.length()<1){
            return false;
        }
        Object header=data.get(0);
        if (!(header instanceof JSONArray)){
            return false;
        }else{
           if (((JSONArray) header).getInt(0)==1){
               return true;
           }else {
               return false;
           }
        }
    }

    @Override
    public void init(JSONArray data, List<DeviceCharts> historyDataList) throws JSONException {
        // Rows 0 to 3 are skipped here and in deal, so row i maps to list position i-4: rows 4, 5
        // and 6 fill positions 0, 1 and 2.
        for (int i = 4; i < data.length(); i++) {
            JSONArray dt = data.getJSONArray(i);

            if (dt != null) {
                switch (dt.getInt(0)) {
                    case 0://温度传感器
                        DeviceCharts chartsList = new DeviceCharts();

                        //温度
                        ChartData tempChartdata = new ChartData();
                        tempChartdata.setChartName("温度传感器");
                        tempChartdata.setLienName("温度");
                        tempChartdata.setMark("℃");
                        // The second entry is a zero-based sub-device number shown one-based, so 0
                        // gives "1-子机".
                        tempChartdata.setDeviceName(String.format("%d-子机",dt.getInt(1)+1));
                        chartsList.add(tempChartdata);
                        historyDataList.add(chartsList);
                        break;
                    case 1://温湿度传感器
                        DeviceCharts chartsList2 = new DeviceCharts();

                        //温度
                        ChartData tempChartdata2 = new ChartData();
                        tempChartdata2.setChartName("温度传感器");
                        tempChartdata2.setLienName("温度");
                        tempChartdata2.setMark("℃");
                        tempChartdata2.setDeviceName(String.format("%d-子机",dt.getInt(1)+1));
                        chartsList2.add(tempChartdata2);
                        //湿度
                        ChartData humUpdata = new ChartData();
                        humUpdata.setChartName("湿度传感器");
                        humUpdata.setLienName("湿度");
                        humUpdata.setMark("%rH");
                        humUpdata.setDeviceName(String.format("%d-子机",dt.getInt(1)+1));
                        chartsList2.add(humUpdata);
                        historyDataList.add(chartsList2);
                        break;
                    default:
                        // Unknown row types still take a slot, which keeps every later row at
                        // position index minus 4.
                        historyDataList.add(new DeviceCharts());
                        break;
                }
            }
        }
    }

    @Override
    public void deal(JSONArray data, int timestamp, List<DeviceCharts> chartsList) throws JSONException {
        for (int i = 4; i < data.length(); i++) {
            JSONArray dt = data.getJSONArray(i);
            if (dt != null) {
                // Row types other than 0 and 1 are ignored, so their empty DeviceCharts from init
                // stays untouched.
                switch (dt.getInt(0)) {
                    case 0:
                        tempSensor(dt, i, timestamp, chartsList);
                        break;
                    case 1:
                        humSensor(dt, i, timestamp, chartsList);
                        break;
                }
            }
        }
    }
    /**
     * Adds a point unless it is filtered out. When lastTime is not 0, samples within 30 of it are
     * dropped, samples within 300 that differ from the last value by more than 30 are dropped, and
     * any jump over 100 is dropped whatever the gap. Example: last 25.0 at 1000, a new 60.0 at
     * 1200 is dropped (gap 200, jump 35), but at 1400 it is kept (gap 400, jump under 100). Last
     * time, last value, max and min change only for kept points.
     */
    private void value2ChartData(float val, int timestamp, ChartData chartData){

        if (chartData.getLastTime() != 0) {
            int timeDiff = timestamp - chartData.getLastTime();
            if (timeDiff < 30) return;
            if (timeDiff < 300 && Math.abs(val - chartData.getLastValue()) > 30) return;
            if (Math.abs(val - chartData.getLastValue()) > 100) return;
        }
        chartData.setLastTime(timestamp);
        chartData.setLastValue(val);
        if (chartData.getMax() < val) chartData.setMax(val);
        if (chartData.getMin() > val) chartData.setMin(val);
        chartData.addEntryToList(new Entry(timestamp, val));
    }
    /**
     * 温度传感器，下标为0
     */
    private void tempSensor(JSONArray dt, int sensorIndex, int timestamp, List<DeviceCharts> chartsList) throws JSONException {
        // Temperature rows must have exactly five entries, with the reading in tenths at index 4.
        if (dt.length() != 5) return;
        int start = sensorIndex - 4;
        DeviceCharts charts = chartsList.get(start);
        if (charts == null) return;
        //下标 0
        ChartData tempData = charts.get(0);

        if (tempData == null) {
            tempData = new ChartData();
            tempData.setChartName("温度传感器");
            tempData.setLienName("温度");
            tempData.setMark("℃");
            tempData.setDeviceName(String.format("%d-子机",dt.getInt(1)+1));
            charts.add(tempData);
        }

        value2ChartData(dt.getInt(4)/10.0f,timestamp,tempData);

    }

    /**
     * 温湿度传感器，下标为0、1
     */
    private void humSensor(JSONArray dt, int sensorIndex, int timestamp, List<DeviceCharts> chartsList) throws JSONException {
        // Temperature-humidity rows must have exactly eight entries, with temperature at index 4
        // and humidity at index 7, both in tenths: 253 and 601 become 25.3 and 60.1.
        if (dt.length() != 8) return;
        int start = sensorIndex - 4;
        DeviceCharts charts = chartsList.get(start);
        if (charts == null) {
            charts = new DeviceCharts();
            chartsList.set(start,charts);
        }
        //下标 0 ~ 1
        ChartData tempData = charts.get(0);
        ChartData humData = charts.get(1);
        // If either chart is missing, both are rebuilt after clearing, in the order temperature
        // then humidity, to match the positions read above.
        if (tempData == null || humData == null) {
            charts.clear();
            tempData = new ChartData();
            tempData.setChartName("温度传感器");
            tempData.setLienName("温度");
            tempData.setMark("℃");
            tempData.setDeviceName(String.format("%d-子机",dt.getInt(1)+1));
            charts.add(tempData);
            humData = new ChartData();
            humData.setChartName("湿度传感器");
            humData.setLienName("湿度");
            humData.setMark("%rH");
            humData.setDeviceName(String.format("%d-子机",dt.getInt(1)+1));
            charts.add(humData);
        }

        value2ChartData(dt.getInt(4)/10.0f,timestamp,tempData);
        value2ChartData(dt.getInt(7)/10.0f,timestamp,humData);


    }
}
