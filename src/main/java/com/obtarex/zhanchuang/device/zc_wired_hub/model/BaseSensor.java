/*
 * A sensor object is filled by setData from a JSON array and then asked for a SensorInfo to show
 * in a list; uuid and sensorType stay null until a subclass assigns them. Being Serializable, a
 * sensor can be passed whole, for instance as an Intent extra, provided its subclass fields and
 * SensorType serialize too.
 */
package com.obtarex.zhanchuang.device.zc_wired_hub.model;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.Serializable;

/**
 * 有线网关子设备（传感器）基类：保存传感器 uuid 与类型，由子类解析数据并给出列表显示内容。
 */
public abstract class BaseSensor implements Serializable {

    /**
     * 传感器 id.
     */
    protected String uuid;

    /**
     * 传感器类型.
     */
    protected SensorType sensorType;

    /**
     * 解析传感器数据 [uuid, type, ...].
     */
    public abstract void setData(JSONArray jsonArray) throws JSONException;

    /**
     * 列表显示内容.
     */
    public abstract SensorInfo getSensorInfo();

    public SensorType getSensorType() {
        return sensorType;
    }

    public String getUuid() {
        return uuid;
    }

    /**
     * 传感器在列表中的显示内容：名称、图标和最多三组 名称/数值.
     */
    public static class SensorInfo {
        /**
         * SensorInfo is a static nested holder, so it keeps no reference to the sensor that built
         * it; unset strings read as null and unset ints as 0.
         */
        private String sensorName;
        private int imageId;
        private String name1;
        private String value1;
        private String name2;
        private String value2;
        private String name3;
        private String value3;
        private int layout2;
        private int layout3;

        public String getSensorName() {
            return sensorName;
        }

        public void setSensorName(String sensorName) {
            this.sensorName = sensorName;
        }

        public int getImageId() {
            return imageId;
        }

        public void setImageId(int imageId) {
            this.imageId = imageId;
        }

        public String getName1() {
            return name1;
        }

        public void setName1(String name1) {
            this.name1 = name1;
        }

        public String getValue1() {
            return value1;
        }

        public void setValue1(String value1) {
            this.value1 = value1;
        }

        public String getName2() {
            return name2;
        }

        public void setName2(String name2) {
            this.name2 = name2;
        }

        public String getValue2() {
            return value2;
        }

        public void setValue2(String value2) {
            this.value2 = value2;
        }

        public String getName3() {
            return name3;
        }

        public String getValue3() {
            return value3;
        }

        public void setLayout2(int layout2) {
            this.layout2 = layout2;
        }

        public void setLayout3(int layout3) {
            this.layout3 = layout3;
        }
    }
}
