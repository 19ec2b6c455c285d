/*
 * Turns one record into temperature or temperature-humidity points. d[0] must be an array starting
 * with 1, and each later element starts with its kind: 0 for a temperature sensor, 1 for a
 * combined sensor. The first call builds one or two series per element. Every record then collects
 * its values in the same order and matches them to the series by position before applying the
 * time-gap and jump checks.
 */
package com.obtarex.zhanchuang.show.history.handler;

import com.github.mikephil.charting.data.Entry;
import com.obtarex.zhanchuang.show.history.model.ChartData;
import com.obtarex.zhanchuang.show.history.model.HistoryDataModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 温度传感器，温度或温湿度组合
 *
 */
public class History4040Handler implements HistoryDataModel.DataProcessing {

    @Override
    public void deal(JSONObject jObj, List<ChartData> chartDataList) throws JSONException {
        String valStr = jObj.getString("d");
        JSONArray dJArray = new JSONArray(valStr);
        // An empty d array is ignored here instead of failing on get(0).
        if(dJArray.length()<1){
            return;
        }
        Object o = dJArray.get(0);
        if(!(o instanceof JSONArray)){
            return;
        }
        if(!(((JSONArray) o).getInt(0)==1)){
            return;
        }
        if(chartDataList.isEmpty() ){
            for (int i=1;i<dJArray.length();i++) {
                JSONArray array = dJArray.getJSONArray(i);
                // The kind is in element[0] in this layout. Series names carry no sensor number,
                // so two sensors of the same kind get identical names.
                if(array.getInt(0)==0){
                    ChartData chartData = new ChartData();
                    chartData.setChartName("温度传感器");
                    chartData.setLienName("温度");
                    chartData.setMark("℃");
                    chartDataList.add(chartData);
                }
                if(array.getInt(0)==1){
                    ChartData chartData = new ChartData();
                    chartData.setChartName("温湿度度传感器 温度曲线");
                    chartData.setLienName("温度");
                    chartData.setMark("℃");
                    chartDataList.add(chartData);

                    ChartData chartData1 = new ChartData();
                    chartData1.setChartName("温湿度度传感器 湿度曲线");
                    chartData1.setLienName("湿度");
                    chartData1.setMark("%");
                    chartDataList.add(chartData1);
                }
            }
        }
        List<Float> valList = new ArrayList<>();
        for (int i=1;i<dJArray.length();i++) {
            JSONArray array = dJArray.getJSONArray(i);
            if(array.getInt(0)==0){
                valList.add(array.getInt(4)/10f);
            }else if(array.getInt(0)==1){
                // A combined sensor gives temperature from element[13] and humidity from
                // element[4], in the same order as its two series. A temperature sensor uses
                // element[4]. Example: a raw 253 at element[13] gives a temperature of 25.3.
                valList.add(array.getInt(13)/10f);
                valList.add(array.getInt(4)/10f);
            }
        }
        int dataTime = jObj.getInt("t");
        // Bounded by both lists, so missing values leave trailing series unchanged.
        for (int i = 0; i < chartDataList.size()&&i<valList.size(); i++) {
            ChartData chartData = chartDataList.get(i);
            float xVal = valList.get(i);
            /*
            * 记录规则
            *  与上次记录间隔小于30的数据不记录
            * */
            if(chartData.getLastTime() != 0){
                if(dataTime - chartData.getLastTime() < 30){
                    // Any rejection returns from the method, so the series after the rejected one
                    // also get no point from this record.
                    return;
                }
                //间隔小于300时，前后差值大于30，不记录
                if(dataTime - chartData.getLastTime()<5*60 && Math.abs(xVal - chartData.getLastValue())>30){
                    return;
                }
                //浮动很大，不显示
                if(Math.abs(xVal - chartData.getLastValue())>100){
                    // A jump over 100 is dropped even after a gap of 300 seconds or more.
                    return;
                }
            }
            chartData.setLastTime(dataTime);
            chartData.setLastValue(xVal);
            if(chartData.getMax()< xVal){
                chartData.setMax(xVal);
            }
            if(chartData.getMin()> xVal){
                chartData.setMin(xVal);
            }
            chartData.addEntryToList(new Entry(dataTime, xVal));
        }
    }
}
