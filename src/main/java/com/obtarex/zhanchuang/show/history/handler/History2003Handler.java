/*
 * Turns one history record into chart points for up to two analog channels. The record's "d"
 * string holds a JSON array whose first element is the channel type and whose following elements
 * are raw values in tenths, and "t" is the record time. The first call on an empty list creates
 * the series, and later calls append to them. The same list must therefore be passed record by
 * record in time order for the gap checks to work.
 */
package com.obtarex.zhanchuang.show.history.handler;

import com.github.mikephil.charting.data.Entry;
import com.obtarex.zhanchuang.show.history.model.ChartData;
import com.obtarex.zhanchuang.show.history.model.HistoryDataModel;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class History2003Handler implements HistoryDataModel.DataProcessing {

    @Override
    public void deal(JSONObject jObj, List<ChartData> chartDataList) throws JSONException {
        String valStr = jObj.getString("d");
        JSONArray dJArray = new JSONArray(valStr);
        // Records with fewer than seven elements are ignored, although the loop below reads only
        // d[1] and d[2].
        if(dJArray.length()<7){
            return;
        }
        int aiType = dJArray.getInt(0);
        // Series are created only once. Type 0 creates none, so the loop below does nothing and
        // this switch runs again on the next record.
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
                case 2://2路模拟数据
                    ChartData chartData2 = new ChartData();
                    chartData2.setChartName("温度传感器 1");
                    chartData2.setLienName("温度");
                    chartData2.setMark("℃");
                    chartDataList.add(chartData2);
                    ChartData chartData3 = new ChartData();
                    chartData3.setChartName("温度传感器 2");
                    chartData3.setLienName("温度");
                    chartData3.setMark("℃");

                    chartDataList.add(chartData3);
                    break;
            }
        }
        int dataTime = jObj.getInt("t");
        for (int i = 0; i < chartDataList.size(); i++) {
            // Series i reads d[i+1], so a raw 253 becomes 25.3.
            float xVal = dJArray.getInt(i+1)/10f;//这是上报值
            ChartData chartData = chartDataList.get(i);
            /*
            * 记录规则
            *  与上次记录间隔小于30的数据不记录
            * */
            if(chartData.getLastTime() != 0){
                // A zero lastTime marks an empty series, so its first point is always kept. Each
                // rejection returns from the whole method, so a rejected first series also drops
                // the second one for this record. Example: with the last point at t=1000, a record
                // at t=1020 is only 20 seconds later and is dropped.
                if(dataTime - chartData.getLastTime() < 30){
                    return;
                }
                //间隔小于300时，前后差值大于30，不记录
                if(dataTime - chartData.getLastTime()<5*60 && Math.abs(xVal - chartData.getLastValue())>30){
                    // Example: the last value was 25.0 at t=1000 and a new 60.0 arrives at t=1100.
                    // The gap of 100 is under 300 and the jump of 35 exceeds 30, so the point is
                    // skipped.
                    return;
                }
            }
            // Accepted points become the reference time and value for the next record's checks and
            // widen the series' min and max.
            chartData.setLastTime(dataTime);
            chartData.setLastValue(xVal);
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
