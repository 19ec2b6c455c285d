/*
 * Models a roll curtain door that reports a JSON array. setData parses the array and setFeatures
 * copies the limit and motion flags into fields. getDoorStatusString ranks those flags to pick one
 * display text, which getDeviceInfo shows when the device is online. The flags persist between
 * reports, so a rejected or short report leaves the previous state in place.
 */
package com.obtarex.zhanchuang.device.zc_roll_curtain_door.model;

import android.content.Context;

import com.obtarex.zhanchuang.R;
import com.obtarex.zhanchuang.device.base.Facility;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description 4070协议的卷帘门。
 */
public class ZCRollCurtainDoorController_4070 extends Facility {
    private boolean openLimit;
    private boolean closeLimit;
    private boolean opening;
    private boolean closing;
    private boolean stop;

    private int signalStrength;

    public ZCRollCurtainDoorController_4070(Context context, JSONObject jsonObject) {
        super(context, jsonObject);
    }

    @Override
    public DeviceInfo getDeviceInfo() {
        DeviceInfo deviceInfo=new DeviceInfo();
        if (isOnLine) {
            deviceInfo.imageId = R.mipmap.rool_curtain_door_pressed;
            deviceInfo.up = getDoorStatusString();
        }else {
            deviceInfo.imageId=R.mipmap.rool_curtain_door_normal;
        }
        return deviceInfo;
    }

    public boolean isOpenLimit() {
        return openLimit;
    }

    public boolean isCloseLimit() {
        return closeLimit;
    }

    public boolean isOpening() {
        return opening;
    }

    public boolean isClosing() {
        return closing;
    }

    public boolean isStop() {
        return stop;
    }

    /**
     * Motion is checked before limits, so a report with both opening and the open limit set reads
     * as opening.
     */
    public String getDoorStatusString(){
        if (opening)
            return "开启中";
        if (closing)
            return "关闭中";
        if (openLimit)
            return "上限位";
        if (closeLimit)
            return "下限位";
        if (stop)
            return "已停止";
        return "未知状态";
    }

    @Override
    public Facility setData(String nativeValue) {
        // Unparseable text is caught and printed. The method still returns this, and the fields
        // keep their old values.
        try {
            super.setData(nativeValue);
            JSONArray infoArray=new JSONArray(nativeValue);
            setFeatures(infoArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }

    private void setFeatures(JSONArray infoArray) throws JSONException {
        // The report needs at least three entries and a first entry of 1; otherwise it is ignored
        // and the previous flags stay.
        if (infoArray==null||infoArray.length()<3) return;
        if(infoArray.getInt(0)!=1)return;
        JSONArray fAttr=infoArray.getJSONArray(1);
        JSONArray sAttr=infoArray.getJSONArray(2);

        if (fAttr.length()>=2)
            signalStrength=fAttr.getInt(1);

        // Worked example: [1,[9,-60],[0,1,1,0,0]] gives signalStrength -60, openLimit true because
        // slot 0 is 0, opening true, closeLimit false, closing false and stop false.
        if (sAttr.length()>=5){
            openLimit=sAttr.getInt(0)==0;
            opening=sAttr.getInt(1)==1;
            closeLimit=sAttr.getInt(2)==0;
            closing=sAttr.getInt(3)==1;
            stop=sAttr.getInt(4)==1;

        }
    }
}
