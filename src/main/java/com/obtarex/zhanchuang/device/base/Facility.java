/*
 * Base model for a device. It is built from a JSON record through setValue, then updated by
 * setData whenever the device uploads data; here setData only marks the device online. Subclasses
 * override setData to parse their own payload and implement getDeviceInfo to describe the device
 * for display. getTopic builds the subscription topic from type and eid, so both must be set
 * before it is called.
 */
package com.obtarex.zhanchuang.device.base;

import android.content.Context;
import android.graphics.Color;

import com.obtarex.zhanchuang.tools.Util;

import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设备基类
 */
public abstract class Facility {
    /**
     * 设备Eid
     */
    public static final String JSON_EID = "eid";
    /**
     * 设备名字
     */
    public static final String JSON_NAME = "alias";
    /**
     * 设备类型
     */
    public static final String JSON_TYPE = "type";

    protected static final String JSON_ONLINE = "online";

    public static final String DEVICE_OFFLINE = "offline";

    protected static final String JSON_FORM = "form";

    protected static final String JSON_TIME = "time";


    /**
     * 设备名字
     */
    public String name;
    /**
     * 设备类型
     */
    public DeviceType type;
    public String eid;
    /**
     * 是否在线
     */
    public boolean isOnLine;
    /**
     * 是否共享设备
     */
    public boolean isShare;
    /**
     * 设备共享者
     */
    public String formUser;
    /**
     * 共享时间
     */
    public long time;

    /**
     * 设备最后一次在线时间
     */
    public long onLintTime;
    protected Context mContext;

    private String topic;

    /**
     * type gets DEV_DEFAULT first, so it stays that way when the record is null, has type 0, or
     * fails before the type is read.
     */
    public Facility(Context context,JSONObject object){
        mContext = context;
        type = DeviceType.DEV_DEFAULT;
        if(object != null){
            setValue(object);
        }
    }

    public void setValue(JSONObject object){
        // Keys are read in the order alias, type, eid, then share data. A missing key throws
        // JSONException, which is caught below, so fields read before it keep their new values and
        // later ones are left unchanged.
        try {

            name = object.getString(JSON_NAME);
            if(object.getInt(JSON_TYPE) != 0){
                type = DeviceType.valueOf(object.getInt(JSON_TYPE));
            }

            eid = object.getString(JSON_EID);
            // The form key alone marks the device as shared; isShare is never reset to false here.
            if(object.has(JSON_FORM)){
                isShare = true;
                formUser = object.getString(JSON_FORM);
                time = object.getLong(JSON_TIME);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取DeviceInfo
     */
    public abstract DeviceInfo getDeviceInfo();

    /**
     * 获取消息订阅topic
     */
    public String getTopic(){
        // Rebuilt on each call, so any change to type or eid is picked up.
        topic = Util.buildFacilityDataTopic(type,eid);
        return topic;
    }

    /**
     * 修改OnLine Time
     */
    protected void upOnLineTime(){
        Date d = new Date();
        // Stored as milliseconds since the epoch.
        onLintTime = d.getTime();
    }

    /**
     * 收到设备上传的数据时，设置设备相关的信息。
     * @param data 数据
     */
    public Facility setData(String data){
        // Subclasses call this first and then parse data themselves.
        isOnLine = true;
        return this;
    }

    public String getEid(){
        return eid;
    }

    public boolean getOnline(){
        return isOnLine;
    }

    public String getName(){
        return name;
    }

    public String getAlias(){
        return name;
    }


    /**
     * 修改设备名字
     * @param name 名字
     */
    public void changeName(String name){
        this.name = name;
    }

    /**
     * 修改设备的在线状态
     * @param onLine 在线状态 true为在线。false为不在线。
     */
    public void setOnLine(boolean onLine){
        isOnLine = onLine;
    }

    public DeviceType getType() {
        return type;
    }

    /**
     * 将json数组转换为对应的int数组
     * @throws JSONException
     */
    protected int[] json2array(JSONArray array) throws JSONException {
        // Returns null, not an empty array, for null or empty input, so callers must check the
        // result for null.
        int[] value = null;
        if (array != null && array.length() > 0) {
            value = new int[array.length()];
            for(int i = 0;i<array.length(); i++) {
                value[i] = array.getInt(i);
            }
        }
        return value;
    }


    /**
     * Non-static inner class, so it needs a Facility instance, as subclasses have inside
     * getDeviceInfo.
     */
    public class DeviceInfo{
        /**
         * 设备状态图片id
         */
        public int imageId;
        /**
         * 显示的文字1
         */
        public String up;
        /**
         * 显示的文字2
         */
        public String down;
        /**
         * up文字颜色
         */
        public int upColor = Color.parseColor("#7f7f7f");
        /**
         * down文字颜色
         */
        public int downColor = Color.parseColor("#7f7f7f");

        /**
         * 是否有开关操作
         */
        public boolean hasSwitch;

        /**
         * 开：命令码
         */
        public String openCmd;

        /**
         * 关：命令码
         */
        public String closeCmd;

        /**
         * 开关状态，true：开，false：关
         */
        public boolean swStatus;

        /**
         * 订阅topic
         */
        public String topic;
    }
}
