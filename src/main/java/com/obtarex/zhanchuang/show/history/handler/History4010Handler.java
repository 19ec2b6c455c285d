/*
 * Turns one record into phase-voltage points, one series per phase. d[0] must be an array starting
 * with 1, and the elements from d[2] up to d[20] each describe a phase. Each series is labelled
 * with a letter taken from its position. The first call with an empty list creates the series, and
 * later calls append filtered points read from element index 2 without scaling.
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
 * ABC相电压
 *
 */
public class History4010Handler implements HistoryDataModel.DataProcessing {

    /**
     * Letter source for phase labels: index i-2 gives the letter, so d[2] is "A" and d[3] is "B".
     */
    private static final String AZ = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";

    @Override
    public void deal(JSONObject jObj, List<ChartData> chartDataList) throws JSONException {
        String valStr = jObj.getString("d");
        JSONArray dJArray = new JSONArray(valStr);
        Object o = dJArray.get(0);
        if(!(o instanceof JSONArray)){
            return;
        }
        if(!(((JSONArray) o).getInt(0)==1)){
            return;
        }
        if(chartDataList.isEmpty() ){
            // Covers at most nineteen phases, d[2] to d[20]. Elements with fewer than four values
            // get no series.
            for (int i=2;i<dJArray.length()&&i<=20;i++) {
                JSONArray array = dJArray.getJSONArray(i);
                if(array.length()<4){
                    continue;
                }
                String xiang = AZ.substring(i-2,i-1);
                ChartData chartData = new ChartData();
                chartData.setChartName(xiang+"相电压");
                chartData.setLienName(xiang+"相");
                chartData.setMark("V");
                chartDataList.add(chartData);
            }
        }
        int dataTime = jObj.getInt("t");
        for (int i = 0; i < chartDataList.size(); i++) {
            ChartData chartData = chartDataList.get(i);
            // Series i reads d[i+2][2] as whole volts, so a raw 220 becomes 220.0.
            JSONArray array = dJArray.getJSONArray(i+2);
            float xVal = array.getInt(2);
            /*
            * 记录规则
            *  与上次记录间隔小于30的数据不记录
            * */
            if(chartData.getLastTime() != 0){
                if(dataTime - chartData.getLastTime() < 30){
                    return;
                }
                //间隔小于300时，前后差值大于100，不记录
                if(dataTime - chartData.getLastTime()<5*60 && Math.abs(xVal - chartData.getLastValue())>100){
                    // Example: a move from 220 to 335 within 200 seconds is a jump of 115, which
                    // exceeds 100, so the point is dropped. This also ends processing of the
                    // remaining phases for this record.
                    return;
                }
            }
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
