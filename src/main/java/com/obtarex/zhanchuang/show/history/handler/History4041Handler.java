/*
 * Turns one record into points for a single temperature series. d must hold at least three
 * elements with d[0] equal to 1, and the reading is d[2][3] in tenths. The series is created on
 * the first call with an empty list. Each later record must pass an invalid-value check and the
 * time-gap and jump checks before it is appended.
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
 * 温度传感器，一组数据
 *
 */
public class History4041Handler implements HistoryDataModel.DataProcessing {

    @Override
    public void deal(JSONObject jObj, List<ChartData> chartDataList) throws JSONException {
        String valStr = jObj.getString("d");
        JSONArray dJArray = new JSONArray(valStr);
        if(dJArray.length()<3){
            return;
        }
        // d[0] must be the number 1 itself, not an array as in the array-headed layouts.
        int flush = dJArray.getInt(0);
        if(flush != 1){
            return;
        }
        if(chartDataList.isEmpty() ){
            ChartData chartData = new ChartData();
            chartData.setChartName("温度传感器");
            chartData.setLienName("温度");
            chartData.setMark("℃");
            chartDataList.add(chartData);
        }
        int dataTime = jObj.getInt("t");
        // Example: a raw 253 in d[2][3] gives 25.3.
        float xVal = dJArray.getJSONArray(2).getInt(3)/10f;//这是上报值
        ChartData chartData = chartDataList.get(0);
        //无效值，不显示
            if(xVal <-300){
                // Raw readings below -3000 (under -300.0 after scaling) add nothing and leave the
                // reference time and value unchanged.
                return;
            }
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
                return;
            }
        }
        // Accepted points become the reference for the next record's gap and jump checks and widen
        // min and max.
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
