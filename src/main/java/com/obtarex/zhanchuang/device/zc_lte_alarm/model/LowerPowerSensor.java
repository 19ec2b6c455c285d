/*
 * Decodes the power-loss entry of a multichannel frame into alarm-check, low-power and day/night
 * flags, taking its id from the frame position the caller passes.
 */
package com.obtarex.zhanchuang.device.zc_lte_alarm.model;

import org.json.JSONArray;
import org.json.JSONException;

public class LowerPowerSensor extends BaseSensor{

    boolean isLowerPower;
    boolean isDaytime;

    public LowerPowerSensor(int id,JSONArray data) throws JSONException {
        super(id,data);
        this.id = id;
        // Needs four elements: element 1 equal to 1 enables alarm checking, element 2 equal to 0
        // means low power, and element 3 equal to 0 means daytime; a shorter array leaves
        // isLowerPower and isDaytime false, so getDayTime reports night.
        if(data.length()>=4){
            isLowerPower = (data.getInt(2) == 0);
            isAlarmCheck = (data.getInt(1) == 1);
            isDaytime = (data.getInt(3) == 0);
        }
    }

    @Override
    public boolean getIsAlarmCheck(){
        return isAlarmCheck;
    }

    public boolean isDaytime(){
        return isDaytime;
    }
    public String getDayTime(){
        return isDaytime ? "白天" : "夜间";
    }

    @Override
    public int getSensorType() {
        return 2;
    }

    @Override
    public String getTypeString() {
        return "掉电传感器";
    }

    @Override
    public String getName() {
        return null;
    }
}
