/*
 * Turns one history record into points for a variable set of sensors. d[0] must be an array whose
 * first value is 1. Each later element describes one sensor: element[0] is its number and
 * element[1] its kind, 0 for temperature only and 1 for temperature plus humidity. The first call
 * builds the series from that layout. Each record's values are then collected in the same order
 * and matched to the series by position, subject to time-gap and jump checks.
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

public class History4002Handler implements HistoryDataModel.DataProcessing {

    @Override
    public void deal(JSONObject jObj, List<ChartData> chartDataList) throws JSONException {
        String valStr = jObj.getString("d");
        JSONArray dJArray = new JSONArray(valStr);
        // An empty d array makes get(0) throw JSONException, which propagates to the caller.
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
                ChartData chartData = new ChartData();
                // Kinds other than 0 and 1 get no series here and no value below, which keeps
                // series and values aligned.
                if(array.getInt(1)==0){
                    chartData.setChartName("温度传感器 " + array.getInt(0));
                    chartData.setLienName("温度");
                    chartData.setMark("℃");
                    chartDataList.add(chartData);
                }else if(array.getInt(1)==1){
                    chartData.setChartName("温湿度度传感器 " + array.getInt(0)+" 温度曲线");
                    chartData.setLienName("温度");
                    chartData.setMark("℃");
                    chartDataList.add(chartData);

                    ChartData chartData1 = new ChartData();
                    chartData1.setChartName("温湿度度传感器 " + array.getInt(0)+" 湿度曲线");
                    chartData1.setLienName("湿度");
                    chartData1.setMark("%");
                    chartDataList.add(chartData1);
                }
            }
        }
        List<Float> valList = new ArrayList<>();
        for (int i=1;i<dJArray.length();i++) {
            JSONArray array = dJArray.getJSONArray(i);
            if(array.getInt(1)==0){
                valList.add(array.getInt(5)/10f);
            }else if(array.getInt(1)==1){
                // For kind 1, temperature comes from element[13] and humidity from element[5],
                // added in the same order as the two series created above. Kind 0 uses element[5].
                // All values are in tenths.
                valList.add(array.getInt(13)/10f);
                valList.add(array.getInt(5)/10f);
            }
        }
        int dataTime = jObj.getInt("t");
        // Bounded by both lists, so a record with fewer values than the stored layout fills only
        // the leading series.
        for (int i = 0; i < chartDataList.size()&&i<valList.size(); i++) {
            ChartData chartData = chartDataList.get(i);
            float xVal = valList.get(i);
            /*
            * 记录规则
            *  与上次记录间隔小于30的数据不记录
            * */
            if(chartData.getLastTime() != 0){
                if(dataTime - chartData.getLastTime() < 30){
                    return;
                }
                //间隔小于300时，前后差值大于30，不记录
                if(dataTime - chartData.getLastTime()<5*60 && Math.abs(xVal - chartData.getLastValue())>30){
                    return;
                }
                //浮动很大，不显示
                if(Math.abs(xVal - chartData.getLastValue())>100){
                    // This check applies at any gap. Example: after a last value of 20.0, a new
                    // 130.0 arriving 600 seconds later passes the 300-second rule but is dropped
                    // here. Returning also skips all remaining series for this record.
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
