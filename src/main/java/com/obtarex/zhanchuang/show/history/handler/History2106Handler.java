/*
 * Converts one history record into chart points with no filtering, so every accepted record adds a
 * point to each series. "d" is a JSON array string whose first element picks the layout. Type 1
 * gives temperature and humidity from d[1] and d[2], and type 2 gives a single temperature from
 * d[1], with values in tenths. Series are created on the first call with an empty list and reused
 * afterwards.
 */
package com.obtarex.zhanchuang.show.history.handler;

import com.github.mikephil.charting.data.Entry;
import com.obtarex.zhanchuang.show.history.model.ChartData;
import com.obtarex.zhanchuang.show.history.model.HistoryDataModel;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class History2106Handler implements HistoryDataModel.DataProcessing {

    @Override
    public void deal(JSONObject jObj, List<ChartData> chartDataList) throws JSONException {
        String valStr = jObj.getString("d");
        JSONArray dJArray = new JSONArray(valStr);
        // Rejects records too short for their type: type 1 needs three elements and the others
        // need at least two. Example: [1,215] has length 2 and is skipped.
        if(dJArray.length()<2 || (dJArray.getInt(0) == 1 && dJArray.length()<3)){
            return;
        }
        int aiType = dJArray.getInt(0);
        if(chartDataList.isEmpty() ){
            switch (aiType){
                case 0://开关量，不需要处理
                    break;
                case 1://1路模拟数据
                    ChartData chartData = new ChartData();
                    chartData.setChartName("温度传感器");
                    chartData.setLienName("温度");
                    chartData.setMark("℃");
                    chartDataList.add(chartData);
                    ChartData chartData1 = new ChartData();
                    chartData1.setChartName("湿度传感器");
                    chartData1.setLienName("湿度");
                    chartData1.setMark("%");
                    chartDataList.add(chartData1);
                    break;
                case 2://1路模拟数据
                    ChartData chartData2 = new ChartData();
                    chartData2.setChartName("温度传感器");
                    chartData2.setLienName("温度");
                    chartData2.setMark("℃");
                    chartDataList.add(chartData2);
                    break;
            }
        }
        // Type 0 leaves the list empty, so nothing is plotted and series creation is tried again
        // on the next record.
        if(chartDataList.size()<1){
            return;
        }
        int dataTime = jObj.getInt("t");
        // Only indexes 0 and 1 are handled, matching the at most two series created above. No
        // time-gap or jump check is applied here.
        for (int i = 0; i < chartDataList.size(); i++) {
            if(i == 0){
                // Example: d=[1,215,603] gives 21.5 for temperature here and 60.3 for humidity
                // below.
                float xVal = dJArray.getInt(1)/10f;
                ChartData chartData = chartDataList.get(i);
                if(chartData.getMax()< xVal) {
                    chartData.setMax(xVal);
                }
                if(chartData.getMin()> xVal){
                    chartData.setMin(xVal);
                }
                chartData.addEntryToList(new Entry(dataTime, xVal));
            }
            if(i == 1){
                float xVal = dJArray.getInt(2)/10f;
                ChartData chartData = chartDataList.get(i);
                if(chartData.getMax()< xVal) {
                    chartData.setMax(xVal);
                }
                if(chartData.getMin()> xVal){
                    chartData.setMin(xVal);
                }
                chartData.addEntryToList(new Entry(dataTime, xVal));
            }
        }
    }
}
