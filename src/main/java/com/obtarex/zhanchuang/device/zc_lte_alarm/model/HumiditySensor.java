/*
 * Reads a temperature-humidity sub-unit entry: its id comes from position 1, and when at least
 * eight values are present, alarm switches, alarm codes and tenths-scaled readings come from
 * positions 2 to 7. Shorter entries keep switches off, codes at zero and readings at zero.
 * Temperature alarm code 8 marks the sub-unit offline, and two methods turn the codes into display
 * text.
 */
package com.obtarex.zhanchuang.device.zc_lte_alarm.model;

import org.json.JSONArray;
import org.json.JSONException;

public class HumiditySensor extends BaseSensor {

    boolean isTempAlarmCheck;  // 温度是否开启报警
    boolean isHumidityAlarmCheck; // 湿度是否开启报警

    int tAlarmCode; // 温度报警码
    int hAlarmCode; // 湿度报警码
    float temperature = 0;
    float humidity = 0;


    public HumiditySensor(int id, JSONArray array) throws JSONException {
        super(id, array);

        // The id argument is ignored in favour of position 1 of the entry.
        this.id = array.getInt(1);

        // Example: [1,2,1,1,305,0,0,655] gives id 2, temperature check on with code 1 and 30.5,
        // and humidity check off with code 0 and 65.5.
        if (array.length() >= 8) {
            isTempAlarmCheck = array.getInt(2) == 1;
            tAlarmCode = array.getInt(3);
            temperature = array.getInt(4) / 10f;
            isHumidityAlarmCheck = array.getInt(5) == 1;
            hAlarmCode = array.getInt(6);
            humidity = array.getInt(7) / 10f;
        }
    }

    @Override
    public String getTypeString() {
        return "温湿度子机";
    }

    /**
     * True only when both the temperature and humidity alarm switches are on, so the example above
     * gives false.
     */
    @Override
    public boolean getIsAlarmCheck() {
        return isTempAlarmCheck && isHumidityAlarmCheck;
    }

    /**
     * The shown number is id plus one, so id 0 gives 1.
     */
    @Override
    public String getName() {
        return "子机" + (id + 1);
    }

    public float getTemperature() {
        return temperature;
    }

    public float getHumidity() {
        return humidity;
    }

    /**
     * Only the temperature code is checked; a humidity code of 8 on its own does not mark the
     * sub-unit offline.
     */
    @Override
    public boolean isOffline() {
        return tAlarmCode == 8;
    }

    /**
     * 返回字符串形式的温度报警状态
     */
    public String getTempAlarmStatus() {
        String str;
        switch (tAlarmCode) {
            case 0:
                str = "";
                break;
            case 1:
                str = "温度过高报警";
                break;
            case 2:
                str = "温度过低报警";
                break;
            case 3:
                str = "温度超限 在回差范围内";
                break;
            case 4:
                str = "子机传感器故障";
                break;
            case 5:
                str = "无传感器";
                break;
            case 6:
                str = "无485模块";
                break;
            case 7:
                str = "485无传感器";
                break;
            case 8:
                str = "子机离线";
                break;
            default:
                str = "未知报警信息";
                break;
        }
        return str;
    }

    /**
     * 返回字符串形式的湿度报警状态
     */
    public String getHumAlarmStatus() {
        String str;
        switch (hAlarmCode) {
            case 0:
                str = "";
                break;
            case 1:
                str = "湿度过高报警";
                break;
            case 2:
                str = "湿度过低报警";
                break;
            case 3:
                str = "湿度超限 在回差范围内";
                break;
            case 4:
                str = "子机传感器故障";
                break;
            case 5:
                str = "无传感器";
                break;
            case 6:
                str = "无485模块";
                break;
            case 7:
                str = "485无传感器";
                break;
            case 8:
                str = "子机离线";
                break;
            default:
                str = "未知报警信息";
                break;
        }
        return str;
    }

    /**
     * Fixed at 1, whatever position 0 of the entry holds.
     */
    @Override
    public int getSensorType() {
        return 1;
    }

}
