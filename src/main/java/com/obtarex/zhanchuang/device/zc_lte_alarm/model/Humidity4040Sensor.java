/*
 * Keeps a temperature-humidity sensor entry as an int array and reads fixed positions from it.
 * Position 0 is the type, 1 day/night, 2 alarm check, 3 the humidity alarm code, 4 humidity and
 * 5–10 the humidity limits and offsets. Position 12 is the temperature alarm code, 13 temperature
 * and 14–19 the temperature limits and offsets. Readings and limits are stored in tenths, so 655
 * reads as 65.5.
 */
package com.obtarex.zhanchuang.device.zc_lte_alarm.model;

import org.json.JSONArray;
import org.json.JSONException;

public class Humidity4040Sensor extends BaseSensor {
    private int[] rawData;

    public Humidity4040Sensor(int id, JSONArray array) throws JSONException {
        super(id, array);

        // Every element must be an integer or the constructor throws; the array needs at least 20
        // entries for every getter to read without an index error.
        rawData = new int[array.length()];
        for (int i = 0; i < array.length(); i++) {
            rawData[i] = array.getInt(i);
        }
        // id is set here because BaseSensor's constructor stores nothing.
        this.id = id;
    }

    public int[] getRawData() {
        return rawData;
    }

    @Override
    public boolean getIsAlarmCheck() {
        return rawData[2] == 1;
    }

    /**
     * Returns the entry's own position-0 code, which is 1 when Dev4040 created the sensor.
     */
    @Override
    public int getSensorType() {
        return rawData[0];
    }

    @Override
    public String getName() {
        return "湿度传感器 " + id;
    }

    public int getDayNight() {
        return rawData[1];
    }

    /**
     * Counts as day when position 1 is 0; any other value counts as night.
     */
    public boolean isDay() {
        return rawData[1] == 0;
    }

    public int getHumAlarmCode() {
        return rawData[3];
    }

    public int getTempAlarmCode() {
        return rawData[12];
    }

    public float getHum() {
        return rawData[4] / 10f;
    }

    public float getDayHumMax() {
        return rawData[5] / 10f;
    }

    public float getDayHumMin() {
        return rawData[6] / 10f;
    }

    public float getHumCompensationValue() {
        return rawData[7] / 10f;
    }

    public float getHumError() {
        return rawData[8] / 10f;
    }

    public float getNightHumMax() {
        return rawData[9] / 10f;
    }

    public float getNightHumMin() {
        return rawData[10] / 10f;
    }

    public float getTemp() {
        return rawData[13] / 10f;
    }

    public float getDayTempMax() {
        return rawData[14] / 10f;
    }

    public float getDayTempMin() {
        return rawData[15] / 10f;
    }

    public float getTempCompensationValue() {
        return rawData[16] / 10f;
    }

    public float getTempError() {
        return rawData[17] / 10f;
    }

    public float getNightTempMax() {
        return rawData[18] / 10f;
    }

    public float getNightTempMin() {
        return rawData[19] / 10f;
    }

    /**
     * Maps a humidity or temperature alarm code to short text; code 4 and codes above 6 fall to
     * the unknown-error text.
     */
    public String getAlarmCodeStr(final int AlarmCode) {
        String codeStrings;
        switch (AlarmCode) {
            case 0:
                codeStrings = "";
                break;
            case 1:
                codeStrings = "过高";
                break;

            case 2:
                codeStrings = "过低";
                break;

            case 3:
                codeStrings = "在回差范围中";
                break;

            case 5:
                codeStrings = "无传感器";
                break;
            case 6:
                codeStrings = "无485信号";
                break;
            default:
                codeStrings = "未知错误类型";
                break;
        }
        return codeStrings;
    }

    @Override
    public String getTypeString() {
        return "湿度传感器";
    }
}
