/*
 * Wraps one temperature sensor's reading by copying its JSON integer array and reading every field
 * from a fixed index of that copy. Index 0 is the sensor type, 1 is day or night, 2 is the
 * alarm-check flag and 3 is the alarm code. Indexes 4 to 10 are temperatures and limits stored in
 * tenths. The getters need at least 11 entries, and a shorter array makes the getter for a missing
 * index throw ArrayIndexOutOfBoundsException.
 */
package com.obtarex.zhanchuang.device.zc_lte_alarm.model;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Description 温度监测,总共11个指标,原始数据保留,仅对部分页面用到的数据做出解析
 */

public class Temp4040Sensor extends BaseSensor {
    private final int[] rawData;

    public Temp4040Sensor(int eid, JSONArray array) throws JSONException {
        super(eid, array);
        this.id = eid;
        // The copy takes the array's own length, so no length is enforced here. getInt throws
        // JSONException when an element cannot be read as a number.
        this.rawData = new int[array.length()];
        for (int i = 0; i < array.length(); i++) {
            rawData[i] = array.getInt(i);
        }
    }

    public int[] getRawData() {
        return rawData;
    }

    @Override
    public boolean getIsAlarmCheck() {
        return rawData[2] == 1;
    }

    @Override
    public int getSensorType() {
        return rawData[0];
    }

    @Override
    public String getName() {
        return "温度传感器 " + id;
    }

    /**
     * 获取白天夜晚
     *
     * @return 0 代表白天
     */
    public int getDayNight() {
        return rawData[1];
    }

    public boolean isDay() {
        return rawData[1] == 0;
    }

    public int getAlarmCode() {
        return rawData[3];
    }

    /**
     * 获取温度监测模板的报警关键字
     *
     * @return 报警描述
     */
    public String getAlarmCodeStr() {
        // Codes 0 to 3, 5 and 6 have texts. Code 4 and every other value fall to the default, and
        // code 0 gives an empty string, so a sensor with no alarm shows no text.
        switch (rawData[3]) {
            case 0:
                return "";
            case 1:
                return "温度过高";
            case 2:
                return "温度过低";
            case 3:
                return "温度在回差范围中";
            case 5:
                return "无传感器";
            case 6:
                return "无485信号";
            default:
                return "未知错误类型";
        }
    }


    /**
     * 获取当前温度值（原始值除以10）
     */
    public float getTemp() {
        // Raw values are tenths of a degree, so 253 gives 25.3 and -15 gives -1.5. The same rule
        // applies to indexes 5 to 10 below.
        return rawData[4] / 10f;
    }

    /**
     * 获取白天温度上限值（原始值除以10）
     */
    public float getDayTempMax() {
        return rawData[5] / 10f;
    }

    /**
     * 获取白天温度下限值（原始值除以10）
     */
    public float getDayTempMin() {
        return rawData[6] / 10f;
    }

    public float getTempCompensationValue() {
        return rawData[7] / 10f;
    }

    public float getTempError() {
        return rawData[8] / 10f;
    }

    public float getNightTempMax() {
        return rawData[9] / 10f;
    }

    public float getNightTempMin() {
        return rawData[10] / 10f;
    }

    @Override
    public String getTypeString() {
        return "单温度传感器";
    }
}
